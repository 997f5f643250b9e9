/*
 * Encodes and decodes the fields of the semicolon-separated lines used by import and export, and
 * the pipe-joined comment lists stored inside them. quote wraps a value in double quotes, marks
 * empty values and escapes line breaks and semicolons. unmaskSeparator must run on the whole line
 * before it is split, and unquote then restores each field.
 */
package app.transfer;

import data.DatabaseRegistry;
import app.data.tracking.CompositeCommentRepository;
import app.entry.Comment;
import app.entry.EntryCategory;

public class RecordCodec {
    public static String encodeDoubleOrNull(Double d) {
        if(d==null) return quote("null");
        else return encodeDouble(d);
    }

    public static String encodeInt(int i) {
        return quote(Integer.toString(i));
    }

    public static String encodeLong(long l) {
        return quote(Long.toString(l));
    }

    public static String encodeDouble(Double d) {
        if(d==null) return "null";
        return quote(Double.toString(d));
    }

    /**
     * Example: "a;b" becomes a"";""b inside outer quotes, which unmaskSeparator later turns into a
     * placeholder so that split(";") keeps the field whole; an empty value becomes the __EMPTY__
     * marker.
     */
    public static String quote(String part) {
        if(part.isEmpty()) part = "__EMPTY__";
        part = part.replace("\n","\\n");
        part = part.replace("\r","\\r");
        part = part.replace(";","\"\";\"\"");
        return '"' + part + '"';
    }

    public static String unquote(String part) {
        // Strips the first and last character, which quote sets to double quotes.
        part = part.substring(1, part.length() - 1); // remove quote
        part = part.replace("\\n","\n");
        part = part.replace("\\r","\r");
        part = part.replace("@@@##@@@",";");
        part = part.replace("__EMPTY__","");
        return part;
    }

    /**
     * Example: the comments "x" and "y|z" give x|y""|""z, which splitFields turns back into x and
     * y|z.
     */
    public static String joinRecords(long id, EntryCategory category) {
        CompositeCommentRepository repository = DatabaseRegistry.getInstance().getBaseDatabase(category);

        // query subrecords
        String comments = "";
        for(Comment comment: repository.getCommentsFor(id)) {
            if(!comments.isEmpty()) comments+="|";

            String newComment = comment.getText();
            newComment = newComment.replace("|","\"\"|\"\"");

            comments += newComment;
        }
        return comments;
    }

    public static String unmaskSeparator(String line) {
        return line.replace("\"\";\"\"","@@@##@@@");
    }

    public static Double decodeDouble(String part) {
        String number = RecordCodec.unquote(part);
        if (number.equals("null")) return null;
        else return Double.parseDouble(number);
    }

    public static String[] splitFields(String comments) {
        // An empty input gives no fields rather than one empty field.
        if(comments.isEmpty()) return new String[0];
        else {
            // unmask double separator "|"
            comments = comments.replace("\"\"|\"\"", "???##???");
            String[] part = comments.split("\\|");
            for(int i=0;i<part.length;i++)
                part[i] = part[i].replace("???##???","|");

            return part;
        }
    }
}

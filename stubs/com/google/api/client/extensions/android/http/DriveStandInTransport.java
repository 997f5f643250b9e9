/*
 * Stand-in for the Google Drive server (Drive API v3), which can't be reached here. The app's real
 * Drive client (google-api-services-drive) gets this transport from AndroidHttp and talks HTTP to
 * it; it keeps the files in a local folder: system property "drive.standin.folder", by default
 * <java.io.tmpdir>/drive-standin. Every app (device) pointed at one folder shares one Drive.
 * Served: files.create (metadata only, or with content by resumable, multipart or media upload),
 * files.get (metadata or alt=media), files.list (q with and/not over 'x' in parents, name, mimeType,
 * modifiedTime, createdTime, trashed; orderBy; pageSize/pageToken), permissions.create.
 * modifiedTime strictly increases from one change to the next.
 */
package com.google.api.client.extensions.android.http;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.LowLevelHttpRequest;
import com.google.api.client.http.LowLevelHttpResponse;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.StreamingContent;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.Permission;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

public class DriveStandInTransport extends HttpTransport {

    public static final String FOLDER_PROPERTY = "drive.standin.folder";
    private static final String HOST = "www.googleapis.com";
    private static final JsonFactory JSON = GsonFactory.getDefaultInstance();
    private static final Object LOCK = new Object();
    private static final Pattern RANGE = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)");

    private final java.io.File root;

    public DriveStandInTransport(java.io.File root) {
        this.root = root;
    }

    static java.io.File folder() {
        String dir = System.getProperty(FOLDER_PROPERTY);
        return dir != null ? new java.io.File(dir) : new java.io.File(System.getProperty("java.io.tmpdir"), "drive-standin");
    }

    @Override
    protected LowLevelHttpRequest buildRequest(final String method, final String url) {
        return new LowLevelHttpRequest() {
            private final Map<String, String> headers = new HashMap<>();

            @Override
            public void addHeader(String name, String value) {
                headers.put(name.toLowerCase(Locale.ROOT), value);
            }

            @Override
            public LowLevelHttpResponse execute() throws IOException {
                byte[] body = readBody(this);
                synchronized (LOCK) {
                    new java.io.File(root, "uploads").mkdirs();
                    new java.io.File(root, "files").mkdirs();
                    try (FileChannel channel = FileChannel.open(new java.io.File(root, ".lock").toPath(),
                            StandardOpenOption.CREATE, StandardOpenOption.WRITE);
                         FileLock ignored = channel.lock()) {
                        return serve(method, new GenericUrl(url), headers, getContentType(), body);
                    } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                        return error(400, "Invalid Value: " + e.getMessage());
                    }
                }
            }
        };
    }

    private static byte[] readBody(LowLevelHttpRequest request) throws IOException {
        StreamingContent content = request.getStreamingContent();
        if (content == null) return new byte[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        content.writeTo(out);
        if (!"gzip".equals(request.getContentEncoding())) return out.toByteArray();
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(out.toByteArray()))) {
            return in.readAllBytes();
        }
    }

    private Response serve(String method, GenericUrl url, Map<String, String> headers, String contentType, byte[] body) throws IOException {
        if (!HOST.equals(url.getHost())) return error(404, "Not Found");
        // Only checks that an authorization header is present and accepts any token, where Drive
        // checks it.
        if (headers.get("authorization") == null) return error(401, "Login Required");
        String path = url.getRawPath().replaceFirst("^/download/", "/");
        if (path.equals("/upload/drive/v3/files")) return upload(method, url, headers, contentType, body);
        if (!path.startsWith("/drive/v3/files")) return error(404, "Not Found");
        String[] parts = path.substring("/drive/v3/files".length()).split("/");
        if (parts.length <= 1) {
            if (method.equals("GET")) return list(url);
            if (method.equals("POST")) return json(200, create(JSON.fromString(text(body), File.class), null));
        } else {
            File file = load(parts[1]);
            if (file == null) return error(404, "File not found: " + parts[1]);
            if (parts.length == 2 && method.equals("GET")) {
                // Returns every stored field and ignores the fields parameter; Drive v3 returns
                // only kind, id, name and mimeType unless fields asks for more.
                if (!"media".equals(url.getFirst("alt"))) return json(200, file);
                byte[] data = Files.readAllBytes(data(file.getId()).toPath());
                return new Response(200, file.getMimeType(), data, new String[0]);
            }
            if (parts.length == 3 && parts[2].equals("permissions") && method.equals("POST")) {
                // Stores the body as sent, without Drive's check that role and type are given, and
                // gives it a random numeric id.
                Permission permission = JSON.fromString(text(body), Permission.class);
                permission.setKind("drive#permission");
                permission.setId(Long.toString(Math.abs(UUID.randomUUID().getLeastSignificantBits())));
                List<Permission> permissions = file.getPermissions() != null ? file.getPermissions() : new ArrayList<Permission>();
                permissions.add(permission);
                file.setPermissions(permissions);
                save(file);
                return json(200, permission);
            }
        }
        // PATCH and DELETE on a file also end here with 405, though Drive serves files.update and
        // files.delete.
        return error(405, "Method Not Allowed");
    }

    private Response upload(String method, GenericUrl url, Map<String, String> headers, String contentType, byte[] body) throws IOException {
        String uploadId = (String) url.getFirst("upload_id");
        String uploadType = (String) url.getFirst("uploadType");
        if (uploadId != null && method.equals("PUT")) {
            java.io.File meta = new java.io.File(root, "uploads/" + uploadId + ".json");
            java.io.File part = new java.io.File(root, "uploads/" + uploadId + ".part");
            if (!meta.exists()) return error(404, "Upload not found: " + uploadId);
            Matcher range = RANGE.matcher(String.valueOf(headers.get("content-range")));
            if (!range.matches()) return error(400, "Invalid Content-Range");
            if (range.group(1) != null && Long.parseLong(range.group(1)) == part.length()) {
                Files.write(part.toPath(), body, StandardOpenOption.APPEND);
            }
            if (!range.group(3).equals("*") && part.length() == Long.parseLong(range.group(3))) {
                File file = create(JSON.fromString(text(Files.readAllBytes(meta.toPath())), File.class), Files.readAllBytes(part.toPath()));
                meta.delete();
                part.delete();
                return json(200, file);
            }
            String[] received = part.length() == 0 ? new String[0] : new String[]{"Range", "bytes=0-" + (part.length() - 1)};
            return new Response(308, null, new byte[0], received);
        }
        if (!method.equals("POST")) return error(405, "Method Not Allowed");
        if ("resumable".equals(uploadType)) {
            File meta = body.length == 0 ? new File() : JSON.fromString(text(body), File.class);
            if (meta.getMimeType() == null) meta.setMimeType(headers.get("x-upload-content-type"));
            String id = UUID.randomUUID().toString().replace("-", "");
            Files.write(new java.io.File(root, "uploads/" + id + ".json").toPath(), JSON.toByteArray(meta));
            Files.write(new java.io.File(root, "uploads/" + id + ".part").toPath(), new byte[0]);
            return new Response(200, null, new byte[0], new String[]{"Location", "https://" + HOST + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + id});
        }
        if ("multipart".equals(uploadType)) {
            List<byte[]> parts = multipart(body, contentType);
            return json(200, create(JSON.fromString(text(parts.get(0)), File.class), parts.get(1)));
        }
        if ("media".equals(uploadType)) {
            File meta = new File();
            meta.setMimeType(contentType);
            return json(200, create(meta, body));
        }
        return error(400, "Invalid uploadType: " + uploadType);
    }

    /** The parts' contents of a multipart/related body (their headers dropped). */
    private static List<byte[]> multipart(byte[] body, String contentType) {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(String.valueOf(contentType));
        if (!m.find()) throw new IllegalArgumentException("no multipart boundary");
        byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.UTF_8);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        List<byte[]> parts = new ArrayList<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int from = start + delimiter.length;
            int next = indexOf(body, delimiter, from);
            if (next < 0) break;
            int headersEnd = indexOf(body, blank, from);
            int contentStart = headersEnd >= 0 && headersEnd < next ? headersEnd + blank.length : from + 2;
            parts.add(java.util.Arrays.copyOfRange(body, contentStart, Math.max(contentStart, next - 2)));
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private File create(File meta, byte[] content) throws IOException {
        File file = new File();
        file.setKind("drive#file");
        file.setId(UUID.randomUUID().toString().replace("-", ""));
        file.setName(meta.getName() != null ? meta.getName() : "Untitled");
        file.setMimeType(meta.getMimeType() != null ? meta.getMimeType() : "application/octet-stream");
        // Parents stay null when none are given, whereas Drive places such a file in the user's
        // root folder and reports that folder as its parent.
        file.setParents(meta.getParents());
        DateTime now = nextTime();
        file.setCreatedTime(now);
        file.setModifiedTime(now);
        file.setTrashed(false);
        if (content != null) {
            file.setSize((long) content.length);
            Files.write(data(file.getId()).toPath(), content);
        }
        save(file);
        return file;
    }

    /** Now, but always later than the last time handed out. */
    private DateTime nextTime() throws IOException {
        java.io.File clock = new java.io.File(root, "clock");
        long last = clock.exists() ? Long.parseLong(text(Files.readAllBytes(clock.toPath())).trim()) : 0;
        long now = Math.max(System.currentTimeMillis(), last + 1);
        Files.write(clock.toPath(), Long.toString(now).getBytes(StandardCharsets.UTF_8));
        return new DateTime(false, now, 0);
    }

    private Response list(GenericUrl url) throws IOException {
        String q = (String) url.getFirst("q");
        List<File> found = new ArrayList<>();
        java.io.File[] metas = new java.io.File(root, "files").listFiles((dir, name) -> name.endsWith(".json"));
        for (java.io.File meta : metas != null ? metas : new java.io.File[0]) {
            File file = JSON.fromString(text(Files.readAllBytes(meta.toPath())), File.class);
            if (q == null || matches(file, tokens(q))) found.add(file);
        }
        found.sort(order((String) url.getFirst("orderBy")));
        // The page token is the plain index of the next file, where Drive's tokens are opaque.
        int from = url.getFirst("pageToken") != null ? Integer.parseInt((String) url.getFirst("pageToken")) : 0;
        int size = url.getFirst("pageSize") != null ? Math.min(1000, Integer.parseInt((String) url.getFirst("pageSize"))) : 100;
        int to = Math.min(found.size(), from + size);
        // Each listed file carries all its stored fields and the fields parameter is ignored;
        // Drive lists only kind, id, name and mimeType by default.
        FileList result = new FileList();
        result.setKind("drive#fileList");
        result.setIncompleteSearch(false);
        result.setFiles(new ArrayList<>(found.subList(Math.min(from, to), to)));
        if (to < found.size()) result.setNextPageToken(Integer.toString(to));
        return json(200, result);
    }

    private static Comparator<File> order(String orderBy) {
        Comparator<File> order = Comparator.comparing(f -> f.getCreatedTime().getValue());
        if (orderBy == null || orderBy.trim().isEmpty()) return order;
        Comparator<File> result = null;
        for (String key : orderBy.split(",")) {
            String[] words = key.trim().split("\\s+");
            Comparator<File> c;
            // Other keys, such as folder or recency, are rejected with 400, though Drive accepts
            // them.
            if (words[0].equals("name")) c = Comparator.comparing(File::getName);
            else if (words[0].equals("modifiedTime")) c = Comparator.comparing(f -> f.getModifiedTime().getValue());
            else if (words[0].equals("createdTime")) c = order;
            else throw new IllegalArgumentException("orderBy " + words[0]);
            if (words.length > 1 && words[1].equalsIgnoreCase("desc")) c = c.reversed();
            result = result == null ? c : result.thenComparing(c);
        }
        return result.thenComparing(order);
    }

    /** Splits a query into words, operators and 'quoted strings' (kept with their leading quote). */
    private static List<String> tokens(String q) {
        List<String> tokens = new ArrayList<>();
        int i = 0;
        while (i < q.length()) {
            char c = q.charAt(i);
            if (Character.isWhitespace(c)) {
                i++;
            } else if (c == '\'') {
                StringBuilder s = new StringBuilder("'");
                for (i++; q.charAt(i) != '\''; i++) s.append(q.charAt(i) == '\\' ? q.charAt(++i) : q.charAt(i));
                tokens.add(s.toString());
                i++;
            } else {
                int start = i;
                boolean op = "=!<>".indexOf(c) >= 0;
                while (i < q.length() && !Character.isWhitespace(q.charAt(i)) && q.charAt(i) != '\'' && ("=!<>".indexOf(q.charAt(i)) >= 0) == op) i++;
                tokens.add(q.substring(start, i));
            }
        }
        return tokens;
    }

    /** Clauses joined by 'and', each maybe negated by 'not'. */
    private static boolean matches(File file, List<String> t) {
        boolean result = true;
        int i = 0;
        while (true) {
            boolean not = t.get(i).equalsIgnoreCase("not");
            if (not) i++;
            boolean match;
            if (t.get(i).startsWith("'") && t.get(i + 1).equalsIgnoreCase("in")) {
                if (!t.get(i + 2).equals("parents")) throw new IllegalArgumentException(t.get(i + 2));
                // 'root' matches only as a literal parent id; Drive resolves it to the user's root
                // folder.
                match = file.getParents() != null && file.getParents().contains(t.get(i).substring(1));
            } else {
                match = compare(file, t.get(i), t.get(i + 1).toLowerCase(Locale.ROOT), t.get(i + 2));
            }
            result &= match != not;
            i += 3;
            if (i == t.size()) return result;
            if (!t.get(i++).equalsIgnoreCase("and")) throw new IllegalArgumentException(t.get(i - 1));
        }
    }

    private static boolean compare(File file, String field, String op, String value) {
        int c;
        if (field.equals("trashed")) {
            c = Boolean.compare(Boolean.TRUE.equals(file.getTrashed()), Boolean.parseBoolean(value));
        } else if (!value.startsWith("'")) {
            throw new IllegalArgumentException(value);
        } else if (field.equals("modifiedTime") || field.equals("createdTime")) {
            DateTime time = field.equals("modifiedTime") ? file.getModifiedTime() : file.getCreatedTime();
            c = Long.compare(time.getValue(), DateTime.parseRfc3339(value.substring(1)).getValue());
        } else if (field.equals("name") || field.equals("mimeType")) {
            String text = field.equals("name") ? file.getName() : file.getMimeType();
            if (op.equals("contains")) {
                // as Drive does for names: the term matches the start of the name or of one of its words
                return field.equals("name") ? (" " + text).contains(" " + value.substring(1)) : text.contains(value.substring(1));
            }
            c = text.compareTo(value.substring(1));
        } else {
            throw new IllegalArgumentException(field);
        }
        switch (op) {
            case "=": return c == 0;
            case "!=": return c != 0;
            case "<": return c < 0;
            case "<=": return c <= 0;
            case ">": return c > 0;
            case ">=": return c >= 0;
            default: throw new IllegalArgumentException(op);
        }
    }

    private File load(String id) throws IOException {
        java.io.File meta = new java.io.File(root, "files/" + id + ".json");
        return meta.exists() ? JSON.fromString(text(Files.readAllBytes(meta.toPath())), File.class) : null;
    }

    private void save(File file) throws IOException {
        Files.write(new java.io.File(root, "files/" + file.getId() + ".json").toPath(), JSON.toByteArray(file));
    }

    private java.io.File data(String id) {
        return new java.io.File(root, "files/" + id + ".data");
    }

    private static String text(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private static Response json(int status, Object value) throws IOException {
        return new Response(status, "application/json; charset=UTF-8", JSON.toByteArray(value), new String[0]);
    }

    private static Response error(int status, String message) {
        String body = "{\"error\":{\"code\":" + status + ",\"message\":" + quote(message)
                + ",\"errors\":[{\"domain\":\"global\",\"message\":" + quote(message) + "}]}}";
        return new Response(status, "application/json; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), new String[0]);
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static class Response extends LowLevelHttpResponse {
        private final int status;
        private final String contentType;
        private final byte[] body;
        private final String[] headers;

        Response(int status, String contentType, byte[] body, String[] headers) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.headers = headers;
        }

        @Override public InputStream getContent() { return new ByteArrayInputStream(body); }
        @Override public String getContentEncoding() { return null; }
        @Override public long getContentLength() { return body.length; }
        @Override public String getContentType() { return contentType; }
        @Override public String getStatusLine() { return "HTTP/1.1 " + status + " " + getReasonPhrase(); }
        @Override public int getStatusCode() { return status; }
        @Override public String getReasonPhrase() { return status < 300 ? "OK" : status == 308 ? "Resume Incomplete" : "Error"; }
        @Override public int getHeaderCount() { return headers.length / 2; }
        @Override public String getHeaderName(int index) { return headers[2 * index]; }
        @Override public String getHeaderValue(int index) { return headers[2 * index + 1]; }
    }
}

/*
 * Models a comment with a numeric id, text and visibility flag; equality and hashing fall back to
 * the text whenever an id equals the sentinel UNDEFINED_ID.
 */
package app.entry;

public class Comment
{
    /**
     * Sentinel id of -9999 for a comment without an id yet; equals and hashCode switch to
     * comparing text when they see it.
     */
    public static int UNDEFINED_ID = -9999;

    private long id;

    private String text;

    private boolean visible;

    public Comment(long id, String text, boolean visible) {
        this.id = id;

        this.text = text;
        this.visible = visible;
    }

    public long getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * The int argument widens into the long id field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean sameSame = false;

        // Ids decide only when both sides have one. If either side is UNDEFINED_ID the texts are
        // compared instead, so getText must not be null on that path. Any non-Comment falls
        // through to Object identity.
        if (object != null && object instanceof Comment)
        {
            // if IDs are defined, use them for comparison
            if (((Comment)object).getId() != UNDEFINED_ID && getId() != UNDEFINED_ID)
                sameSame = ((Comment) object).getId() == getId();
            else
                sameSame = ((Comment) object).getText().equals(getText());
        }
        else
            return super.equals(object);

        return sameSame;
    }

    @Override
    public int hashCode() {
        // Without an id the text hash is used. Otherwise the long id is cast to int, which keeps
        // only its low 32 bits.
        if (getId() == UNDEFINED_ID)
            return getText().hashCode();

        return (int) getId();
    }

    @Override
    public String toString() {
        return "Comment{" +
                "id=" + id +
                ", text='" + text + '\'' +
                ", visibile=" + visible +
                '}';
    }
}

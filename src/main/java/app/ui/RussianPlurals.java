/*
 * Chooses one of three given word forms from the last two digits of the count, ignoring its sign.
 */
package app.ui;

/**
 * The three Russian noun forms for a count: one (1, 21, 31 ...), few (2-4, 22-24 ...) and many
 * (0, 5-20, 11-14, 25-30 ...).
 */
public class RussianPlurals {

    private final String one;
    private final String few;
    private final String many;

    public RussianPlurals(String one, String few, String many) {
        this.one = one;
        this.few = few;
        this.many = many;
    }

    public String getForm(int n) {
        int n10 = Math.abs(n) % 10;
        int n100 = Math.abs(n) % 100;
        // For example, 21 gives n10 1 and n100 21, so one; 111 gives n100 11, so many.
        if (n10 == 1 && n100 != 11) {
            return one;
        }
        // For example, 23 gives few, while 13 fails the teen test and falls through to many.
        if (n10 >= 2 && n10 <= 4 && (n100 < 12 || n100 > 14)) {
            return few;
        }
        return many;
    }
}

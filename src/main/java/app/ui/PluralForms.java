/*
 * Holds three noun forms and picks one for a count, with a separate form for counts ending in 2 to
 * 4.
 */
package app.ui;

public class PluralForms {

    private final String one;
    private final String few;
    private final String many;

    public PluralForms(String one, String few, String many) {
        this.one = one;
        this.few = few;
        this.many = many;
    }

    // Picks the singular, "few" (2-4) or "many" noun form for a count
    private String pluralForm(int n) {
        if (n == 1) {
            return one;
        } else if (n >= 2 && n <= 4) {
            return few;
        } else if (n >= 5 && n <= 21) {
            return many;
        } else {
            // Above 21 only the last digit decides: 23 gives few, while 25 and 31 give many. Zero
            // and negative counts also land here and give many, because their remainder is 0 or
            // negative.
            int n10 = n % 10;
            if (n10 >= 2 && n10 <= 4) {
                return few;
            } else {
                return many;
            }
        }
    }

    public String getForm(int i) {
        return pluralForm(i);
    }

}

/*
 * Orders entries ascending by first time, and equal times compare as 0.
 */
package app.entry;

import java.util.Comparator;

public class EntryTimeComparator implements Comparator<Entry> {

    @Override
    public int compare(Entry left, Entry right) {
        // A later right entry places left first.
        if (right.getFirstTime().after(
                left.getFirstTime())) {
            return -1;
        } else if (right.getFirstTime().before(
                left.getFirstTime())) {
            return 1;
        }

        return 0;
    }
}

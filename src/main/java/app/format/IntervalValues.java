/*
 * Mutable pair of a count and a summed amount, both starting at zero.
 */
package app.format;

public class IntervalValues {

    public int count = 0;
    public double amount = 0;

    public IntervalValues() { }

}

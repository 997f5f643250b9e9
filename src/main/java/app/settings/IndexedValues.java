/*
 * Pairs a single int value with a fixed-size list over the given Integer array.
 */
package app.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IndexedValues {
    
    private int value = 0;
    private List<Integer> values = new ArrayList<>();
    
    
    public IndexedValues(int value, Integer[] values) {
        this.value = value;
        // Arrays.asList wraps the array without copying it, so the list cannot grow or shrink and
        // shares its elements with the array.
        this.values = Arrays.asList(values);
    }
    
    public List<Integer> getValues() {
        return values;
    }
    
    public int getValue() {
        return value;
    }
    
}

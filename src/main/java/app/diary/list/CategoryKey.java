package app.diary.list;

/**
 * Key identified by name and category only. count takes no part in equals or hashCode, so keys
 * differing only in count are equal.
 */
public class CategoryKey {

    public enum Category {
        Nursing(true), Food_Food(true), Food_Mothermilk(true), Food_Water(true), Food_Formula(true), Sleeping(true), Crying(true), Pumping(true), Undefined(false), PumpingLeft(false), PumpingRight(false), Event(true);

        private boolean enabled = false;

        private Category(boolean enabled) {
            this.enabled = enabled;
        }
    }

    private final String name;
    private final Category category;
    private final int count;

    /**
     * @param name     - name of the Category, returned by toString
     * @param category - used together with the name as the unique key
     * @param count    - number of items of the Category
     */
    public CategoryKey(String name, Category category, int count) {
        this.name = name;
        this.category = category;
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if ((o instanceof CategoryKey)) {
            CategoryKey other = (CategoryKey) o;
            // name must be non-null on both sides.
            return other.name.equals(name) && other.category == category;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Keeps hashCode consistent with equals. Concatenation may collide across pairs, but
        // equals still tells them apart.
        return (category + name).hashCode();
    }

    public String toString() {
        return name;
    }

}

/*
 * Holds one int constant, assigned in a static initializer.
 */
package drawables;

public final class DrawableIds {
    public static final int abc_vector_test;

    static {
        abc_vector_test = 2131165302;
    }
}

/*
 * Declares a provider of values of type V with one get method.
 */
package app.provider;

public interface ValueProvider<V>
        extends Provider<V>, k3.a_2<V> {
    V get();
}

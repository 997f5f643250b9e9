package coroutine;

import functions.Transform;

import checks.Checks;

/**
 * Base class for {@link Context.Key} instances without additional state.
 * Keys created from a {@link ContextKey} base key share its top-level key.
 * <p>
 * @param <B> the base type of context elements.
 * @param <E> the type of this element.
 */
public abstract class ContextKey<B extends Context.Element, E extends B> implements Context.Key<E> {

    /**
     * Converts a {@link Context.Element} to the element type of this key.
     */
    private final Transform<Context.Element, E> castFunction;

    /**
     * The top-level generic key used for the key.
     */
    private final Context.Key<?> topKey;

    /**
     * Creates a new key with the given base key and cast function.
     *
     * @param baseKey  top-level generic key for this element.
     * @param safeCast safe cast function.
     */
    public ContextKey(Context.Key<B> baseKey, Transform<? super Context.Element, ? extends E> safeCast) {
        Checks.requireNonNullParam(baseKey, "baseKey");
        Checks.requireNonNullParam(safeCast, "safeCast");
        // This unchecked cast holds because the function only consumes Context.Element and its
        // results are assignable to E.
        this.castFunction = (Transform<Context.Element, E>) safeCast;
        // Chains collapse to the root key. For example, C built on B built on A stores A as its
        // top key.
        this.topKey = baseKey instanceof ContextKey ? ((ContextKey) baseKey).topKey : baseKey;
    }

    /**
     * Checks whether the given key is this key or its top-level key.
     */
    public final boolean isSubKey(Context.Key<?> key) {
        Checks.requireNonNullParam(key, "key");
        // Compares by identity, not equals.
        return key == this || topKey == key;
    }

    /**
     * Tries to cast element to E type using this key as a reference.
     */
    public final E tryCast(Context.Element element) {
        Checks.requireNonNullParam(element, "element");
        // Returns whatever the cast function yields for element.
        return castFunction.apply(element);
    }
}

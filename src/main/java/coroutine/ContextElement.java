package coroutine;

import functions.Operation;

import checks.Checks;

/**
 * Base class for {@link Context.Element} implementations.
 */
public abstract class ContextElement implements Context.Element {

    /**
     * Key for this element.
     */
    private final Context.Key<?> key;

    /**
     * Constructs base context element.
     * <p>
     * The constructor requires key that defines this context element for
     * [get], [minusKey], and [plus] operations.
     */
    public ContextElement(Context.Key<?> key) {
        // The key is required and fixed for the element's lifetime.
        Checks.requireNonNullParam(key, "key");
        this.key = key;
    }

    @Override
    public Context.Key<?> getKey() {
        return key;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <E extends Context.Element> E get(Context.Key<E> key) {
        // get, minusKey, fold and plus all delegate to Context.Element.Defaults with this element
        // as the receiver.
        return Context.Element.Defaults.get(this, key);
    }

    @Override
    public Context minusKey(Context.Key<?> key) {
        return Context.Element.Defaults.minusKey(this, key);
    }

    @Override
    public <R> R fold(R initial, Operation<? super R, ? super Context.Element, ? extends R> operation) {
        return Context.Element.Defaults.fold(this, initial, operation);
    }

    public Context plus(Context context) {
        return Context.Element.Defaults.plus(this, context);
    }
}

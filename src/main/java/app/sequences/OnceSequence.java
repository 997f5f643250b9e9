/*
 * Wraps a sequence so its iterator can be obtained once only. The wrapped sequence is kept in an
 * atomic reference.
 */
package app.sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;

/**
 * A sequence wrapper that can be iterated only once.
 */
public final class OnceSequence<T> implements Sequence<T> {

    private final AtomicReference<Sequence<T>> sequenceRef;

    @SuppressWarnings("unchecked")
    public OnceSequence(final Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        sequenceRef = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        // getAndSet swaps in null atomically, so if two threads call at once only one gets the
        // sequence. Every later call sees null and throws.
        final Sequence<T> sequence = sequenceRef.getAndSet(null);

        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }

        return sequence.iterator();
    }
}

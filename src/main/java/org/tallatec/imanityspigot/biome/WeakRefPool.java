/*
 * Gives each thread the value it last stored, held in a per-thread Slot that the shared queue
 * references only weakly. get counts uses per slot; every 100,000 uses bumps a pool-wide counter,
 * and when that reaches ten times the slot count one thread resets it and runs cleanup. cleanup
 * drops collected slots and clears any slot whose use count has not moved since the previous pass,
 * after which get returns null on that thread until it stores again.
 */
package org.tallatec.imanityspigot.biome;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class WeakRefPool<T> implements ValueSource<T> {

    private final ThreadLocal<Slot<T>> threadSlot = new ThreadLocal<>();
    private final ConcurrentLinkedQueue<WeakReference<Slot<T>>> slots = new ConcurrentLinkedQueue<>();
    private final AtomicInteger slotCount = new AtomicInteger(0);
    private final AtomicInteger cleanupCounter = new AtomicInteger(0);

    private static final class Slot<T> {

        private final AtomicReference<T> value;
        private final AtomicInteger useCount = new AtomicInteger(0);
        /**
         * Starts at -1, below any use count, so the first cleanup pass over a slot only records a
         * mark.
         */
        private final AtomicInteger markedCount = new AtomicInteger(-1);

        public Slot(T o) {
            value = new AtomicReference<>(Objects.requireNonNull(o));
        }

        public boolean tryClear() {
            T t = value.get();

            if (t == null)
                return false;

            // weakCompareAndSet may fail spuriously; the slot then stays queued and is tried again
            // on a later pass.
            return value.weakCompareAndSet(t, null);
        }
    }

    static final class Ticket<T> {

        public final Slot<T> slot;
        public final T value;

        public Ticket(Slot<T> slot, T value) {
            this.slot = slot;
            this.value = value;
        }
    }

    public Ticket<T> store(T value) {
        final Slot<T> slot = new Slot<>(value);
        slots.add(new WeakReference<>(slot));
        slotCount.getAndIncrement();
        threadSlot.set(slot);
        return new Ticket<>(slot, value);
    }

    private void cleanup() {
        final Iterator<WeakReference<Slot<T>>> it = slots.iterator();

        while (it.hasNext()) {
            final Slot<T> slot = it.next().get();
            if (slot == null) {
                it.remove();
                int count = slotCount.decrementAndGet();
                assert count >= 0;
                continue;
            }

            int current = slot.useCount.get();
            int mark = slot.markedCount.get();

            // Example: one pass sees 5 uses with mark -1 and sets the mark to 5; if the next pass
            // still sees 5, the value is cleared.
            if (current == mark) {
                if (slot.tryClear()) {
                    it.remove();
                    int count = slotCount.decrementAndGet();
                    assert count >= 0;
                }
            } else {
                slot.markedCount.compareAndSet(mark, current);
            }
        }
    }

    private static final int REUSE_THRESHOLD = 100_000;

    private static final int CLEANUP_FACTOR = 10;

    @Override
    public T get() {
        final Slot<T> slot = threadSlot.get();
        if (slot == null) {
            return null;
        }

        final T value = slot.value.get();
        if (value == null) {
            // Value was cleared by cleanup
            return null;
        }

        final int reuseCount = slot.useCount.incrementAndGet();
        if (reuseCount >= REUSE_THRESHOLD) {
            // Resetting the mark along with the count makes the next pass record a fresh mark
            // instead of comparing against the old one.
            slot.useCount.lazySet(0);
            slot.markedCount.lazySet(-1);
            int currentCount = cleanupCounter.incrementAndGet();
            int slotCount = this.slotCount.get();

            // With 3 slots, cleanup runs once 30 threshold crossings add up across threads; a
            // failed compareAndSet means another thread moved the counter, so both values are
            // reread.
            while (currentCount >= slotCount * CLEANUP_FACTOR) {
                if (cleanupCounter.compareAndSet(currentCount, 0)) {
                    cleanup();
                    break;
                }
                currentCount = cleanupCounter.get();
                slotCount = this.slotCount.get();
            }
        }

        return value;
    }
}

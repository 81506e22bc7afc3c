package org.tallatec.imanityspigot.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A counter useful for building simple primitives for interthread
 * notification.
 */
public final class SequenceCounter {

    /**
     * Only one thread should call the writers: reading with get and then storing with lazySet is
     * not atomic, so two concurrent writers can lose a step.
     */
    protected final AtomicLong counter = new AtomicLong();

    /**
     * Increment the counter.
     */
    public void increment() {
        this.counter.lazySet(this.counter.get() + 1L);
    }

    /*
     * Checks whether the given counter value is even.
     */
    public boolean isEven(long value) {
        return (value & 1L) == 0L; // Look at lowest bit - 0 means it's even
    }

    public boolean tick() {
        this.increment();
        return true;
    }

    /**
     * Same effect as increment, e.g. 6 becomes 7.
     */
    public void advance() {
        final long value = this.counter.get();
        this.counter.lazySet(value + 1L);
    }

    /**
     * Flip the lowest bit of the counter (ie. ^= 1).
     */
    public void flip() {
        // Toggles parity without changing the rest, e.g. 4 becomes 5 and 5 becomes 4.
        long value = this.counter.get();
        this.counter.lazySet(value ^ 1L);
    }

    /**
     * Wait until the counter is even.
     *
     * @return the counter value, which is guaranteed to be even
     */
    public long awaitEven() {
        int spins = 0;
        // Reads spin for the first 5000 attempts and then yield on every later attempt. There is
        // no timeout, so this never returns while the value stays odd.
        for (long value = this.counter.get(); ; value = this.counter.get()) {
            if (this.isEven(value)) {
                return value;
            } else if (++spins > 5000) {
                Thread.yield();
            }
        }
    }

    public boolean matches(long expected) {
        return this.counter.get() == expected;
    }

    public long getValue() {
        return this.counter.get();
    }
}

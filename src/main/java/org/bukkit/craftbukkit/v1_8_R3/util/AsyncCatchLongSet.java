/*
 * Wraps a fastutil LongSet of primitive longs so that each overridden operation first calls
 * AsyncCatcher.catchOp with the label "AsyncCatchLongSet work" and then delegates to the wrapped
 * set with the same arguments. The only way to build one is create, which keeps the given set
 * itself, so direct use of that set skips the check. The returned iterator is wrapped as well.
 */
package org.bukkit.craftbukkit.v1_8_R3.util;

import it.unimi.dsi.fastutil.longs.LongCollection;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Collection;

import org.spigotmc.AsyncCatcher;

public class AsyncCatchLongSet implements LongSet {
    /**
     * Backing set; it is not null-checked, so a wrapper over null fails on first use, after the
     * check.
     */
    private final LongSet set;

    public static AsyncCatchLongSet create(LongSet set) {
        return new AsyncCatchLongSet(set);
    }

    private AsyncCatchLongSet(LongSet set) {
        this.set = set;
    }

    /**
     * Runs before the delegated call in each method, so a call that catchOp rejects leaves the set
     * unchanged.
     */
    private void checkAsync() {
        AsyncCatcher.catchOp("AsyncCatchLongSet work");
    }

    @Override
    public int size() {
        checkAsync();
        return set.size();
    }

    @Override
    public boolean isEmpty() {
        checkAsync();
        return set.isEmpty();
    }

    @Override
    public LongIterator iterator() {
        // The set is checked here and again on each nextLong, hasNext and remove, so an iterator
        // passed to other code stays checked.
        checkAsync();

        LongIterator iterator = set.iterator();
        return new LongIterator() {
            @Override
            public long nextLong() {
                checkAsync();
                return iterator.nextLong();
            }

            @Override
            public boolean hasNext() {
                checkAsync();
                return iterator.hasNext();
            }

            @Override
            public void remove() {
                checkAsync();
                iterator.remove();
            }
        };
    }

    @Override
    public Object[] toArray() {
        checkAsync();
        return set.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        checkAsync();
        return set.toArray(a);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        checkAsync();
        return set.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<? extends Long> c) {
        checkAsync();
        return set.addAll(c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        checkAsync();
        return set.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        checkAsync();
        return set.retainAll(c);
    }

    @Override
    public void clear() {
        checkAsync();
        set.clear();
    }

    /**
     * The long-keyed add, contains and remove take the primitive directly, so add(5L) reaches the
     * wrapped set as key 5 without boxing.
     */
    @Override
    public boolean add(long key) {
        checkAsync();
        return set.add(key);
    }

    @Override
    public boolean contains(long key) {
        checkAsync();
        return set.contains(key);
    }

    @Override
    public long[] toLongArray() {
        checkAsync();
        return set.toLongArray();
    }

    @Override
    public long[] toLongArray(long[] a) {
        checkAsync();
        return set.toLongArray(a);
    }

    @Override
    public long[] toArray(long[] a) {
        checkAsync();
        return set.toArray(a);
    }

    /**
     * These LongCollection overloads forward to the wrapped set's matching overloads, separate
     * from the Collection versions above that take boxed Long elements.
     */
    @Override
    public boolean addAll(LongCollection c) {
        checkAsync();
        return set.addAll(c);
    }

    @Override
    public boolean containsAll(LongCollection c) {
        checkAsync();
        return set.containsAll(c);
    }

    @Override
    public boolean removeAll(LongCollection c) {
        checkAsync();
        return set.removeAll(c);
    }

    @Override
    public boolean retainAll(LongCollection c) {
        checkAsync();
        return set.retainAll(c);
    }

    @Override
    public boolean remove(long k) {
        checkAsync();
        return set.remove(k);
    }
}

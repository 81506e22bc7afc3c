package org.tallatec.imanityspigot.biome;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;

/**
 * A read view of a collection of inner elements as outer elements: toOuter converts each element the view
 * hands out, toInner each one it is asked about.
 */
public abstract class ConvertingCollection<I, O> extends AbstractCollection<O> {

    private final Collection<I> backing;

    public ConvertingCollection(Collection<I> backing) {
        this.backing = backing;
    }

    protected abstract I toInner(O from);

    protected abstract O toOuter(I from);

    @Override
    public Iterator<O> iterator() {
        Iterator<I> inner = backing.iterator();
        return new Iterator<O>() {
            @Override
            public boolean hasNext() {
                return inner.hasNext();
            }

            @Override
            public O next() {
                return toOuter(inner.next());
            }
        };
    }

    @Override
    public int size() {
        return backing.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean contains(Object o) {
        return backing.contains(toInner((O) o));
    }
}

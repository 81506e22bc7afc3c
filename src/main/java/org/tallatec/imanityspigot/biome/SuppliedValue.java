package org.tallatec.imanityspigot.biome;

import java.util.function.Supplier;

/** A value per thread, made by the supplier the first time a thread asks (and again if it was dropped unused). */
public class SuppliedValue<T> extends WeakRefPool<T> {

    private final Supplier<T> supplier;

    public SuppliedValue(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    @Override
    public T get() {
        T value = super.get();
        if (value == null) {
            value = supplier.get();
            store(value);
        }
        return value;
    }
}

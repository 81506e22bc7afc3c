/*
 * Adapts java.util.Random to LightRng, so code that takes a Random draws from the SplitMix64
 * generator. Each overridden method delegates to the held LightRng; the Long.MIN_VALUE seed passed
 * to Random is never read by these overrides.
 */
package org.tallatec.imanityspigot.util.random;

import java.util.Random;

public class LightRandom extends Random {

    private final LightRng light;
    /**
     * Still false while super() runs, because field assignments happen only after it returns, so a
     * setSeed call from Random's constructor sees false.
     */
    private final boolean finalized;
    private static final long serialVersionUID = 1L;

    public LightRandom() {
        super(Long.MIN_VALUE);
        this.finalized = true;
        this.light = new LightRng();
    }

    public LightRandom(final long seed) {
        super(Long.MIN_VALUE);
        this.finalized = true;
        this.light = new LightRng(seed);
    }

    @Override
    public int next(int bits) {
        return this.light.nextBits(bits);
    }

    @Override
    public void nextBytes(byte[] buffer) {
        this.light.nextBytes(buffer);
    }

    @Override
    public int nextInt() {
        return this.light.nextInt();
    }

    /**
     * Returns 0 for a bound of zero or less instead of throwing as Random does.
     */
    @Override
    public int nextInt(int bound) {
        return this.light.nextIntBounded(bound);
    }

    @Override
    public long nextLong() {
        return this.light.nextLong();
    }

    @Override
    public boolean nextBoolean() {
        return this.light.nextBoolean();
    }

    @Override
    public float nextFloat() {
        return this.light.nextFloat();
    }

    @Override
    public double nextDouble() {
        return this.light.nextDouble();
    }

    @Override
    public void setSeed(long seed) {
        // ignored while the superclass constructor runs, before the light rng exists
        if (!this.finalized) {
            return;
        }
        this.light.setSeed(seed);
    }
}

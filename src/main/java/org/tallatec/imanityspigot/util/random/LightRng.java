package org.tallatec.imanityspigot.util.random;

/**
 * A light SplitMix64-based RNG
 */
public class LightRng implements RandomSource, SeedableRandomSource {

    // Constants for maths

    /**
     * Mask for the 53 bits used in double conversion
     */
    private static final long DOUBLE_MASK = (1L << 53) - 1;

    /**
     * Divisor for floating point conversion, 1 / (1 << 53)
     */
    private static final double DOUBLE_UNIT = 0x1.0p-53;

    /**
     * Float mask
     */
    private static final long FLOAT_MASK = (1L << 24) - 1;

    /**
     * Divisor for float conversion, 1 / (1 << 24)
     */
    private static final double FLOAT_UNIT = 0x1.0p-24;

    private static final long SEED_MIX = -374415589203474497L;

    // Fields

    /**
     * The RNG state
     */
    public long state;

    // Constructors

    /**
     * Construct a random light rng
     */
    public LightRng() {
        // The seed falls in [0, Long.MAX_VALUE), so it is never negative.
        this((long) Math.floor(Math.random() * Long.MAX_VALUE));
    }

    /**
     * Construct a light rng
     *
     * @param seed to use
     */
    public LightRng(final long seed) {
        this.setSeed(seed);
    }

    /**
     * Grabs some new bits from underlying source
     *
     * @param bits required
     * @return the bits
     */
    @Override
    public int nextBits(int bits) {
        // Keeps the low `bits` bits, e.g. bits = 8 gives 0..255, and bits = 32 returns all 32 bits
        // as a possibly negative int. For bits = 0 or 64 the mask is 0.
        return (int) (this.nextLong() & ((1L << bits) - 1));
    }

    /**
     * Get the next long from underlying source
     *
     * @return the next long
     */
    @Override
    public long nextLong() {
        // Splitmix64
        long z = (this.state += 0x9E3779B97F4A7C15L);
        // The output depends only on the state, which advances by a fixed step on every call.
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /**
     * Splits the current RNG into a new one
     *
     * @return a new forked rng
     */
    @Override
    public RandomSource split() {
        // The fork is seeded with this generator's next value, so the two draw different values.
        return new LightRng(this.nextLong());
    }

    /**
     * Lower 32 bits of the next long
     */
    public int nextInt() {
        return (int) this.nextLong();
    }

    /**
     * Int in [0, bounds) by rejection sampling; 0 for non-positive bounds
     */
    public int nextIntBounded(final int bounds) {
        if (bounds <= 0) {
            return 0;
        }
        // This equals 2^31 mod bounds. Rejecting r below it leaves a value count divisible by
        // bounds. For example, with bounds = 3 the threshold is 2: r = 0 and 1 are redrawn, and
        // the remaining 2147483646 values split evenly over 0, 1 and 2.
        final int rejectionThresholds = (Integer.MAX_VALUE - bounds + 1) % bounds;
        int r;
        do {
            r = (int) (this.nextLong() & Integer.MAX_VALUE);
        } while (r < rejectionThresholds);

        return r % bounds;
    }

    /**
     * Int in [lower, upper)
     */
    public int nextIntRange(final int lower, final int upper) {
        // Throws when upper <= lower.
        if (upper <= lower) {
            throw new IllegalArgumentException("Upper bound must be greater than lower bound");
        }
        // A span beyond the int maximum is drawn as a long.
        if (upper - lower < 0) {
            return (int) (lower + this.nextLongBounded((long) upper - lower));
        }

        return lower + this.nextIntBounded(upper - lower);
    }

    /**
     * Long in [0, bounds) by rejection sampling; 0 for non-positive bounds
     */
    public long nextLongBounded(final long bounds) {
        if (bounds <= 0) {
            return 0;
        }
        // Same rejection scheme as nextIntBounded, over the 63 non-negative bits.
        final long rejectionThresholds = (Long.MAX_VALUE - bounds + 1) % bounds;
        long r;
        do {
            r = this.nextLong() & Long.MAX_VALUE;
        } while (r < rejectionThresholds);

        return (r % bounds);
    }

    /**
     * Long in [lower, upper)
     */
    public long nextLongRange(final long lower, final long upper) {
        if (upper <= lower) {
            throw new IllegalArgumentException("Upper bound must be greater than lower bound");
        }
        // A span beyond the long maximum overflows: values are drawn until one falls in the range.
        if (upper - lower < 0) {
            long r;
            do {
                r = this.nextLong();
            } while (r < lower || r >= upper);
            return r;
        }

        return lower + this.nextLongBounded(upper - lower);
    }

    /**
     * Double in [0, 1)
     */
    public double nextDouble() {
        // The largest value is (2^53 - 1) / 2^53, so the result is always below 1.
        return (this.nextLong() & DOUBLE_MASK) * DOUBLE_UNIT;
    }

    /**
     * Double in [0, bound)
     */
    public double nextDoubleBounded(final double bound) {
        return this.nextDouble() * bound;
    }

    /**
     * Float in [0, 1)
     */
    public float nextFloat() {
        // Uses 24 bits, the float mantissa width, so the result stays below 1.
        return (float) ((this.nextLong() & FLOAT_MASK) * FLOAT_UNIT);
    }

    /**
     * Lowest bit of the next long
     */
    public boolean nextBoolean() {
        return (this.nextLong() & 1) != 0;
    }

    /**
     * Generates random bytes.
     *
     * @param buffer to write into
     */
    public void nextBytes(byte[] buffer) {
        int i = buffer.length, n = 0;
        while (i != 0) { // while buffer isn't full
            n = Math.min(i, 8); // have 8 bytes, write as many as possible
            // Fills the buffer from the end, low byte first. For example, a 10-byte buffer gets
            // indices 9..2 from the first long and 1..0 from the second.
            for (long bits = this.nextLong(); n-- != 0; bits >>= 8) {
                buffer[--i] = (byte) bits;
            }
        }
    }

    /**
     * Sets the state of the RNG
     *
     * @param seed to set
     */
    public void setSeed(final long seed) {
        // The seed is stored unchanged as the state.
        this.state = seed;
    }

    /**
     * Sets the state of the rng
     *
     * @param state to set
     */
    @Override
    public void setState(long state) {
        this.state = state;
    }

    /**
     * Get the current gen state
     *
     * @return gen state
     */
    @Override
    public long getState() {
        return this.state;
    }

    /**
     * Advance the rng, and return the new state
     *
     * @param advancement to advance by
     * @return the new state
     */
    public long advance(final long advancement) {
        // Same as skipping `advancement` calls to nextLong. A negative value steps back.
        return this.state += advancement * 0x9E3779B97F4A7C15L;
    }

    /**
     * String for rng
     *
     * @return String of the rng's state and type
     */
    @Override
    public String toString() {
        return "LightRNG (" + this.state + ")";
    }

}

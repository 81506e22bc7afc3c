/*
 * Holds deterministic random state and one cache shared by every area it makes. A salt is mixed
 * into seed, seed into worldSeed, and worldSeed plus cell coordinates into positionSeed. nextInt
 * then draws from positionSeed and advances it.
 */
package org.tallatec.imanityspigot.biome;

import it.unimi.dsi.fastutil.longs.Long2IntLinkedOpenHashMap;

public class RandomContext {

    /**
     * Absent keys must read as Integer.MIN_VALUE for MemoizedArea's miss check, so the constructor
     * sets that default.
     */
    private final Long2IntLinkedOpenHashMap cache = new Long2IntLinkedOpenHashMap(16, 0.25F);
    /**
     * Used as the cache size of areas made by makeArea.
     */
    private final int biomeSize;

    private long worldSeed;
    private long seed;
    private long positionSeed;

    public RandomContext(final int biomeSize, final long worldSeed, final long salt) {
        this.cache.defaultReturnValue(Integer.MIN_VALUE);
        this.biomeSize = biomeSize;
        this.seed = salt;
        // Each step replaces s with s*(s*A+C) and then adds a value, and long overflow wraps
        // silently. seed is finished before setWorldSeed runs, since that method mixes seed in.
        this.seed *= this.seed * 6364136223846793005L + 1442695040888963407L;
        this.seed += salt;
        this.seed *= this.seed * 6364136223846793005L + 1442695040888963407L;
        this.seed += salt;
        this.seed *= this.seed * 6364136223846793005L + 1442695040888963407L;
        this.seed += salt;
        this.setWorldSeed(worldSeed);
    }

    public MemoizedArea makeArea(final AreaBounds bounds, final IntPairFunction function) {
        return new MemoizedArea(this.cache, this.biomeSize, bounds, function);
    }

    public MemoizedArea makeAreaFromOne(final AreaBounds bounds, final IntPairFunction function, final MemoizedArea parent) {
        // A child's cache size is four times its parent's, capped at 256: a parent of 25 gives
        // 100, and a parent of 100 gives 256.
        return new MemoizedArea(this.cache, Math.min(256, parent.getCacheSize() * 4), bounds, function);
    }

    public MemoizedArea makeAreaFromTwo(final AreaBounds bounds, final IntPairFunction function, final MemoizedArea parent1, final MemoizedArea parent2) {
        return new MemoizedArea(this.cache, Math.min(256, Math.max(parent1.getCacheSize(), parent2.getCacheSize()) * 4), bounds, function);
    }

    public void setWorldSeed(final long worldSeed) {
        this.worldSeed = worldSeed;
        this.worldSeed *= this.worldSeed * 6364136223846793005L + 1442695040888963407L;
        this.worldSeed += this.seed;
        this.worldSeed *= this.worldSeed * 6364136223846793005L + 1442695040888963407L;
        this.worldSeed += this.seed;
        this.worldSeed *= this.worldSeed * 6364136223846793005L + 1442695040888963407L;
        this.worldSeed += this.seed;
    }

    public void setPositionSeed(final long x, final long z) {
        // Starting over from worldSeed makes the result depend only on (x, z), not on earlier
        // draws.
        this.positionSeed = this.worldSeed;
        this.positionSeed *= this.positionSeed * 6364136223846793005L + 1442695040888963407L;
        this.positionSeed += x;
        this.positionSeed *= this.positionSeed * 6364136223846793005L + 1442695040888963407L;
        this.positionSeed += z;
        this.positionSeed *= this.positionSeed * 6364136223846793005L + 1442695040888963407L;
        this.positionSeed += x;
        this.positionSeed *= this.positionSeed * 6364136223846793005L + 1442695040888963407L;
        this.positionSeed += z;
    }

    public int nextInt(final int bound) {
        // Java's % keeps the dividend's sign, so a negative remainder is shifted up: -7 % 3 = -1
        // becomes 2. bound must be positive, and zero throws ArithmeticException.
        int result = (int) ((this.positionSeed >> 24) % bound);
        if (result < 0) {
            result += bound;
        }
        // Advancing the seed makes the next draw at the same position differ from this one.
        this.positionSeed *= this.positionSeed * 6364136223846793005L + 1442695040888963407L;
        this.positionSeed += this.worldSeed;
        return result;
    }

    /**
     * Picks uniformly among nums using one draw.
     */
    public int pickRandom(final int... nums) {
        return nums[nextInt(nums.length)];
    }

}

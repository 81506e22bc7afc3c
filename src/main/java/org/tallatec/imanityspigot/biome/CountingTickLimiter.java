/*
 * Caps how many distinct block positions may update in one tick for each of five kinds: redstone,
 * piston, hopper, dispenser and dropper. Each kind has its own TickBucket, with its limit taken
 * from the manager's config. Callers ask a canUpdate method before each update and call tick once
 * per game tick; tick advances the shared tickCount and ends the tick on every bucket. Each bucket
 * sums its admitted positions and refused requests over 20-tick windows, and the getters report
 * the last finished window.
 */
package org.tallatec.imanityspigot.biome;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.beans.ConstructorProperties;

import net.minecraft.server.v1_8_R3.BlockPosition;

public class CountingTickLimiter implements TickLimiter {

    private final RedstoneLimiterManager manager;
    private final TickBucket redstoneBucket;
    private final TickBucket pistonBucket;
    private final TickBucket hopperBucket;
    private final TickBucket dispenserBucket;
    private final TickBucket dropperBucket;

    /**
     * Every bucket reads this through the inner-class link. It is raised before the buckets end
     * their tick, so windows close on ticks 20, 40, 60 and so on.
     */
    private int tickCount;

    /**
     * Limits are copied into the buckets here, so later config changes do not reach this instance.
     */
    public CountingTickLimiter(final RedstoneLimiterManager manager) {
        this.manager = manager;
        this.redstoneBucket = new TickBucket(this.manager.getConfig().getMaxRedstonePerTick());
        this.pistonBucket = new TickBucket(this.manager.getConfig().getMaxPistonPerTick());
        this.hopperBucket = new TickBucket(this.manager.getConfig().getMaxHopperPerTick());
        this.dispenserBucket = new TickBucket(this.manager.getConfig().getMaxDispenserPerTick());
        this.dropperBucket = new TickBucket(this.manager.getConfig().getMaxDropperPerTick());
    }

    @Override
    public void tick() {
        this.tickCount++;

        this.redstoneBucket.endTick();
        this.pistonBucket.endTick();
        this.hopperBucket.endTick();
        this.dispenserBucket.endTick();
        this.dropperBucket.endTick();
    }

    @Override
    public boolean canUpdateRedstone(final BlockPosition position) {
        return this.redstoneBucket.tryAcquire(position);
    }

    @Override
    public boolean canUpdatePiston(final BlockPosition position) {
        return this.pistonBucket.tryAcquire(position);
    }

    @Override
    public boolean canUpdateHopper(final BlockPosition position) {
        return this.hopperBucket.tryAcquire(position);
    }

    @Override
    public boolean canUpdateDispenser(final BlockPosition position) {
        return this.dispenserBucket.tryAcquire(position);
    }

    @Override
    public boolean canUpdateDropper(final BlockPosition position) {
        return this.dropperBucket.tryAcquire(position);
    }

    /**
     * This getter and the others like it return the total of the last completed window, not of the
     * tick in progress, and stay 0 until tick 20.
     */
    @Override
    public int getRedstoneCount() {
        return this.redstoneBucket.previousCount;
    }

    @Override
    public int getRedstoneOverflow() {
        return this.redstoneBucket.previousOverflow;
    }

    @Override
    public int getPistonCount() {
        return this.pistonBucket.previousCount;
    }

    @Override
    public int getPistonOverflow() {
        return this.pistonBucket.previousOverflow;
    }

    @Override
    public int getHopperCount() {
        return this.hopperBucket.previousCount;
    }

    @Override
    public int getHopperOverflow() {
        return this.hopperBucket.previousOverflow;
    }

    @Override
    public int getDispenserCount() {
        return this.dispenserBucket.previousCount;
    }

    @Override
    public int getDispenserOverflow() {
        return this.dispenserBucket.previousOverflow;
    }

    @Override
    public int getDropperCount() {
        return this.dropperBucket.previousCount;
    }

    @Override
    public int getDropperOverflow() {
        return this.dropperBucket.previousOverflow;
    }

    /**
     * Uses ready-made buckets and never reads the config; the annotation names the parameters for
     * java.beans tools.
     */
    @ConstructorProperties({"redstoneLimiterManager", "redstone", "piston", "hopper", "dispenser", "dropper"})
    public CountingTickLimiter(RedstoneLimiterManager redstoneLimiterManager, TickBucket redstone, TickBucket piston, TickBucket hopper, TickBucket dispenser, TickBucket dropper) {
        this.manager = redstoneLimiterManager;
        this.redstoneBucket = redstone;
        this.pistonBucket = piston;
        this.hopperBucket = hopper;
        this.dispenserBucket = dispenser;
        this.dropperBucket = dropper;
    }

    /**
     * The class is non-static so endTick can read the outer tickCount. Positions are packed with
     * asLong into a set of longs.
     */
    private class TickBucket {
        private final LongOpenHashSet positions = new LongOpenHashSet();
        private final int limit;
        private int previousCount;
        private int previousOverflow;
        private int currentCount;
        private int currentOverflow;

        /**
         * Example: 5 distinct positions admitted on each of ticks 1 to 20 leave previousCount at
         * 100 after tick 20. Clearing the set every tick makes the limit apply per tick, while the
         * counts run per window.
         */
        public void endTick() {
            this.currentCount += this.positions.size();
            if (tickCount % 20 == 0) {
                this.previousCount = this.currentCount;
                this.currentCount = 0;

                this.previousOverflow = this.currentOverflow;
                this.currentOverflow = 0;
            }
            positions.clear();
        }

        public boolean tryAcquire(final BlockPosition position) {
            final long pos = position.asLong();
            // A position already admitted this tick passes again without using any more of the
            // limit.
            if (this.positions.contains(pos)) {
                return true;
            }
            // A refused update is counted as overflow.
            if (this.positions.size() >= this.limit) {
                this.currentOverflow++;
                return false;
            }
            this.positions.add(pos);
            return true;
        }

        @ConstructorProperties("max")
        public TickBucket(int limit) {
            this.limit = limit;
        }
    }

}

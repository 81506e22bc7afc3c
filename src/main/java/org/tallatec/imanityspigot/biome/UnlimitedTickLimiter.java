/*
 * Implements TickLimiter without any limit: each canUpdate check answers true whatever the
 * position, and each count and overflow getter answers zero, since no field records anything.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BlockPosition;

/**
 * The limiter of a world while the redstone limiter is off: every update may act and nothing is counted.
 */
public class UnlimitedTickLimiter implements TickLimiter {

    /**
     * Nothing is counted, so a new tick has no counters to reset and the call has no effect.
     */
    @Override
    public void tick() {
    }

    @Override
    public boolean canUpdateRedstone(BlockPosition position) {
        // The position is never read, so the answer is the same for every block, null included.
        return true;
    }

    @Override
    public boolean canUpdatePiston(BlockPosition position) {
        return true;
    }

    @Override
    public boolean canUpdateHopper(BlockPosition position) {
        return true;
    }

    @Override
    public boolean canUpdateDispenser(BlockPosition position) {
        return true;
    }

    @Override
    public boolean canUpdateDropper(BlockPosition position) {
        return true;
    }

    @Override
    public int getRedstoneCount() {
        // Counts stay at zero because no check increments them, and the overflow getters below
        // likewise report zero for every kind.
        return 0;
    }

    @Override
    public int getRedstoneOverflow() {
        return 0;
    }

    @Override
    public int getPistonCount() {
        return 0;
    }

    @Override
    public int getPistonOverflow() {
        return 0;
    }

    @Override
    public int getHopperCount() {
        return 0;
    }

    @Override
    public int getHopperOverflow() {
        return 0;
    }

    @Override
    public int getDispenserCount() {
        return 0;
    }

    @Override
    public int getDispenserOverflow() {
        return 0;
    }

    @Override
    public int getDropperCount() {
        return 0;
    }

    @Override
    public int getDropperOverflow() {
        return 0;
    }
}

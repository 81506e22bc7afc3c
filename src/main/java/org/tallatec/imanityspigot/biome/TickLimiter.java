package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.BlockPosition;

/**
 * How many blocks of each kind may act in one tick of a world ({@code World.redstoneLimiter}), and how many did over
 * the last counted window.
 */
public interface TickLimiter {

    /** Ends the world's tick. */
    void tick();

    boolean canUpdateRedstone(BlockPosition position);

    boolean canUpdatePiston(BlockPosition position);

    boolean canUpdateHopper(BlockPosition position);

    boolean canUpdateDispenser(BlockPosition position);

    boolean canUpdateDropper(BlockPosition position);

    int getRedstoneCount();

    int getRedstoneOverflow();

    int getPistonCount();

    int getPistonOverflow();

    int getHopperCount();

    int getHopperOverflow();

    int getDispenserCount();

    int getDispenserOverflow();

    int getDropperCount();

    int getDropperOverflow();
}

/*
 * Base class for features that place blocks straight into a World. notifyBlocks is false unless a
 * subclass passes true, and it decides whether setBlock passes flag 3 or 2 to setTypeAndData.
 * prepare is an empty hook that subclasses may override.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.IBlockData;
import net.minecraft.server.v1_8_R3.World;

public abstract class WorldFeature {

    protected final boolean notifyBlocks;

    public WorldFeature() {
        this(false);
    }

    public WorldFeature(boolean notifyBlocks) {
        this.notifyBlocks = notifyBlocks;
    }

    public abstract boolean generate(World world, Random random, BlockPosition blockPosition);

    public void prepare() {

    }

    protected void setBlock(World world, BlockPosition blockPosition, IBlockData dataToSet) {
        if (this.notifyBlocks) {
            world.setTypeAndData(blockPosition, dataToSet, 3);
            return;
        }
        world.setTypeAndData(blockPosition, dataToSet, 2);
    }

}

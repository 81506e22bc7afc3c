// Stand-in for the host's TileEntity: the data a block keeps beside its state; saved as a compound
// whose "id" names its kind.
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public abstract class TileEntity {

    /** Where it is: set when its world first hands it out. */
    public World world;
    public BlockPosition position;

    /** The tile entity a saved compound describes, null for a kind the stand-in does not know. */
    public static TileEntity c(NBTTagCompound tag) {
        TileEntity tileEntity = "Chest".equals(tag.getString("id")) ? new TileEntityChest()
                : "MobSpawner".equals(tag.getString("id")) ? new TileEntityMobSpawner() : null;
        if (tileEntity != null) {
            tileEntity.a(tag);
        }
        return tileEntity;
    }

    /** Reads what the compound saved. */
    public void a(NBTTagCompound tag) {
    }

    /** Saves its kind ("id") and data into the compound. */
    public void b(NBTTagCompound tag) {
    }

    /** One tick of the tile entity: the stand-in's do nothing but the hopper. */
    public void tick() {
    }

    /** The kind the chunk analyser counts it under. */
    public abstract ChunkAnalyse.TileEntityType getType();
}

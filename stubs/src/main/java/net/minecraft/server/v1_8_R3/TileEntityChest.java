// Stand-in for the host's TileEntityChest (its items are not kept by the stand-in).
package net.minecraft.server.v1_8_R3;

import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public class TileEntityChest extends TileEntity {

    @Override
    public String toString() {
        return "Chest";
    }

    @Override
    public ChunkAnalyse.TileEntityType getType() {
        return ChunkAnalyse.TileEntityType.CHEST;
    }
}

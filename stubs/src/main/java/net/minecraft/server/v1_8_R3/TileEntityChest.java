// Stand-in for the host's TileEntityChest: a chest's slots (27) and the items in them.
package net.minecraft.server.v1_8_R3;

import java.util.stream.IntStream;

import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public class TileEntityChest extends TileEntityContainer {

    public TileEntityChest() {
        this(27);
    }

    protected TileEntityChest(int size) {
        super(size);
    }

    @Override
    public void b(NBTTagCompound tag) {
        // Only the id is saved, where the real chest also saves its Items.
        tag.setString("id", "Chest");
    }

    @Override
    public String toString() {
        return "Chest(" + IntStream.range(0, getSize()).filter(slot -> getItem(slot) != null).count() + " items)";
    }

    @Override
    public ChunkAnalyse.TileEntityType getType() {
        return ChunkAnalyse.TileEntityType.CHEST;
    }
}

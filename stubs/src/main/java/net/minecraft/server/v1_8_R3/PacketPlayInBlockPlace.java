// Stand-in for the host's PacketPlayInBlockPlace: a right click on a block's face, or with face 255 on the air
// (the use of the held item), with the held item and the time it was received.
package net.minecraft.server.v1_8_R3;

public class PacketPlayInBlockPlace {

    private final BlockPosition position;
    private final int face;
    private final ItemStack itemStack;
    private final long timestamp;

    public PacketPlayInBlockPlace(BlockPosition position, int face, ItemStack itemStack, long timestamp) {
        this.position = position;
        this.face = face;
        this.itemStack = itemStack;
        this.timestamp = timestamp;
    }

    public BlockPosition a() {
        return position;
    }

    public int getFace() {
        return face;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

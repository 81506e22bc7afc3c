// Stand-in for the host's TileEntityChest: a chest of 27 slots.
package net.minecraft.server.v1_8_R3;

public class TileEntityChest extends TileEntityContainer {

    public TileEntityChest() {
        super(27);
    }

    @Override
    public String toString() {
        return "Chest";
    }
}

// Stand-in for the host's TileEntityChest (its items are not kept by the stand-in).
package net.minecraft.server.v1_8_R3;

public class TileEntityChest extends TileEntity {

    @Override
    public void b(NBTTagCompound tag) {
        tag.setString("id", "Chest");
    }

    @Override
    public String toString() {
        return "Chest";
    }
}

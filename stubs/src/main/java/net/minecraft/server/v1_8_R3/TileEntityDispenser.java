// Stand-in for the host's TileEntityDispenser: a dispenser's items.
package net.minecraft.server.v1_8_R3;

public class TileEntityDispenser extends TileEntityChest {

    public TileEntityDispenser() {
        super(9);
    }

    @Override
    public String toString() {
        return "Dispenser" + super.toString().substring(5);
    }
}

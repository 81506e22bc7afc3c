// Stand-in for the host's BlockDoor: a door block.
package net.minecraft.server.v1_8_R3;

public class BlockDoor extends Block {

    public BlockDoor(int id, String name) {
        super(id, name, Material.WOOD);
        light(0, 0);
    }
}

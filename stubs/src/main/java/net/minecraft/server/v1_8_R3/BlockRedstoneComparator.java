// Stand-in for the host's BlockRedstoneComparator (the stand-in's comparators do nothing of their own).
package net.minecraft.server.v1_8_R3;

public class BlockRedstoneComparator extends BlockDiodeAbstract {

    public BlockRedstoneComparator(int id, String name) {
        super(id, name);
    }
}

// Stand-in for the host's BlockRedstoneTorch (the stand-in's redstone torch does nothing of its own).
package net.minecraft.server.v1_8_R3;

public class BlockRedstoneTorch extends BlockTorch {

    public BlockRedstoneTorch(int id, String name) {
        super(id, name);
    }
}

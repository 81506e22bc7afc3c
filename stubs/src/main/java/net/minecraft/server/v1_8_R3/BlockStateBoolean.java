// Stand-in for the host's BlockStateBoolean: a true/false property of a block's state.
package net.minecraft.server.v1_8_R3;

public class BlockStateBoolean extends IBlockState<Boolean> {

    public BlockStateBoolean(String name) {
        super(name, false, true);
    }
}

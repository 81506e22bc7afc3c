// Stand-in for the host's BlockLeaves: whether leaves are checked for decay.
package net.minecraft.server.v1_8_R3;

public class BlockLeaves {

    public static final BlockStateBoolean CHECK_DECAY = new BlockStateBoolean("check_decay");
}

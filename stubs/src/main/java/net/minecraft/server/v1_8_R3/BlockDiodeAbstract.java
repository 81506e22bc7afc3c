// Stand-in for the host's BlockDiodeAbstract: a repeater (the stand-in's repeaters do nothing of their own).
package net.minecraft.server.v1_8_R3;

public class BlockDiodeAbstract extends BlockDirectional {

    public BlockDiodeAbstract(int id, String name) {
        super(id, name);
    }
}

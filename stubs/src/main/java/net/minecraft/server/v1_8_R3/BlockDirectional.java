// Stand-in for the host's BlockDirectional: a block that faces one way (a type only: none of the stand-in's blocks is one).
package net.minecraft.server.v1_8_R3;

public abstract class BlockDirectional extends Block {

    protected BlockDirectional(int id, String name, Material material) {
        super(id, name, material);
    }
}

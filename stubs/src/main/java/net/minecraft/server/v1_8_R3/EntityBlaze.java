// Stand-in for the host's EntityBlaze.
package net.minecraft.server.v1_8_R3;

public class EntityBlaze extends EntityLiving {

    public EntityBlaze(World world) {
        super(world);
    }
}

// Stand-in for the host's EntityLiving.
package net.minecraft.server.v1_8_R3;

public abstract class EntityLiving extends Entity {

    public EntityLiving(World world) {
        super(world);
    }
}

// Stand-in for the host's EntityWitch.
package net.minecraft.server.v1_8_R3;

public class EntityWitch extends EntityLiving {

    public EntityWitch(World world) {
        super(world);
    }
}

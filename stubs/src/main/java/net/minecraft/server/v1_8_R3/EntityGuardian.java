// Stand-in for the host's EntityGuardian.
package net.minecraft.server.v1_8_R3;

public class EntityGuardian extends EntityLiving {

    public EntityGuardian(World world) {
        super(world);
    }
}

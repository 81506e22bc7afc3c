// Stand-in for the host's EntityTNTPrimed: primed TNT with its age (ticksLived) and motion, standing for multiplier
// TNT (the stand-in's TNT neither moves nor explodes).
package net.minecraft.server.v1_8_R3;

public class EntityTNTPrimed extends Entity {

    public int multiplier = 1;

    public EntityTNTPrimed(World world, double x, double y, double z) {
        super(world);
        setPositionRotation(x, y, z, 0.0F, 0.0F);
    }
}

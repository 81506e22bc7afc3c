// Stand-in for the host's EntityArrow: shot from a bow along its shooter's look at full draw.
package net.minecraft.server.v1_8_R3;

public class EntityArrow extends Entity {

    public final EntityLiving shooter;
    /** The bow's Punch level. */
    public int knockbackStrength;

    public EntityArrow(World world, EntityLiving shooter) {
        super(world);
        this.shooter = shooter;
        setPositionRotation(shooter.locX, shooter.locY + 1.62D, shooter.locZ, shooter.yaw, shooter.pitch);
        shoot(shooter.yaw, shooter.pitch, 3.0F);
    }

    /** The arrow hits the target. */
    public void hit(EntityLiving target) {
        target.damageEntity(this, shooter, knockbackStrength);
    }
}

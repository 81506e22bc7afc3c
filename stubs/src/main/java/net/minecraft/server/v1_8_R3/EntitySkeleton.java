// Stand-in for the host's EntitySkeleton: its ranged attack shoots an arrow at the target, which hits it.
package net.minecraft.server.v1_8_R3;

public class EntitySkeleton extends EntityInsentient implements IMonster, IRangedEntity {

    public EntitySkeleton(World world) {
        super(world);
    }

    @Override
    public void a(EntityLiving target, float power) {
        double dx = target.locX - locX;
        double dz = target.locZ - locZ;
        yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        pitch = (float) -Math.toDegrees(Math.atan2(target.locY - locY, Math.sqrt(dx * dx + dz * dz)));
        EntityArrow arrow = new EntityArrow(world, this);
        arrow.shoot(yaw, pitch, power * 1.6F);
        world.addEntity(arrow);
        arrow.hit(target);
        arrow.die();
    }
}

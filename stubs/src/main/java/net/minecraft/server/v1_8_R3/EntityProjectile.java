// Stand-in for the host's EntityProjectile: a thrown splash potion, ender pearl, snowball or egg. It is thrown along
// the thrower's look with its kind's speed, pitch offset and fall speed, or those of the thrower's knockback profile;
// it then flies and falls each tick.
package net.minecraft.server.v1_8_R3;

import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.ProjectileType;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviourProjectile;
import dev.tallatec.knockback.api.value.ValueInfo;

public class EntityProjectile extends Entity {

    public final ProjectileType type;
    public final EntityPlayer shooter;
    private double gravity;

    public EntityProjectile(World world, EntityPlayer shooter, ProjectileType type) {
        super(world);
        this.type = type;
        this.shooter = shooter;
        setPositionRotation(shooter.locX, shooter.locY + 1.62D, shooter.locZ, shooter.yaw, shooter.pitch);
        boolean potion = type == ProjectileType.POTION;
        float speed = potion ? 0.5F : 1.5F;
        float offset = potion ? -20.0F : 0.0F;
        gravity = potion ? 0.05D : 0.03D;
        KnockbackBehaviourProjectile behaviour = KnockbackService.get().getKnockback(shooter.getBukkitEntity()).getProjectile(type);
        if (behaviour != null) {
            ValueInfo info = new ValueInfo(shooter.getBukkitEntity(), getBukkitEntity());
            speed = behaviour.getThrowSpeedMultiplier().value(info).floatValue();
            offset = behaviour.getOffset().value(info).floatValue();
            gravity = behaviour.getFallSpeed().value(info).doubleValue();
        }
        shoot(yaw, pitch + offset, speed);
    }

    @Override
    public void t_() {
        super.t_();
        locX += motX;
        locY += motY;
        locZ += motZ;
        motY -= gravity;
        if (locY < 0.0D) {
            die();
        }
    }
}

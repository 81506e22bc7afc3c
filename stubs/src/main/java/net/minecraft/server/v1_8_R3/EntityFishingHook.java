// Stand-in for the host's EntityFishingHook: the hook of a fishing rod, cast by its owner.
package net.minecraft.server.v1_8_R3;

public class EntityFishingHook extends Entity {

    public final EntityHuman owner;

    public EntityFishingHook(World world, EntityHuman owner) {
        super(world);
        this.owner = owner;
        setPositionRotation(owner.locX, owner.locY + 1.62D, owner.locZ, owner.yaw, owner.pitch);
    }

    /** The hook catches the target. */
    public void hit(EntityLiving target) {
        target.damageEntity(this, owner, 0);
    }
}

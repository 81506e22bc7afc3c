// Stand-in for the host's EntityInsentient: a mob, which despawns unless its kind or itself is persistent.
package net.minecraft.server.v1_8_R3;

public abstract class EntityInsentient extends EntityLiving {

    public boolean persistent;

    public EntityInsentient(World world) {
        super(world);
    }

    /** Whether mobs of this kind despawn. */
    public boolean isTypeNotPersistent() {
        return true;
    }

    public boolean isPersistent() {
        return persistent;
    }
}

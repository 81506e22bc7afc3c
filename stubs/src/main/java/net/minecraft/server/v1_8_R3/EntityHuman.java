// Stand-in for the host's EntityHuman.
package net.minecraft.server.v1_8_R3;

public abstract class EntityHuman extends EntityLiving {

    private final String name;

    public EntityHuman(World world, String name) {
        super(world);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** A melee hit on the target with a weapon of that Knockback enchantment level. */
    public void attack(Entity target, int knockbackLevel) {
        if (target instanceof EntityLiving) {
            ((EntityLiving) target).damageEntity(this, this, knockbackLevel);
        }
    }
}

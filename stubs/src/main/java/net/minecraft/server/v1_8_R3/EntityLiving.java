// Stand-in for the host's EntityLiving: a hit lands once the hit delay (noDamageTicks) is over; the victim's
// knockback profile then gives its velocity.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackService;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.util.Vector;

public abstract class EntityLiving extends Entity {

    public int maxNoDamageTicks = 20;
    public int noDamageTicks;
    public final List<PotionEffect> effects = new CopyOnWriteArrayList<>();

    public EntityLiving(World world) {
        super(world);
    }

    @Override
    public CraftLivingEntity getBukkitEntity() {
        return (CraftLivingEntity) super.getBukkitEntity();
    }

    @Override
    public void t_() {
        super.t_();
        if (noDamageTicks > 0) {
            noDamageTicks--;
        }
    }

    /**
     * A hit by the attacker through source (the attacker itself, or its arrow or fishing hook), with the extra
     * knockback level of the weapon or arrow; returns whether it landed.
     */
    public boolean damageEntity(Entity source, EntityLiving attacker, int knockbackLevel) {
        if (noDamageTicks > 0) {
            return false;
        }
        noDamageTicks = maxNoDamageTicks;
        CraftLivingEntity victim = getBukkitEntity();
        Knockback profile = victim instanceof Player ? KnockbackService.get().getKnockback((Player) victim) : KnockbackService.get().getGlobalKnockback();
        Vector motion = victim.getVelocity();
        victim.setVelocityDirect(profile.hit(victim, attacker.getBukkitEntity(), source.getBukkitEntity(), knockbackLevel));
        if (this instanceof EntityPlayer) {
            victim.setVelocity(motion); // a player's own client moves it: the server keeps the motion it had
        }
        return true;
    }
}

/*
 * Gives Bukkit entities wrapping a server-side ranged mob a default rangedAttack. Implementers
 * supply getHandle.
 */
package org.tallatec.imanityspigot.biome;

import com.destroystokyo.paper.entity.RangedEntity;

import net.minecraft.server.v1_8_R3.IRangedEntity;

import org.bukkit.craftbukkit.v1_8_R3.entity.CraftLivingEntity;
import org.bukkit.entity.LivingEntity;

public interface RangedEntityBridge<T extends IRangedEntity> extends RangedEntity {

    T getHandle();

    @Override
    default void rangedAttack(LivingEntity target, float power) {
        // The target must be a CraftLivingEntity or the cast throws. Its handle and the power are
        // passed to the handle's a.
        CraftLivingEntity craftTarget = (CraftLivingEntity) target;

        this.getHandle().a(craftTarget.getHandle(), power);
    }

}

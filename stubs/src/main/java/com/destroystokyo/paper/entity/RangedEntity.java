// Stand-in for Paper's RangedEntity: a mob that attacks from afar.
package com.destroystokyo.paper.entity;

import org.bukkit.entity.LivingEntity;

public interface RangedEntity extends LivingEntity {

    /** Attacks the target from afar, the attack charged to power (0 to 1). */
    void rangedAttack(LivingEntity target, float power);
}

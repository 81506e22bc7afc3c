package dev.tallatec.knockback.api.value;

import dev.tallatec.knockback.api.KnockbackEntity;

import org.bukkit.entity.Entity;

/**
 * What a value is evaluated for: the entity the knockback affects and what damaged it
 */
public class ValueInfo {

    private final KnockbackEntity entity;
    private final Entity damageSource;

    public ValueInfo(KnockbackEntity entity, Entity damageSource) {
        this.entity = entity;
        this.damageSource = damageSource;
    }

    public KnockbackEntity getEntity() {
        return entity;
    }

    public Entity getDamageSource() {
        return damageSource;
    }
}

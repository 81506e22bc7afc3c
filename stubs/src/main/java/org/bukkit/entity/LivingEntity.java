// Stand-in for the host's LivingEntity.
package org.bukkit.entity;

public interface LivingEntity extends Entity {
}

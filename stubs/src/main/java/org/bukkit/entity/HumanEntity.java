// Stand-in for the host's HumanEntity.
package org.bukkit.entity;

public interface HumanEntity extends LivingEntity {
}

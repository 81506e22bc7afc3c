// Stand-in for the host's Projectile: an entity shot or thrown by another.
package org.bukkit.entity;

public interface Projectile extends Entity {
}

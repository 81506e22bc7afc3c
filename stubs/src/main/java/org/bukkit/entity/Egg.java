// Stand-in for the host's Egg: a thrown egg.
package org.bukkit.entity;

public interface Egg extends Projectile {
}

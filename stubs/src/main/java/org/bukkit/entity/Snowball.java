// Stand-in for the host's Snowball: a thrown snowball.
package org.bukkit.entity;

public interface Snowball extends Projectile {
}

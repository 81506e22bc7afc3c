// Stand-in for the host's EnderPearl: a thrown ender pearl.
package org.bukkit.entity;

public interface EnderPearl extends Projectile {
}

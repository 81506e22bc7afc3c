// Stand-in for the host's FishHook: the projectile of a fishing rod.
package org.bukkit.entity;

public interface FishHook extends Projectile {
}

package org.tallatec.imanityspigot.biome;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Origin and direction are held by reference; use copy() for independent vectors.
 */
public class Ray implements Cloneable {

    private Vector origin;
    private Vector direction;

    public Ray(Vector origin, Vector direction) {
        this.origin = origin;
        this.direction = direction;
    }

    /**
     * <code>pointAt</code> returns a point along the ray.
     * @param t multiple of the direction to add to the origin
     * @return a new vector at origin + direction * t
     */
    public Vector pointAt(double t) {
        // Both vectors are copied first because Bukkit's Vector.add and multiply modify the vector
        // in place.
        Vector direction = new Vector(this.direction.getX(), this.direction.getY(), this.direction.getZ());
        return new Vector(this.origin.getX(), this.origin.getY(), this.origin.getZ()).add(direction.multiply(t));
    }

    public void visualize(Plugin plugin, World world, double length, double step) {
        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            // step is the spacing in t, not a count. t is measured in direction lengths, so
            // length is in blocks only for a unit direction.
            for (double t = 0; t < length; t += step) {
                world.playEffect(pointAt(t).toLocation(world), Effect.COLOURED_DUST, 1);
            }
        }, 0L);
    }

    /**
     * Deep copy of both vectors. Returns null only if cloning fails.
     */
    public Ray copy() {
        try {
            Ray copy = (Ray) super.clone();
            copy.origin = origin.clone();
            copy.direction = direction.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "origin: " + origin + " direction: " + direction;
    }

    public Vector getOrigin() {
        return origin;
    }

    public Vector getDirection() {
        return direction;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}

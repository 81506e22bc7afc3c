/*
 * Models an axis-aligned box by its min and max corners and answers ray hits, overlap and volume.
 * intersectRay narrows the ray's parameter range against the x, y and z slabs in turn and returns
 * the entry point through Ray.pointAt. The box keeps the constructor's vectors and hands them out
 * from the getters, and shift and moveTo change those same vectors, so any holder of them sees the
 * change; copy gives an independent box.
 */
package org.tallatec.imanityspigot.biome;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.World;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

public class BoundingBox implements Cloneable {

    private Vector min;
    private Vector max;

    public BoundingBox(Vector min, Vector max) {
        this.min = min;
        this.max = max;
    }

    /**
     * Slab test example: with direction (1,1,1), origin (0,0,0) and box (2,2,2) to (4,4,4), every
     * axis gives entry 2 and exit 4, so if tmin is below 4 and tmax above 2 the result is (2,2,2).
     */
    public Vector intersectRay(final Ray ray, final float tmin, final float tmax) {
        // A zero direction component gives an infinite inverse under double division, so that axis
        // never narrows the range while the origin lies strictly between its two faces.
        Vector inv_d = new Vector(1 / ray.getDirection().getX(), 1 / ray.getDirection().getY(), 1 / ray.getDirection().getZ());

        // A negative inverse means the ray meets the max face first, so min and max swap roles for
        // that axis.
        final boolean signDirX = inv_d.getX() < 0;
        final boolean signDirY = inv_d.getY() < 0;
        final boolean signDirZ = inv_d.getZ() < 0;

        Vector bbox = signDirX ? max : min;
        double txmin = (bbox.getX() - ray.getOrigin().getX()) * inv_d.getX();
        bbox = signDirX ? min : max;
        double txmax = (bbox.getX() - ray.getOrigin().getX()) * inv_d.getX();
        bbox = signDirY ? max : min;
        double tymin = (bbox.getY() - ray.getOrigin().getY()) * inv_d.getY();
        bbox = signDirY ? min : max;
        double tymax = (bbox.getY() - ray.getOrigin().getY()) * inv_d.getY();

        if ((txmin > tymax) || (tymin > txmax)) {
            return null;
        }

        if (tymin > txmin) {
            txmin = tymin;
        }

        if (tymax < txmax) {
            txmax = tymax;
        }

        bbox = signDirZ ? max : min;
        double tzmin = (bbox.getZ() - ray.getOrigin().getZ()) * inv_d.getZ();
        bbox = signDirZ ? min : max;
        double tzmax = (bbox.getZ() - ray.getOrigin().getZ()) * inv_d.getZ();

        if ((txmin > tzmax) || (tzmin > txmax)) {
            return null;
        }

        if (tzmin > txmin) {
            txmin = tzmin;
        }

        if (tzmax < txmax) {
            txmax = tzmax;
        }

        // The point is taken at the entry distance, which can lie below tmin when the origin is
        // inside the box.
        if ((txmin < tmax) && (txmax > tmin)) {
            return ray.pointAt(txmin);
        } else {
            return null;
        }
    }

    /**
     * Places particles on a grid of steps intervals per axis, run as a main-thread task with no
     * delay.
     */
    public void visualize(Plugin plugin, World world, double steps) {
        // A flat axis takes one step of 1, so its loop runs once.
        double xStep = max.getX() > min.getX() ? (max.getX() - min.getX()) / steps : 1;
        double yStep = max.getY() > min.getY() ? (max.getY() - min.getY()) / steps : 1;
        double zStep = max.getZ() > min.getZ() ? (max.getZ() - min.getZ()) / steps : 1;

        Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, () -> {
            for (double x = min.getX(); x <= max.getX(); x += xStep) {
                for (double y = min.getY(); y <= max.getY(); y += yStep) {
                    for (double z = min.getZ(); z <= max.getZ(); z += zStep) {

                        Vector vector = new Vector(x, y, z);

                        world.playEffect(vector.toLocation(world), Effect.COLOURED_DUST, 1);
                        world.playEffect(vector.toLocation(world), Effect.COLOURED_DUST, 1);
                    }
                }
            }
        }, 0L);
    }

    public void shift(Vector vector) {
        min.add(vector);
        max.add(vector);
    }

    /**
     * max is written first because its new value needs the old min; writing min first would make
     * every span zero.
     */
    public void moveTo(Vector vector) {
        max.setX(vector.getX() + (max.getX() - min.getX()));
        max.setY(vector.getY() + (max.getY() - min.getY()));
        max.setZ(vector.getZ() + (max.getZ() - min.getZ()));

        min.setX(vector.getX());
        min.setY(vector.getY());
        min.setZ(vector.getZ());
    }

    /**
     * Comparisons are strict, so boxes that only touch, such as max x 4 against min x 4, count as
     * overlapping.
     */
    public boolean overlaps(BoundingBox other) {
        if (this.max.getX() < other.getMin().getX() || this.min.getX() > other.getMax().getX()) return false;
        if (this.max.getY() < other.getMin().getY() || this.min.getY() > other.getMax().getY()) return false;
        return !(this.max.getZ() < other.getMin().getZ() || this.min.getZ() > other.getMax().getZ());
    }

    public BoundingBox copy() {
        try {
            // super.clone shares the vectors, so both are cloned; otherwise shifting the copy
            // would move this box too.
            BoundingBox copy = (BoundingBox) super.clone();
            copy.min = min.clone();
            copy.max = max.clone();
            return copy;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public double volume() {
        return (max.getX() - min.getX()) * (max.getY() - min.getY()) * (max.getZ() - min.getZ());
    }

    public Vector getMax() {
        return max;
    }

    public Vector getMin() {
        return min;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }
}

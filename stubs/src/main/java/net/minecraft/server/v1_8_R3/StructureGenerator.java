// Stand-in for the host's StructureGenerator: a kind of structure of the host's own (vanilla) generator,
// with the chunks its structures start in and its start there; the stand-in only looks up the place
// nearest to a position and makes the start there (as the vanilla generator does for an eye of ender).
package net.minecraft.server.v1_8_R3;

import java.util.Comparator;
import java.util.List;
import java.util.Random;

public abstract class StructureGenerator {

    protected World c;
    protected Random b = new Random();

    /** The kind's name. */
    public abstract String a();

    /** Whether a structure starts in the chunk. */
    protected abstract boolean a(int chunkX, int chunkZ);

    /** The structure starting in the chunk. */
    protected abstract StructureStart b(int chunkX, int chunkZ);

    /** The places of a kind with fixed places, null for others. */
    protected List<BlockPosition> z_() {
        return null;
    }

    /** The start at the place of this kind nearest to the position, null if the kind has no fixed places. */
    public StructureStart getNearestStart(World world, BlockPosition position) {
        this.c = world;
        a(position.getX() >> 4, position.getZ() >> 4);
        List<BlockPosition> places = z_();
        BlockPosition nearest = places == null ? null : places.stream().min(Comparator.comparingDouble(place ->
                Math.hypot(place.getX() - position.getX(), place.getZ() - position.getZ()))).orElse(null);
        if (nearest == null) {
            return null;
        }
        b.setSeed((nearest.getX() >> 4) * 341873128712L + (nearest.getZ() >> 4) * 132897987541L + world.getSeed());
        return b(nearest.getX() >> 4, nearest.getZ() >> 4);
    }
}

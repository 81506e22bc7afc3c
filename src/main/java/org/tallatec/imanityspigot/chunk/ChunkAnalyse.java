package org.tallatec.imanityspigot.chunk;

import java.util.Collection;

import org.bukkit.World;
import org.bukkit.entity.EntityType;

/**
 * The chunk analyser: while it records, the time each loaded chunk spends ticking its entities, tile
 * entities and random block ticks (in milliseconds). Once stopped, the last record is exported per world,
 * its chunks sorted (highest first) by one of the sort targets and methods.
 */
public interface ChunkAnalyse {

    void start();

    void stop();

    boolean isRecording();

    boolean hasRecorded();

    /** The last record of the world, its chunks sorted by the average of their total tick time. */
    WorldAnalysesExport getAnalyseExport(World world);

    WorldAnalysesExport getAnalyseExport(World world, SortTarget sortTarget, SortMethod sortMethod);

    /** Sorted by the time of that entity type (sort target ENTITIES). */
    WorldAnalysesExport getAnalyseExport(World world, SortTarget sortTarget, SortMethod sortMethod, EntityType entityType);

    /** Sorted by the time of that tile-entity type (sort target TILE_ENTITIES). */
    WorldAnalysesExport getAnalyseExport(World world, SortTarget sortTarget, SortMethod sortMethod, TileEntityType tileEntityType);

    /** What the chunks are sorted by: all their tick time, that of their entities, tile entities or random block ticks. */
    enum SortTarget {
        ALL, ENTITIES, TILE_ENTITIES, BLOCK_OPERATION
    }

    enum SortMethod {
        BY_TOTAL, BY_AVG, BY_MAX
    }

    /** The kinds of tile entity. */
    enum TileEntityType {
        FURNACE, CHEST, ENDER_CHEST, JUKEBOX, DISPENSER, DROPPER, SIGN, MOB_SPAWNER, NOTE_BLOCK, PISTON, BREWING_STAND,
        ENCHANTING_TABLE, END_PORTAL, COMMAND_BLOCK, BEACON, SKULL, DAYLIGHT_DETECTOR, HOPPER, COMPARATOR, FLOWER_POT, BANNER
    }

    /** A world's record: its chunks in sort order, and the sums over all of them. */
    interface WorldAnalysesExport {

        ChunkAnalysesExport getByChunk(int x, int z);

        Collection<ChunkAnalysesExport> getChunks();

        AnalyseData getByEntity(EntityType entityType);

        AnalyseData getByTileEntity(TileEntityType tileEntityType);

        AnalyseData getBlockOperation();

        AnalyseData getTotal();
    }

    /** One chunk's record. */
    interface ChunkAnalysesExport {

        int getX();

        int getZ();

        AnalyseData getByEntity(EntityType entityType);

        AnalyseData getByTileEntity(TileEntityType tileEntityType);

        AnalyseData getBlockOperation();

        AnalyseData getTotal();
    }
}

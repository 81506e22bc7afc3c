package org.tallatec.imanityspigot.biome;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.World;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.craftbukkit.v1_8_R3.util.LongHash;

/**
 * One recording of the chunk analyser: a ChunkRecord per chunk of each world, which the server's tick
 * feeds while the recording runs. Once stopped, the recording is kept (while memory allows) as the last record.
 */
public final class ChunkAnalyseRecorder {

    static volatile SoftReference<ChunkAnalyseRecorder> lastRecord;
    private static volatile ChunkAnalyseRecorder recording;

    private final Map<World, Map<Long, ChunkRecord>> records = new HashMap<>();

    private ChunkAnalyseRecorder() {
    }

    /** Starts a new recording (dropping one that runs). */
    public static void start() {
        recording = new ChunkAnalyseRecorder();
    }

    /** Stops the recording, which becomes the last record. */
    public static void stop() {
        ChunkAnalyseRecorder stopped = recording;
        recording = null;
        if (stopped != null) {
            lastRecord = new SoftReference<>(stopped);
        }
    }

    public static boolean isRecording() {
        return recording != null;
    }

    /** The record of the loaded chunk while a recording runs, else null. */
    public static ChunkRecord getRecord(Chunk chunk) {
        ChunkAnalyseRecorder current = recording;
        return current == null ? null : current.records.computeIfAbsent(chunk.world, world -> new HashMap<>())
                .computeIfAbsent(LongHash.toLong(chunk.locX, chunk.locZ), key -> new ChunkRecord(chunk));
    }

    /** The world's chunk records in sort order, with their summary. */
    public ChunkRecordIndex buildIndex(WorldServer world, Object filter, SortOrder order, SortScope scope) {
        return new ChunkRecordIndex(records.getOrDefault(world, Collections.emptyMap()).values(), filter, order, scope);
    }
}

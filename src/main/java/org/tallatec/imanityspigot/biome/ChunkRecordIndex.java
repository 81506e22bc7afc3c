/*
 * Orders a set of chunk records for one export and keeps them, in that order, in a map keyed by
 * packed chunk coordinates. Every record is also merged into one summary record.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.craftbukkit.v1_8_R3.util.LongHash;

public class ChunkRecordIndex implements Iterable<ChunkRecord> {

    private final Map<Long, ChunkRecord> chunkMap;
    private final ChunkRecord summary;

    public ChunkRecordIndex(Collection<ChunkRecord> src, Object filter, SortOrder order, SortScope scope) {
        this.summary = new ChunkRecord();
        // The scope picks each record's AnalyseData for the given filter, and the order compares
        // them; for example, BY_TOTAL with ALL puts a chunk with total 8 before one with total 3.
        // The peek merges every record into the summary, including any whose coordinates repeat,
        // while the map keeps only the first of those. LinkedHashMap keeps the sorted order.
        this.chunkMap = src.stream().sorted((o1, o2) -> order.compare(scope.select(o1, filter), scope.select(o2, filter))).peek(this.summary::merge).collect(Collectors.toMap(cr -> LongHash.toLong(cr.getChunkX(), cr.getChunkZ()), cr -> cr, (o1, o2) -> o1, LinkedHashMap::new));
    }

    public ChunkRecord getChunk(int x, int z) {
        // Returns null when the chunk has no record in this index.
        return this.chunkMap.get(LongHash.toLong(x, z));
    }

    @Override
    public Iterator<ChunkRecord> iterator() {
        return this.chunkMap.values().iterator();
    }

    public Map<Long, ChunkRecord> getChunkMap() {
        return this.chunkMap;
    }

    public ChunkRecord getSummary() {
        return this.summary;
    }

}

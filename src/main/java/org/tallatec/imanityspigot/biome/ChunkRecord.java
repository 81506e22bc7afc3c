/*
 * Accumulates tick-time samples for one chunk, split by entity type, tile-entity type and block
 * operations. It also folds the per-tick sum of all samples into totalData. Records can be merged
 * into a summary record, and the summary getters reduce the per-type data to one AnalyseData.
 */
package org.tallatec.imanityspigot.biome;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.Entity;
import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.minecraft.server.v1_8_R3.TileEntity;

import org.bukkit.entity.EntityType;
import org.tallatec.imanityspigot.chunk.AnalyseData;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public class ChunkRecord {
    private final int chunkX;
    private final int chunkZ;
    private final Map<EntityType, AnalyseData> entityData;
    private final Map<ChunkAnalyse.TileEntityType, AnalyseData> tileEntityData;
    private final AnalyseData blockOperationData;
    private final AnalyseData totalData;

    /**
     * -1 means no sample has been recorded yet.
     */
    private int lastTick = -1;
    /**
     * Sum of the samples from the tick in lastTick; it has not yet been added to totalData.
     */
    private double tickTime;

    /**
     * Coordinates set to Integer.MIN_VALUE mark a record that belongs to no chunk, as used for the
     * merged summary in ChunkRecordIndex.
     */
    public ChunkRecord() {
        this.chunkX = Integer.MIN_VALUE;
        this.chunkZ = Integer.MIN_VALUE;

        this.entityData = new HashMap<>();
        this.tileEntityData = new HashMap<>();
        this.blockOperationData = new AnalyseData();
        this.totalData = new AnalyseData();
    }

    public ChunkRecord(Chunk chunk) {
        this.chunkX = chunk.locX;
        this.chunkZ = chunk.locZ;

        this.entityData = new HashMap<>();
        this.tileEntityData = new HashMap<>();
        this.blockOperationData = new AnalyseData();
        this.totalData = new AnalyseData();
    }

    /**
     * Per-type data is combined into entries of this record, created on first need. The pending
     * tick sums are added together and the later tick is kept, so a summary's tickTime covers the
     * open tick of every merged record.
     */
    public void merge(ChunkRecord record) {
        record.entityData.forEach((k, v) -> this.entityData.computeIfAbsent(k, k1 -> new AnalyseData()).combined(v));
        record.tileEntityData.forEach((k, v) -> this.tileEntityData.computeIfAbsent(k, k1 -> new AnalyseData()).combined(v));

        this.blockOperationData.combined(record.blockOperationData);
        this.totalData.combined(record.totalData);

        this.lastTick = Math.max(this.lastTick, record.lastTick);
        this.tickTime += record.tickTime;
    }

    public AnalyseData getEntityData(EntityType entityType) {
        // A missing type yields a new, empty AnalyseData that is not stored in the map.
        return this.entityData.getOrDefault(entityType, new AnalyseData());
    }

    public AnalyseData getTileEntityData(ChunkAnalyse.TileEntityType tileEntityType) {
        return this.tileEntityData.getOrDefault(tileEntityType, new AnalyseData());
    }

    // Time is summed per server tick; the previous tick's sum goes into totalData once a new tick starts.
    public void recordTime(double time) {
        // Example: samples of 2.0 and 1.5 in tick 100 leave tickTime at 3.5. A 1.0 sample in tick
        // 101 adds 3.5 to totalData and leaves tickTime at 1.0. The very first sample adds
        // nothing.
        if (this.lastTick != MinecraftServer.currentTick) {
            if (this.lastTick != -1) {
                this.totalData.add(this.tickTime);
                this.tickTime = 0.0D;
            }
            this.lastTick = MinecraftServer.currentTick;
        }
        this.tickTime += time;
    }

    public AnalyseData getEntitiesSummary() {
        return new AnalyseData(getEntityCount(), getEntityAvg(), getEntityMax(), getEntityTotal());
    }

    public AnalyseData getTileEntitiesSummary() {
        return new AnalyseData(getTileEntityCount(), getTileEntityAvg(), getTileEntityMax(), getTileEntityTotal());
    }

    public int getEntityCount() {
        return this.entityData.values().stream().map(AnalyseData::getCount).reduce(0, Integer::sum);
    }

    /**
     * This is the sum of the per-type averages, not an average over all samples. Like the other
     * reductions, it gives 0 when there are no entries.
     */
    public double getEntityAvg() {
        return this.entityData.values().stream().map(AnalyseData::getAvg).reduce(0.0D, Double::sum);
    }

    public double getEntityMax() {
        // Starting the reduction at 0.0 means an empty map reports a maximum of 0.
        return this.entityData.values().stream().map(AnalyseData::getMax).reduce(0.0D, Math::max);
    }

    public double getEntityTotal() {
        return this.entityData.values().stream().map(AnalyseData::getTotal).reduce(0.0D, Double::sum);
    }

    public int getTileEntityCount() {
        return this.tileEntityData.values().stream().map(AnalyseData::getCount).reduce(0, Integer::sum);
    }

    public double getTileEntityAvg() {
        return this.tileEntityData.values().stream().map(AnalyseData::getAvg).reduce(0.0D, Double::sum);
    }

    public double getTileEntityMax() {
        return this.tileEntityData.values().stream().map(AnalyseData::getMax).reduce(0.0D, Math::max);
    }

    public double getTileEntityTotal() {
        return this.tileEntityData.values().stream().map(AnalyseData::getTotal).reduce(0.0D, Double::sum);
    }

    public void recordEntity(Entity entity, double time) {
        // Each sample counts twice: once under its Bukkit entity type and once in the tick total.
        this.entityData.computeIfAbsent(entity.getBukkitEntity().getType(), k -> new AnalyseData()).add(time);
        recordTime(time);
    }

    public void recordTileEntity(TileEntity tileEntity, double time) {
        this.tileEntityData.computeIfAbsent(tileEntity.getType(), k -> new AnalyseData()).add(time);
        recordTime(time);
    }

    public void recordBlockOperation(double time) {
        this.blockOperationData.add(time);
        recordTime(time);
    }

    public int getChunkX() {
        return this.chunkX;
    }

    public int getChunkZ() {
        return this.chunkZ;
    }

    /**
     * The live map is returned, so changes made by callers affect this record.
     */
    public Map<EntityType, AnalyseData> getEntityDataMap() {
        return this.entityData;
    }

    public Map<ChunkAnalyse.TileEntityType, AnalyseData> getTileEntityDataMap() {
        return this.tileEntityData;
    }

    public AnalyseData getBlockOperationData() {
        return this.blockOperationData;
    }

    public AnalyseData getTotalData() {
        return this.totalData;
    }

    public int getLastTick() {
        return this.lastTick;
    }

    public double getTickTime() {
        return this.tickTime;
    }
}

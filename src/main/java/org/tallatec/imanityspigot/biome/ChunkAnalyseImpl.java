/*
 * Exposes the last recorded chunk tick-time analysis through the ChunkAnalyse API. Recording
 * control is delegated to ChunkAnalyseRecorder. Each export request builds a fresh
 * ChunkRecordIndex for one world, sorted by the requested method and target and optionally
 * narrowed to one entity or tile-entity type. WorldExport and ChunkExport wrap the index and its
 * records as API types, and any export request throws IllegalArgumentException when nothing has
 * been recorded yet.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.beans.ConstructorProperties;
import java.util.Collection;

import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.EntityType;
import org.tallatec.imanityspigot.chunk.AnalyseData;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public class ChunkAnalyseImpl implements ChunkAnalyse {
    @Override
    public void start() {
        ChunkAnalyseRecorder.start();
    }

    @Override
    public void stop() {
        ChunkAnalyseRecorder.stop();
    }

    @Override
    public boolean isRecording() {
        return ChunkAnalyseRecorder.isRecording();
    }

    @Override
    public boolean hasRecorded() {
        // Both the holder and the value it holds must be non-null before an export can be built.
        return (ChunkAnalyseRecorder.lastRecord != null && ChunkAnalyseRecorder.lastRecord.get() != null);
    }

    @Override
    public ChunkAnalyse.WorldAnalysesExport getAnalyseExport(World world) {
        // The default export ranks chunks by their overall tick data, highest average first.
        return getAnalyseExport(world, ChunkAnalyse.SortTarget.ALL, ChunkAnalyse.SortMethod.BY_AVG);
    }

    @Override
    public ChunkAnalyse.WorldAnalysesExport getAnalyseExport(World world, ChunkAnalyse.SortTarget sortTarget, ChunkAnalyse.SortMethod sortMethod) {
        checkRecorded();
        return new WorldExport(ChunkAnalyseRecorder.lastRecord.get().buildIndex(((CraftWorld) world).getHandle(), null, SortOrder.fromSortMethod(sortMethod), SortScope.fromSortTarget(sortTarget)));
    }

    @Override
    public ChunkAnalyse.WorldAnalysesExport getAnalyseExport(World world, ChunkAnalyse.SortTarget sortTarget, ChunkAnalyse.SortMethod sortMethod, EntityType entityType) {
        checkRecorded();
        // The entity type is passed as the filter. It only narrows the ranking when the target is
        // ENTITIES; for ALL or BLOCK_OPERATION it is ignored.
        return new WorldExport(ChunkAnalyseRecorder.lastRecord.get().buildIndex(((CraftWorld) world).getHandle(), entityType, SortOrder.fromSortMethod(sortMethod), SortScope.fromSortTarget(sortTarget)));
    }

    @Override
    public ChunkAnalyse.WorldAnalysesExport getAnalyseExport(World world, ChunkAnalyse.SortTarget sortTarget, ChunkAnalyse.SortMethod sortMethod, ChunkAnalyse.TileEntityType tileEntityType) {
        checkRecorded();
        return new WorldExport(ChunkAnalyseRecorder.lastRecord.get().buildIndex(((CraftWorld) world).getHandle(), tileEntityType, SortOrder.fromSortMethod(sortMethod), SortScope.fromSortTarget(sortTarget)));
    }

    private void checkRecorded() {
        Preconditions.checkArgument(hasRecorded(), "There is no cached analyse record.");
    }

    public static class WorldExport implements ChunkAnalyse.WorldAnalysesExport {
        private final ChunkRecordIndex analysis;

        public WorldExport(ChunkRecordIndex analysis) {
            this.analysis = analysis;
        }

        @Override
        public ChunkAnalyse.ChunkAnalysesExport getByChunk(int x, int z) {
            return new ChunkExport(this.analysis.getChunk(x, z));
        }

        @Override
        public Collection<ChunkAnalyse.ChunkAnalysesExport> getChunks() {
            // The values are copied in the index's sorted order. The anonymous subclass converts
            // in both directions: ChunkRecord becomes ChunkExport on the way out, and back again
            // for lookups.
            return new ConvertingCollection(ImmutableList.copyOf(this.analysis.getChunkMap().values())) {
                protected ChunkAnalyse.ChunkAnalysesExport wrapChunk(ChunkRecord chunkRecord) {
                    return new ChunkAnalyseImpl.ChunkExport(chunkRecord);
                }

                protected ChunkRecord unwrapChunk(ChunkAnalyse.ChunkAnalysesExport export) {
                    return ((ChunkAnalyseImpl.ChunkExport) export).chunkRecord;
                }

                @Override
                protected Object toInner(Object from) {
                    return unwrapChunk((ChunkAnalyse.ChunkAnalysesExport) from);
                }

                @Override
                protected Object toOuter(Object from) {
                    return wrapChunk((ChunkRecord) from);
                }
            };
        }

        @Override
        public AnalyseData getByEntity(EntityType entityType) {
            // These read the summary record, which holds every chunk's data merged together.
            return this.analysis.getSummary().getEntityData(entityType);
        }

        @Override
        public AnalyseData getByTileEntity(ChunkAnalyse.TileEntityType tileEntityType) {
            return this.analysis.getSummary().getTileEntityData(tileEntityType);
        }

        @Override
        public AnalyseData getBlockOperation() {
            return this.analysis.getSummary().getBlockOperationData();
        }

        @Override
        public AnalyseData getTotal() {
            return this.analysis.getSummary().getTotalData();
        }
    }

    public static class ChunkExport implements ChunkAnalyse.ChunkAnalysesExport {
        private final ChunkRecord chunkRecord;

        @Override
        public int getX() {
            return this.chunkRecord.getChunkX();
        }

        @Override
        public int getZ() {
            return this.chunkRecord.getChunkZ();
        }

        @Override
        public AnalyseData getByEntity(EntityType entityType) {
            return this.chunkRecord.getEntityData(entityType);
        }

        @Override
        public AnalyseData getByTileEntity(ChunkAnalyse.TileEntityType tileEntityType) {
            return this.chunkRecord.getTileEntityData(tileEntityType);
        }

        @Override
        public AnalyseData getBlockOperation() {
            return this.chunkRecord.getBlockOperationData();
        }

        @Override
        public AnalyseData getTotal() {
            return this.chunkRecord.getTotalData();
        }

        @ConstructorProperties({"info"})
        public ChunkExport(ChunkRecord chunkRecord) {
            this.chunkRecord = chunkRecord;
        }
    }
}

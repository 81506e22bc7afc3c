/*
 * Chooses which AnalyseData of a chunk record a sort compares: totals, entities, tile entities or
 * block operations. It also has labels and two-way mappings to ChunkAnalyse.SortTarget.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.bukkit.entity.EntityType;
import org.tallatec.imanityspigot.chunk.AnalyseData;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public enum SortScope {
    ALL {
        @Override
        AnalyseData select(ChunkRecord record, Object nil) {
            return record.getTotalData();
        }

        @Override
        public String getLabel() {
            return "Total Ticks";
        }
    },

    ENTITIES {
        @Override
        AnalyseData select(ChunkRecord record, Object filter) {
            // A null filter, or one of another type such as a tile-entity type, falls back to the
            // summary over all entity types. A matching type compares only that type's data, which
            // is empty when the chunk has none.
            if (!(filter instanceof EntityType)) return record.getEntitiesSummary();
            return record.getEntityData((EntityType) filter);
        }

        @Override
        public String getLabel() {
            return "Entities Ticks";
        }
    },

    TILE_ENTITIES {
        @Override
        AnalyseData select(ChunkRecord record, Object filter) {
            if (!(filter instanceof ChunkAnalyse.TileEntityType)) return record.getTileEntitiesSummary();
            return record.getTileEntityData((ChunkAnalyse.TileEntityType) filter);
        }

        @Override
        public String getLabel() {
            return "Tile Entities Ticks";
        }
    },

    BLOCK_OPERATION {
        @Override
        AnalyseData select(ChunkRecord record, Object nil) {
            return record.getBlockOperationData();
        }

        @Override
        public String getLabel() {
            return "Random Block Operation Ticks";
        }
    };

    private static final Map<SortScope, ChunkAnalyse.SortTarget> toSortTargetMap = ImmutableMap.of(ALL, ChunkAnalyse.SortTarget.ALL, ENTITIES, ChunkAnalyse.SortTarget.ENTITIES, TILE_ENTITIES, ChunkAnalyse.SortTarget.TILE_ENTITIES, BLOCK_OPERATION, ChunkAnalyse.SortTarget.BLOCK_OPERATION);
    private static final Map<ChunkAnalyse.SortTarget, SortScope> fromSortTargetMap = ImmutableMap.of(ChunkAnalyse.SortTarget.ALL, ALL, ChunkAnalyse.SortTarget.ENTITIES, ENTITIES, ChunkAnalyse.SortTarget.TILE_ENTITIES, TILE_ENTITIES, ChunkAnalyse.SortTarget.BLOCK_OPERATION, BLOCK_OPERATION);

    public static SortScope fromSortTarget(ChunkAnalyse.SortTarget sortTarget) {
        return fromSortTargetMap.get(sortTarget);
    }

    public ChunkAnalyse.SortTarget toSortTarget() {
        return toSortTargetMap.get(this);
    }

    /**
     * Package-private so that only ChunkRecordIndex-side code selects data; every constant
     * overrides it.
     */
    AnalyseData select(ChunkRecord record, Object filter) {
        return null;
    }

    public String getLabel() {
        return null;
    }
}

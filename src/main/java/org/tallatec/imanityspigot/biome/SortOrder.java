/*
 * Descending comparators over AnalyseData, one per statistic, with labels and two-way mappings to
 * the public ChunkAnalyse.SortMethod.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import org.tallatec.imanityspigot.chunk.AnalyseData;
import org.tallatec.imanityspigot.chunk.ChunkAnalyse;

public enum SortOrder {
    BY_TOTAL {
        @Override
        public int compare(AnalyseData data1, AnalyseData data2) {
            // The arguments are swapped to sort in descending order: with totals 5 and 9, compare
            // gives a positive value for the 5, so the 9 sorts first.
            return Double.compare(data2.getTotal(), data1.getTotal());
        }

        @Override
        public String getLabel() {
            return "By Total";
        }
    },

    BY_AVG {
        @Override
        public int compare(AnalyseData data1, AnalyseData data2) {
            return Double.compare(data2.getAvg(), data1.getAvg());
        }

        @Override
        public String getLabel() {
            return "By Average";
        }
    },

    BY_MAX {
        @Override
        public int compare(AnalyseData data1, AnalyseData data2) {
            return Double.compare(data2.getMax(), data1.getMax());
        }

        @Override
        public String getLabel() {
            return "By Maximum";
        }
    };

    private static final Map<SortOrder, ChunkAnalyse.SortMethod> toSortMethodMap = ImmutableMap.of(BY_TOTAL, ChunkAnalyse.SortMethod.BY_TOTAL, BY_AVG, ChunkAnalyse.SortMethod.BY_AVG, BY_MAX, ChunkAnalyse.SortMethod.BY_MAX);
    private static final Map<ChunkAnalyse.SortMethod, SortOrder> fromSortMethodMap = ImmutableMap.of(ChunkAnalyse.SortMethod.BY_TOTAL, BY_TOTAL, ChunkAnalyse.SortMethod.BY_AVG, BY_AVG, ChunkAnalyse.SortMethod.BY_MAX, BY_MAX);

    public static SortOrder fromSortMethod(ChunkAnalyse.SortMethod sortMethod) {
        // A value missing from the map yields null.
        return fromSortMethodMap.get(sortMethod);
    }

    public ChunkAnalyse.SortMethod toSortMethod() {
        return toSortMethodMap.get(this);
    }

    /**
     * These defaults are overridden by every constant.
     */
    public int compare(AnalyseData data1, AnalyseData data2) {
        return 0;
    }

    public String getLabel() {
        return null;
    }
}

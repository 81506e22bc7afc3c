package org.tallatec.imanityspigot.biome;

public class BiomeLayers {

    public enum ColdEdgeLayer implements CrossSampleLayer {

        INSTANCE;

        @Override
        public int combineCross(RandomContext context, int west, int east, int north, int south, int center) {
            return center == 1 && (west == 3 || east == 3 || south == 3 || north == 3 || west == 4 || east == 4 || south == 4 || north == 4) ? 2 : center;
        }
    }

    public enum WarmEdgeLayer implements CrossSampleLayer {

        INSTANCE;

        @Override
        public int combineCross(RandomContext context, int west, int east, int north, int south, int center) {
            return center == 4 && (west == 1 || east == 1 || south == 1 || north == 1 || west == 2 || east == 2 || south == 2 || north == 2) ? 3 : center;
        }
    }

    public enum RareVariantLayer implements CenterSampleLayer {

        INSTANCE;

        @Override
        public int sampleValue(RandomContext context, int value) {
            if (value != 0 && context.nextInt(13) == 0) {
                // Stores a random variant in bits 8-11
                value |= 1 + context.nextInt(15) << 8 & 3840;
            }

            return value;
        }
    }
}

/*
 * Tests single biome layers on their own by feeding them made-up parent layers, each a function of
 * world coordinates, and reading the output through the GenLayer call that a world uses. grid
 * builds such a parent, run asks a layer for a window, and cross asks for one cell whose parent
 * differs only at its east neighbour. The four tests cover the zoom modes, the shore, climate,
 * deep-ocean and river-detect rules, island mixing counted over many cells, and the mixing of
 * rivers into the biome layer.
 */
package org.tallatec.imanityspigot.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.IntBinaryOperator;

import net.minecraft.server.v1_8_R3.BiomeBase;

import org.junit.jupiter.api.Test;

class BiomeLayerRulesTest {

    private static final int OCEAN = BiomeBase.OCEAN.id;

    /** A parent layer whose cells hold the given value of their world cell. */
    private static AreaFactory grid(IntBinaryOperator value) {
        // makeArea hands out coordinates relative to the requested window; adding bounds.x() and
        // bounds.z() turns them into world coordinates, so a cell's value depends only on where it
        // is and not on which window asked for it.
        return bounds -> new RandomContext(1, 0L, 0L).makeArea(bounds, (x, z) -> value.applyAsInt(x + bounds.x(), z + bounds.z()));
    }

    private static int[] run(AreaFactory layer, int x, int z, int width, int height) {
        // The adapter returns a row-major array indexed x + z * width, which is how every test
        // here reads it.
        return new GenLayerAdapter(layer).a(x, z, width, height);
    }

    /** A cross layer's cell (0, 0) whose parent is {@code center} everywhere but its east neighbour. */
    private static int cross(NeighborhoodLayer layer, int center, int neighbour) {
        // Only world cell (1, 0) holds the neighbour value, so of the cells around the asked cell
        // (0, 0) just the east one differs; element 0 is that single cell.
        return run(layer.wrap(new RandomContext(1, 7L, 1000L), grid((x, z) -> x == 1 && z == 0 ? neighbour : center)), 0, 0, 1, 1)[0];
    }

    @Test
    void zoomDoublesCellsAndPicksFromTheCornersOrTheirMajority() {
        // Packs the low 8 bits of x into the high byte and of z into the low byte, so parent cells
        // within 256 of each other hold distinct values and the test can tell which parent a child
        // came from; for example x = -1, z = 2 gives 0xFF02.
        AreaFactory unique = grid((x, z) -> (x & 0xFF) << 8 | (z & 0xFF));
        for (BiomeZoomMode mode : BiomeZoomMode.values()) {
            // The window starts at negative, odd coordinates so that flooring of negative cells
            // and both parities of child cells are exercised.
            int[] out = run(mode.wrap(new RandomContext(1, 42L, 2000L), unique), -7, -5, 20, 18);
            for (int dz = 0; dz < 18; dz++) {
                for (int dx = 0; dx < 20; dx++) {
                    int cx = dx - 7;
                    int cz = dz - 5;
                    // The arithmetic shift floors, so child -7 maps to parent -4 and not -3;
                    // children 2p and 2p + 1 both lie in parent p.
                    int px = cx >> 1;
                    int pz = cz >> 1;
                    List<Integer> allowed = List.of((px & 0xFF) << 8 | (pz & 0xFF), (px + 1 & 0xFF) << 8 | (pz & 0xFF),
                            (px & 0xFF) << 8 | (pz + 1 & 0xFF), (px + 1 & 0xFF) << 8 | (pz + 1 & 0xFF));
                    // The parity code is 0 for even x and z, 1 for odd x, 2 for odd z and 3 for
                    // both odd; an even child must copy its own parent, an odd x may also take the
                    // next parent in x, an odd z the next in z, and both odd any of the four
                    // corners. For cx = -7, cz = -5: px = -4, pz = -3 and odd = 3.
                    int odd = (cx & 1) + 2 * (cz & 1);
                    List<Integer> expected = odd == 0 ? allowed.subList(0, 1) : odd == 1 ? allowed.subList(0, 2)
                            : odd == 2 ? List.of(allowed.get(0), allowed.get(2)) : allowed;
                    assertTrue(expected.contains(out[dx + dz * 20]), mode + " cell " + cx + "," + cz);
                }
            }
        }

        // One corner in four differs: NORMAL keeps the majority, FUZZY picks any corner
        AreaFactory spots = grid((x, z) -> (x & 1) == 1 && (z & 1) == 1 ? 9 : 5);
        int[] normal = run(BiomeZoomMode.NORMAL.wrap(new RandomContext(1, 42L, 2001L), spots), 0, 0, 64, 64);
        int[] fuzzy = run(BiomeZoomMode.FUZZY.wrap(new RandomContext(1, 42L, 2000L), spots), 0, 0, 64, 64);
        int fuzzySpots = 0;
        // Children at 1 mod 4 in both axes have corner parents 2k and 2k + 1 in each axis, so
        // exactly one of their four corners is the 9; the loops visit 16 * 16 = 256 such cells.
        for (int z = 1; z < 64; z += 4) {
            for (int x = 1; x < 64; x += 4) {
                // Three corners out of four hold 5, so a majority pick gives 5 whatever the random
                // draws are.
                assertEquals(5, normal[x + z * 64]);
                fuzzySpots += fuzzy[x + z * 64] == 9 ? 1 : 0;
            }
        }
        // The count must lie well away from both 0 and 256, so the odd corner is picked sometimes
        // but not always.
        assertTrue(fuzzySpots > 16 && fuzzySpots < 120, "fuzzy picked the odd corner " + fuzzySpots + " of 256 times");
    }

    @Test
    void edgesMakeShoresAndBorders() {
        // Each check puts the first biome at the centre and the second east of it; an ocean
        // neighbour turns land into its matching shore, while jungle becomes jungle edge next to
        // desert but stays jungle next to forest.
        BiomeEdgeLayer shore = new BiomeEdgeLayer();
        assertEquals(BiomeBase.BEACH.id, cross(shore, BiomeBase.PLAINS.id, OCEAN));
        assertEquals(BiomeBase.COLD_BEACH.id, cross(shore, BiomeBase.ICE_PLAINS.id, OCEAN));
        assertEquals(BiomeBase.STONE_BEACH.id, cross(shore, BiomeBase.EXTREME_HILLS.id, OCEAN));
        assertEquals(BiomeBase.MUSHROOM_SHORE.id, cross(shore, BiomeBase.MUSHROOM_ISLAND.id, OCEAN));
        assertEquals(BiomeBase.BEACH.id, cross(shore, BiomeBase.JUNGLE.id, OCEAN));
        assertEquals(BiomeBase.JUNGLE_EDGE.id, cross(shore, BiomeBase.JUNGLE.id, BiomeBase.DESERT.id));
        assertEquals(BiomeBase.JUNGLE.id, cross(shore, BiomeBase.JUNGLE.id, BiomeBase.FOREST.id));
        assertEquals(BiomeBase.DESERT.id, cross(shore, BiomeBase.MESA.id, BiomeBase.PLAINS.id));
        assertEquals(BiomeBase.MESA.id, cross(shore, BiomeBase.MESA.id, 165));
        assertEquals(BiomeBase.SWAMPLAND.id, cross(shore, BiomeBase.SWAMPLAND.id, OCEAN));
        assertEquals(BiomeBase.PLAINS.id, cross(shore, BiomeBase.PLAINS.id, BiomeBase.DESERT.id));

        // The climate layer changes a cell by the kind of neighbour it meets; the last two checks
        // show a mesa plateau turning into mesa next to desert but staying itself next to a plain
        // mesa plateau.
        ClimateBiomeLayer climate = new ClimateBiomeLayer();
        assertEquals(BiomeBase.EXTREME_HILLS_PLUS.id, cross(climate, BiomeBase.DESERT.id, BiomeBase.ICE_PLAINS.id));
        assertEquals(BiomeBase.JUNGLE_EDGE.id, cross(climate, BiomeBase.SWAMPLAND.id, BiomeBase.JUNGLE.id));
        assertEquals(BiomeBase.PLAINS.id, cross(climate, BiomeBase.SWAMPLAND.id, BiomeBase.COLD_TAIGA.id));
        assertEquals(BiomeBase.TAIGA.id, cross(climate, BiomeBase.MEGA_TAIGA.id, BiomeBase.PLAINS.id));
        assertEquals(BiomeBase.MESA.id, cross(climate, BiomeBase.MESA_PLATEAU_F.id, BiomeBase.DESERT.id));
        assertEquals(BiomeBase.MESA_PLATEAU_F.id, cross(climate, BiomeBase.MESA_PLATEAU_F.id, BiomeBase.MESA_PLATEAU.id));

        // A 0 cell becomes deep ocean only while all its neighbours are 0; one neighbour of 1
        // keeps it at 0.
        assertEquals(BiomeBase.DEEP_OCEAN.id, cross(new DeepOceanLayer(), 0, 0));
        assertEquals(0, cross(new DeepOceanLayer(), 0, 1));

        // The detector returns river for centre 4 with neighbour 5 and -1 for centre 4 with
        // neighbour 6.
        assertEquals(BiomeBase.RIVER.id, cross(new RiverDetectLayer(), 4, 5));
        assertEquals(-1, cross(new RiverDetectLayer(), 4, 6));
    }

    @Test
    void islandMixingCountsEveryCorner() {
        // Child cell c has parent corners c-1 and c+1 and centre c; the parent differs only at one corner of
        // the cells with c = 0 mod 3
        int[][] corners = {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        // For each of the four diagonal corners and for both land values, only parent cells
        // congruent to that corner mod 3 are flipped; corner (-1, 1) flips the parents with x = 2
        // and z = 1 mod 3.
        for (int[] corner : corners) {
            for (int land : new int[]{0, 1}) {
                AreaFactory parent = grid((x, z) -> Math.floorMod(x, 3) == Math.floorMod(corner[0], 3)
                        && Math.floorMod(z, 3) == Math.floorMod(corner[1], 3) ? 1 - land : land);
                // Sampling every third cell of a 192 by 192 window gives 64 * 64 = 4096 cells,
                // each with exactly one differing corner and its centre never flipped.
                int[] out = run(BiomeMixLayer.INSTANCE.wrap(new RandomContext(1, 99L, 1L), parent), 0, 0, 192, 192);
                int changed = 0;
                for (int z = 0; z < 192; z += 3) {
                    for (int x = 0; x < 192; x += 3) {
                        changed += out[x + z * 192] != land ? 1 : 0;
                    }
                }
                // Land erodes with 1/5, ocean becomes the neighbour's land with 1/3, of 4096 cells
                assertTrue(changed > 500 && changed < 1800, "corner " + corner[0] + "," + corner[1] + " land=" + land + ": " + changed);
            }
        }
    }

    @Test
    void riversJoinLandButNotOcean() {
        int river = BiomeBase.RIVER.id;
        // Each row is {biome, river layer value, expected}: land under a river turns into a river
        // or its cold or mushroom variant, the two oceans stay as they are, and a river value of
        // -1 leaves the biome unchanged.
        int[][] cases = {
                {BiomeBase.PLAINS.id, river, river},
                {BiomeBase.ICE_PLAINS.id, river, BiomeBase.FROZEN_RIVER.id},
                {BiomeBase.MUSHROOM_ISLAND.id, river, BiomeBase.MUSHROOM_SHORE.id},
                {OCEAN, river, OCEAN},
                {BiomeBase.DEEP_OCEAN.id, river, BiomeBase.DEEP_OCEAN.id},
                {BiomeBase.PLAINS.id, -1, BiomeBase.PLAINS.id},
        };
        for (int[] c : cases) {
            // Both parents are constant, so the single cell asked at (3, -4) sees only these two
            // values whichever cell is chosen.
            AreaFactory mix = new OceanRiverMixLayer().wrap(new RandomContext(1, 5L, 100L), grid((x, z) -> c[0]), grid((x, z) -> c[1]));
            assertEquals(c[2], run(mix, 3, -4, 1, 1)[0], "biome " + c[0] + " river " + c[1]);
        }
    }
}

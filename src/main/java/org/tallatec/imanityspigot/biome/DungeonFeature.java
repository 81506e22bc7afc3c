/*
 * Works in three passes. It first checks every column of the footprint and aborts before any block
 * is written, then carves and walls the room, and last places the chests and the spawner. The room
 * size is drawn before the checks, so a rejected spot still uses two random draws.
 */
package org.tallatec.imanityspigot.biome;

import java.util.Random;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.TileEntity;
import net.minecraft.server.v1_8_R3.TileEntityMobSpawner;

import org.tallatec.imanityspigot.chunk.ChunkCache;

/**
 * A dungeon: a room of cobblestone (its floor partly mossy) where a solid floor and ceiling are found
 * with one to five openings in the walls, a mob spawner in the middle and up to two chests against the
 * walls. Its plainest form: the chests hold nothing.
 */
public class DungeonFeature extends ChunkPopulator {

    /**
     * Zombie is listed twice, so it is drawn half the time.
     */
    private static final String[] MOBS = {"Skeleton", "Zombie", "Zombie", "Spider"};

    @Override
    public boolean generate(ChunkCache cache, Random random, BlockPosition position) {
        // Interior half-widths are 2 or 3, so the interior is 5 or 7 blocks across and the walls
        // lie one block beyond it.
        int radiusX = random.nextInt(2) + 2;
        int radiusZ = random.nextInt(2) + 2;
        if (position.getY() < 2 || position.getY() > 250) {
            return false;
        }
        int openings = 0;
        for (int x = -radiusX - 1; x <= radiusX + 1; x++) {
            for (int z = -radiusZ - 1; z <= radiusZ + 1; z++) {
                // Every footprint column, walls included, needs solid material at the floor (y-1)
                // and the ceiling (y+4).
                if (!cache.getType(position.a(x, -1, z)).getBlock().getMaterial().isSolid()
                        || !cache.getType(position.a(x, 4, z)).getBlock().getMaterial().isSolid()) {
                    return false;
                }
                boolean wall = Math.abs(x) == radiusX + 1 || Math.abs(z) == radiusZ + 1;
                // An opening is a wall column whose two lowest interior layers are empty.
                if (wall && cache.isEmpty(position.a(x, 0, z)) && cache.isEmpty(position.a(x, 1, z))) {
                    openings++;
                }
            }
        }
        if (openings < 1 || openings > 5) {
            return false;
        }
        for (int x = -radiusX - 1; x <= radiusX + 1; x++) {
            for (int y = -1; y <= 4; y++) {
                for (int z = -radiusZ - 1; z <= radiusZ + 1; z++) {
                    BlockPosition at = position.a(x, y, z);
                    // The interior, y 0..3, becomes air. The floor layer, under the interior too,
                    // is mossy three times in four and otherwise cobblestone if solid. Walls and
                    // ceiling turn to cobblestone only where solid, so the openings stay open.
                    boolean inside = Math.abs(x) <= radiusX && Math.abs(z) <= radiusZ && y >= 0 && y <= 3;
                    if (inside) {
                        cache.setTypeAndData(at, Blocks.AIR.getBlockData(), 2);
                    } else if (y == -1 && random.nextInt(4) != 0) {
                        cache.setTypeAndData(at, Blocks.MOSSY_COBBLESTONE.getBlockData(), 2);
                    } else if (cache.getType(at).getBlock().getMaterial().isSolid()) {
                        cache.setTypeAndData(at, Blocks.COBBLESTONE.getBlockData(), 2);
                    }
                }
            }
        }
        for (int chest = 0; chest < 2; chest++) {
            for (int attempt = 0; attempt < 3; attempt++) {
                // Picks a random interior spot at y 0 and keeps it only if it is empty and on the
                // interior's edge, against a wall; with three tries per chest, zero to two chests
                // result.
                BlockPosition at = position.a(random.nextInt(radiusX * 2 + 1) - radiusX, 0, random.nextInt(radiusZ * 2 + 1) - radiusZ);
                if (cache.isEmpty(at) && (Math.abs(at.getX() - position.getX()) == radiusX || Math.abs(at.getZ() - position.getZ()) == radiusZ)) {
                    cache.setTypeAndData(at, Blocks.CHEST.getBlockData(), 2);
                    break;
                }
            }
        }
        cache.setTypeAndData(position, Blocks.MOB_SPAWNER.getBlockData(), 2);
        TileEntity spawner = cache.getTileEntity(position);
        // The mob is set only if the cache hands back a spawner tile entity.
        if (spawner instanceof TileEntityMobSpawner) {
            ((TileEntityMobSpawner) spawner).setMobName(MOBS[random.nextInt(MOBS.length)]);
        }
        return true;
    }
}

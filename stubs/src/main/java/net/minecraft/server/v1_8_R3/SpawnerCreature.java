// Stand-in for the host's SpawnerCreature: the first animals of a newly generated chunk.
package net.minecraft.server.v1_8_R3;

import java.util.List;
import java.util.Random;

import org.bukkit.event.entity.CreatureSpawnEvent;
import org.tallatec.imanityspigot.chunk.ChunkCache;

public final class SpawnerCreature {

    private SpawnerCreature() {
    }

    /**
     * While a one in ten chance holds, a group of one of the biome's creatures (picked by weight) on dry
     * ground in the area from x, z, width by depth blocks, added through the chunk view.
     */
    public static void a(ChunkCache cache, BiomeBase biome, int x, int z, int width, int depth, Random random) {
        List<BiomeBase.BiomeMeta> creatures = biome.getMobs(EnumCreatureType.CREATURE);
        int total = creatures.stream().mapToInt(meta -> meta.weight).sum();
        while (total > 0 && random.nextFloat() < 0.1F) {
            int pick = random.nextInt(total);
            BiomeBase.BiomeMeta meta = creatures.get(0);
            for (BiomeBase.BiomeMeta candidate : creatures) {
                meta = candidate;
                if ((pick -= candidate.weight) < 0) {
                    break;
                }
            }
            int count = meta.min + random.nextInt(1 + meta.max - meta.min);
            int spawnX = x + random.nextInt(width);
            int spawnZ = z + random.nextInt(depth);
            for (int i = 0; i < count; i++) {
                BlockPosition ground = cache.getHighestSolidPosition(new BlockPosition(spawnX, 0, spawnZ));
                if (ground.getY() > 0 && !cache.getType(ground).getBlock().getMaterial().isLiquid()) {
                    Entity entity = create(meta.type, cache.getMinecraftWorld());
                    entity.setPositionRotation(spawnX + 0.5D, ground.getY(), spawnZ + 0.5D, random.nextFloat() * 360.0F, 0.0F);
                    cache.addEntity(entity, CreatureSpawnEvent.SpawnReason.CHUNK_GEN);
                }
                spawnX = Math.min(x + width - 1, Math.max(x, spawnX + random.nextInt(5) - random.nextInt(5)));
                spawnZ = Math.min(z + depth - 1, Math.max(z, spawnZ + random.nextInt(5) - random.nextInt(5)));
            }
        }
    }

    private static Entity create(Class<? extends EntityLiving> type, World world) {
        try {
            return type.getConstructor(World.class).newInstance(world);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Seeds fake ore veins into chunks as they load and swaps them into chunk packets. onChunkLoaded
 * places a random number of veins, and each vein starts at a random solid, covered spot and walks
 * to neighbouring spots, storing a small fake id per position in the chunk. When a packet is
 * rewritten, any position with a nonzero fake id in the view's center chunk is sent as that ore.
 * The ore list comes from the settings for the world's dimension.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.stream.Collectors;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.util.CraftMagicNumbers;
import org.tallatec.imanityspigot.config.RaytraceAntiXrayConfig;
import org.tallatec.imanityspigot.util.random.RandomSelector;
import org.jetbrains.annotations.Nullable;

public class FakeOreInjector extends BaseXrayObfuscator {

    private final WorldServer world;
    private final List<RaytraceAntiXrayConfig.FakeOre> fakeOres;
    private final List<Material> fakeOreMaterials;
    private final RaytraceAntiXrayConfig.FakeOreSettings settings;

    public FakeOreInjector(WorldServer world, RaytraceAntiXrayConfig.FakeOreSettings settings) {
        super(world);

        this.world = world;
        this.settings = settings;

        // Dimension -1 is the Nether and 1 is the End; every other value uses the overworld list.
        switch (world.worldProvider.getDimension()) {
            case -1:
                this.fakeOres = settings.getNether();
                break;
            case 1:
                this.fakeOres = settings.getEnd();
                break;
            default:
                this.fakeOres = settings.getOverworld();
                break;
        }

        this.fakeOreMaterials = this.fakeOres.stream().map(RaytraceAntiXrayConfig.FakeOre::getType).collect(Collectors.toList());
    }

    /**
     * An id is the list position plus one, so 0 means no fake ore. With materials [DIAMOND_ORE,
     * GOLD_ORE], GOLD_ORE maps to 2, and getFakeOreBlock(2) reads index 1. A material not in the
     * list gives 0.
     */
    public byte getFakeOreId(Material material) {
        return (byte) (fakeOreMaterials.indexOf(material) + 1);
    }

    public Block getFakeOreBlock(byte id) {
        return CraftMagicNumbers.getBlock(fakeOreMaterials.get(id - 1));
    }

    @Override
    public void onChunkLoaded(Chunk chunk) {
        // The vein count is drawn from min up to but excluding max; min 2 and max 5 give 2, 3 or
        // 4.
        int veins = settings.getMinVeinsPerChunk() + ThreadLocalRandom.current().nextInt(settings.getMaxVeinsPerChunk() - settings.getMinVeinsPerChunk());
        for (int i = 0; i < veins; i++) {
            generateVein(chunk);
        }
    }

    @Override
    protected boolean shouldReplace(EntityPlayer player, ChunkView view, BlockPosition position, int blockId, int index) {
        Chunk chunk = view.getCenterChunk();
        return chunk.getFakeBlock(position) > 0;
    }

    @Override
    protected Block getReplacement(EntityPlayer player, ChunkView view, BlockPosition position, int blockId, int index) {
        Chunk chunk = view.getCenterChunk();
        return getFakeOreBlock(chunk.getFakeBlock(position));
    }

    private void generateVein(Chunk chunk) {
        BlockPosition.MutableBlockPosition origin = findVeinOrigin(chunk);
        if (origin == null) {
            return;
        }

        // Ores stay candidates only if their maximum height is at least the origin's y.
        List<RaytraceAntiXrayConfig.FakeOre> candidates = fakeOres.stream()
                .filter(ore -> ore.getMaxY() >= origin.getY())
                .collect(Collectors.toList());

        if (candidates.isEmpty()) {
            return;
        }

        RaytraceAntiXrayConfig.FakeOre ore = RandomSelector.weighted(candidates).pick();
        byte fakeId = getFakeOreId(ore.getType());

        // The ore count uses the same half-open range as the vein count.
        int count = ThreadLocalRandom.current().nextInt(settings.getMaxOresPerVein() - settings.getMinOresPerVein()) + settings.getMinOresPerVein();

        // Each step stamps the current spot and then moves it, so the vein ends early when no
        // valid neighbour turns up.
        for (int i = 0; i < count; i++) {
            chunk.setFakeBlock(origin, fakeId);

            if (!growVein(chunk, origin)) {
                break;
            }
        }
    }

    @Nullable
    private BlockPosition.MutableBlockPosition findVeinOrigin(Chunk chunk) {
        BlockPosition.MutableBlockPosition position = new BlockPosition.MutableBlockPosition();

        int tries = 0;
        // Random spots are tried, and once the try count reaches six the method returns null.
        do {
            int maxY = world.tallatecSpigotConfig.getAsyncAntiXray().getMaxY();
            randomPositionInChunk(chunk.locX << 4, chunk.locZ << 4, maxY, position);
            tries++;
        } while (!isValidOrePosition(chunk, position) && tries < 6);

        if (tries >= 6) {
            return null;
        }

        return position;
    }

    private boolean growVein(Chunk chunk, BlockPosition.MutableBlockPosition position) {
        int tries = 0;
        do {
            // Each try moves one block in a random direction from wherever the previous try left
            // the position.
            position.mutableShift(EnumDirection.values()[ThreadLocalRandom.current().nextInt(EnumDirection.values().length)]);
            tries++;
        } while (!isValidOrePosition(chunk, position) && tries < 6);

        return tries < 6;
    }

    private boolean isValidOrePosition(Chunk chunk, BlockPosition position) {
        return RaytraceUtil.isSolid(chunk, position) && RaytraceUtil.isCovered(chunk, position);
    }

    private void randomPositionInChunk(int x, int z, int maxY, BlockPosition.MutableBlockPosition position) {
        ThreadLocalRandom random = ThreadLocalRandom.current();
        // x and z land 1 to 14 blocks into the chunk, never on its edge columns, and y stays below
        // the configured maximum.
        position.setValues(x + (1 + random.nextInt(14)), random.nextInt(maxY), z + (1 + random.nextInt(14)));
    }
}

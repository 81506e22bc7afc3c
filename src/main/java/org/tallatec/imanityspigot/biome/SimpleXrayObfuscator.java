/*
 * Chooses which blocks to hide and what to send in their place, based on the world's anti-xray
 * mode. A flag table indexed by block id marks the hidden ids. shouldReplace swaps only hidden
 * blocks that the enclosure check reports as enclosed. getReplacement returns the dimension's base
 * stone in HIDE_EXPOSED mode, cycles through the configured blocks in REPLACE_ALL mode and
 * otherwise returns the original block.
 */
package org.tallatec.imanityspigot.biome;

import java.util.List;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Blocks;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.util.CraftMagicNumbers;
import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;

public class SimpleXrayObfuscator extends BaseXrayObfuscator implements XrayFilter {
    protected final WorldServer world;
    private final TallatecSpigotWorldConfig config;

    /**
     * Ids decoded by processBlock fit in 12 bits, well inside this table.
     */
    private final boolean[] hiddenBlockFlags = new boolean[Short.MAX_VALUE];
    private final Block[] replacementBlocks;

    public SimpleXrayObfuscator(WorldServer world) {
        super(world);

        this.world = world;
        this.config = this.world.getTallatecSpigotConfig();

        TallatecSpigotWorldConfig.AntiXray asyncAntiXray = config.getAsyncAntiXray();
        // HIDE_EXPOSED flags the hidden list, and any other mode flags the replacement list.
        this.markHiddenBlocks(
                getAntiXrayMode() == TallatecSpigotWorldConfig.AntiXrayMode.HIDE_EXPOSED ?
                        asyncAntiXray.getHiddenBlocks() : asyncAntiXray.getReplacementBlocks()
        );

        // Tile-entity blocks are dropped, so they are never sent as a replacement.
        this.replacementBlocks = toBlocks(asyncAntiXray.getHiddenBlocks());
    }

    @Override
    public int getStage() {
        return getAntiXrayMode() == TallatecSpigotWorldConfig.AntiXrayMode.HIDE_EXPOSED ? 1 : 2;
    }

    private void markHiddenBlocks(List<Material> list) {
        for(Material material : list) {
            this.hiddenBlockFlags[Block.getId(CraftMagicNumbers.getBlock(material))] = true;
        }
    }

    private Block[] toBlocks(List<Material> list) {
        return list.stream()
                .map(CraftMagicNumbers::getBlock)
                .filter(block -> !block.isTileEntity())
                .toArray(Block[]::new);
    }

    public TallatecSpigotWorldConfig.AntiXrayMode getAntiXrayMode() {
        return config.getAsyncAntiXray().getMode();
    }

    @Override
    public boolean isHiddenBlockId(int id) {
        return this.hiddenBlockFlags[id];
    }

    @Override
    protected boolean shouldReplace(EntityPlayer player, ChunkView view, BlockPosition position, int blockId, int index) {
        return isHiddenBlockId(blockId) && RaytraceUtil.isEnclosed(view, position);
    }

    @Override
    protected Block getReplacement(EntityPlayer player, ChunkView view, BlockPosition position, int blockId, int index) {
        switch (getAntiXrayMode()) {
            case HIDE_EXPOSED:
                switch (world.getWorld().getEnvironment()) {
                    case NETHER:
                        return Blocks.NETHERRACK;
                    case THE_END:
                        return Blocks.END_STONE;
                    default:
                        return Blocks.STONE;
                }
            case REPLACE_ALL:
                // The packet index picks the block, so the choice is fixed per position: with
                // three blocks, index 4100 gives 4100 % 3 = 2. The modulo needs at least one block
                // in the array.
                return replacementBlocks[index % replacementBlocks.length];
            default:
                return Block.getById(blockId);
        }
    }
}

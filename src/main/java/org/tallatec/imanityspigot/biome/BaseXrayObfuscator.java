/*
 * Rewrites block ids in an outgoing chunk packet in place, for one player at a time. onChunkPacket
 * walks each section present in the packet's bit mask, processSection visits that section's 4096
 * blocks, and processBlock decodes each id, filters by height and by the view's surround check,
 * then asks the subclass through shouldReplace and getReplacement whether to overwrite the block
 * and with what.
 */
package org.tallatec.imanityspigot.biome;

import net.minecraft.server.v1_8_R3.Block;
import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutMapChunk;
import net.minecraft.server.v1_8_R3.WorldServer;

public abstract class BaseXrayObfuscator implements AntiXrayListener {
    private final WorldServer world;

    protected BaseXrayObfuscator(WorldServer world) {
        this.world = world;
    }

    @Override
    public void onChunkPacket(EntityPlayer player, ChunkView view) {
        // Chunk coordinates times 16 give the block coordinates of the chunk's corner.
        int x = view.getChunkX() << 4;
        int z = view.getChunkZ() << 4;
        PacketPlayOutMapChunk.ChunkMap map = view.getChunkMap();

        BlockPosition.MutableBlockPosition position = new BlockPosition.MutableBlockPosition();

        byte[] blocks = map.getBlocks();
        int sectionMask = map.getBitMask();
        int offset = 0;

        // Only sections set in the mask are in the packet, packed back to back, so the offset
        // advances only for present ones; a mask of 0b101 puts section 0 at block index 0 and
        // section 2 at 4096.
        for (int i = 0; i < 16; i++) {
            if ((sectionMask & (1 << i)) == 0) {
                continue;
            }

            processSection(player, view, position, blocks, i, offset, x, z);
            offset += 4096;
        }
    }

    private void processSection(EntityPlayer player, ChunkView view, BlockPosition.MutableBlockPosition position, byte[] blocks, int section, int start, int x, int z) {
        int index = start;

        for (int y = 0; y < 16; y++) {
            for (int z0 = 0; z0 < 16; z0++) {
                // The index runs y, then z, then x, so block (x0, y, z0) sits at start + y*256 +
                // z0*16 + x0.
                for (int x0 = 0; x0 < 16; x0++, index++) {
                    if (index >= blocks.length) {
                        continue;
                    }

                    position.setValues(x + x0, (section << 4) + y, z + z0);
                    processBlock(player, view, position, blocks, index);
                }
            }
        }
    }

    private void processBlock(EntityPlayer player, ChunkView view, BlockPosition position, byte[] blocks, int index) {
        // Each block is a little-endian short holding (id << 4 | data)
        int id = (blocks[(index << 1) + 0] & 255) | ((blocks[(index << 1) + 1] & 255) << 8);
        id >>>= 4;

        // Blocks above the configured maximum height go out unchanged.
        if (position.getY() > world.tallatecSpigotConfig.getAsyncAntiXray().getMaxY()) {
            return;
        }

        if (!view.isSurrounded(position)) {
            return;
        }

        if (!shouldReplace(player, view, position, id, index)) {
            return;
        }

        // The replacement is written with data 0 and only the low eight bits of its id.
        id = (Block.getId(getReplacement(player, view, position, id, index)) & 255) << 4;

        blocks[(index << 1) + 0] = (byte) (id & 255);
        blocks[(index << 1) + 1] = (byte) ((id >> 8) & 255);
    }

    protected abstract boolean shouldReplace(EntityPlayer player, ChunkView view, BlockPosition position, int blockId, int index);

    protected abstract Block getReplacement(EntityPlayer player, ChunkView view, BlockPosition position, int blockId, int index);
}

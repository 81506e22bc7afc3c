package org.tallatec.imanityspigot.biome;

import java.util.ArrayDeque;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.EnumDirection;
import net.minecraft.server.v1_8_R3.EnumSkyBlock;
import net.minecraft.server.v1_8_R3.World;

import org.tallatec.imanityspigot.chunk.ChunkProvider;
import org.tallatec.imanityspigot.chunk.ProtoChunk;

/**
 * Recomputes one kind of light at a position of a chunk grid and spreads the change: light passing into
 * a block loses the block's opacity (at least 1); sky light is full where a column sees the sky, block
 * light starts at the blocks that give light. A darker position first takes back the light it gave its
 * neighbours, which then light it again from their other sides. Positions outside the grid are left out.
 */
public class LightUpdate implements Runnable {

    private final EnumSkyBlock type;
    private final BlockPosition position;
    private final ChunkProvider chunks;

    public LightUpdate(World world, EnumSkyBlock type, BlockPosition position, ChunkProvider chunks, long worldTime) {
        this.type = type;
        this.position = position;
        this.chunks = chunks;
    }

    @Override
    public void run() {
        int old = get(position);
        int now = compute(position);
        if (old < 0 || now == old) {
            return;
        }
        ArrayDeque<BlockPosition> brighter = new ArrayDeque<>();
        if (now > old) {
            set(position, now);
            brighter.add(position);
        } else {
            ArrayDeque<BlockPosition> darker = new ArrayDeque<>();
            ArrayDeque<Integer> darkerLevels = new ArrayDeque<>();
            set(position, 0);
            darker.add(position);
            darkerLevels.add(old);
            while (!darker.isEmpty()) {
                BlockPosition at = darker.poll();
                int level = darkerLevels.poll();
                for (EnumDirection side : EnumDirection.values()) {
                    BlockPosition next = at.shift(side);
                    int nextLevel = get(next);
                    if (nextLevel <= 0) {
                        continue;
                    }
                    if (nextLevel < level && source(next) < nextLevel) {
                        set(next, 0);
                        darker.add(next);
                        darkerLevels.add(nextLevel);
                    } else {
                        brighter.add(next);
                    }
                }
                if (source(at) > 0) {
                    set(at, source(at));
                    brighter.add(at);
                }
            }
            int level = compute(position);
            if (level > get(position)) {
                set(position, level);
                brighter.add(position);
            }
        }
        while (!brighter.isEmpty()) {
            BlockPosition at = brighter.poll();
            int level = get(at);
            for (EnumDirection side : EnumDirection.values()) {
                BlockPosition next = at.shift(side);
                int current = get(next);
                int nextLevel = level - Math.max(1, opacity(next));
                if (current >= 0 && nextLevel > current) {
                    set(next, nextLevel);
                    brighter.add(next);
                }
            }
        }
    }

    /** The light the position should have from its own source and its neighbours. */
    private int compute(BlockPosition at) {
        int level = source(at);
        int loss = Math.max(1, opacity(at));
        for (EnumDirection side : EnumDirection.values()) {
            level = Math.max(level, get(at.shift(side)) - loss);
        }
        return level;
    }

    private int source(BlockPosition at) {
        ProtoChunk chunk = chunk(at);
        if (type == EnumSkyBlock.SKY) {
            return at.getY() >= chunk.getHeightValue(at.getX(), at.getZ()) ? 15 : 0;
        }
        return chunk.getType(at).getBlock().r();
    }

    private int opacity(BlockPosition at) {
        ProtoChunk chunk = chunk(at);
        return chunk == null ? 255 : chunk.getLightOpacity(at.getX(), at.getY(), at.getZ());
    }

    /** The light there, -1 outside the grid or the world's height. */
    private int get(BlockPosition at) {
        ProtoChunk chunk = chunk(at);
        return chunk == null ? -1 : chunk.getLightLevel(type, at);
    }

    private void set(BlockPosition at, int level) {
        chunk(at).setLightLevel(type, at, level);
    }

    private ProtoChunk chunk(BlockPosition at) {
        return at.getY() < 0 || at.getY() > 255 ? null : chunks.findRegionAt(at.getX() >> 4, at.getZ() >> 4);
    }
}

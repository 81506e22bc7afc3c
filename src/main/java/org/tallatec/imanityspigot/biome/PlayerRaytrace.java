package org.tallatec.imanityspigot.biome;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.Chunk;
import net.minecraft.server.v1_8_R3.ChunkCoordIntPair;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.PacketPlayOutBlockChange;

/**
 * A player's raytrace anti-xray: the masked blocks next to air in the chunks sent to the player are
 * tracked, and each tick those the player can see from the eyes, within the config's max distance,
 * are sent as they are and tracked no more.
 */
public class PlayerRaytrace {

    private static final double EYE_HEIGHT = 1.62D;
    private static final double STEP = 0.1D;

    private final EntityPlayer player;
    /** Blocks tracked while a chunk packet is masked, until the packet is done. */
    private final Map<Chunk, RaytraceChunk> pending = new ConcurrentHashMap<>();
    private final Map<ChunkCoordIntPair, RaytraceChunk> chunks = new ConcurrentHashMap<>();
    private final AtomicBoolean ticking = new AtomicBoolean();

    public PlayerRaytrace(EntityPlayer player) {
        this.player = player;
    }

    public void trackBlock(Chunk chunk, BlockPosition position) {
        pending.computeIfAbsent(chunk, RaytraceChunk::new).putBlock(chunk, position);
    }

    /** The chunk was sent: the blocks tracked in it are those its packet masked. */
    public void onChunkPacket(Chunk chunk) {
        RaytraceChunk tracked = pending.remove(chunk);
        ChunkCoordIntPair coords = new ChunkCoordIntPair(chunk.locX, chunk.locZ);
        if (tracked == null) {
            chunks.remove(coords);
        } else {
            chunks.put(coords, tracked);
        }
    }

    /** The block changed, and the player gets it as it is. */
    public void onBlockChanged(BlockPosition position) {
        RaytraceChunk tracked = chunks.get(new ChunkCoordIntPair(position.getX() >> 4, position.getZ() >> 4));
        if (tracked != null) {
            tracked.removeBlock(position);
        }
    }

    public void onTick() {
        // a tick still running on another thread is not joined
        if (!ticking.compareAndSet(false, true)) {
            return;
        }
        try {
            double maxDistance = RaytraceXrayObfuscator.config.getMaxDistance();
            double eyeX = player.locX;
            double eyeY = player.locY + EYE_HEIGHT;
            double eyeZ = player.locZ;
            for (RaytraceChunk chunk : chunks.values()) {
                for (RaytraceBlock block : chunk.getBlocks()) {
                    BlockPosition position = block.getBlockPosition();
                    double dx = position.getX() + 0.5D - eyeX;
                    double dy = position.getY() + 0.5D - eyeY;
                    double dz = position.getZ() + 0.5D - eyeZ;
                    if (dx * dx + dy * dy + dz * dz <= maxDistance * maxDistance && canSee(eyeX, eyeY, eyeZ, position)) {
                        block.setVisible(true);
                        chunk.removeBlock(position);
                        player.playerConnection.sendPacket(new PacketPlayOutBlockChange(player.world, position));
                    }
                }
            }
        } finally {
            ticking.set(false);
        }
    }

    /** Whether a line from the eyes reaches the block's centre or the middle of one of its faces through no opaque block. */
    private boolean canSee(double eyeX, double eyeY, double eyeZ, BlockPosition target) {
        double[][] points = {{0.5, 0.5, 0.5}, {0.01, 0.5, 0.5}, {0.99, 0.5, 0.5}, {0.5, 0.01, 0.5}, {0.5, 0.99, 0.5}, {0.5, 0.5, 0.01}, {0.5, 0.5, 0.99}};
        for (double[] point : points) {
            if (isClear(eyeX, eyeY, eyeZ, target.getX() + point[0], target.getY() + point[1], target.getZ() + point[2], target)) {
                return true;
            }
        }
        return false;
    }

    private boolean isClear(double fromX, double fromY, double fromZ, double toX, double toY, double toZ, BlockPosition target) {
        double length = Math.sqrt((toX - fromX) * (toX - fromX) + (toY - fromY) * (toY - fromY) + (toZ - fromZ) * (toZ - fromZ));
        for (double t = 0; t < length; t += STEP) {
            BlockPosition at = new BlockPosition(fromX + (toX - fromX) * t / length, fromY + (toY - fromY) * t / length, fromZ + (toZ - fromZ) * t / length);
            if (at.equals(target)) {
                return true;
            }
            Chunk chunk = player.world.getChunkIfLoaded(at.getX() >> 4, at.getZ() >> 4);
            if (chunk == null || chunk.getType(at).c()) {
                return false;
            }
        }
        return true;
    }
}

/*
 * Hides every configured block in chunk packets and hands the exposed ones to the receiving
 * player's raytrace tracker, whose tick runs on a worker pool. The feature is gated by an addition
 * check and by its config, which is loaded only when that check passes. Block changes go to
 * players within the configured distance, and each rewritten chunk packet is followed by a
 * notification carrying its center chunk.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.server.v1_8_R3.BlockPosition;
import net.minecraft.server.v1_8_R3.EntityHuman;
import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.tallatec.imanityspigot.config.TallatecSpigotWorldConfig;
import org.tallatec.imanityspigot.config.RaytraceAntiXrayConfig;
import org.tallatec.rancha.RanchaBridge;

public class RaytraceXrayObfuscator extends SimpleXrayObfuscator {
    public static final boolean enabled = RanchaBridge.hasAddition("raytraceantixray");
    public static final RaytraceAntiXrayConfig config = new RaytraceAntiXrayConfig();

    static {
        if (enabled) {
            config.loadAndSave();
        }
    }

    /**
     * Daemon threads keep the pool from holding the JVM open; each instance owns its own pool,
     * sized by the config.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(config.getThreads(),
            new ThreadFactoryBuilder()
                    .setNameFormat("RaytraceAntiXrayEngine-%d")
                    .setDaemon(true)
                    .build()
    );

    public static boolean isEnabled() {
        return enabled && config.isEnabled();
    }

    /**
     * The superclass constructor calls getAntiXrayMode, which here returns a constant, so the
     * hidden-block flags are built from the hidden list before this class's fields exist.
     */
    public RaytraceXrayObfuscator(WorldServer world) {
        super(world);
    }

    @Override
    public void onChunkPacket(EntityPlayer player, ChunkView view) {
        super.onChunkPacket(player, view);
        player.getRaytrace().onChunkPacket(view.getCenterChunk());
    }

    @Override
    public void onBlockChanged(BlockPosition position) {
        super.world.getPlayerAreaMap().forEachInArea(
                position.getX(), position.getY(), position.getZ(), config.getMaxDistance(), false,
                player -> player.getRaytrace().onBlockChanged(position)
        );
    }

    @Override
    public void onTick() {
        for (EntityHuman human : super.world.players) {
            if (!(human instanceof EntityPlayer)) {
                continue;
            }

            PlayerRaytrace trace = ((EntityPlayer) human).getRaytrace();
            // Each player's onTick runs on a pool thread rather than the world tick thread.
            executor.execute(trace::onTick);
        }
    }

    @Override
    public TallatecSpigotWorldConfig.AntiXrayMode getAntiXrayMode() {
        return TallatecSpigotWorldConfig.AntiXrayMode.HIDE_EXPOSED;
    }

    @Override
    protected boolean shouldReplace(EntityPlayer player, ChunkView view, BlockPosition position, int blockId, int index) {
        if (!isHiddenBlockId(blockId)) {
            return false;
        }

        // The block is tracked only when RaytraceUtil.isEnclosed returns false.
        boolean exposed = !RaytraceUtil.isEnclosed(view, position);

        if (exposed) {
            player.getRaytrace().trackBlock(view.getCenterChunk(), position.immutableCopy());
        }

        // Every hidden id is replaced whether or not it is exposed, unlike the parent, which
        // replaces only enclosed ones; exposed positions are also tracked.
        return true;
    }
}

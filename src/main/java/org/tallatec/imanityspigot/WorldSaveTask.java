/*
 * Runs one step of saving a world. A WORLD_SAVE task saves the world and switches the file IO
 * thread to no-delay mode. A WORLD_SAVE_EVENT task waits until the file IO thread is done, then
 * clears the region file references and fires the Bukkit WorldSaveEvent. Both steps are timed.
 */
package org.tallatec.imanityspigot;

import co.aikar.timings.SpigotTimings;

import java.beans.ConstructorProperties;

import lombok.AccessLevel;
import lombok.experimental.FieldDefaults;
import lombok.experimental.NonFinal;

import net.minecraft.server.v1_8_R3.ExceptionWorldConflict;
import net.minecraft.server.v1_8_R3.FileIOThread;
import net.minecraft.server.v1_8_R3.RegionFileCache;
import net.minecraft.server.v1_8_R3.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.event.world.WorldSaveEvent;

@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public class WorldSaveTask {

    @NonFinal
    WorldServer worldServer;
    SaveType saveType;

    @ConstructorProperties({"worldServer", "saveType"})
    public WorldSaveTask(WorldServer worldServer, SaveType saveType) {
        this.worldServer = worldServer;
        this.saveType = saveType;
    }

    /**
     * Returns false without doing anything while file IO is still pending, so the caller can try
     * again later. It returns true once the step has run.
     */
    public boolean trySave() throws ExceptionWorldConflict {

        switch (this.saveType) {
            case WORLD_SAVE:
                SpigotTimings.worldSaveTimer.startTiming();
                this.worldServer.save(true, null);
                FileIOThread.getInstance().setNoDelay(true);
                SpigotTimings.worldSaveTimer.stopTiming();
                break;
            case WORLD_SAVE_EVENT:
                if (!FileIOThread.getInstance().isDone()) {
                    return false;
                }

                SpigotTimings.worldSaveTimer.startTiming();
                // No-delay mode is turned back off once the pending writes have been flushed.
                FileIOThread.getInstance().setNoDelay(false);
                RegionFileCache.clearRegionFileReferences();
                Bukkit.getPluginManager().callEvent(new WorldSaveEvent(this.worldServer.getWorld()));
                SpigotTimings.worldSaveTimer.stopTiming();
                break;
        }

        // After a step succeeds, the task drops its reference to the world.
        this.worldServer = null;
        return true;

    }

    public enum SaveType {
        WORLD_SAVE,
        WORLD_SAVE_EVENT
    }

}

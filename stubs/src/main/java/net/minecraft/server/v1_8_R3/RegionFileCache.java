// Stand-in for the host's RegionFileCache: the open region files of the worlds, by file.
package net.minecraft.server.v1_8_R3;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RegionFileCache {

    private static final Map<File, RegionFile> cache = new HashMap<>();

    /** The region file holding the chunk, under the world's region folder. */
    public static synchronized RegionFile a(File regionFolder, int chunkX, int chunkZ) {
        return cache.computeIfAbsent(new File(regionFolder, "r." + (chunkX >> 5) + "." + (chunkZ >> 5) + ".mca"), RegionFile::new);
    }

    /** Closes the open region files and forgets them. */
    public static synchronized void clearRegionFileReferences() {
        for (RegionFile regionFile : cache.values()) {
            try {
                regionFile.close();
            } catch (IOException e) {
                MinecraftServer.LOGGER.error("Could not close a region file", e);
            }
        }
        cache.clear();
    }
}

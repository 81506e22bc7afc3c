// Stand-in for the host's TacoSpigot settings: only records which file the settings live in.
package net.techcable.tacospigot;

import java.io.File;

public final class TacoSpigotConfig {

    public static File CONFIG_FILE;

    public static void init(File file) {
        CONFIG_FILE = file;
    }

    private TacoSpigotConfig() {
    }
}

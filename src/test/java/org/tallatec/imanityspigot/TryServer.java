package org.tallatec.imanityspigot;

import java.io.File;

import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.techcable.tacospigot.TacoSpigotConfig;

import org.bukkit.craftbukkit.Main;
import org.bukkit.craftbukkit.libs.joptsimple.OptionSet;

/**
 * Starts the server where {@link Boot#boot} would after the licence check, for tries from test code.
 */
public final class TryServer {

    public static void main(String[] args) {
        OptionSet options = Main.parser().parse(args);
        TacoSpigotConfig.init((File) options.valueOf("taco-settings"));
        MinecraftServer.main(options);
    }
}

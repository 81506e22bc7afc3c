/*
 * Starts the server in three steps: it loads the taco settings file named in the option set,
 * begins an asynchronous licence check with the given key, then passes the options to
 * MinecraftServer.main.
 */
package org.tallatec.imanityspigot;

import java.io.File;

import lombok.experimental.UtilityClass;

import net.minecraft.server.v1_8_R3.MinecraftServer;
import net.techcable.tacospigot.TacoSpigotConfig;

import org.bukkit.craftbukkit.libs.joptsimple.OptionSet;

@UtilityClass
public final class Boot {

    public static void boot(OptionSet optionset, String licenseKey) {
        TacoSpigotConfig.init((File) optionset.valueOf("taco-settings"));

        LicenseChecker.verifyLicenseAsync(licenseKey);

        MinecraftServer.main(optionset);

    }
}

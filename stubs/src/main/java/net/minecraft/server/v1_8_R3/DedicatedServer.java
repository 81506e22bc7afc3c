// Stand-in for the host's DedicatedServer: reads server.properties, builds the CraftServer and
// reads the console, each line dispatched as the console sender on the main thread.
package net.minecraft.server.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.libs.joptsimple.OptionSet;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.tallatec.imanityspigot.JavaVersionChecker;

public class DedicatedServer extends MinecraftServer {

    public final PropertyManager propertyManager;

    public DedicatedServer(OptionSet options) {
        super(options);
        this.propertyManager = new PropertyManager((File) options.valueOf("config"));
    }

    @Override
    protected boolean init() throws IOException {
        Thread console = new Thread(this::readConsole, "Server console handler");
        console.setDaemon(true);
        console.start();

        LOGGER.info("Starting minecraft server version 1.8.8 (Java " + JavaVersionChecker.getJavaVersion() + ")");
        JavaVersionChecker.warnIfOldJava();

        this.server = new CraftServer(this);
        Bukkit.setServer(server);
        propertyManager.savePropertiesFile();
        LOGGER.info("Done! For help, type \"help\"");
        return true;
    }

    private void readConsole() {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            String line;
            while (!isStopped() && (line = reader.readLine()) != null) {
                issueCommand(line.trim());
            }
        } catch (IOException e) {
            LOGGER.error("Exception handling console input", e);
        }
    }

    public void issueCommand(String line) {
        if (line.isEmpty()) {
            return;
        }
        postToMainThread(() -> server.dispatchServerCommand(server.getConsoleSender(), line));
    }
}

// Stand-in for the host's JavaPluginLoader: one class loader per plugin jar.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import org.bukkit.Server;
import org.bukkit.event.HandlerList;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;

public final class JavaPluginLoader implements PluginLoader {

    private final Server server;
    private final Map<Plugin, URLClassLoader> loaders = new ConcurrentHashMap<>();

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    @Override
    public PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException {
        try (JarFile jar = new JarFile(file)) {
            ZipEntry entry = jar.getEntry("plugin.yml");
            if (entry == null) {
                throw new InvalidDescriptionException(null, "Jar does not contain plugin.yml");
            }
            try (InputStream stream = jar.getInputStream(entry)) {
                return new PluginDescriptionFile(stream);
            }
        } catch (IOException e) {
            throw new InvalidDescriptionException(e, "Cannot read " + file);
        }
    }

    @Override
    public Plugin loadPlugin(File file) throws InvalidPluginException {
        URLClassLoader classLoader = null;
        try {
            PluginDescriptionFile description = getPluginDescription(file);
            classLoader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
            JavaPlugin plugin = Class.forName(description.getMain(), true, classLoader)
                    .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
            plugin.init(this, server, description, new File(file.getParentFile(), description.getName()));
            loaders.put(plugin, classLoader);
            return plugin;
        } catch (Exception | LinkageError e) {
            close(classLoader);
            throw new InvalidPluginException(e);
        }
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(false);
        HandlerList.unregisterAll(plugin);
        server.getScheduler().cancelTasks(plugin);
    }

    public void unload(Plugin plugin) {
        close(loaders.remove(plugin));
    }

    private static void close(URLClassLoader classLoader) {
        try {
            if (classLoader != null) {
                classLoader.close();
            }
        } catch (IOException ignored) {
            // the jar stays open until the JVM ends
        }
    }
}

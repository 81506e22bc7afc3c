// Stand-in for the host's SimplePluginManager: loads plugin jars, enables and disables them,
// and delivers events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPluginLoader;

public final class SimplePluginManager implements PluginManager {

    private static final Logger LOGGER = Logger.getLogger("Minecraft");

    private final SimpleCommandMap commandMap;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    public SimplePluginManager(Server server, SimpleCommandMap commandMap) {
        this.commandMap = commandMap;
        this.loader = new JavaPluginLoader(server);
    }

    public Plugin[] loadPlugins(File directory) {
        File[] files = directory.listFiles((dir, name) -> name.endsWith(".jar"));
        if (files != null) {
            for (File file : files) {
                try {
                    loadPlugin(file);
                } catch (InvalidPluginException e) {
                    LOGGER.log(Level.SEVERE, "Could not load '" + file.getPath() + "' in folder '" + directory.getPath() + "'", e);
                }
            }
        }
        return getPlugins();
    }

    public Plugin loadPlugin(File file) throws InvalidPluginException {
        Plugin plugin = loader.loadPlugin(file);
        if (getPlugin(plugin.getName()) != null) {
            loader.unload(plugin);
            throw new InvalidPluginException(new IllegalStateException("A plugin named " + plugin.getName() + " is already loaded"));
        }
        plugins.add(plugin);
        return plugin;
    }

    public PluginLoader getPluginLoaderByFile(File file) {
        return file.getName().endsWith(".jar") ? loader : null;
    }

    @Override
    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equalsIgnoreCase(name)) {
                return plugin;
            }
        }
        return null;
    }

    @Override
    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    @Override
    public boolean isPluginEnabled(Plugin plugin) {
        return plugin != null && plugins.contains(plugin) && plugin.isEnabled();
    }

    @Override
    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            LOGGER.info("Enabling " + plugin.getDescription().getFullName());
            try {
                plugin.getPluginLoader().enablePlugin(plugin);
            } catch (Throwable ex) {
                LOGGER.log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), ex);
            }
        }
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            LOGGER.info("Disabling " + plugin.getDescription().getFullName());
            try {
                plugin.getPluginLoader().disablePlugin(plugin);
            } catch (Throwable ex) {
                LOGGER.log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), ex);
            }
        }
    }

    public void disablePlugins() {
        for (Plugin plugin : getPlugins()) {
            disablePlugin(plugin);
        }
    }

    public boolean removePlugin(Plugin plugin) {
        if (!plugins.remove(plugin)) {
            return false;
        }
        loader.unload(plugin);
        return true;
    }

    /** Removes the commands the plugin registered under its name as fallback prefix. */
    public void unregisterCommands(Plugin plugin) {
        Map<String, Command> known = commandMap.getKnownCommands();
        String prefix = plugin.getName().toLowerCase() + ":";
        known.entrySet().stream().filter(entry -> entry.getKey().startsWith(prefix)).map(Map.Entry::getValue).distinct()
                .forEach(command -> {
                    known.values().removeIf(value -> value == command);
                    command.unregister(commandMap);
                });
    }

    @Override
    public void callEvent(Event event) {
        for (RegisteredListener listener : event.getHandlers().getRegisteredListeners()) {
            if (listener.getPlugin().isEnabled()) {
                listener.callEvent(event);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler == null || method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                continue;
            }
            try {
                Method getHandlerList = method.getParameterTypes()[0].getMethod("getHandlerList");
                HandlerList handlers = (HandlerList) getHandlerList.invoke(null);
                handlers.register(new RegisteredListener(listener, method, handler.priority(), plugin, handler.ignoreCancelled()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Event " + method.getParameterTypes()[0].getName() + " has no static getHandlerList()", e);
            }
        }
    }
}

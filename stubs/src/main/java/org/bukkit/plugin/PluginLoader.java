// Stand-in for the host's PluginLoader.
package org.bukkit.plugin;

import java.io.File;

public interface PluginLoader {

    PluginDescriptionFile getPluginDescription(File file) throws InvalidDescriptionException;

    Plugin loadPlugin(File file) throws InvalidPluginException;

    void enablePlugin(Plugin plugin);

    void disablePlugin(Plugin plugin);
}

/*
 * Manages plugins at runtime at the sender's request. Actions are enable, disable, load from the
 * plugins folder, and unload, plus reload (unload then load) and restart (disable then enable).
 * execute validates the two arguments, resolves the plugin through the server's
 * SimplePluginManager, and hands off to a private helper. Each helper reports success or failure
 * to the sender and returns it. The compound actions join their steps with &&, so the second step
 * runs only if the first returned true. Tab completion proposes action names, then jar names or
 * plugin names filtered by enabled state.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.apache.commons.lang.Validate;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.plugin.InvalidDescriptionException;
import org.bukkit.plugin.InvalidPluginException;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginLoader;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.SimplePluginManager;
import org.bukkit.util.StringUtil;
import org.tallatec.imanityspigot.NettyPatcher;

public class PluginCommand extends Command {

    public PluginCommand() {
        super("plugin");
        this.setAliases(Arrays.asList("pluginmanager", "plmanager"));
        this.setDescription("Command that allow to manage the plugins of the server.");
        this.setPermission("tallatec.command.pluginmanager");
        this.setUsage(ChatColor.RED + "/plugin (enable|disable|load|unload|reload|restart) (plugin)");
    }

    @Override
    public boolean execute(CommandSender sender, String label, String[] args) {

        if(!this.testPermission(sender)) {
            return false;
        }

        // Exactly an action and a plugin name are required.
        if(args.length != 2) {
            sender.sendMessage(this.getUsage());
            return false;
        }

        // Cast because loadPlugin and unloadPlugin take a SimplePluginManager; any other manager
        // implementation would throw ClassCastException here.
        SimplePluginManager manager = (SimplePluginManager) sender.getServer().getPluginManager();

        final String pluginName = args[1];
        Plugin plugin = manager.getPlugin(pluginName);

        // Only load may name a plugin that is not registered, since it reads from disk. Every
        // other action needs the Plugin instance, so plugin is non-null past this point unless the
        // action is load.
        if(plugin == null && !args[0].equalsIgnoreCase("load")) {
            sender.sendMessage(ChatColor.RED + "The plugin '" + pluginName + "' is not loaded.");
            return false;
        }

        // Action matching ignores case, so "Reload" selects reload.
        switch (args[0].toLowerCase()) {
            case "enable": {
                return this.enable(plugin, manager, sender);
            }
            case "disable": {
                return this.disable(plugin, manager, sender);
            }
            case "load": {
                return this.loadPlugin(pluginName, manager, sender);
            }
            case "unload": {
                return this.unloadPlugin(plugin, manager, sender);
            }
            case "reload": {
                // If the unload fails, the load is skipped and false is returned. If the unload
                // succeeds but the load fails, the plugin stays unloaded.
                return this.unloadPlugin(plugin, manager, sender) && this.loadPlugin(pluginName, manager, sender);
            }
            case "restart": {
                // restart keeps the same Plugin instance, while reload builds a new one from the
                // jar.
                return this.disable(plugin, manager, sender) && this.enable(plugin, manager, sender);
            }
            default: {
                sender.sendMessage(this.getUsage());
                return false;
            }
        }

    }

    /**
     * Fails without calling the manager if the plugin is already enabled.
     */
    private boolean enable(Plugin plugin, PluginManager pluginManager, CommandSender sender) {
        if(plugin.isEnabled()) {
            sender.sendMessage(ChatColor.RED + "The plugin '" + plugin.getName() + "' is already enabled.");
            return false;
        }

        boolean success = true;

        try {
            pluginManager.enablePlugin(plugin);
        } catch (Exception ex) {
            ex.printStackTrace();
            success = false;
        }

        // Success needs the call to return normally and both the plugin and the manager to report
        // it enabled afterwards. If any one of these fails, the error message is sent.
        if (!success || !plugin.isEnabled() || !pluginManager.isPluginEnabled(plugin)) {
            sender.sendMessage(ChatColor.RED + "Impossible to enable the plugin '" + plugin.getName() + "'.");
            return false;
        }

        sender.sendMessage(ChatColor.GREEN + "Successfully enabled the plugin '" + plugin.getName() + "'!");
        return true;
    }

    /**
     * Refuses a plugin that is already disabled and treats an exception as failure, but does not
     * re-check the state afterwards.
     */
    private boolean disable(Plugin plugin, PluginManager pluginManager, CommandSender sender) {
        if(!plugin.isEnabled()) {
            sender.sendMessage(ChatColor.RED + "The plugin '" + plugin.getName() + "' is already disabled.");
            return false;
        }

        try {
            pluginManager.disablePlugin(plugin);
        } catch (Exception ex) {
            ex.printStackTrace();
            sender.sendMessage(ChatColor.RED + "Impossible to disable the plugin '" + plugin.getName() + "'.");
            return false;
        }

        sender.sendMessage(ChatColor.GREEN + "Successfully disabled the plugin '" + plugin.getName() + "'!");
        return true;
    }

    /**
     * Refuses a name the manager already knows. It then finds the jar in two steps: first the
     * exact file <name>.jar, otherwise the first jar whose description name matches ignoring case.
     * For example, "foo" can find "Foo-1.2.jar" if its description names it "Foo".
     */
    private boolean loadPlugin(String pluginFileName, SimplePluginManager pluginManager, CommandSender sender) {
        if(pluginManager.getPlugin(pluginFileName) != null) {
            sender.sendMessage(ChatColor.RED + "The plugin '" + pluginFileName + "' is already loaded.");
            return false;
        }

        File pluginDirectory = this.getPluginDirectory();

        File pluginFile = new File(pluginDirectory, pluginFileName + ".jar");

        if(!pluginFile.isFile()) {
            for (File file : pluginDirectory.listFiles()) {
                // Non-jar entries are skipped before a loader is asked for.
                if (!file.getName().endsWith(".jar")) {
                    continue;
                }

                try {

                    final PluginLoader pluginLoader = pluginManager.getPluginLoaderByFile(file);
                    PluginDescriptionFile pluginDescription = pluginLoader.getPluginDescription(file);

                    if(pluginDescription.getName().equalsIgnoreCase(pluginFileName)) {
                        pluginFile = file;
                        break;
                    }

                } catch (InvalidDescriptionException e) {
                    // A jar whose description cannot be read is logged and skipped, so the search
                    // goes on.
                    e.printStackTrace();
                }
            }
        }

        // If neither lookup matched, pluginFile still points at the absent <name>.jar, so this one
        // check covers both cases.
        if(!pluginFile.exists()) {
            sender.sendMessage(ChatColor.RED + "The file or plugin '" + pluginFileName + "' do not exist in the plugin directory.");
            return false;
        }

        Plugin plugin;

        try {
            plugin = pluginManager.loadPlugin(pluginFile);
        } catch (InvalidPluginException e) {
            e.printStackTrace();
            sender.sendMessage(ChatColor.RED + "Impossible to load the plugin, please read the console.");
            return false;
        }

        // Logs the load, patches the plugin through NettyPatcher, then calls onLoad. Any Throwable
        // here is logged under the CraftServer logger and stops the command before the plugin is
        // enabled.
        try {
            plugin.getLogger().info(String.format("Loading %s", plugin.getDescription().getFullName()));

            NettyPatcher.INSTANCE.patchPlugin(plugin);
            plugin.onLoad();
        } catch (Throwable ex) {
            Logger.getLogger(CraftServer.class.getName()).log(Level.SEVERE, ex.getMessage() + " initializing " + plugin.getDescription().getFullName() + " (Is it up to date?)", ex);
            sender.sendMessage(ChatColor.RED + "Impossible to load the plugin, please read the console.");
            return false;
        }

        // Enabled straight after loading, so load leaves the plugin running; the result of this
        // call is not checked.
        pluginManager.enablePlugin(plugin);

        sender.sendMessage(ChatColor.GREEN + "Plugin '" + plugin.getName() + "' from the file '" + pluginFile.getName() + "' (" + pluginFileName + ") successfully loaded!");
        return true;
    }

    /**
     * Disables the plugin, removes its commands, then removes it from the manager; only the
     * removal result decides success. The name is saved first so the messages can still use it.
     */
    private boolean unloadPlugin(Plugin plugin, SimplePluginManager pluginManager, CommandSender sender) {
        final String pluginName = plugin.getName();

        pluginManager.disablePlugin(plugin);
        pluginManager.unregisterCommands(plugin);

        if(!pluginManager.removePlugin(plugin)) {
            sender.sendMessage(ChatColor.RED + "Impossible to unload the plugin '" + pluginName + "'.");
            return false;
        }

        sender.sendMessage(ChatColor.GREEN + "Plugin '" + pluginName + "' has been successfully unloaded!");
        return true;
    }

    /**
     * Reads the plugins folder from the server's startup options and creates it if absent. Both
     * loading and jar-name completion use it.
     */
    private File getPluginDirectory() {
        File pluginFolder = (File) MinecraftServer.getServer().options.valueOf("plugins");

        if(!pluginFolder.exists()) {
            pluginFolder.mkdir();
        }

        return pluginFolder;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {

        Validate.notNull(sender, "Sender cannot be null");
        Validate.notNull(args, "Arguments cannot be null");
        Validate.notNull(alias, "Alias cannot be null");

        // Completion is offered only for the action and the plugin argument.
        if (args.length <= 0 || args.length > 2) {
            return ImmutableList.of();
        }

        List<String> list = new ArrayList<>();
        String str = args[args.length - 1];

        // Candidates come from getCompletions and are kept when they start with the typed text,
        // ignoring case.
        for (final String completion : this.getCompletions(sender, args)) {
            if (StringUtil.startsWithIgnoreCase(completion, str)) {
                list.add(completion);
            }
        }

        list.sort(String.CASE_INSENSITIVE_ORDER);
        return list;
    }

    private List<String> getCompletions(CommandSender sender, String[] args) {
        // For the first argument, the fixed action names are offered.
        if(args.length == 1) {
            return Arrays.asList("enable", "disable", "load", "unload", "reload", "restart");
        }

        if(args[0].equalsIgnoreCase("load")) {
            // For load, offers jar file names without ".jar", which loadPlugin adds back when it
            // builds <name>.jar.
            return Arrays.stream(this.getPluginDirectory().listFiles())
                    .filter(file -> file.getName().endsWith(".jar"))
                    .map(file -> file.getName().replace(".jar", ""))
                    .collect(Collectors.toList());
        }

        Stream<Plugin> stream = Arrays.stream(((SimplePluginManager) sender.getServer().getPluginManager()).getPlugins());

        // Actions that need a running plugin offer enabled plugins only, and enable offers
        // disabled ones. unload, or any other word, gets every plugin.
        if(args[0].equalsIgnoreCase("disable") || args[0].equalsIgnoreCase("restart") || args[0].equalsIgnoreCase("reload")) {
            return stream.filter(Plugin::isEnabled).map(Plugin::getName).collect(Collectors.toList());
        }

        if(args[0].equalsIgnoreCase("enable")) {
            return stream.filter(plugin -> !plugin.isEnabled()).map(Plugin::getName).collect(Collectors.toList());
        }

        return stream.map(Plugin::getName).collect(Collectors.toList());
    }
}

// Stand-in for the host's SimpleCommandMap: commands by name, alias and "prefix:name".
package org.bukkit.command;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Server;

public class SimpleCommandMap implements CommandMap {

    protected final Map<String, Command> knownCommands = new ConcurrentHashMap<>();
    private final Server server;

    public SimpleCommandMap(Server server) {
        this.server = server;
    }

    @Override
    public boolean register(String fallbackPrefix, Command command) {
        String prefix = fallbackPrefix.toLowerCase().trim();
        boolean registered = register(command.getName(), command, false, prefix);
        for (String alias : command.getAliases()) {
            // Aliases that lose to a taken label stay in the command's list, and a command whose
            // name is taken keeps its label; Bukkit drops such aliases and relabels the command
            // prefix:name.
            register(alias, command, true, prefix);
        }
        command.register(this);
        return registered;
    }

    private boolean register(String label, Command command, boolean isAlias, String prefix) {
        label = label.toLowerCase().trim();
        knownCommands.put(prefix + ":" + label, command);
        if (knownCommands.containsKey(label) && (isAlias || knownCommands.get(label).getName().equalsIgnoreCase(label))) {
            return false;
        }
        knownCommands.put(label, command);
        return true;
    }

    @Override
    public boolean dispatch(CommandSender sender, String commandLine) throws CommandException {
        String[] args = commandLine.split(" ");
        if (args.length == 0) {
            return false;
        }
        String label = args[0].toLowerCase();
        Command target = getCommand(label);
        if (target == null) {
            return false;
        }
        try {
            target.execute(sender, label, Arrays.copyOfRange(args, 1, args.length));
        } catch (Throwable ex) {
            throw new CommandException("Unhandled exception executing '" + commandLine + "' in " + target, ex);
        }
        return true;
    }

    @Override
    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase());
    }

    public Map<String, Command> getKnownCommands() {
        return knownCommands;
    }

    public Server getServer() {
        return server;
    }
}

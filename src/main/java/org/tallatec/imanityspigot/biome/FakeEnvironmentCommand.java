/*
 * Lets a permitted sender change the world environment a player is shown as fake, either for the
 * sender or for a named online player, and offers tab completion for the environment name. execute
 * checks permission and argument count, parses the environment, and resolves the target. It
 * refuses a change that would leave the value the same, then stores the value through the player's
 * tallatec() handle. tabComplete suggests environment names for the first argument and leaves the
 * second to the base completion.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.Validate;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class FakeEnvironmentCommand extends Command {

    public FakeEnvironmentCommand() {
        super("fakeenvironment");
        this.description = "Set a fake environment/dimension for a specific player.";
        this.setAliases(Arrays.asList("environment", "dimension", "fakedimension"));
        this.setPermission("tallatec.command.fakeenvironment");
        this.setUsage(ChatColor.RED + "/fakeenvironment (environment) [player]");
    }

    @Override
    public boolean execute(CommandSender sender, String s, String[] arguments) {
        if(!this.testPermission(sender)) {
            return false;
        }

        // Takes one or two arguments: the environment, then an optional player name.
        if(arguments.length < 1 || arguments.length > 2) {
            sender.sendMessage(this.getUsage());
            return false;
        }

        World.Environment environment;
        try {
            // Upper-casing makes the match case-insensitive, so "nether" resolves to NETHER. An
            // unknown name throws IllegalArgumentException, which is caught below.
            environment = World.Environment.valueOf(arguments[0].toUpperCase());
        } catch (IllegalArgumentException ex) {
            sender.sendMessage(ChatColor.RED + "The environment '" + arguments[0] + "' do not exist, please choose a valid one: NORMAL, NETHER, THE_END.");
            return false;
        }

        // With two arguments the named online player is looked up. With one, the sender is the
        // target only if it is a player, so the console without a name gets null and sees the
        // usage.
        Player player = arguments.length == 2 ? Bukkit.getPlayer(arguments[1]) : sender instanceof Player ? ((Player) sender) : null;

        if (player == null) {
                sender.sendMessage(this.getUsage());
                return false;
        }

        // Asking for the current value again is reported as an error and returns false without
        // calling the setter.
        if(player.tallatec().getFakeEnvironment() == environment) {
            sender.sendMessage(ChatColor.RED + "The Fake Environment of " + player.getName() + " is already " + environment.name()  + ".");
            return false;
        }

        player.tallatec().setFakeEnvironment(environment);

        sender.sendMessage(ChatColor.GREEN + "Successfully updated the Fake Environment of " + player.getName() + " to " + environment.name()  + "!");
        return true;
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) throws IllegalArgumentException {

        Validate.notNull(sender, "Sender cannot be null");
        Validate.notNull(args, "Arguments cannot be null");
        Validate.notNull(alias, "Alias cannot be null");

        // With no arguments or more than two, there is nothing to suggest.
        if (args.length <= 0 || args.length > 2) {
            return ImmutableList.of();
        }

        if(args.length == 2) {
            // The second argument is a player name, so the base Command completion handles it.
            return super.tabComplete(sender, alias, args);
        } else {
            List<String> list = new ArrayList<>();
            String str = args[args.length - 1];

            for (World.Environment environment : World.Environment.values()) {
                String s = environment.name();
                // The prefix match ignores case, so "n" yields NETHER and NORMAL, which are then
                // sorted alphabetically.
                if (StringUtil.startsWithIgnoreCase(s, str)) {
                    list.add(s);
                }
            }
            list.sort(String.CASE_INSENSITIVE_ORDER);
            return list;
        }
    }
}

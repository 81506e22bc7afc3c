/*
 * Handles the text form of the knockback editor: the first argument picks a subcommand, its
 * argument count is checked, and the service is called directly. list, reload and create need no
 * existing profile; each other subcommand first looks up the profile named by args[1] and stops
 * with an error if there is none. set writes one value of one behaviour from the remaining words
 * and saves the profile at once. Malformed input prints the help lines, built from the command's
 * label.
 */
package dev.tallatec.knockback.core.command.legacy;

import dev.tallatec.knockback.api.Knockback;
import dev.tallatec.knockback.api.KnockbackBuilder;
import dev.tallatec.knockback.api.KnockbackService;
import dev.tallatec.knockback.api.behaviour.KnockbackBehaviour;
import dev.tallatec.knockback.api.exception.ValueConvertFailException;
import dev.tallatec.knockback.api.value.KnockbackValue;
import dev.tallatec.knockback.core.KnockbackServiceImpl;
import dev.tallatec.knockback.core.util.PasteUtil;

import java.io.IOException;
import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The V2 knockback editor: the text subcommands of /knockback
 */
public class LegacyKnockbackCommand {

    public boolean execute(CommandSender sender, String label, String[] args) {
        KnockbackServiceImpl service = (KnockbackServiceImpl) KnockbackService.get();
        // No arguments means the help subcommand, which has no entry in the count table below.
        String subcommand = args.length == 0 ? "help" : args[0].toLowerCase();
        // Gives the exact args length each subcommand needs, the subcommand itself included. set
        // needs at least 5, and unknown names get -1.
        int arguments = Arrays.asList("list", "reload").contains(subcommand) ? 1
                : Arrays.asList("create", "info", "delete", "global", "paste").contains(subcommand) ? 2
                : subcommand.equals("player") ? 3 : subcommand.equals("set") ? 5 : -1;
        // -1 never equals a length, so help and unknown subcommands always print the help. For
        // example, set pvp base horizontal 0.4 has 5 args and passes, while info alone has 1 and
        // fails.
        if (args.length != arguments && !(subcommand.equals("set") && args.length > arguments)) {
            help(sender, label);
            return false;
        }
        switch (subcommand) {
            case "list":
                // The profile that is the global one by reference is marked (global).
                for (Knockback knockback : service.getAllKnockback()) {
                    sender.sendMessage(ChatColor.GRAY + "- " + ChatColor.WHITE + knockback.getName() + (knockback == service.getGlobalKnockback() ? ChatColor.YELLOW + " (global)" : ""));
                }
                sender.sendMessage(ChatColor.GRAY + "Global profile: " + ChatColor.YELLOW + service.getGlobalKnockback().getName());
                return true;
            case "reload":
                sender.sendMessage(service.reload() ? ChatColor.GREEN + "Reloaded the profiles." : ChatColor.RED + "Reloading failed, see the log.");
                return true;
            case "create":
                try {
                    // A profile as the V2 editor made them: the classic system, the hit delay (off) and the potion throw
                    Knockback knockback = new KnockbackBuilder(service.createKnockback(args[1]))
                            .behaviour("base", "classic")
                            .behaviour("hitDelay", "hitDelay", behaviour -> behaviour.setEnabled(false))
                            .behaviour("pot", "projectile")
                            .build();
                    // The profile is saved right after building. A name the service rejects
                    // (IllegalArgumentException) or a failed save (IOException) both end as a red
                    // message with the exception's text.
                    knockback.save();
                    sender.sendMessage(ChatColor.GREEN + "Created the profile " + knockback.getName() + ".");
                } catch (IllegalArgumentException | IOException e) {
                    sender.sendMessage(ChatColor.RED + e.getMessage());
                }
                return true;
        }

        // Reached only by info, delete, global, paste, player and set, each of which passed the
        // count check with at least 2 args, so args[1] exists.
        Knockback knockback = service.getKnockbackByName(args[1]);
        if (knockback == null) {
            sender.sendMessage(ChatColor.RED + "Knockback profile with name " + args[1] + " doesn't exists.");
            return false;
        }
        switch (subcommand) {
            case "info":
                sender.sendMessage(ChatColor.GOLD + "Profile " + knockback.getName() + ":");
                for (KnockbackBehaviour behaviour : knockback.getBehaviours()) {
                    sender.sendMessage(ChatColor.WHITE + behaviour.getId() + ChatColor.GRAY + " (" + behaviour.getFactoryName() + (behaviour.isEnabled() ? ")" : ", disabled)"));
                    for (KnockbackValue<?> value : behaviour.getValues()) {
                        sender.sendMessage(ChatColor.GRAY + "  " + value.getConfigName() + ": " + ChatColor.WHITE + value.getValueAsString());
                    }
                }
                return true;
            case "delete":
                service.unregisterKnockback(knockback);
                sender.sendMessage(ChatColor.GREEN + "Deleted the profile " + knockback.getName() + ".");
                return true;
            case "global":
                service.setGlobalKnockback(knockback);
                sender.sendMessage(ChatColor.GREEN + "The global profile is now " + knockback.getName() + ".");
                return true;
            case "paste":
                sender.sendMessage(ChatColor.GRAY + "Uploading " + knockback.getName() + "...");
                PasteUtil.createAsync(knockback, sender::sendMessage);
                return true;
            case "player":
                // Bukkit.getPlayer looks up online players only, so an offline name ends here.
                Player target = Bukkit.getPlayer(args[2]);
                if (target == null) {
                    sender.sendMessage(ChatColor.WHITE + args[2] + ChatColor.RED + " is not online.");
                    return false;
                }
                service.setKnockback(target, knockback);
                // The name is read back from the service rather than from knockback, so the
                // message shows what the service stored.
                sender.sendMessage(ChatColor.GREEN + target.getName() + "'s profile is now " + service.getKnockback(target).getName() + ".");
                return true;
            // Only set reaches here, since any other name was stopped by the count check.
            default:
                return set(sender, knockback, args);
        }
    }

    private boolean set(CommandSender sender, Knockback knockback, String[] args) {
        // args[2] names the behaviour by id and args[3] names the value. A missing behaviour and a
        // missing value give the same message.
        KnockbackBehaviour behaviour = knockback.getBehaviour(args[2]);
        KnockbackValue<?> value = behaviour == null ? null : behaviour.getValueByName(args[3]);
        if (value == null) {
            sender.sendMessage(ChatColor.RED + knockback.getName() + " has no value " + args[3] + " in a behaviour " + args[2] + ".");
            return false;
        }
        try {
            // Words from args[4] on are joined with spaces, so a value may contain spaces. The
            // value changes in memory before save, so a failed save leaves it changed but unsaved.
            value.setFromString(String.join(" ", Arrays.copyOfRange(args, 4, args.length)));
            knockback.save();
            sender.sendMessage(ChatColor.GREEN + args[2] + " " + value.getConfigName() + " is now " + value.getValueAsString() + ".");
            return true;
        } catch (ValueConvertFailException e) {
            sender.sendMessage(ChatColor.RED + e.getMessage());
        } catch (IOException e) {
            sender.sendMessage(ChatColor.RED + "Could not save " + knockback.getName() + ": " + e);
        }
        return false;
    }

    private void help(CommandSender sender, String label) {
        String[] lines = {
                "list - the profiles",
                "info <profile> - its behaviours and values",
                "create <profile>",
                "delete <profile>",
                "set <profile> <behaviour> <value> <new value>",
                "player <profile> <player> - the player's profile",
                "global <profile> - the profile of the players without one of their own",
                "paste <profile> - upload the profile to pastebin",
                "reload - read the profile files again"
        };
        sender.sendMessage(ChatColor.GOLD + "Knockback editor:");
        for (String line : lines) {
            sender.sendMessage(ChatColor.YELLOW + "/" + label + " " + line);
        }
    }
}

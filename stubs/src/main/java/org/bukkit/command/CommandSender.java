// Stand-in for the host's CommandSender: who a command runs for.
package org.bukkit.command;

import org.bukkit.Server;

public interface CommandSender {

    void sendMessage(String message);

    void sendMessage(String[] messages);

    Server getServer();

    String getName();

    boolean hasPermission(String name);

    boolean isOp();
}

// Stand-in for the host's CommandException: an unhandled exception while running a command.
package org.bukkit.command;

public class CommandException extends RuntimeException {

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}

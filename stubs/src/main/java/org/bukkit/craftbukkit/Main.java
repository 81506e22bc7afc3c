// Stand-in for the host's launcher: parses the command line and hands it to the project's start.
package org.bukkit.craftbukkit;

import java.io.File;
import java.util.Arrays;

import org.bukkit.craftbukkit.libs.joptsimple.OptionParser;
import org.bukkit.craftbukkit.libs.joptsimple.OptionSet;
import org.tallatec.imanityspigot.Boot;

public final class Main {

    public static void main(String[] args) {
        // A malformed command line throws out of main here; the host's launcher logs the parse
        // error and prints the help instead of starting.
        OptionSet options = parser().parse(args);
        Boot.boot(options, (String) options.valueOf("license-key"));
    }

    public static OptionParser parser() {
        OptionParser parser = new OptionParser();
        parser.acceptsAll(Arrays.asList("c", "config"), "Properties file to use").withRequiredArg().ofType(File.class).defaultsTo(new File("server.properties"));
        parser.acceptsAll(Arrays.asList("P", "plugins"), "Plugin directory to use").withRequiredArg().ofType(File.class).defaultsTo(new File("plugins"));
        parser.acceptsAll(Arrays.asList("W", "world-container", "universe"), "World container").withRequiredArg().ofType(File.class).defaultsTo(new File("."));
        parser.acceptsAll(Arrays.asList("taco", "taco-settings"), "File for taco settings").withRequiredArg().ofType(File.class).defaultsTo(new File("taco.yml"));
        parser.acceptsAll(Arrays.asList("license-key"), "Licence key").withRequiredArg().ofType(String.class);
        return parser;
    }
}

/*
 * Writes a one-class source into a fresh temporary directory and compiles it with the JDK's system
 * compiler. The only classpath is the location JavaPlugin was loaded from. Then plugin.yml and
 * every compiled file of package test are packed into the jar. Callers put the jar in the plugins
 * directory before a start or a plugin load command.
 */
package org.tallatec.imanityspigot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.bukkit.plugin.java.JavaPlugin;

/** Builds small plugin jars for tests: a JavaPlugin compiled from a few lines, with its plugin.yml. */
public final class PluginJars {

    private PluginJars() {
    }

    /**
     * Writes {@code <directory>/<name>.jar}, holding the plugin {@code <name>} (version 1.0) whose main class
     * {@code test.<name>} extends JavaPlugin with the given class body.
     */
    public static File build(File directory, String name, String body) throws IOException {
        Path classes = Files.createTempDirectory("plugin");
        Path source = classes.resolve(name + ".java");
        Files.write(source, ("package test;\npublic class " + name + " extends org.bukkit.plugin.java.JavaPlugin {\n" + body + "\n}\n")
                .getBytes(StandardCharsets.UTF_8));
        // The code source location of JavaPlugin is the API jar or class directory on the test
        // classpath; the compile gets nothing else, so plugin bodies may use only that API and the
        // JDK.
        String classpath = new File(JavaPlugin.class.getProtectionDomain().getCodeSource().getLocation().getPath()).getPath();
        // run returns 0 on success; with null streams the compiler's diagnostics go to the
        // standard streams.
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", classpath, "-d", classes.toString(), source.toString()) != 0) {
            throw new IllegalArgumentException("the plugin " + name + " does not compile");
        }
        directory.mkdirs();
        File jar = new File(directory, name + ".jar");
        // Files.list is not recursive, so only files directly in test/ are packed; anonymous
        // classes such as Name$1.class land there too and are included.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar)); Stream<Path> files = Files.list(classes.resolve("test"))) {
            // plugin.yml goes in first, and its main names test.<name>, matching the package and
            // class written into the source.
            out.putNextEntry(new JarEntry("plugin.yml"));
            out.write(("name: " + name + "\nversion: 1.0\nmain: test." + name + "\n").getBytes(StandardCharsets.UTF_8));
            for (Path file : (Iterable<Path>) files::iterator) {
                out.putNextEntry(new JarEntry("test/" + file.getFileName()));
                out.write(Files.readAllBytes(file));
            }
        }
        return jar;
    }
}

// Stand-in for the host's SpigotWorldConfig: a world's Spigot settings (the project only hands it on).
package org.spigotmc;

public class SpigotWorldConfig {
}

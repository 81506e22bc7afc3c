// Stand-in for the host's PropertyManager: server.properties read and written as plain java.util.Properties.
package net.minecraft.server.v1_8_R3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class PropertyManager {

    public final Properties properties = new Properties();
    private final File file;

    public PropertyManager(File file) {
        this.file = file;
        // A missing file is left alone, where vanilla writes a new one with defaults.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                MinecraftServer.LOGGER.warn("Failed to load " + file, e);
            }
        }
    }

    public void savePropertiesFile() {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Minecraft server properties");
        } catch (IOException e) {
            MinecraftServer.LOGGER.warn("Failed to save " + file, e);
        }
    }

    public void setProperty(String key, Object value) {
        properties.setProperty(key, String.valueOf(value));
    }

    public String getString(String key, String def) {
        // A missing key gets its default in memory only; vanilla also saves the file here.
        if (!properties.containsKey(key)) {
            setProperty(key, def);
        }
        return properties.getProperty(key, def);
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            setProperty(key, def);
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        return Boolean.parseBoolean(getString(key, String.valueOf(def)));
    }
}

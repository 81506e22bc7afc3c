// Stand-in for the host's NBTTagCompound: named values (numbers and strings) held in a map.
package net.minecraft.server.v1_8_R3;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public void setDouble(String key, double value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public int getInt(String key) {
        return values.get(key) instanceof Number ? ((Number) values.get(key)).intValue() : 0;
    }

    public double getDouble(String key) {
        return values.get(key) instanceof Number ? ((Number) values.get(key)).doubleValue() : 0.0D;
    }

    public String getString(String key) {
        return values.get(key) instanceof String ? (String) values.get(key) : "";
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

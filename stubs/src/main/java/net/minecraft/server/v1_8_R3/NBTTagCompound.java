// Stand-in for the host's NBTTagCompound: named values (numbers, strings and other NBT values) held in a map.
package net.minecraft.server.v1_8_R3;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {

    final Map<String, Object> values = new LinkedHashMap<>();

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public void setDouble(String key, double value) {
        values.put(key, value);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setLong(String key, long value) {
        values.put(key, value);
    }

    public void setByteArray(String key, byte[] value) {
        values.put(key, value);
    }

    public void setIntArray(String key, int[] value) {
        values.put(key, new NBTTagIntArray(value));
    }

    public void set(String key, NBTBase value) {
        values.put(key, value);
    }

    public int[] getIntArray(String key) {
        return values.get(key) instanceof NBTTagIntArray ? ((NBTTagIntArray) values.get(key)).data : new int[0];
    }

    /** The list under the key (type: the type of its values, 10 for compounds), an empty one if there is none. */
    public NBTTagList getList(String key, int type) {
        // The type argument is ignored here; the game returns an empty list when the stored list
        // holds values of another type.
        return values.get(key) instanceof NBTTagList ? (NBTTagList) values.get(key) : new NBTTagList();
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

    public long getLong(String key) {
        return values.get(key) instanceof Number ? ((Number) values.get(key)).longValue() : 0L;
    }

    public byte[] getByteArray(String key) {
        return values.get(key) instanceof byte[] ? (byte[]) values.get(key) : new byte[0];
    }

    public NBTTagCompound getCompound(String key) {
        return values.get(key) instanceof NBTTagCompound ? (NBTTagCompound) values.get(key) : new NBTTagCompound();
    }

    public boolean hasKey(String key) {
        return values.containsKey(key);
    }

    @Override
    public String toString() {
        // This prints the map's {key=value, ...} form, not the game's {key:value,...} text.
        return values.toString();
    }
}

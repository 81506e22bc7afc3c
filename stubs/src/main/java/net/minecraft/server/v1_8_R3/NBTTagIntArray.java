// Stand-in for the host's NBTTagIntArray: an array of ints as an NBT value.
package net.minecraft.server.v1_8_R3;

public class NBTTagIntArray extends NBTBase {

    final int[] data;

    public NBTTagIntArray(int[] data) {
        this.data = data;
    }
}

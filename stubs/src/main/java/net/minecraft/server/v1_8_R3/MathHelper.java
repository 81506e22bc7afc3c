// Stand-in for the host's MathHelper.
package net.minecraft.server.v1_8_R3;

public class MathHelper {

    public static int floor(double value) {
        return (int) Math.floor(value);
    }
}

// Stand-in for the host's MathHelper: the small maths the project calls.
package net.minecraft.server.v1_8_R3;

public class MathHelper {

    public static int floor(double value) {
        return (int) Math.floor(value);
    }

    public static float sin(float value) {
        return (float) Math.sin(value);
    }

    public static float cos(float value) {
        return (float) Math.cos(value);
    }

    /** Square root. */
    public static float c(float value) {
        return (float) Math.sqrt(value);
    }

    /** From a to b by t, t clamped to 0..1. */
    public static double b(double a, double b, double t) {
        return t < 0.0D ? a : t > 1.0D ? b : a + (b - a) * t;
    }

    public static int a(int value) {
        return Math.abs(value);
    }

    /** The number the text gives, at least min; def if it gives none. */
    public static double a(String text, double def, double min) {
        try {
            return Math.max(min, Double.parseDouble(text));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static int a(String text, int def, int min) {
        try {
            return Math.max(min, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}

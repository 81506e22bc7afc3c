// Stand-in for the host's ExceptionWorldConflict: what a world's save may throw when its files are held elsewhere.
package net.minecraft.server.v1_8_R3;

public class ExceptionWorldConflict extends Exception {
}

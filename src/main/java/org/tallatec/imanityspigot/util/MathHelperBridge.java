package org.tallatec.imanityspigot.util;

/**
 * The math implementation a plugin may hand to the server ({@code TallatecSpigot.setMathHelperBridge}).
 */
public interface MathHelperBridge {
}

package org.tallatec.imanityspigot.util;

import io.netty.util.Version;

import java.util.Map;

/**
 * The version of the netty the server runs on, as its jars declare it.
 */
public final class NettyVersion {

    private static NettyVersion current;

    private final int[] parts = new int[3];

    private NettyVersion(String version) {
        String[] split = version.split("\\.");
        for (int i = 0; i < parts.length && i < split.length && split[i].matches("\\d+"); i++) {
            parts[i] = Integer.parseInt(split[i]);
        }
    }

    public static NettyVersion get() {
        if (current == null) {
            // Every netty jar declares its version; netty-common is the one every netty holds, a shaded jar keeps one.
            Map<String, Version> versions = Version.identify();
            Version version = versions.getOrDefault("netty-common", versions.values().stream().findFirst().orElse(null));
            current = new NettyVersion(version == null ? "0" : version.artifactVersion());
        }
        return current;
    }

    public boolean isAtLeast(int major, int minor, int patch) {
        int[] wanted = {major, minor, patch};
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != wanted[i]) {
                return parts[i] > wanted[i];
            }
        }
        return true;
    }
}

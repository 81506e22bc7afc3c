// Stand-in for the host's CustomWorldSettingsFinal: the settings of a customized world, read from
// its generator options (JSON), as far as the project reads them.
package net.minecraft.server.v1_8_R3;

import com.google.gson.Gson;

public class CustomWorldSettingsFinal {

    /** Fixed biome id, -1 for none. */
    public final int F;
    /** Biome size. */
    public final int G;
    /** River size. */
    public final int H;

    private CustomWorldSettingsFinal(CustomWorldSettings settings) {
        this.F = settings.fixedBiome;
        this.G = settings.biomeSize;
        this.H = settings.riverSize;
    }

    public static class CustomWorldSettings {

        public int fixedBiome = -1;
        public int biomeSize = 4;
        public int riverSize = 4;

        /** Settings from generator options; keys left out keep their defaults. */
        public static CustomWorldSettings a(String json) {
            CustomWorldSettings settings = json == null || json.isEmpty() ? null : new Gson().fromJson(json, CustomWorldSettings.class);
            return settings == null ? new CustomWorldSettings() : settings;
        }

        public CustomWorldSettingsFinal b() {
            return new CustomWorldSettingsFinal(this);
        }
    }
}

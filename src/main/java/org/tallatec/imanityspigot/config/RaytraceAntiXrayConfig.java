/*
 * Holds the raytrace anti-xray settings loaded from a YAML file: the switch, the tracing thread
 * count, the distance for change notices and a nested group for fake ores. FakeOreSettings keeps
 * per-dimension lists of FakeOre entries plus vein and ore ranges. Each FakeOre supplies a block
 * type, a highest Y and a weight through the Weighted interface.
 */
package org.tallatec.imanityspigot.config;

import dev.tallatec.knockback.api.config.annotation.Comment;
import dev.tallatec.knockback.api.config.annotation.ConfigurationElement;
import dev.tallatec.knockback.api.config.annotation.ElementType;
import dev.tallatec.knockback.api.config.annotation.NestedComment;
import dev.tallatec.knockback.api.config.yaml.YamlConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Material;
import org.tallatec.imanityspigot.API;
import org.tallatec.imanityspigot.util.random.Weighted;

@API
public class RaytraceAntiXrayConfig extends YamlConfiguration {
    public RaytraceAntiXrayConfig() {
        // A relative path, resolved by Java against the working directory.
        super(new File("tallatec/addition/raytraceAntiXray.yml").toPath());
    }

    @Comment({
            "Should the raytrace anti-xray be enabled? (true/false)",
            "It hides the ores a player cannot see and shows them once they come into sight."
    })
    private boolean enabled = true;

    @Comment("The threads to trace the players' sight")
    private int threads = 2;

    @Comment("The distance (in blocks) around a changed block in which players are told about the change")
    private int maxDistance = 64;

    @Comment("Fake ores shown to the players in place of hidden stone")
    @NestedComment
    private FakeOreSettings fakeOres = new FakeOreSettings();

    public boolean isEnabled() {
        return this.enabled;
    }

    public int getThreads() {
        return this.threads;
    }

    public int getMaxDistance() {
        return this.maxDistance;
    }

    public FakeOreSettings getFakeOres() {
        return this.fakeOres;
    }

    @API
    @ConfigurationElement
    public static class FakeOreSettings {

        @Comment("Should fake ores be shown?")
        private boolean enabled = false;

        @Comment("The fake ores of the overworld: type, the highest Y and the weight of each")
        @ElementType(FakeOre.class)
        private List<FakeOre> overworld = Arrays.asList(
                new FakeOre(Material.COAL_ORE, 128, 20),
                new FakeOre(Material.IRON_ORE, 64, 20),
                new FakeOre(Material.GOLD_ORE, 32, 2),
                new FakeOre(Material.REDSTONE_ORE, 16, 8),
                new FakeOre(Material.DIAMOND_ORE, 16, 1),
                new FakeOre(Material.LAPIS_ORE, 32, 1)
        );

        @Comment("The fake ores of the nether")
        @ElementType(FakeOre.class)
        private List<FakeOre> nether = new ArrayList<>();

        @Comment("The fake ores of the end")
        @ElementType(FakeOre.class)
        private List<FakeOre> end = new ArrayList<>();

        @Comment("Veins per chunk: at least the minimum, below the maximum (the maximum must be higher)")
        private int minVeinsPerChunk = 2;
        private int maxVeinsPerChunk = 5;

        @Comment("Ores per vein: at least the minimum, below the maximum (the maximum must be higher)")
        private int minOresPerVein = 3;
        private int maxOresPerVein = 6;

        public boolean isEnabled() {
            return this.enabled;
        }

        public List<FakeOre> getOverworld() {
            return this.overworld;
        }

        public List<FakeOre> getNether() {
            return this.nether;
        }

        public List<FakeOre> getEnd() {
            return this.end;
        }

        public int getMinVeinsPerChunk() {
            return this.minVeinsPerChunk;
        }

        public int getMaxVeinsPerChunk() {
            return this.maxVeinsPerChunk;
        }

        public int getMinOresPerVein() {
            return this.minOresPerVein;
        }

        public int getMaxOresPerVein() {
            return this.maxOresPerVein;
        }
    }

    @API
    @ConfigurationElement
    public static class FakeOre implements Weighted {

        /**
         * These defaults, stone with highest Y 64 and weight 1, stay in an entry made by the
         * no-argument constructor.
         */
        private Material type = Material.STONE;
        private int maxY = 64;
        private double weight = 1D;

        public FakeOre() {
        }

        public FakeOre(Material type, int maxY, double weight) {
            this.type = type;
            this.maxY = maxY;
            this.weight = weight;
        }

        public Material getType() {
            return this.type;
        }

        public int getMaxY() {
            return this.maxY;
        }

        @Override
        public double getWeight() {
            return this.weight;
        }
    }

}

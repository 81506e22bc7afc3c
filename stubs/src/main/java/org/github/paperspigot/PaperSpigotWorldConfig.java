// Stand-in for the host's PaperSpigotWorldConfig: the world settings that switch parts of the generator
// (all on, flat bedrock off, as the host's defaults).
package org.github.paperspigot;

public class PaperSpigotWorldConfig {

    public boolean generateCaves = true;
    public boolean generateCanyon = true;
    public boolean generateDungeon = true;
    public boolean generateFortress = true;
    public boolean generateMineshaft = true;
    public boolean generateMonument = true;
    public boolean generateStronghold = true;
    public boolean generateTemple = true;
    public boolean generateVillage = true;
    public boolean generateFlatBedrock = false;
}

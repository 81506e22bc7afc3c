// Stand-in for the host's DifficultyDamageScaler: what makes a place hard (the difficulty, the time of
// day, how long players stayed in its chunk and the moon), as handed to it.
package net.minecraft.server.v1_8_R3;

public class DifficultyDamageScaler {

    public final EnumDifficulty difficulty;
    public final long dayTime;
    public final long inhabitedTime;
    public final float moonFactor;

    public DifficultyDamageScaler(EnumDifficulty difficulty, long dayTime, long inhabitedTime, float moonFactor) {
        this.difficulty = difficulty;
        this.dayTime = dayTime;
        this.inhabitedTime = inhabitedTime;
        this.moonFactor = moonFactor;
    }
}

// Stand-in for the host's NoiseGenerator3: the surface noise, octaves of the stand-in's plain gradient
// noise in two dimensions (octave i at 1/2^i of the scale, weighing 2^i), samples x first, then z.
package net.minecraft.server.v1_8_R3;

import java.util.Random;

public class NoiseGenerator3 {

    private final NoiseGeneratorOctaves.Gradient[] octaves;

    public NoiseGenerator3(Random random, int count) {
        this.octaves = new NoiseGeneratorOctaves.Gradient[count];
        for (int i = 0; i < count; i++) {
            octaves[i] = new NoiseGeneratorOctaves.Gradient(random);
        }
    }

    /** sx * sz samples from (x, z) on, index ix * sz + iz, all times weight. */
    public double[] a(double[] out, double x, double z, int sx, int sz, double scaleX, double scaleZ, double weight) {
        if (out == null || out.length < sx * sz) {
            out = new double[sx * sz];
        }
        for (int ix = 0; ix < sx; ix++) {
            for (int iz = 0; iz < sz; iz++) {
                double sum = 0.0D;
                for (int octave = 0; octave < octaves.length; octave++) {
                    double frequency = 1.0D / (1 << octave);
                    sum += octaves[octave].noise((x + ix) * scaleX * frequency, 0.0D, (z + iz) * scaleZ * frequency) * (1 << octave);
                }
                out[ix * sz + iz] = sum * weight;
            }
        }
        return out;
    }
}

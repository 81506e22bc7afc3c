// Stand-in for the host's NoiseGeneratorOctaves: octaves of a plain seeded gradient noise (own code,
// not the game's). Octave i samples at 1/2^i of the given scale and weighs 2^i, so the sum grows with
// the number of octaves as the callers' divisors expect. Samples are laid out x first, then z, then y.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;
import java.util.Random;

public class NoiseGeneratorOctaves {

    private final Gradient[] octaves;

    public NoiseGeneratorOctaves(Random random, int count) {
        this.octaves = new Gradient[count];
        for (int i = 0; i < count; i++) {
            octaves[i] = new Gradient(random);
        }
    }

    /** sx * sy * sz samples from (x, y, z) on, index (ix * sz + iz) * sy + iy. */
    public double[] a(double[] out, int x, int y, int z, int sx, int sy, int sz, double scaleX, double scaleY, double scaleZ) {
        if (out == null || out.length < sx * sy * sz) {
            out = new double[sx * sy * sz];
        } else {
            Arrays.fill(out, 0.0D);
        }
        for (int octave = 0; octave < octaves.length; octave++) {
            double frequency = 1.0D / (1 << octave);
            for (int ix = 0; ix < sx; ix++) {
                for (int iz = 0; iz < sz; iz++) {
                    for (int iy = 0; iy < sy; iy++) {
                        out[(ix * sz + iz) * sy + iy] += octaves[octave].noise((x + ix) * scaleX * frequency,
                                (y + iy) * scaleY * frequency, (z + iz) * scaleZ * frequency) * (1 << octave);
                    }
                }
            }
        }
        return out;
    }

    /** sx * sz samples of one layer from (x, z) on, index ix * sz + iz; this noise has no use for the third scale. */
    public double[] a(double[] out, int x, int z, int sx, int sz, double scaleX, double scaleZ, double scaleY) {
        return a(out, x, 10, z, sx, 1, sz, scaleX, 1.0D, scaleZ);
    }

    /** Gradient noise over a shuffled lattice, about -1..1, moved by a random offset. */
    static final class Gradient {

        private final int[] permutation = new int[512];
        private final double offsetX;
        private final double offsetY;
        private final double offsetZ;

        Gradient(Random random) {
            offsetX = random.nextDouble() * 256.0D;
            offsetY = random.nextDouble() * 256.0D;
            offsetZ = random.nextDouble() * 256.0D;
            for (int i = 0; i < 256; i++) {
                permutation[i] = i;
            }
            for (int i = 255; i > 0; i--) {
                int j = random.nextInt(i + 1);
                int swap = permutation[i];
                permutation[i] = permutation[j];
                permutation[j] = swap;
            }
            System.arraycopy(permutation, 0, permutation, 256, 256);
        }

        double noise(double x, double y, double z) {
            x += offsetX;
            y += offsetY;
            z += offsetZ;
            int fx = MathHelper.floor(x);
            int fy = MathHelper.floor(y);
            int fz = MathHelper.floor(z);
            x -= fx;
            y -= fy;
            z -= fz;
            int[] p = permutation;
            int a = p[fx & 255] + (fy & 255);
            int b = p[(fx & 255) + 1] + (fy & 255);
            int aa = p[a] + (fz & 255);
            int ab = p[a + 1] + (fz & 255);
            int ba = p[b] + (fz & 255);
            int bb = p[b + 1] + (fz & 255);
            double u = fade(x);
            double v = fade(y);
            double w = fade(z);
            return lerp(w, lerp(v, lerp(u, grad(p[aa], x, y, z), grad(p[ba], x - 1, y, z)),
                            lerp(u, grad(p[ab], x, y - 1, z), grad(p[bb], x - 1, y - 1, z))),
                    lerp(v, lerp(u, grad(p[aa + 1], x, y, z - 1), grad(p[ba + 1], x - 1, y, z - 1)),
                            lerp(u, grad(p[ab + 1], x, y - 1, z - 1), grad(p[bb + 1], x - 1, y - 1, z - 1))));
        }

        private static double fade(double t) {
            return t * t * t * (t * (t * 6 - 15) + 10);
        }

        private static double lerp(double t, double a, double b) {
            return a + t * (b - a);
        }

        private static double grad(int hash, double x, double y, double z) {
            int h = hash & 15;
            double u = h < 8 ? x : y;
            double v = h < 4 ? y : h == 12 || h == 14 ? x : z;
            return ((h & 1) == 0 ? u : -u) + ((h & 2) == 0 ? v : -v);
        }
    }
}

/*
 * Keeps up to 20 newest-first position snapshots of a player, taken at least 25 ms apart, and
 * rebuilds where the player was a given delay ago by interpolating between the two snapshots
 * around that moment. Separately it pairs arm-animation packets with recorded timestamps less than
 * 3 ms away and drops timestamps left unmatched for 100 ms. The timestamp queue and animation set
 * are concurrent collections, while history is a plain LinkedList.
 */
package org.tallatec.imanityspigot.biome;

import com.google.common.collect.Sets;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.v1_8_R3.EntityPlayer;
import net.minecraft.server.v1_8_R3.MathHelper;
import net.minecraft.server.v1_8_R3.PacketPlayInArmAnimation;

import org.bukkit.util.Vector;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

public class LagCompensator {

    private static final int SNAPSHOT_INTERVAL = 25;
    private static final int ANIMATION_MATCH_WINDOW = 3;
    private static final int MAX_HISTORY = 20;

    /**
     * Read once when the class loads; as a static final it does not follow later config changes.
     */
    private static final int lagPingOffset = TallatecSpigotConfig.INSTANCE.getServerSideHitDetection().getLagPingOffset();

    private final LinkedList<PlayerSnapshot> history;
    private final Queue<Long> timestamps = new ConcurrentLinkedQueue<>();
    private final Set<PacketPlayInArmAnimation> animations = Sets.newConcurrentHashSet();

    public LagCompensator() {
        this.history = new LinkedList<>();
    }

    public void addTimestamp(long timestamp) {
        timestamps.add(timestamp);
    }

    public void addAnimation(PacketPlayInArmAnimation animation) {
        animations.add(animation);
    }

    public boolean removeAnimation(PacketPlayInArmAnimation animation) {
        return animations.remove(animation);
    }

    /**
     * A timestamp with an animation less than 3 ms away consumes that one animation and stays in
     * the queue; the inner loop stops at the first match.
     */
    public void prune(long now) {
        Iterator<Long> timestampIt = timestamps.iterator();
        loop:
        while (timestampIt.hasNext()) {
            long timestamp = timestampIt.next();
            Iterator<PacketPlayInArmAnimation> animationIt = animations.iterator();
            while (animationIt.hasNext()) {
                PacketPlayInArmAnimation animation = animationIt.next();
                if (Math.abs(timestamp - animation.timestamp) < ANIMATION_MATCH_WINDOW) {
                    animationIt.remove();
                    continue loop;
                }
            }
            // No animation received for this packet what so ever, if it's been 100+ms, kill it
            if (now - timestamp >= 100) {
                timestampIt.remove();
            }
        }
    }

    /**
     * Walks from newest to oldest to the first snapshot at least realDelay old. Example: snapshots
     * 10 and 35 ms old with realDelay 20 give interp (35-20)/(35-10) = 0.6, so the result moves
     * 60% of the way from the older toward the newer position, landing at 20 ms ago; yaw, pitch
     * and timestamp stay those of the older snapshot.
     */
    public PlayerSnapshot findSnapshot(long now, int extraDelay, EntityPlayer player) {
        int realDelay = extraDelay + lagPingOffset; // Account for latency to client
        int i = 0;
        for (PlayerSnapshot snapshot : history) {
            long diff = now - snapshot.getTimestamp();
            if (diff >= realDelay) {
                if (i == 0) {
                    // Newest snapshot is already old enough
                    return snapshot;
                } else {
                    PlayerSnapshot prev = history.get(i - 1);
                    // The denominator is the age gap between the two snapshots, at least 25 ms
                    // when both came from recordSnapshot, so it is not zero.
                    double interp = (double) (diff - realDelay) / (diff - (now - prev.getTimestamp()));

                    // Translating a copy leaves the stored history entry unchanged.
                    PlayerSnapshot result = snapshot.copy();
                    Vector vector = prev.toVector().subtract(result.toVector());
                    vector.multiply(interp);
                    result.translate(vector);

                    return result;
                }
            }
            i++;
        }

        // No snapshot is old enough, or history is empty, so the result is taken from the player's
        // current position.
        return new PlayerSnapshot(player, now);
    }

    public void recordSnapshot(EntityPlayer player) {
        long now = System.currentTimeMillis();

        // Adding at the head keeps history newest first, which the i-1 lookup in findSnapshot
        // relies on; with 20 entries at least 25 ms apart, the oldest is at least 475 ms behind
        // the newest.
        if (history.isEmpty() || now - history.getFirst().getTimestamp() >= SNAPSHOT_INTERVAL) {
            history.addFirst(new PlayerSnapshot(player, now));

            if (history.size() > MAX_HISTORY) {
                history.removeLast();
            }
        }
    }

    public static class PlayerSnapshot implements Cloneable {
        private double x;
        private double y;
        private double z;

        private float yaw;
        private float pitch;

        private long timestamp;

        private PlayerSnapshot(EntityPlayer player, long timestamp) {
            // Round the position down to 1/32 of a block
            this.x = MathHelper.floor(player.locX * 32.0D) / 32.0D;
            this.y = MathHelper.floor(player.locY * 32.0D) / 32.0D;
            this.z = MathHelper.floor(player.locZ * 32.0D) / 32.0D;
            // Quantizes to 256 steps per turn through a byte, so angles past 180 wrap: yaw 200
            // gives 142.2, byte -114, then -160.3125.
            this.yaw = (byte) (player.yaw * 256.0F / 360.0F) * 360 / 256.0F;
            this.pitch = (byte) (player.pitch * 256.0F / 360.0F) * 360 / 256.0F;
            this.timestamp = timestamp;
        }

        public Vector toVector() {
            return new Vector(x, y, z);
        }

        public PlayerSnapshot translate(Vector vector) {
            this.x += vector.getX();
            this.y += vector.getY();
            this.z += vector.getZ();
            return this;
        }

        public PlayerSnapshot copy() {
            try {
                PlayerSnapshot copy = (PlayerSnapshot) super.clone();
                copy.x = this.x;
                copy.y = this.y;
                copy.z = this.z;
                copy.yaw = this.yaw;
                copy.pitch = this.pitch;
                copy.timestamp = this.timestamp;
                return copy;
            } catch (CloneNotSupportedException e) {
                // Unreachable because the class implements Cloneable.
                throw new AssertionError();
            }
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public float getYaw() {
            return yaw;
        }

        public float getPitch() {
            return pitch;
        }

        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }
    }
}

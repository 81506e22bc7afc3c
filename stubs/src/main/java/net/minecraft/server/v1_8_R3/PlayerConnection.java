// Stand-in for the host's PlayerConnection: what the server sends the player goes out through its
// NetworkManager, printed as "[to <name>] ..."; what the player does arrives as console lines "@<name> <input>".
// The stand-in client answers each keep-alive after its latency, and the round trip measured is the player's ping.
package net.minecraft.server.v1_8_R3;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import dev.tallatec.knockback.api.ProjectileType;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;

import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.util.Vector;
import org.tallatec.imanityspigot.BlockPlaceSignature;
import org.tallatec.imanityspigot.biome.ChunkPacketSender;
import org.tallatec.imanityspigot.config.TallatecSpigotConfig;

public class PlayerConnection {

    private static final long KEEP_ALIVE_INTERVAL = 1_000_000_000L;

    public final EntityPlayer player;
    public final NetworkManager networkManager;
    private final MinecraftServer minecraftServer;
    private volatile int clientLatency;
    private volatile long keepAliveSent;
    private long lastKeepAlive = System.nanoTime();
    private final List<PacketPlayInArmAnimation> swings = new ArrayList<>();
    private long receivedAt;
    private BlockPlaceSignature lastBlockPlace;
    private final Queue<Object> queue = new ArrayDeque<>();

    public PlayerConnection(MinecraftServer server, EntityPlayer player) {
        this.minecraftServer = server;
        this.player = player;
        this.networkManager = new NetworkManager(player.getName());
        player.playerConnection = this;
    }

    /** Packets go out in order: a chunk packet, and all after it, wait until the anti-xray has made it ready. */
    public void sendPacket(Object packet) {
        synchronized (queue) {
            queue.add(packet);
            flushPackets();
        }
    }

    private void flushPackets() {
        synchronized (queue) {
            for (Object packet; (packet = queue.peek()) != null; queue.poll()) {
                if (!(packet instanceof ChunkPacketSender)) {
                    networkManager.handle(packet);
                } else if (!((ChunkPacketSender) packet).trySend(player)) {
                    return;
                }
            }
        }
    }

    public void sendMessage(String message) {
        sendPacket(new PacketPlayOutChat(TextComponent.fromLegacyText(message)));
    }

    public void sendRespawn(World.Environment dimension) {
        MinecraftServer.LOGGER.info("[to " + player.getName() + "] respawn in dimension " + dimension.getId() + " (" + dimension + ")");
    }

    /** Sends a keep-alive once a second while none is awaiting its answer. */
    public void tickHeartbeat() {
        long now = System.nanoTime();
        if (keepAliveSent == 0 && now - lastKeepAlive >= KEEP_ALIVE_INTERVAL) {
            lastKeepAlive = now;
            keepAliveSent = now;
            CompletableFuture.delayedExecutor(clientLatency, TimeUnit.MILLISECONDS).execute(() -> handleKeepAlive(now));
        }
    }

    private void handleKeepAlive(long id) {
        if (id == keepAliveSent) {
            player.ping = (int) ((System.nanoTime() - id) / 1_000_000L);
            keepAliveSent = 0;
        }
    }

    /**
     * Once a tick: the client reports where it is (as every tick), old swings and attacks are pruned, and the swings
     * that no attack took are swings at the air.
     */
    public void tick() {
        flushPackets();
        player.lagCompensator.recordSnapshot(player);
        player.lagCompensator.prune(System.currentTimeMillis());
        for (PacketPlayInArmAnimation swing : swings) {
            if (player.lagCompensator.removeAnimation(swing)) {
                MinecraftServer.LOGGER.info(player.getName() + " swings at the air");
            }
        }
        swings.clear();
    }

    /** A right click on a block, or on the air; with the interact fix, the item use that echoes a block click is dropped. */
    public void a(PacketPlayInBlockPlace packet) {
        String with = " with " + packet.getItemStack().getItem();
        if (packet.getFace() != 255) {
            lastBlockPlace = new BlockPlaceSignature(packet);
            BlockPosition position = packet.a();
            MinecraftServer.LOGGER.info(player.getName() + " right-clicks block " + position.getX() + " " + position.getY() + " " + position.getZ()
                    + " face " + packet.getFace() + with);
        } else if (!TallatecSpigotConfig.INSTANCE.isInteractEventFix() || lastBlockPlace == null || !lastBlockPlace.matches(packet)) {
            MinecraftServer.LOGGER.info(player.getName() + " right-clicks the air" + with);
        }
    }

    /** Sends a velocity: the player's own (prefix "") or that of an entity spawned for it ("spawn POTION "). */
    public void sendVelocity(String prefix, Vector velocity) {
        // + 0.0 writes -0.0 as 0.0
        sendMessage(prefix + String.format(Locale.ROOT, "velocity %.3f %.3f %.3f", velocity.getX() + 0.0D, velocity.getY() + 0.0D, velocity.getZ() + 0.0D));
    }

    /**
     * One input of the stand-in client: "/command ...", or a verb: "latency <ms>" sets how late it answers
     * keep-alives, "world <name>" moves to that world,
     * "move <x> <y> <z> [<yaw> <pitch>]", "sprint on|off", "ground on|off" (standing or in the air),
     * "attack <player> [<Knockback level>]", "rod <player>" (the rod's hook catches the player),
     * "bow <player> [<Punch level>]" (an arrow hits the player), "throw PEARL|SNOW_BALL|EGG|POTION", "swing" (the arm),
     * "place <x> <y> <z> <face> <item> [<timestamp ms>]" (face 255: the item's use in the air; the timestamp is the time
     * of receipt unless given), "break <x> <y> <z>" breaks the block, "chunks" prints the chunk the player stands in
     * and what the client received of it, "entities" the entities the entity tracker tells the player about (by kind).
     * A command travels in a chat packet of at most 100 characters.
     */
    public void handleInput(String input, long receivedAt) {
        this.receivedAt = receivedAt;
        if (input.startsWith("/")) {
            try {
                String chat = new PacketDataSerializer(Unpooled.buffer()).a(input).c(100);
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player.getBukkitEntity(), chat);
                Bukkit.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    minecraftServer.server.dispatchServerCommand(player.getBukkitEntity(), chat.substring(1));
                }
            } catch (DecoderException e) {
                MinecraftServer.LOGGER.info(player.getName() + " lost connection: Internal Exception: " + e);
                minecraftServer.getPlayerList().disconnect(player);
            }
            return;
        }
        String[] words = input.split(" ");
        if (words.length == 2 && words[0].equals("latency") && words[1].matches("\\d{1,6}")) {
            clientLatency = Integer.parseInt(words[1]);
            return;
        }
        if (input.equals("chunks")) {
            Chunk chunk = player.world.getChunkIfLoaded(MathHelper.floor(player.locX) >> 4, MathHelper.floor(player.locZ) >> 4);
            if (chunk == null) {
                sendMessage("The chunk here is not loaded yet");
            } else {
                chunk.describe().forEach(this::sendMessage);
                sendMessage(received(chunk.locX, chunk.locZ));
            }
            return;
        }
        if (input.equals("entities")) {
            Map<String, Integer> counts = new TreeMap<>();
            for (Entity entity : ((WorldServer) player.world).getTrackedEntities(player)) {
                counts.merge(entity.getClass().getSimpleName(), 1, Integer::sum);
            }
            sendMessage("entities: " + counts);
            return;
        }
        if (input.startsWith("world ")) {
            World world = minecraftServer.server.getWorld(input.substring(6).trim());
            if (world == null) {
                sendMessage("Unknown world: " + input.substring(6).trim());
            } else {
                player.getBukkitEntity().teleport(new Location(world, player.locX, player.locY, player.locZ));
            }
            return;
        }
        try {
            if (handleVerb(words)) {
                return;
            }
        } catch (IllegalArgumentException e) {
            // a number or projectile type that is none: unknown input
        }
        sendMessage("Unknown input: " + input);
    }

    /** What the client holds of the chunk, its blocks counted by type. */
    private String received(int chunkX, int chunkZ) {
        PacketPlayOutMapChunk.ChunkMap chunk = networkManager.chunks.get(new ChunkCoordIntPair(chunkX, chunkZ));
        if (chunk == null) {
            return "received: nothing";
        }
        Map<String, Integer> counts = new TreeMap<>();
        for (int i = 0; i < chunk.getBlocks().length / 2; i++) {
            counts.merge(Block.getByCombinedId(chunk.get(i)).getBlock().getName(), 1, Integer::sum);
        }
        return "received: " + counts.toString().replace("{", "").replace("}", "").replace("=", " ");
    }

    private boolean handleVerb(String[] words) {
        EntityPlayer target = words.length > 1 ? minecraftServer.getPlayerList().getPlayer(words[1]) : null;
        switch (words[0]) {
            case "move":
                if (words.length != 4 && words.length != 6) {
                    return false;
                }
                player.setPositionRotation(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                        words.length == 6 ? Float.parseFloat(words[4]) : player.yaw, words.length == 6 ? Float.parseFloat(words[5]) : player.pitch);
                return true;
            case "sprint":
            case "ground":
                if (words.length != 2 || !words[1].matches("on|off")) {
                    return false;
                }
                if (words[0].equals("sprint")) {
                    player.getBukkitEntity().setSprinting(words[1].equals("on"));
                } else {
                    player.onGround = words[1].equals("on");
                }
                return true;
            case "attack":
            case "rod":
            case "bow":
                if (target == null || words.length > (words[0].equals("rod") ? 2 : 3)) {
                    return false;
                }
                int level = words.length == 3 ? Integer.parseInt(words[2]) : 0;
                if (words[0].equals("attack")) {
                    player.lagCompensator.addTimestamp(receivedAt);
                    player.attack(target, level);
                } else if (words[0].equals("rod")) {
                    new EntityFishingHook(player.world, player).hit(target);
                } else {
                    EntityArrow arrow = new EntityArrow(player.world, player);
                    arrow.knockbackStrength = level;
                    arrow.hit(target);
                }
                return true;
            case "throw":
                if (words.length != 2) {
                    return false;
                }
                EntityProjectile projectile = new EntityProjectile(player.world, player, ProjectileType.valueOf(words[1].toUpperCase()));
                player.world.addEntity(projectile);
                sendVelocity("spawn " + projectile.type + " ", projectile.getBukkitEntity().getVelocity());
                return true;
            case "break":
                if (words.length != 4) {
                    return false;
                }
                BlockPosition broken = new BlockPosition(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                player.world.setAir(broken);
                // the anti-xray may have masked the blocks next to it: they are sent as they are
                if (player.world.tallatecSpigotConfig.getAsyncAntiXray().isEnabled()) {
                    for (EnumDirection direction : EnumDirection.values()) {
                        ((WorldServer) player.world).notify(broken.shift(direction));
                    }
                }
                return true;
            case "swing":
                if (words.length != 1) {
                    return false;
                }
                PacketPlayInArmAnimation swing = new PacketPlayInArmAnimation(receivedAt);
                player.lagCompensator.addAnimation(swing);
                swings.add(swing);
                return true;
            case "place":
                if (words.length != 6 && words.length != 7) {
                    return false;
                }
                a(new PacketPlayInBlockPlace(new BlockPosition(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3])),
                        Integer.parseInt(words[4]), new ItemStack(Item.of(Material.valueOf(words[5].toUpperCase()))),
                        words.length == 7 ? Long.parseLong(words[6]) : receivedAt));
                return true;
            default:
                return false;
        }
    }
}

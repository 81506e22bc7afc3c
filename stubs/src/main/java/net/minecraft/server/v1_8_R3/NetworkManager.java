// Stand-in for the host's NetworkManager: the player's netty channel. What is written to it reaches the stand-in
// client, which prints each chat message as "[to <name>] ...", a clickable part as text<command> and a part that
// puts a command into the chat box as text<command _>, where _ stands for what the player types after it. The client
// keeps the chunks it is sent, with the block changes applied, and prints each block change as "block <x> <y> <z> <type>".
package net.minecraft.server.v1_8_R3;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.channel.embedded.EmbeddedChannel;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.ChatColor;
import org.tallatec.imanityspigot.biome.ChunkView;

public class NetworkManager {

    public final Channel channel;
    /** The chunks the client has received. */
    public final Map<ChunkCoordIntPair, PacketPlayOutMapChunk.ChunkMap> chunks = new ConcurrentHashMap<>();

    public NetworkManager(String name) {
        this.channel = new EmbeddedChannel(new ChannelOutboundHandlerAdapter() {
            @Override
            public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                if (msg instanceof PacketPlayOutChat) {
                    MinecraftServer.LOGGER.info("[to " + name + "] " + clientText(((PacketPlayOutChat) msg).components));
                } else if (msg instanceof PacketPlayOutMapChunk) {
                    ChunkView view = ((PacketPlayOutMapChunk) msg).getView();
                    chunks.put(new ChunkCoordIntPair(view.getChunkX(), view.getChunkZ()), view.getChunkMap());
                } else if (msg instanceof PacketPlayOutBlockChange) {
                    BlockPosition position = ((PacketPlayOutBlockChange) msg).position;
                    PacketPlayOutMapChunk.ChunkMap chunk = chunks.get(new ChunkCoordIntPair(position.getX() >> 4, position.getZ() >> 4));
                    if (chunk != null && chunk.indexOf(position) >= 0) {
                        chunk.set(chunk.indexOf(position), Block.getCombinedId(((PacketPlayOutBlockChange) msg).block));
                    }
                    MinecraftServer.LOGGER.info("[to " + name + "] block " + position.getX() + " " + position.getY() + " " + position.getZ()
                            + " " + ((PacketPlayOutBlockChange) msg).block.getBlock().getName());
                }
                promise.setSuccess();
            }
        });
    }

    public void handle(Object packet) {
        channel.writeAndFlush(packet);
    }

    private static String clientText(BaseComponent[] components) {
        StringBuilder text = new StringBuilder();
        String link = null;
        for (BaseComponent component : components) {
            ClickEvent click = component.getClickEvent();
            String next = click == null ? null : click.getAction() == ClickEvent.Action.RUN_COMMAND ? click.getValue()
                    : click.getAction() == ClickEvent.Action.SUGGEST_COMMAND ? click.getValue() + "_" : null;
            if (link != null && !link.equals(next)) {
                text.append("<").append(link).append(">");
            }
            link = next;
            text.append(ChatColor.stripColor(component.toPlainText()));
        }
        return text.append(link == null ? "" : "<" + link + ">").toString();
    }
}

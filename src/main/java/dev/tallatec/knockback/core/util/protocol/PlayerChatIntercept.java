/*
 * Outbound Netty handler that, while paused, swallows the chat packets the injector recognises and
 * queues them, then writes them out in order on resume. Messages from sendMessage pass the hold
 * because they are written through this handler's own context, which hands them to the handlers
 * below it rather than to its own write.
 */
package dev.tallatec.knockback.core.util.protocol;

import dev.tallatec.knockback.core.packet.PacketInjector;

import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import net.md_5.bungee.api.chat.BaseComponent;

/**
 * Sits in a player's connection: while paused it holds the chat messages the server sends back, keeping the last
 * 20, and sends them when resumed. Its own messages always pass
 */
public class PlayerChatIntercept extends ChannelOutboundHandlerAdapter {

    private static final int KEPT_MESSAGES = 20;

    private final PacketInjector injector;
    private final Deque<Object> held = new ConcurrentLinkedDeque<>();
    /**
     * Set when the handler joins the pipeline; sendMessage and resume need it to be set first.
     */
    private volatile ChannelHandlerContext context;
    private volatile boolean paused;

    public PlayerChatIntercept(PacketInjector injector) {
        this.injector = injector;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        this.context = ctx;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (paused && injector.isChatPacket(msg)) {
            held.addLast(msg);
            // Drops the oldest, so after 25 held messages only the last 20 remain.
            if (held.size() > KEPT_MESSAGES) {
                held.pollFirst();
            }
            // Marks the write as done although nothing is sent yet.
            promise.setSuccess();
            return;
        }
        super.write(ctx, msg, promise);
    }

    /**
     * Sends the message past the hold
     */
    public void sendMessage(BaseComponent... components) {
        context.writeAndFlush(injector.createChatPacket(components));
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        Object msg;
        while ((msg = held.pollFirst()) != null) {
            // Held writes go out oldest first and are flushed together afterwards.
            context.write(msg);
        }
        context.flush();
    }

    public boolean isPaused() {
        return paused;
    }
}

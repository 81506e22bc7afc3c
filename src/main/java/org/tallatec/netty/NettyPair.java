/*
 * Holds a server socket channel class and a supplier that builds its event loop group only when
 * asked.
 */
package org.tallatec.netty;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.socket.ServerSocketChannel;
import lombok.Data;

import java.util.function.Supplier;

/**
 * Lombok adds getters, equals, hashCode and toString here.
 */
@Data
public class NettyPair {

    private final Class<? extends ServerSocketChannel> socketChannel;
    private final Supplier<EventLoopGroup> loopGroupSupplier;

    public NettyPair(Class<? extends ServerSocketChannel> socketChannel, Supplier<EventLoopGroup> loopGroupSupplier) {
        this.socketChannel = socketChannel;
        this.loopGroupSupplier = loopGroupSupplier;
    }

}

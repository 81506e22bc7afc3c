package org.tallatec.netty;

import io.netty.channel.kqueue.KQueue;
import io.netty.channel.kqueue.KQueueEventLoopGroup;
import io.netty.channel.kqueue.KQueueServerSocketChannel;
import io.netty.util.concurrent.AbstractEventExecutor;

public class NettyInterfaceModern implements NettyInterface {

    @Override
    public Runnable createLazyRunnable(final Runnable runnable) {
        // A lazy task does not wake the event loop up when it is submitted.
        return (AbstractEventExecutor.LazyRunnable) runnable::run;
    }

    @Override
    public NettyPair createKQueueEventLoopPair() {
        // Null where the KQueue transport is not available (anywhere but BSD and macOS).
        return KQueue.isAvailable() ? new NettyPair(KQueueServerSocketChannel.class, KQueueEventLoopGroup::new) : null;
    }

}

/*
 * Wraps tasks and supplies a server channel class with event loops.
 */
package org.tallatec.netty;

public interface NettyInterface {

    Runnable createLazyRunnable(final Runnable runnable);

    NettyPair createKQueueEventLoopPair();

}

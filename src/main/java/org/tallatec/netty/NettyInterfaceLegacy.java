/*
 * Fallback that passes tasks through unwrapped and offers no channel pair, returning null.
 */
package org.tallatec.netty;

public class NettyInterfaceLegacy implements NettyInterface {

    @Override
    public Runnable createLazyRunnable(final Runnable runnable) {
        return runnable;
    }

    @Override
    public NettyPair createKQueueEventLoopPair() {
        return null;
    }

}

/*
 * Starts the server on a working directory that holds one plugin jar and waits for both patch log
 * lines. It then checks that the serializer declares retainedDuplicate itself. A joined player
 * sends a chat command that is one character over the 100-character string limit and must be
 * dropped.
 */
package org.tallatec.imanityspigot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import net.minecraft.server.v1_8_R3.PacketDataSerializer;

import org.junit.jupiter.api.Test;

/** The start patches the host's packet serializer to the netty the server ships, and offers each plugin to the patcher. */
class NettyPatchTest {

    @Test
    void theSerializerIsPatchedAtStartAndPluginsAsTheyLoad() throws Exception {
        TestServer.cleanWorkingDirectory();
        // The empty body is enough, because the jar only has to be in the plugins directory under
        // that plugin name before the start.
        PluginJars.build(new File("plugins"), "Citizens", "");
        TestServer server = TestServer.startHere();
        TestServer.awaitLog("Currently running modern netty, patching..."::equals);
        TestServer.awaitLog("You are using newer build of citizens, don't need to patch."::equals);
        // getMethod also finds inherited public methods, so comparing the declaring class shows
        // the method sits on the serializer class itself.
        assertEquals(PacketDataSerializer.class, PacketDataSerializer.class.getMethod("retainedDuplicate").getDeclaringClass());

        server.console("@join Alice");
        // "/say " is 5 characters, so with 96 more the string is 101 long, one past the 100 in the
        // expected message.
        server.console("@Alice /say " + "a".repeat(96));
        TestServer.awaitLog(("Alice lost connection: Internal Exception: io.netty.handler.codec.DecoderException:"
                + " The received string length is longer than maximum allowed (101 > 100)")::equals);
        server.stop();
    }
}

// Stand-in for the host's PacketDataSerializer: wraps a packet's ByteBuf (held in a) and reads and writes the
// protocol's types. The host's is built against netty 4.0 and lacks netty 4.1's ByteBuf methods: the project's
// NettyPatcher adds them and replaces c(int) before the class is first loaded. This one does not extend ByteBuf,
// which netty 4.1 would make it implement in full.
package net.minecraft.server.v1_8_R3;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

public class PacketDataSerializer {

    private final ByteBuf a;

    public PacketDataSerializer(ByteBuf bytebuf) {
        this.a = bytebuf;
    }

    /** Writes a string: its length in bytes as a VarInt, then its UTF-8 bytes. */
    public PacketDataSerializer a(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        int length = bytes.length;
        while ((length & -128) != 0) {
            a.writeByte(length & 127 | 128);
            length >>>= 7;
        }
        a.writeByte(length);
        a.writeBytes(bytes);
        return this;
    }

    /** Reads a VarInt. */
    public int e() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = a.readByte();
            value |= (b & 127) << shift;
            if ((b & 128) == 0) {
                return value;
            }
        }
    }

    /** Reads a string of at most maxLength characters. */
    public String c(int maxLength) {
        int length = e();
        String s = toString(readerIndex(), length, StandardCharsets.UTF_8);
        readerIndex(readerIndex() + length);
        if (s.length() > maxLength) {
            throw new DecoderException("String too long (" + s.length() + " > " + maxLength + ")");
        }
        return s;
    }

    public int readerIndex() {
        return a.readerIndex();
    }

    public ByteBuf readerIndex(int index) {
        return a.readerIndex(index);
    }

    public String toString(int index, int length, Charset charset) {
        return a.toString(index, length, charset);
    }
}

// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

/** 7-bit groups, low first, high bit = more. */
public class VarInt {
    public static int read(ByteBuf buf) {
        int result = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            result |= (b & 0x7F) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 0x80) != 0);
        return result;
    }

    public static ByteBuf write(ByteBuf buf, int v) {
        while ((v & ~0x7F) != 0) { buf.writeByte((v & 0x7F) | 0x80); v >>>= 7; }
        buf.writeByte(v);
        return buf;
    }
}

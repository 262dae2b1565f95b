// Stand-in for Minecraft's FriendlyByteBuf: a netty buffer wrapper with var-int helpers.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.WrappedByteBuf;

public class FriendlyByteBuf extends WrappedByteBuf {
    public FriendlyByteBuf(ByteBuf source) { super(source); }
    public static void writeVarInt(ByteBuf buf, int v) { while ((v & ~0x7F) != 0) { buf.writeByte(v & 0x7F | 0x80); v >>>= 7; } buf.writeByte(v); }
    public static int readVarInt(ByteBuf buf) { int v = 0, shift = 0; byte b; do { b = buf.readByte(); v |= (b & 0x7F) << shift; shift += 7; if (shift > 35) throw new RuntimeException("VarInt too big"); } while ((b & 0x80) != 0); return v; }
    public FriendlyByteBuf writeVarInt(int v) { writeVarInt(this, v); return this; }
    public int readVarInt() { return readVarInt(this); }
}

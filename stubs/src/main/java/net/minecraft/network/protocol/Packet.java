// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A vanilla packet; handle() applies it to the receiving side's listener. */
public interface Packet<T extends PacketListener> {
    void handle(T listener);
}

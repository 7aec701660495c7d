// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client side's handler of the vanilla game packets the project sends. */
public interface ClientGamePacketListener extends PacketListener {
    void handleSetCamera(ClientboundSetCameraPacket packet);
    void handleSetEntityMotion(ClientboundSetEntityMotionPacket packet);
}

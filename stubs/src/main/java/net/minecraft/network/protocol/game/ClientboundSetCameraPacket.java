// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

/** Tells the client which entity its camera follows (by entity id). */
public class ClientboundSetCameraPacket implements Packet<ClientGamePacketListener> {
    private final int cameraId;

    public ClientboundSetCameraPacket(Entity camera) { this.cameraId = camera.getId(); }

    public int getCameraId() { return cameraId; }
    @Override public void handle(ClientGamePacketListener listener) { listener.handleSetCamera(this); }
}

// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.network.protocol;

public enum PacketFlow {
    SERVERBOUND("serverbound"), CLIENTBOUND("clientbound");

    private final String id;
    PacketFlow(String id) { this.id = id; }
}

// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.server.level;

/** Client settings sent on login. */
public record ClientInformation(String language, int viewDistance) {
    public static ClientInformation createDefault() { return new ClientInformation("en_us", 2); }
}

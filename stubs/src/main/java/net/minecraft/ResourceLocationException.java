// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft;

public class ResourceLocationException extends RuntimeException {
    public ResourceLocationException(String message) { super(message); }
}

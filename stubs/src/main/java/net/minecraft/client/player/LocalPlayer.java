// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** This client's own player. */
public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft minecraft;
    private boolean wasJumpKeyDown;
    private boolean wasShiftKeyDown;

    public LocalPlayer(Minecraft minecraft, ClientLevel clientLevel, com.mojang.authlib.GameProfile gameProfile) {
        super(clientLevel, gameProfile);
        this.minecraft = minecraft;
    }

    /**
     * Reads this client's movement keys: a change of the jump or sneak key makes this player, and its server copy
     * (as the movement this client sends does), jump or sneak.
     */
    @Override
    public void aiStep() {
        boolean jump = minecraft.options.keyJump.isDown();
        boolean sneak = minecraft.options.keyShift.isDown();
        ServerPlayer serverPlayer = serverPlayer();
        if (jump != wasJumpKeyDown) {
            setJumping(jump);
            if (serverPlayer != null) serverPlayer.setJumping(jump);
        }
        if (sneak != wasShiftKeyDown) {
            setShiftKeyDown(sneak);
            if (serverPlayer != null) serverPlayer.setShiftKeyDown(sneak);
        }
        wasJumpKeyDown = jump;
        wasShiftKeyDown = sneak;
        super.aiStep();
    }

    private ServerPlayer serverPlayer() {
        var server = minecraft.getSingleplayerServer();
        return server == null ? null : server.getPlayerList().getPlayer(getUUID());
    }

    /** Action-bar messages go to the HUD overlay, others to chat. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        if (actionBar) minecraft.gui.setOverlayMessage(message, false);
        else minecraft.gui.addChatMessage(message);
    }

    public void sendSystemMessage(Component message) {
        minecraft.gui.addChatMessage(message);
    }

    /** Closes the open menu here and, like the close packet, on the server player. */
    @Override
    public void closeContainer() {
        var server = minecraft.getSingleplayerServer();
        if (server != null) {
            ServerPlayer serverPlayer = server.getPlayerList().getPlayer(getUUID());
            if (serverPlayer != null) serverPlayer.doCloseContainer();
        }
        clientSideCloseContainer();
    }

    public void clientSideCloseContainer() {
        super.closeContainer();
        minecraft.setScreen(null);
    }
}

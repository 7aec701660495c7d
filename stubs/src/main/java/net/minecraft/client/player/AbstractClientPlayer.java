// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ComputeFovModifierEvent;
import net.neoforged.neoforge.common.NeoForge;

/** A player as seen by the client: adds its skin and the field-of-view modifier. */
public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel clientLevel;
    private PlayerSkin skin;

    public AbstractClientPlayer(ClientLevel clientLevel, GameProfile gameProfile) {
        super(clientLevel, clientLevel.getSharedSpawnPos(), clientLevel.getSharedSpawnAngle(), gameProfile);
        this.clientLevel = clientLevel;
        // Default skins are picked from the profile id, as the game does for players without a custom skin.
        boolean slim = (gameProfile.getId().hashCode() & 1) == 1;
        String name = slim ? "alex" : "steve";
        this.skin = new PlayerSkin(ResourceLocation.withDefaultNamespace("textures/entity/player/" + (slim ? "slim/" : "wide/") + name + ".png"),
                null, null, null, slim ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE, true);
    }

    public PlayerSkin getSkin() { return skin; }

    /** The server's copy of this player (the integrated server plays the role of PlayerInfo's game mode). */
    @javax.annotation.Nullable
    private net.minecraft.server.level.ServerPlayer serverCopy() {
        var server = net.minecraft.client.Minecraft.getInstance().getSingleplayerServer();
        return server == null ? null : server.getPlayerList().getPlayer(getUUID());
    }

    @Override
    public boolean isSpectator() {
        var sp = serverCopy();
        return sp != null && sp.isSpectator();
    }

    @Override
    public boolean isCreative() {
        var sp = serverCopy();
        return sp != null && sp.isCreative();
    }

    /** FOV multiplier from flying/sprinting speed, then ComputeFovModifierEvent decides the final value. */
    public float getFieldOfViewModifier() {
        float modifier = 1.0F;
        if (getAbilities().flying) modifier *= 1.1F;
        if (isSprinting()) modifier *= 1.15F;
        if (getAbilities().getWalkingSpeed() == 0.0F || Float.isNaN(modifier) || Float.isInfinite(modifier)) modifier = 1.0F;
        ComputeFovModifierEvent event = NeoForge.EVENT_BUS.post(new ComputeFovModifierEvent(this, modifier));
        return event.getNewFovModifier();
    }
}

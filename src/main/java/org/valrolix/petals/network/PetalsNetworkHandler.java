/*
 * Registers every custom network payload of the mod with NeoForge and offers three thin send
 * helpers. When the mod event bus fires payload registration, registerPayloads gives the
 * registrar, for each packet class, its TYPE id, its STREAM_CODEC and its static handle method.
 * The registrations fall into a server-to-client group and a client-to-server group. The send
 * helpers only forward to PacketDistributor, so any payload passed to them must first be
 * registered here in the direction it travels. Registration runs once at load, before any
 * connection exists, and the class keeps no state of its own.
 */
package org.valrolix.petals.network;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.valrolix.petals.network.packet.BatGlidePacket;
import org.valrolix.petals.network.packet.BloodAxeChargePacket;
import org.valrolix.petals.network.packet.BloodAxeGaugeSyncPacket;
import org.valrolix.petals.network.packet.BranchUsageSyncPacket;
import org.valrolix.petals.network.packet.CreateEvolutionSkillPacket;
import org.valrolix.petals.network.packet.DoubleJumpPacket;
import org.valrolix.petals.network.packet.EnigmaHijackVisionPacket;
import org.valrolix.petals.network.packet.EnigmaMarkedEntitiesSyncPacket;
import org.valrolix.petals.network.packet.EnigmaRevealBlocksPacket;
import org.valrolix.petals.network.packet.EnigmaToggleDoerPacket;
import org.valrolix.petals.network.packet.EnigmaToggleHelperPacket;
import org.valrolix.petals.network.packet.EnigmaUnmarkPacket;
import org.valrolix.petals.network.packet.EnigmaVorherrschaftSyncPacket;
import org.valrolix.petals.network.packet.ForgetEvolutionSkillPacket;
import org.valrolix.petals.network.packet.FruitActivePacket;
import org.valrolix.petals.network.packet.JapaneseRifleFirePacket;
import org.valrolix.petals.network.packet.NewtonAppleTypePacket;
import org.valrolix.petals.network.packet.NobelCasingSyncPacket;
import org.valrolix.petals.network.packet.NobelFeedCorePacket;
import org.valrolix.petals.network.packet.NobelFeedResourcePacket;
import org.valrolix.petals.network.packet.NobelFeedUpgradePacket;
import org.valrolix.petals.network.packet.NobelFinishSyncPacket;
import org.valrolix.petals.network.packet.NobelSetActiveUpgradePacket;
import org.valrolix.petals.network.packet.NobelUpgradesSyncPacket;
import org.valrolix.petals.network.packet.NodachiChargeParticlePacket;
import org.valrolix.petals.network.packet.PeterChargePacket;
import org.valrolix.petals.network.packet.ReturnerPetalPacket;
import org.valrolix.petals.network.packet.SchrodingerConfigPacket;
import org.valrolix.petals.network.packet.SchrodingerFishingLootPacket;
import org.valrolix.petals.network.packet.SchrodingerFishingPickTogglePacket;
import org.valrolix.petals.network.packet.SchrodingerMobListPacket;
import org.valrolix.petals.network.packet.SchrodingerMobLootPacket;
import org.valrolix.petals.network.packet.SchrodingerOpenEnchantMenuPacket;
import org.valrolix.petals.network.packet.SchrodingerPickTogglePacket;
import org.valrolix.petals.network.packet.SchrodingerPicksSyncPacket;
import org.valrolix.petals.network.packet.SchrodingerRequestFishingLootPacket;
import org.valrolix.petals.network.packet.SchrodingerRequestMobListPacket;
import org.valrolix.petals.network.packet.SchrodingerRequestMobLootPacket;
import org.valrolix.petals.network.packet.SchrodingerValidateItemPicksPacket;
import org.valrolix.petals.network.packet.ShadowPetalPacket;
import org.valrolix.petals.network.packet.SimoAmmoCollectPacket;
import org.valrolix.petals.network.packet.SimoAmmoCraftPacket;
import org.valrolix.petals.network.packet.SimoAmmoSetElementPacket;
import org.valrolix.petals.network.packet.SimoAmmoSetTypePacket;
import org.valrolix.petals.network.packet.SimoAmmoSyncPacket;
import org.valrolix.petals.network.packet.SimoHayhaFirePacket;
import org.valrolix.petals.network.packet.SkillScrollPacket;
import org.valrolix.petals.network.packet.SweepParticlePacket;
import org.valrolix.petals.network.packet.SyncBatWingsPacket;
import org.valrolix.petals.network.packet.SyncChickenWingsPacket;
import org.valrolix.petals.network.packet.SyncGoatHornsPacket;
import org.valrolix.petals.network.packet.SyncMothFurPacket;
import org.valrolix.petals.network.packet.SyncSissieHornPacket;
import org.valrolix.petals.network.packet.SyncSpiderLegsPacket;
import org.valrolix.petals.network.packet.ToggleLockEvolutionPacket;
import org.valrolix.petals.network.packet.TriggerOverloadPacket;
import org.valrolix.petals.network.packet.UomoUniversaleLearnPacket;
import org.valrolix.petals.network.packet.WalkerSteepsSelectPacket;
import org.valrolix.petals.network.packet.WalkerSteepsSyncPacket;
import org.valrolix.petals.network.packet.WalkerStepsSyncPacket;
import org.valrolix.petals.network.packet.WaypointActionPacket;

/**
 * The MOD bus is needed because RegisterPayloadHandlersEvent is posted on the mod event bus.
 * Subscribed on the game bus, the listener below would never be called, and none of these payload
 * types would be known to the network layer.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon", bus = EventBusSubscriber.Bus.MOD)
public class PetalsNetworkHandler {

    /**
     * The method is static because the annotation subscribes the class itself, not an instance.
     * NeoForge calls it once with the event during mod loading.
     */
    @SubscribeEvent
    public static void registerPayloads(final RegisterPayloadHandlersEvent event) {
        // The string passed to registrar is the network version of this group of payloads, not a
        // namespace. The two sides of a connection compare it, so changing it stops peers that
        // still carry the old value from connecting. Payload ids come from each TYPE, not from
        // this string. None of the entries is marked optional, so every one of them is expected on
        // both sides.
        final PayloadRegistrar reg = event.registrar("valrolix");

        // Server → Client (S2C)
        reg.playToClient(BranchUsageSyncPacket.TYPE, BranchUsageSyncPacket.STREAM_CODEC,
                (p, ctx) -> BranchUsageSyncPacket.handle(p, ctx));

        // Each playToClient entry binds a TYPE id to its STREAM_CODEC, which the server uses to
        // write the payload and the client uses to read it back. The decoded object and its
        // context then go to the static handle. A type registered only this way can travel from
        // server to client and not the other way.
        reg.playToClient(SyncMothFurPacket.TYPE, SyncMothFurPacket.STREAM_CODEC,
                (p, ctx) -> SyncMothFurPacket.handle(p, ctx));

        reg.playToClient(SyncBatWingsPacket.TYPE, SyncBatWingsPacket.STREAM_CODEC,
                (p, ctx) -> SyncBatWingsPacket.handle(p, ctx));
                
        reg.playToClient(SyncChickenWingsPacket.TYPE, SyncChickenWingsPacket.STREAM_CODEC,
                (p, ctx) -> SyncChickenWingsPacket.handle(p, ctx));

        reg.playToClient(SyncGoatHornsPacket.TYPE, SyncGoatHornsPacket.STREAM_CODEC,
                (p, ctx) -> SyncGoatHornsPacket.handle(p, ctx));

        reg.playToClient(SyncSissieHornPacket.TYPE, SyncSissieHornPacket.STREAM_CODEC,
                (p, ctx) -> SyncSissieHornPacket.handle(p, ctx));

        reg.playToClient(SyncSpiderLegsPacket.TYPE, SyncSpiderLegsPacket.STREAM_CODEC,
                (p, ctx) -> SyncSpiderLegsPacket.handle(p, ctx));

        // Particles are drawn only on the client, so the server must send a payload like this one
        // or the next to make them appear for players. sendToPlayersNear at the end of the class
        // can send one to every player around a point.
        reg.playToClient(NodachiChargeParticlePacket.TYPE, NodachiChargeParticlePacket.STREAM_CODEC,
                (p, ctx) -> NodachiChargeParticlePacket.handle(p, ctx));

        reg.playToClient(SweepParticlePacket.TYPE, SweepParticlePacket.STREAM_CODEC,
                (p, ctx) -> SweepParticlePacket.handle(p, ctx));

        reg.playToClient(ReturnerPetalPacket.TYPE, ReturnerPetalPacket.STREAM_CODEC,
                (p, ctx) -> ReturnerPetalPacket.handle(p, ctx));

        reg.playToClient(ShadowPetalPacket.TYPE, ShadowPetalPacket.STREAM_CODEC,
                (p, ctx) -> ShadowPetalPacket.handle(p, ctx));

        reg.playToClient(FruitActivePacket.TYPE, FruitActivePacket.STREAM_CODEC,
                (p, ctx) -> FruitActivePacket.handle(p, ctx));

        // These Schrodinger types are client-bound only. The request-named Schrodinger types
        // further down are separate playToServer registrations, because each direction needs its
        // own type.
        reg.playToClient(SchrodingerMobListPacket.TYPE, SchrodingerMobListPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerMobListPacket.handle(p, ctx));

        reg.playToClient(SchrodingerMobLootPacket.TYPE, SchrodingerMobLootPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerMobLootPacket.handle(p, ctx));

        reg.playToClient(SchrodingerFishingLootPacket.TYPE, SchrodingerFishingLootPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerFishingLootPacket.handle(p, ctx));

        reg.playToClient(SchrodingerPicksSyncPacket.TYPE, SchrodingerPicksSyncPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerPicksSyncPacket.handle(p, ctx));

        reg.playToClient(EnigmaVorherrschaftSyncPacket.TYPE, EnigmaVorherrschaftSyncPacket.STREAM_CODEC,
                (p, ctx) -> EnigmaVorherrschaftSyncPacket.handle(p, ctx));

        reg.playToClient(EnigmaRevealBlocksPacket.TYPE, EnigmaRevealBlocksPacket.STREAM_CODEC,
                (p, ctx) -> EnigmaRevealBlocksPacket.handle(p, ctx));

        reg.playToClient(EnigmaMarkedEntitiesSyncPacket.TYPE, EnigmaMarkedEntitiesSyncPacket.STREAM_CODEC,
                (p, ctx) -> EnigmaMarkedEntitiesSyncPacket.handle(p, ctx));

        // Three Nobel sync types are sent from the server here. The four Nobel feed and set types
        // are registered below as client-to-server.
        reg.playToClient(NobelCasingSyncPacket.TYPE, NobelCasingSyncPacket.STREAM_CODEC,
                (p, ctx) -> NobelCasingSyncPacket.handle(p, ctx));

        reg.playToClient(NobelUpgradesSyncPacket.TYPE, NobelUpgradesSyncPacket.STREAM_CODEC,
                (p, ctx) -> NobelUpgradesSyncPacket.handle(p, ctx));

        reg.playToClient(NobelFinishSyncPacket.TYPE, NobelFinishSyncPacket.STREAM_CODEC,
                (p, ctx) -> NobelFinishSyncPacket.handle(p, ctx));

        reg.playToClient(NewtonAppleTypePacket.TYPE, NewtonAppleTypePacket.STREAM_CODEC,
                (p, ctx) -> NewtonAppleTypePacket.handle(p, ctx));

        reg.playToClient(SimoAmmoSyncPacket.TYPE, SimoAmmoSyncPacket.STREAM_CODEC,
                (p, ctx) -> SimoAmmoSyncPacket.handle(p, ctx));

        reg.playToClient(BloodAxeGaugeSyncPacket.TYPE, BloodAxeGaugeSyncPacket.STREAM_CODEC,
                (p, ctx) -> BloodAxeGaugeSyncPacket.handle(p, ctx));

        // WalkerStepsSyncPacket and WalkerSteepsSyncPacket, on the next entry, are distinct
        // classes whose names differ by one letter. Changing one registration does not touch the
        // other, so check which one a sender uses before editing either.
        reg.playToClient(WalkerStepsSyncPacket.TYPE, WalkerStepsSyncPacket.STREAM_CODEC,
                (p, ctx) -> WalkerStepsSyncPacket.handle(p, ctx));

        reg.playToClient(WalkerSteepsSyncPacket.TYPE, WalkerSteepsSyncPacket.STREAM_CODEC,
                (p, ctx) -> WalkerSteepsSyncPacket.handle(p, ctx));

        // Client → Server (C2S)
        reg.playToServer(SkillScrollPacket.TYPE, SkillScrollPacket.STREAM_CODEC,
                (p, ctx) -> SkillScrollPacket.handle(p, ctx));

        // Each playToServer entry is the mirror case: the client encodes with STREAM_CODEC, and
        // the server decodes the bytes and calls handle. The handler's context gives access to the
        // player who sent the packet. The values handle receives are whatever the sending client
        // wrote.
        reg.playToServer(BatGlidePacket.TYPE, BatGlidePacket.STREAM_CODEC,
                (p, ctx) -> BatGlidePacket.handle(p, ctx));

        reg.playToServer(DoubleJumpPacket.TYPE, DoubleJumpPacket.STREAM_CODEC,
                (p, ctx) -> DoubleJumpPacket.handle(p, ctx));

        reg.playToServer(WaypointActionPacket.TYPE, WaypointActionPacket.STREAM_CODEC,
                (p, ctx) -> WaypointActionPacket.handle(p, ctx));

        // The create, forget and toggle-lock evolution types travel only from client to server. No
        // evolution type is registered in the client-bound group.
        reg.playToServer(CreateEvolutionSkillPacket.TYPE, CreateEvolutionSkillPacket.STREAM_CODEC,
                (p, ctx) -> CreateEvolutionSkillPacket.handle(p, ctx));

        reg.playToServer(ForgetEvolutionSkillPacket.TYPE, ForgetEvolutionSkillPacket.STREAM_CODEC,
                (p, ctx) -> ForgetEvolutionSkillPacket.handle(p, ctx));

        reg.playToServer(ToggleLockEvolutionPacket.TYPE, ToggleLockEvolutionPacket.STREAM_CODEC,
                (p, ctx) -> ToggleLockEvolutionPacket.handle(p, ctx));

        reg.playToServer(TriggerOverloadPacket.TYPE, TriggerOverloadPacket.STREAM_CODEC,
                (p, ctx) -> TriggerOverloadPacket.handle(p, ctx));

        // Six of the eight Schrodinger client-to-server types start with Request, Toggle, Validate
        // or Open, and each one's reply type, if it has any, is whichever playToClient
        // registration above its handle sends.
        reg.playToServer(SchrodingerConfigPacket.TYPE, SchrodingerConfigPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerConfigPacket.handle(p, ctx));

        reg.playToServer(SchrodingerRequestMobListPacket.TYPE, SchrodingerRequestMobListPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerRequestMobListPacket.handle(p, ctx));

        reg.playToServer(SchrodingerRequestMobLootPacket.TYPE, SchrodingerRequestMobLootPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerRequestMobLootPacket.handle(p, ctx));

        reg.playToServer(SchrodingerRequestFishingLootPacket.TYPE, SchrodingerRequestFishingLootPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerRequestFishingLootPacket.handle(p, ctx));

        reg.playToServer(SchrodingerOpenEnchantMenuPacket.TYPE, SchrodingerOpenEnchantMenuPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerOpenEnchantMenuPacket.handle(p, ctx));

        reg.playToServer(SchrodingerPickTogglePacket.TYPE, SchrodingerPickTogglePacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerPickTogglePacket.handle(p, ctx));

        reg.playToServer(SchrodingerFishingPickTogglePacket.TYPE, SchrodingerFishingPickTogglePacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerFishingPickTogglePacket.handle(p, ctx));

        reg.playToServer(SchrodingerValidateItemPicksPacket.TYPE, SchrodingerValidateItemPicksPacket.STREAM_CODEC,
                (p, ctx) -> SchrodingerValidateItemPicksPacket.handle(p, ctx));

        // The four Enigma types from here down travel client to server. The three Enigma sync and
        // reveal types registered above carry data the other way.
        reg.playToServer(EnigmaHijackVisionPacket.TYPE, EnigmaHijackVisionPacket.STREAM_CODEC,
                (p, ctx) -> EnigmaHijackVisionPacket.handle(p, ctx));

        reg.playToServer(EnigmaUnmarkPacket.TYPE, EnigmaUnmarkPacket.STREAM_CODEC,
                (p, ctx) -> EnigmaUnmarkPacket.handle(p, ctx));

        reg.playToServer(EnigmaToggleHelperPacket.TYPE, EnigmaToggleHelperPacket.STREAM_CODEC,
                (p, ctx) -> EnigmaToggleHelperPacket.handle(p, ctx));

        reg.playToServer(EnigmaToggleDoerPacket.TYPE, EnigmaToggleDoerPacket.STREAM_CODEC,
                (p, ctx) -> EnigmaToggleDoerPacket.handle(p, ctx));

        reg.playToServer(UomoUniversaleLearnPacket.TYPE, UomoUniversaleLearnPacket.STREAM_CODEC,
                (p, ctx) -> UomoUniversaleLearnPacket.handle(p, ctx));

        // The Nobel feed and set types pair with the three Nobel sync types above. A handle here
        // can only reach the client back through a client-bound type such as those.
        reg.playToServer(NobelFeedResourcePacket.TYPE, NobelFeedResourcePacket.STREAM_CODEC,
                (p, ctx) -> NobelFeedResourcePacket.handle(p, ctx));

        reg.playToServer(NobelFeedCorePacket.TYPE, NobelFeedCorePacket.STREAM_CODEC,
                (p, ctx) -> NobelFeedCorePacket.handle(p, ctx));

        reg.playToServer(NobelSetActiveUpgradePacket.TYPE, NobelSetActiveUpgradePacket.STREAM_CODEC,
                (p, ctx) -> NobelSetActiveUpgradePacket.handle(p, ctx));

        reg.playToServer(NobelFeedUpgradePacket.TYPE, NobelFeedUpgradePacket.STREAM_CODEC,
                (p, ctx) -> NobelFeedUpgradePacket.handle(p, ctx));

        // SimoAmmoSyncPacket above is the only client-bound type with the Simo prefix. The five
        // Simo-prefixed types from here through the fire entry all travel from client to server.
        reg.playToServer(SimoAmmoSetTypePacket.TYPE, SimoAmmoSetTypePacket.STREAM_CODEC,
                (p, ctx) -> SimoAmmoSetTypePacket.handle(p, ctx));

        reg.playToServer(SimoAmmoSetElementPacket.TYPE, SimoAmmoSetElementPacket.STREAM_CODEC,
                (p, ctx) -> SimoAmmoSetElementPacket.handle(p, ctx));

        reg.playToServer(SimoAmmoCraftPacket.TYPE, SimoAmmoCraftPacket.STREAM_CODEC,
                (p, ctx) -> SimoAmmoCraftPacket.handle(p, ctx));

        reg.playToServer(SimoAmmoCollectPacket.TYPE, SimoAmmoCollectPacket.STREAM_CODEC,
                (p, ctx) -> SimoAmmoCollectPacket.handle(p, ctx));

        reg.playToServer(SimoHayhaFirePacket.TYPE, SimoHayhaFirePacket.STREAM_CODEC,
                (p, ctx) -> SimoHayhaFirePacket.handle(p, ctx));

        reg.playToServer(JapaneseRifleFirePacket.TYPE, JapaneseRifleFirePacket.STREAM_CODEC,
                (p, ctx) -> JapaneseRifleFirePacket.handle(p, ctx));

        // BloodAxeChargePacket goes client to server, while BloodAxeGaugeSyncPacket, registered
        // above, is the only blood-axe type that goes from server to client.
        reg.playToServer(BloodAxeChargePacket.TYPE, BloodAxeChargePacket.STREAM_CODEC,
                (p, ctx) -> BloodAxeChargePacket.handle(p, ctx));

        // The select type carries the Steeps spelling, matching WalkerSteepsSyncPacket rather than
        // WalkerStepsSyncPacket.
        reg.playToServer(WalkerSteepsSelectPacket.TYPE, WalkerSteepsSelectPacket.STREAM_CODEC,
                (p, ctx) -> WalkerSteepsSelectPacket.handle(p, ctx));

        // This is the last entry, and new payload types must be added inside this method, because
        // the registrar exists only through the event passed in.
        reg.playToServer(PeterChargePacket.TYPE, PeterChargePacket.STREAM_CODEC,
                (p, ctx) -> PeterChargePacket.handle(p, ctx));
    }

    /** Envoie un packet à un joueur spécifique. */
    public static <T extends CustomPacketPayload> void sendToPlayer(T packet, ServerPlayer player) {
        // Only the argument order changes from PacketDistributor.sendToPlayer: the packet comes
        // first and the player second. The payload must be one registered above with playToClient,
        // and only the given player's connection receives it.
        PacketDistributor.sendToPlayer(player, packet);
    }

    /** Envoie un packet au serveur depuis le client. */
    public static <T extends CustomPacketPayload> void sendToServer(T packet) {
        // This is meant for the client side, because it sends over the client's own connection to
        // the server it is joined to. The payload must be one registered above with playToServer,
        // whose handle then runs on the server with the sender as context player.
        PacketDistributor.sendToServer(packet);
    }

    /** Envoie un packet à tous les joueurs dans un rayon. */
    public static void sendToPlayersNear(ServerLevel level, double x, double y, double z, double radius, CustomPacketPayload packet) {
        // The null argument is the player to leave out, so no one in range is skipped. Players are
        // picked from the given level only, by distance from the point. For example, with radius
        // 16 around (0, 64, 0), a player at (10, 64, 10) is about 14.1 away and receives the
        // packet, while one at (12, 64, 12), about 17.0 away, does not. The method is not generic
        // and accepts any CustomPacketPayload, but only a client-bound type registered above will
        // be handled by the receiving clients.
        PacketDistributor.sendToPlayersNear(level, null, x, y, z, radius, packet);
    }

}

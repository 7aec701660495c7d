/*
 * Applies one setting the client changed to the sending player's saved config data on the server.
 * The player must have learned either cat-choice skill, or the packet does nothing. Keys with the
 * loot prefix set a per-entity loot chance, limited to 0 to 100. Any other key must name a percent
 * or toggle category: toggles become 0 or 1, and percents are clamped by the category using the
 * skill variant and mastery. Dodge-boost values are capped again by the dodge handler, which then
 * refreshes the player's dodge modifiers.
 */
package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.unique.ChoiceOfTheCatSkill;
import org.valrolix.petals.ability.skill.unique.PerfectChoiceOfTheCatSkill;
import org.valrolix.petals.event.SchrodingerDodgeBoostHandler;
import org.valrolix.petals.schrodinger.SchrodingerCategory;
import org.valrolix.petals.schrodinger.SchrodingerConfigData;

/**
 * Paquete cliente → servidor cuando el jugador cambia un slider o un toggle.
 * Key con prefijo "loot/" => es un cambio de chance de loot.
 */
public record SchrodingerConfigPacket(String key, float value) implements CustomPacketPayload {

    /**
     * Only the part after the prefix is stored, so "loot/minecraft:zombie" becomes the entity id
     * "minecraft:zombie".
     */
    private static final String LOOT_PREFIX = "loot/";

    public static final Type<SchrodingerConfigPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("valrolix",
                    "schrodinger_config"));

    /**
     * The key is written before the float, and the reader reads them in that same order, so the
     * two lambdas must change together.
     */
    public static final StreamCodec<FriendlyByteBuf, SchrodingerConfigPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> {
                        buf.writeUtf(pkt.key());
                        buf.writeFloat(pkt.value());
                    },
                    buf -> new SchrodingerConfigPacket(buf.readUtf(), buf.readFloat())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() { return TYPE; }

    public static void handle(SchrodingerConfigPacket packet, IPayloadContext ctx) {
        // The work is queued on the main game thread rather than run on the network thread, so it
        // can read skills and change player data there.
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            // The perfect variant ends the scan and its mastery is the one used. A base match
            // keeps scanning in case the perfect variant comes later, and the last base match seen
            // sets mastery.
            boolean hasBase = false, hasPerfect = false, mastered = false;
            for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
                //noinspection ConstantConditions
                if (instance.getSkill() instanceof PerfectChoiceOfTheCatSkill) {
                    hasPerfect = true;
                    mastered = instance.isMastered(player);
                    break;
                }
                //noinspection ConstantConditions
                if (instance.getSkill() instanceof ChoiceOfTheCatSkill) {
                    hasBase = true;
                    mastered = instance.isMastered(player);
                }
            }
            // A player with neither skill cannot change any setting, including loot chances.
            if (!hasBase && !hasPerfect) return;

            SchrodingerConfigData data = SchrodingerConfigData.getFrom(player);

            if (packet.key().startsWith(LOOT_PREFIX)) {
                String entityId = packet.key().substring(LOOT_PREFIX.length());
                // Out-of-range input is pulled to the nearest bound: 150 is stored as 100 and -5
                // as 0.
                float clamped = Math.max(0, Math.min(100, packet.value()));
                data.setLootChance(entityId, clamped);
                return;
            }

            SchrodingerCategory category = SchrodingerCategory.byId(packet.key());
            // Unknown ids, and categories of any other kind, are ignored without a reply.
            if (category == null) return;
            if (category.kind != SchrodingerCategory.Kind.PERCENT
                    && category.kind != SchrodingerCategory.Kind.TOGGLE) {
                return;
            }

            // A toggle is on only at 1 or more, so 0.7 becomes 0 and 1.0 becomes 1. Percent limits
            // come from the category, which is told whether the perfect variant is held and
            // whether it is mastered.
            float clamped = category.kind == SchrodingerCategory.Kind.TOGGLE
                    ? (packet.value() >= 1f ? 1f : 0f)
                    : category.clamp(packet.value(), hasPerfect, mastered);

            if (category == SchrodingerCategory.DODGE_BOOST_MELEE
                    || category == SchrodingerCategory.DODGE_BOOST_RANGED) {
                var attribute = category == SchrodingerCategory.DODGE_BOOST_MELEE
                        ? TensuraAttributes.AUTO_MELEE_DODGE_CHANCE
                        : TensuraAttributes.AUTO_PROJECTILE_DODGE_CHANCE;
                var modifierId = category == SchrodingerCategory.DODGE_BOOST_MELEE
                        ? SchrodingerDodgeBoostHandler.MELEE_MODIFIER_ID
                        : SchrodingerDodgeBoostHandler.RANGED_MODIFIER_ID;

                float existing = SchrodingerDodgeBoostHandler.existingDodge(
                        player, attribute, modifierId);

                // If the handler reports the boost as blocked for the current dodge from other
                // sources, the value is forced to 0. Otherwise it may not exceed the handler's
                // maximum bonus, which depends on that same existing dodge.
                clamped = SchrodingerDodgeBoostHandler.isBlocked(hasPerfect, existing)
                        ? 0f
                        : Math.min(clamped, SchrodingerDodgeBoostHandler
                        .maxBonus(hasPerfect, existing));
            }
            data.setValue(category, clamped);

            // Only the two dodge categories change attributes, so only they need a refresh. The
            // refresh is called after the new value has been stored.
            if (category == SchrodingerCategory.DODGE_BOOST_MELEE
                    || category == SchrodingerCategory.DODGE_BOOST_RANGED) {
                SchrodingerDodgeBoostHandler.refresh(player);
            }
        });
    }
}

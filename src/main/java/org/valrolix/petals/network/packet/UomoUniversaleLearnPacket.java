package org.valrolix.petals.network.packet;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.valrolix.petals.ability.skill.unique.PerfectUomoUniversaleSkill;
import org.valrolix.petals.ability.skill.unique.UomoUniversaleSkill;
import org.valrolix.petals.davinci.UomoUniversaleSkillFilter;
import org.valrolix.petals.davinci.UomoUniversaleUnlockContext;
import org.valrolix.petals.menu.UomoUniversaleMenu;

/**
 * C2S packet sent when the user clicks a skill in the {@link UomoUniversaleMenu}.
 * <p>
 * Server-side: cross-checks eligibility by calling
 * {@link UomoUniversaleSkillFilter#isEligible}, refuses if the target is already
 * learned, computes cost from rarity × {@link UomoUniversaleSkill#costMultiplier},
 * and learns the picked skill.
 *
 * @param skillId resource location of the chosen {@link ManasSkill}
 */
public record UomoUniversaleLearnPacket(ResourceLocation skillId) implements CustomPacketPayload {

    public static final Type<UomoUniversaleLearnPacket> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("valrolix", "uomo_universale_learn"));

    public static final StreamCodec<FriendlyByteBuf, UomoUniversaleLearnPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, pkt) -> buf.writeResourceLocation(pkt.skillId()),
                    buf -> new UomoUniversaleLearnPacket(buf.readResourceLocation())
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(UomoUniversaleLearnPacket packet, IPayloadContext ctx) {
        ctx.enqueueWork(() -> {
            ServerPlayer player = (ServerPlayer) ctx.player();
            if (player == null) return;

            // Gate on the menu the player actually has open — prevents replaying this packet
            // without the screen.
            if (!(player.containerMenu instanceof UomoUniversaleMenu menu)) return;

            ManasSkillInstance pressingInstance = findPressingInstance(player, menu.isPerfect());
            if (pressingInstance == null) return;
            ManasSkill pressingManasSkill = pressingInstance.getSkill();
            if (!(pressingManasSkill instanceof UomoUniversaleSkill pressingSkill)) return;

            // Cooldown is the pressing skill's slot-0 cooldown.
            if (pressingInstance.getCoolDown(0) > 0) {
                fail(player, "valrolix.skill.uomo_universale.on_cooldown_short");
                return;
            }

            // Re-validate eligibility BEFORE charging anything (never trust the client just
            // because it rendered a button).
            ManasSkill chosen = SkillAPI.getSkillRegistry().get(packet.skillId());
            if (chosen == null
                    || SkillAPI.getSkillsFrom(player).getSkill(chosen).isPresent()
                    || !UomoUniversaleSkillFilter.isEligible(chosen)) {
                fail(player, "valrolix.skill.uomo_universale.no_longer_eligible");
                return;
            }

            // Compute cost: rarity base × per-skill multiplier.
            UomoUniversaleSkillFilter.Rarity rarity = UomoUniversaleSkillFilter.rarityOf(chosen);
            if (rarity == null) {
                fail(player, "valrolix.skill.uomo_universale.no_longer_eligible");
                return;
            }
            double cost = UomoUniversaleSkillFilter.costAmount(rarity) * pressingSkill.costMultiplier();

            AttributeInstance maxMagicule = player.getAttribute(TensuraAttributes.MAX_MAGICULE);
            if (maxMagicule == null) return;
            IExistence existence = TensuraStorages.getExistenceFrom(player);
            if (existence == null) return;
            if (maxMagicule.getBaseValue() < cost) {
                fail(player, "valrolix.skill.uomo_universale.no_mp");
                return;
            }

            if (!(chosen instanceof TensuraSkill)) {
                fail(player, "valrolix.skill.uomo_universale.no_longer_eligible");
                return;
            }
            TensuraSkill tensuraSkill = (TensuraSkill) chosen;

            // Learn the skill with the unlock marker set.
            boolean learned = UomoUniversaleUnlockContext.runMarked(() ->
                    SkillAPI.getSkillsFrom(player).learnSkill(tensuraSkill.createLearningInstance(player)));
            if (!learned) {
                fail(player, "valrolix.skill.uomo_universale.no_longer_eligible");
                return;
            }

            // Charge MP and arm the cooldown only after learning succeeded.
            maxMagicule.setBaseValue(maxMagicule.getBaseValue() - cost);
            existence.setMagicule(Math.max(0.0, existence.getMagicule() - cost));
            existence.markDirty();

            pressingInstance.setCoolDown(
                    UomoUniversaleSkillFilter.cooldownSeconds(rarity), 0);
            pressingInstance.markDirty();

            player.displayClientMessage(
                    Component.translatable(
                            "valrolix.skill.uomo_universale.learned",
                            chosen.getName()).setStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)),
                    false);
            player.closeContainer();
        });
    }

    private static void fail(ServerPlayer player, String key) {
        player.displayClientMessage(
                Component.translatable(key).setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                true);
    }

    /**
     * Looks up the player's learned instance of the matching variant: any
     * {@link PerfectUomoUniversaleSkill} when perfect, otherwise exactly
     * {@link UomoUniversaleSkill}.
     */
    private static ManasSkillInstance findPressingInstance(ServerPlayer player, boolean isPerfect) {
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            ManasSkill skill = instance.getSkill();
            if (isPerfect
                    ? skill instanceof PerfectUomoUniversaleSkill
                    : skill.getClass() == UomoUniversaleSkill.class) {
                return instance;
            }
        }
        return null;
    }
}

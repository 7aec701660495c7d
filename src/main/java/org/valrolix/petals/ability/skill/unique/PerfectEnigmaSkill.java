/*
 * Provides a three-mode unique skill that, while toggled on, adds presence, sound and heat sensing
 * modifiers taken from the UniversalPerception config, and earns mastery on a tick counter. Mode 0
 * spends magicule to give the player an Enigma Mark item, limited by a cooldown in slot 0. Mode 1
 * opens the Vorherrschaft menu. Mode 2 flips a cooperation flag stored in the skill instance tag;
 * starting needs at least one active helper, and stopping clears doer buffs through
 * CooperationHandler. isCooperationActive lets other code read that flag, and mode names and
 * messages choose between two translation keys through PetalsClientTextConfig.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.ability.skill.extra.SenseHeatSourceSkill;
import io.github.manasmods.tensura.ability.skill.extra.SenseSoundwaveSkill;
import io.github.manasmods.tensura.config.ability.skill.ExtraSkillConfig;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.util.AttributeHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.config.client.PetalsClientTextConfig;
import org.valrolix.petals.harisedoral.EnigmaMenuHelper;
import org.valrolix.petals.harisedoral.HariseDoralConfigData;
import org.valrolix.petals.registry.item.ReincarnationToolItems;

public class PerfectEnigmaSkill extends Skill {

    /**
     * Symbol cooldowns in slot 0: 100 normally, 50 once mastered.
     */
    private static final int SYMBOL_COOLDOWN_BASE = 100;
    private static final int SYMBOL_COOLDOWN_MASTERED = 50;
    /**
     * Symbol magicule cost: 1000 normally, 500 once mastered.
     */
    private static final double SYMBOL_MP_COST_BASE = 1000.0;
    private static final double SYMBOL_MP_COST_MASTERED = 500.0;

    /**
     * Tag key shared by pressCooperationToggle and isCooperationActive.
     */
    private static final String KEY_COOPERATION_ACTIVE = "cooperationActive";

    public PerfectEnigmaSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 8000;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 1500;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_enigma");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        // Toggling is allowed whenever mastery is zero or more.
        return instance.getMastery() >= 0;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
        // Each modifier added here has a matching removal in onToggleOff with the same id and
        // amount, so the two methods must change together.
        AttributeHelper.addPresenceSense(entity, CONFIG.presenceSense);
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS,
                UNIVERSAL, CONFIG.presenceRadius, AttributeModifier.Operation.ADD_VALUE);
        // The "IfHigher" calls only apply the sound sense 0.1 and heat radius when larger than
        // what those modifier ids already hold.
        AttributeHelper.addPermanentAttributeIfHigher(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS,
                SenseSoundwaveSkill.SOUND_SENSE, 0.1, AttributeModifier.Operation.ADD_VALUE);
        AttributeHelper.addPermanentAttributeIfHigher(entity, TensuraAttributes.HEAT_SENSE_RADIUS,
                SenseHeatSourceSkill.HEAT_SENSE, CONFIG.heatRadius, AttributeModifier.Operation.ADD_VALUE);
        // When the instance tag sets CancelBlockSense, the block-sense modifier is taken off the
        // heat sense attribute after the heat sense is added.
        if (instance.getOrCreateTag().getBoolean("CancelBlockSense")) {
            AttributeInstance heatSenseAttribute = entity.getAttribute(TensuraAttributes.HEAT_SENSE_RADIUS);
            if (heatSenseAttribute != null)
                heatSenseAttribute.removeModifier(SenseHeatSourceSkill.BLOCK_SENSE);
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        // The "IfCorrect" removals pass the same 0.1 and CONFIG.heatRadius amounts used in
        // onToggleOn.
        AttributeHelper.removePresenceSense(entity, CONFIG.presenceSense);
        AttributeHelper.removeAttribute(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS, UNIVERSAL);
        AttributeHelper.removeAttributeIfCorrect(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS,
                SenseSoundwaveSkill.SOUND_SENSE, 0.1);
        AttributeHelper.removeAttributeIfCorrect(entity, TensuraAttributes.HEAT_SENSE_RADIUS,
                SenseHeatSourceSkill.HEAT_SENSE, CONFIG.heatRadius);
    }

    /**
     * Static config shared by both toggle methods for sense strength and radii.
     */
    private static final ExtraSkillConfig.UniversalPerception CONFIG =
            ConfigRegistry.getConfig(ExtraSkillConfig.class).UniversalPerception;

    /**
     * Modifier id for the presence sense radius bonus.
     */
    private static final ResourceLocation UNIVERSAL = ResourceLocation.fromNamespaceAndPath("tensura",
            "universal_perception");

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        // Ticks run only while the skill is toggled on.
        return instance.isToggled();
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        CompoundTag tag = instance.getOrCreateTag();
        int time = tag.getInt("activatedTimes");
        // Counter starts at 0, so the first tick grants a point; with an interval of 20, points
        // come on ticks 0, 20, 40 and so on.
        if (time % BASE_CONFIG.Mastery.masteryActivateTime == 0) instance.addMasteryPoint(entity);
        tag.putInt("activatedTimes", ++time);
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_enigma.description");
    }

    @Override
    public MutableComponent getColoredName() {
        return getName().withStyle(getType().getChatFormatting());
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/perfect_enigma.png");
    }

    @Override
    public int getModes(ManasSkillInstance skill) {
        return 3;
    }

    @Override
    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // With 3 modes, forward from 2 wraps to 0 and reverse from 0 wraps to 2.
        int modes = getModes(instance);
        if (reverse) {
            return mode == 0 ? modes - 1 : mode - 1;
        } else {
            return mode == modes - 1 ? 0 : mode + 1;
        }
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int mode) {
        MutableComponent component = switch (mode) {
            case 0 -> Component.translatable("valrolix.skill.mode.enigma.symbol");
            case 1 -> PetalsClientTextConfig.pick(
                    "valrolix.skill.mode.enigma.vorherrschaft",
                    "valrolix.skill.mode.enigma.vorherrschaft_alt");
            case 2 -> PetalsClientTextConfig.pick(
                    "valrolix.skill.mode.enigma.cooperation",
                    "valrolix.skill.mode.enigma.cooperation_alt");
            default -> Component.empty();
        };
        return component;
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Server-side only; non-Tensura instances and non-player entities are ignored.
        if (!(instance instanceof TensuraSkillInstance ti)) return;
        if (!(entity instanceof Player powner)) return;
        if (powner.level().isClientSide) return;

        if (mode == 0) {
            pressSymbol(ti, powner);
        } else if (mode == 1) {
            pressVorherrschaft(ti, powner);
        } else if (mode == 2) {
            pressCooperationToggle(ti, powner);
        }
    }

    private void pressSymbol(TensuraSkillInstance instance, Player powner) {
        // A pending slot-0 cooldown blocks the symbol before any cost is charged.
        if (instance.getCoolDown(0) > 0) {
            powner.displayClientMessage(Component.translatable(
                            "valrolix.skill.enigma_symbol.on_cooldown")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        boolean mastered = instance.isMastered(powner);
        // Mastered pays 500, otherwise 1000.
        double cost = mastered ? SYMBOL_MP_COST_MASTERED : SYMBOL_MP_COST_BASE;
        IExistence existence = TensuraStorages.getExistenceFrom(powner);
        // A missing existence store is handled like too little magicule.
        if (existence == null || existence.getMagicule() < cost) {
            powner.displayClientMessage(Component.translatable(
                            "valrolix.skill.enigma_symbol.not_enough_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Math.max keeps the pool from dropping below zero.
        existence.setMagicule(Math.max(0, existence.getMagicule() - cost));

        ItemStack mark = new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get());
        // If the inventory cannot take the mark, it is dropped into the world instead.
        if (!powner.getInventory().add(mark)) {
            powner.drop(mark, false);
        }

        // The cooldown and mastery point come only after a successful use.
        instance.setCoolDown(mastered ? SYMBOL_COOLDOWN_MASTERED : SYMBOL_COOLDOWN_BASE, 0);
        addMasteryPoint(instance, powner);
    }

    private void pressVorherrschaft(TensuraSkillInstance instance, Player powner) {
        // The menu needs a ServerPlayer; other players get nothing.
        if (!(powner instanceof ServerPlayer player)) return;
        EnigmaMenuHelper.openVorherrschaftMenu(player, true);
    }

    private void pressCooperationToggle(TensuraSkillInstance instance, Player powner) {
        CompoundTag tag = instance.getOrCreateTag();
        // A missing key reads as false, so cooperation starts inactive.
        boolean active = tag.getBoolean(KEY_COOPERATION_ACTIVE);
        // Only starting is checked; stopping is always allowed. Starting also stops silently for a
        // non-ServerPlayer.
        if (!active) {
            if (!(powner instanceof ServerPlayer serverPlayer)) return;
            HariseDoralConfigData data = HariseDoralConfigData.getFrom(serverPlayer);
            // With no active helpers, the flag stays false and a red message explains why.
            if (data.getActiveHelpers().isEmpty()) {
                powner.displayClientMessage(PetalsClientTextConfig.pick(
                                "valrolix.skill.enigma_cooperation.no_helpers",
                                "valrolix.skill.enigma_cooperation.no_helpers_alt")
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                return;
            }
        }
        // Flips the flag and marks the instance changed.
        tag.putBoolean(KEY_COOPERATION_ACTIVE, !active);
        instance.markDirty();
        // active still holds the old value, so !active means cooperation has just started: aqua
        // text for start, gray for end.
        powner.displayClientMessage((!active
                ? PetalsClientTextConfig.pick(
                        "valrolix.skill.enigma_cooperation.started",
                        "valrolix.skill.enigma_cooperation.started_alt")
                : PetalsClientTextConfig.pick(
                        "valrolix.skill.enigma_cooperation.ended",
                        "valrolix.skill.enigma_cooperation.ended_alt"))
                .setStyle(Style.EMPTY.withColor(!active ? ChatFormatting.AQUA : ChatFormatting.GRAY)), true);
        // Runs only when cooperation was active before this press, that is, when it is being
        // stopped.
        if (active && powner instanceof ServerPlayer serverPlayer) {
            org.valrolix.petals.event.CooperationHandler.clearDoerBuffs(serverPlayer);
        }
    }

    /**
     * Static check other code can call on any instance; an absent key gives false.
     */
    public static boolean isCooperationActive(ManasSkillInstance instance) {
        return instance.getOrCreateTag().getBoolean(KEY_COOPERATION_ACTIVE);
    }

}

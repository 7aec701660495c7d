/*
 * Unique skill with a toggle and two pressed modes. Toggling on applies perception senses: a
 * presence-sense bonus, a presence-radius modifier under the universal_perception id, and sound
 * and heat sense radii under the ids those sense skills use. Toggling off removes the same
 * modifiers. While toggled, onTick counts ticks in the instance tag and grants mastery at
 * intervals. On the server, mode 0 spends magicules to give the player an Enigma mark item under a
 * cooldown, and mode 1 opens the Vorherrschaft menu.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.config.ConfigRegistry;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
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
import org.valrolix.petals.registry.item.ReincarnationToolItems;

public class EnigmaSkill extends Skill {
    public EnigmaSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 6000.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance skill, LivingEntity entity, int mode) {
        return 1500.0;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.enigma");
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        // Any non-negative mastery allows toggling.
        return instance.getMastery() >= 0;
    }

    @Override
    public void onToggleOn(ManasSkillInstance skill, LivingEntity entity) {
        AttributeHelper.addPresenceSense(entity, CONFIG.presenceSense);
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS, UNIVERSAL,
                CONFIG.presenceRadius,
                AttributeModifier.Operation.ADD_VALUE);
        // These calls reuse the modifier ids of the soundwave and heat sense skills, so they and
        // their removals in onToggleOff act on the same entries those skills manage.
        AttributeHelper.addPermanentAttributeIfHigher(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS,
                SenseSoundwaveSkill.SOUND_SENSE, 0.1, AttributeModifier.Operation.ADD_VALUE);
        AttributeHelper.addPermanentAttributeIfHigher(entity, TensuraAttributes.HEAT_SENSE_RADIUS,
                SenseHeatSourceSkill.HEAT_SENSE, CONFIG.heatRadius,
                AttributeModifier.Operation.ADD_VALUE);
        // When the instance tag has CancelBlockSense set, the heat-sense block-sense modifier is
        // stripped after the heat radius is applied. An entity without that attribute is skipped.
        if (skill.getOrCreateTag().getBoolean("CancelBlockSense")) {
            AttributeInstance attributeInstance = entity.getAttribute(TensuraAttributes.HEAT_SENSE_RADIUS);
            if (attributeInstance != null) {
                attributeInstance.removeModifier(SenseHeatSourceSkill.BLOCK_SENSE);
            }
        }
    }

    @Override
    public void onToggleOff(ManasSkillInstance skill, LivingEntity entity) {
        // Mirrors onToggleOn with the same ids and values, so a changed amount there needs the
        // same change here. The block-sense modifier removed on toggle-on is not re-added here.
        AttributeHelper.removePresenceSense(entity, CONFIG.presenceSense);
        AttributeHelper.removeAttribute(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS, UNIVERSAL);
        AttributeHelper.removeAttributeIfCorrect(entity, TensuraAttributes.PRESENCE_SENSE_RADIUS,
                SenseSoundwaveSkill.SOUND_SENSE, 0.1);
        AttributeHelper.removeAttributeIfCorrect(entity, TensuraAttributes.HEAT_SENSE_RADIUS,
                SenseHeatSourceSkill.HEAT_SENSE, CONFIG.heatRadius);
    }


    /**
     * Read once at class load from the extra-skill config's Universal Perception section, so the
     * sense amounts follow that skill's settings.
     */
    private static final ExtraSkillConfig.UniversalPerception CONFIG = ConfigRegistry.getConfig(ExtraSkillConfig.class).UniversalPerception;
    private static final ResourceLocation UNIVERSAL = ResourceLocation.fromNamespaceAndPath("tensura", "universal_perception");

    /**
     * Cooldown for slot 0 and magicule cost of the symbol press. Mastery halves both: cooldown 200
     * to 100, and cost 2000 to 1000.
     */
    private static final int SYMBOL_COOLDOWN_BASE = 200;
    private static final int SYMBOL_COOLDOWN_MASTERED = 100;
    private static final double SYMBOL_MP_COST_BASE = 2000;
    private static final double SYMBOL_MP_COST_MASTERED = 1000;

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return instance.isToggled();
    }

    @Override
    public void onTick(ManasSkillInstance manasSkillInstance, LivingEntity livingEntity) {
        CompoundTag tag = manasSkillInstance.getOrCreateTag();
        // A missing count reads as 0, so the first tick grants a point. For example, with
        // masteryActivateTime 20, ticks 0, 20 and 40 each add one.
        int time = tag.getInt("activatedTimes");
        if (time % BASE_CONFIG.Mastery.masteryActivateTime == 0) {
            manasSkillInstance.addMasteryPoint(livingEntity);
        }
        // The pre-increment stores the next count. The counter keeps growing across toggles and is
        // never reset here.
        tag.putInt("activatedTimes", ++time);
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.enigma.description");
    }

    @Override
    public MutableComponent getColoredName() {
        return this.getName().withStyle(getType().getChatFormatting());
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/enigma.png");
    }

    @Override
    public int getModes(ManasSkillInstance manasSkillInstance) {
        return 2;
    }

    /**
     * Wraps in both directions using getModes. With 2 modes, forward goes 0, 1, 0 and reverse goes
     * 0, 1, 0 as well.
     */
    @Override
    public int nextMode(LivingEntity livingEntity, ManasSkillInstance manasSkillInstance, int mode, boolean reverse) {
        int n = getModes(manasSkillInstance);
        if (reverse) return mode == 0 ? n - 1 : mode - 1;
        return mode == n - 1 ? 0 : mode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance manasSkillInstance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.enigma.symbol");
            // PetalsClientTextConfig.pick chooses between the main and the alternate translation
            // key.
            case 1 -> PetalsClientTextConfig.pick(
                    "valrolix.skill.mode.enigma.vorherrschaft",
                    "valrolix.skill.mode.enigma.vorherrschaft_alt"
            );
            // Unknown mode indices get an empty name.
            default -> Component.empty();
        };
    }

    @Override
    public void onPressed(ManasSkillInstance manasSkillInstance, LivingEntity livingEntity, int heldTicks, int mode) {
        if (!(livingEntity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        // Modes other than 0 and 1 do nothing.
        if (mode == 0) {
            pressSymbol(manasSkillInstance, player);
        } else if (mode == 1) {
            pressVorherrschaft(manasSkillInstance, player);
        }
    }

    private void pressSymbol(ManasSkillInstance instance, Player player) {
        // Cooldown slot 0 is checked before any cost, so a press during cooldown spends nothing
        // and only shows a red action-bar message.
        if (instance.getCoolDown(0) > 0) {
            player.displayClientMessage(Component.translatable("valrolix.skill.enigma_symbol.on_cooldown")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        boolean mastered = instance.isMastered(player);
        double mpCost = mastered ? SYMBOL_MP_COST_MASTERED : SYMBOL_MP_COST_BASE;

        IExistence existence = TensuraStorages.getExistenceFrom(player);
        // A player with no existence storage is treated the same as one short of magicules.
        if (existence == null || existence.getMagicule() < mpCost) {
            player.displayClientMessage(Component.translatable("valrolix.skill.enigma_symbol.not_enough_mp")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // The check above guarantees enough magicules, so the clamp at zero only acts as a floor.
        existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));

        ItemStack mark = new ItemStack(ReincarnationToolItems.ENIGMA_MARK.get());
        // If the inventory cannot take the mark, it is dropped at the player instead.
        if (!player.getInventory().add(mark)) {
            player.drop(mark, false);
        }
        // The cooldown and mastery point are applied only after the magicules are spent and the
        // item is granted.
        instance.setCoolDown(mastered ? SYMBOL_COOLDOWN_MASTERED : SYMBOL_COOLDOWN_BASE, 0);
        addMasteryPoint(instance, player);
    }

    private void pressVorherrschaft(ManasSkillInstance instance, Player player) {
        // onPressed has already rejected the client side; a player that is not a ServerPlayer gets
        // no menu.
        if (player instanceof ServerPlayer serverPlayer) {
            EnigmaMenuHelper.openVorherrschaftMenu(serverPlayer, false);
        }
    }
}

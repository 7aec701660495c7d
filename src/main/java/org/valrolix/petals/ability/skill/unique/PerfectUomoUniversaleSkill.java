/*
 * Extends the base Uomo Universale skill with a timed activation mode and two permanent attribute
 * bonuses. The learn mode is passed through to the parent class. The activation mode checks a
 * per-mode cooldown on the skill instance, then applies a buff. The buff's amplifier counts the
 * player's mastered skills, and the same count is shown in the chat message. Learning the skill
 * adds two fixed-ID modifiers, and forgetting it removes them by those same IDs.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.util.AttributeHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import org.valrolix.petals.registry.effect.PetalsEffects;

/**
 * Perfect Uomo Universale — an upgraded form of Uomo Universale.
 *
 * <p>Two modes:
 * <ol>
 *   <li><strong>Learn</strong> (mode 0) — inherits the base mode-0 behaviour,
 *       with {@link #costMultiplier()} lowered to 0.75.</li>
 *   <li><strong>Activation</strong> (mode 1) — on cooldown-free press, grants
 *       the {@code UOMO_UNIVERSALE_ACTIVATION} effect whose level scales with
 *       the number of mastered non-Uomo-Universale skills, then starts a
 *       cooldown.</li>
 * </ol>
 *
 * <p>Passives granted on learning:
 * <ul>
 *   <li>{@code +3} ability_learning_gain</li>
 *   <li>{@code +3} ability_mastery_gain</li>
 * </ul>
 */
public class PerfectUomoUniversaleSkill extends UomoUniversaleSkill {

    /**
     * 600 ticks at the standard 20 ticks per second gives the 30 second buff.
     */
    private static final int ACTIVATION_DURATION_TICKS = 600;   // 30 s
    private static final int ACTIVATION_COOLDOWN_SECONDS = 1800;
    /**
     * Upper bound on the effect amplifier. For example, 250 mastered skills still apply amplifier
     * 200, but the message still reports 250.
     */
    private static final int ACTIVATION_MAX_AMPLIFIER = 200;     // safety cap

    /**
     * These fixed IDs let onForgetSkill remove exactly the modifiers that onLearnSkill added.
     */
    private static final ResourceLocation PASSIVE_LEARNING_ID = ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "uomo_universale_passive_learning_gain");
    private static final ResourceLocation PASSIVE_MASTERY_ID = ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "uomo_universale_passive_mastery_gain");
    private static final double PASSIVE_LEARNING_BONUS = 3.0;
    private static final double PASSIVE_MASTERY_BONUS = 3.0;

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_uomo_universale");
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_uomo_universale.description");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/perfect_uomo_universale.png");
    }

    @Override
    public double costMultiplier() {
        return 0.75;
    }

    // ------------------------------------------------------------------
    // Modes
    // ------------------------------------------------------------------

    @Override
    public int getModes(ManasSkillInstance instance) {
        return 2;
    }

    @Override
    public int nextMode(LivingEntity livingEntity, ManasSkillInstance instance, int curMode, boolean reverse) {
        // The reverse flag is ignored. With two modes, stepping either way lands on the other
        // mode.
        return curMode == 0 ? 1 : 0;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.uomo_universale.learn");
            case 1 -> Component.translatable("valrolix.skill.mode.uomo_universale.activation");
            default -> Component.empty();
        };
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity, int keyCode, int curMode) {
        // Activation is handled here. Every other mode goes to the parent's onPressed, which is
        // where the lowered cost multiplier applies.
        if (curMode == 1) {
            pressActivation(instance, livingEntity);
            return;
        }
        super.onPressed(instance, livingEntity, keyCode, curMode);
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Calling the parent first keeps the base skill's per-tick behaviour before cooldown slot
        // 1 is decremented.
        super.onTick(instance, entity);
        // Count down the activation mode's cooldown.
        instance.decreaseCoolDown(1, 1);
    }

    // ------------------------------------------------------------------
    // Activation mode (mode 1)
    // ------------------------------------------------------------------

    private void pressActivation(ManasSkillInstance instance, LivingEntity entity) {
        if (!(entity instanceof ServerPlayer player)) return;

        // Cooldown slot 1 belongs to activation alone. The remaining value is passed into the
        // message as its argument.
        if (instance.getCoolDown(1) > 0) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.uomo_universale.activation_on_cooldown",
                            instance.getCoolDown(1))
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)),
                    true);
            return;
        }

        int masteredCount = countMasteredSkills(player);
        // Example: a player with 12 mastered skills (not counting Uomo Universale skills) gets
        // amplifier 12, and the message shows 12.
        int amplifier = Math.min(masteredCount, ACTIVATION_MAX_AMPLIFIER);

        player.addEffect(new MobEffectInstance(
                PetalsEffects.UOMO_UNIVERSALE_ACTIVATION,
                ACTIVATION_DURATION_TICKS,
                amplifier
        ));
        // The cooldown starts only after the effect is applied, so a press rejected by the
        // cooldown check costs nothing and grants no mastery.
        instance.setCoolDown(ACTIVATION_COOLDOWN_SECONDS, 1);
        instance.markDirty();
        addMasteryPoint(instance, player);

        player.displayClientMessage(
                Component.translatable("valrolix.skill.uomo_universale.activation_used",
                        masteredCount)
                        .setStyle(Style.EMPTY.withColor(ChatFormatting.GOLD)),
                false);
    }

    private static int countMasteredSkills(ServerPlayer player) {
        var skills = SkillAPI.getSkillsFrom(player);
        int count = 0;
        for (ManasSkillInstance owned : skills.getLearnedSkills()) {
            // The instanceof check skips the base skill and this subclass too, so neither Uomo
            // Universale skill adds to its own count.
            if (owned.getSkill() instanceof UomoUniversaleSkill) continue;
            if (owned.isMastered(player)) count++;
        }
        return count;
    }

    // ------------------------------------------------------------------
    // Passive attribute bonuses
    // ------------------------------------------------------------------

    @Override
    public void onLearnSkill(ManasSkillInstance instance, LivingEntity entity) {
        // Both bonuses use ADD_VALUE, so each adds a flat 3 to its attribute.
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_LEARNING_GAIN,
                PASSIVE_LEARNING_ID, PASSIVE_LEARNING_BONUS, AttributeModifier.Operation.ADD_VALUE);
        AttributeHelper.addPermanentAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN,
                PASSIVE_MASTERY_ID, PASSIVE_MASTERY_BONUS, AttributeModifier.Operation.ADD_VALUE);
    }

    @Override
    public void onForgetSkill(ManasSkillInstance instance, LivingEntity entity) {
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_LEARNING_GAIN, PASSIVE_LEARNING_ID);
        AttributeHelper.removeAttribute(entity, TensuraAttributes.ABILITY_MASTERY_GAIN, PASSIVE_MASTERY_ID);
    }
}

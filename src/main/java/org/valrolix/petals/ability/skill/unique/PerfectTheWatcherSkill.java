/*
 * Gives a unique skill with two modes and keeps Presence Concealment on its user every tick. Mode
 * 0 works on the server player's analysis: a shift-press cycles what is analysed, and a plain
 * press turns the analysis attributes on or off. Mode 1 spends magicule and aura to place an
 * insecticide item in a free hand. Each successful press in either mode grants a mastery point.
 * Mastery raises the analysis level and range and halves the creation costs.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.TensuraSkill;
import io.github.manasmods.tensura.ability.skill.Skill;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import io.github.manasmods.tensura.registry.attribute.TensuraGlobalAttributeIds;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;
import io.github.manasmods.tensura.registry.sound.TensuraSoundEvents;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import io.github.manasmods.tensura.storage.player.ITensuraPlayer;
import io.github.manasmods.tensura.util.AttributeHelper;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.registry.item.ReincarnationToolItems;

public class PerfectTheWatcherSkill extends Skill {

    /**
     * One value serves as both the magicule cost to acquire the skill and its learning point
     * requirement.
     */
    private final double learnCost = 1000;
    /**
     * nextMode hard-codes the wrap at mode 1, so changing this count alone does not add a
     * reachable mode.
     */
    private final int numModes = 2;

    /**
     * Base cost of mode 1. It is halved once the skill is mastered, so 50 becomes 25 magicule and
     * the aura cost of 100 becomes 50.
     */
    private static final double ITEM_CREATION_MP_COST = 50.0;
    private static final double ITEM_CREATION_AP_COST = 100.0;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return learnCost;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_the_watcher");
    }

    public net.minecraft.resources.ResourceLocation getSkillIcon() {
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/perfect_the_watcher.png");
    }

    public PerfectTheWatcherSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public int getModes(ManasSkillInstance instance) {
        return numModes;
    }

    @Override
    public int nextMode(LivingEntity livingEntity, ManasSkillInstance instance, int curMode, boolean reverse) {
        // Both directions wrap across the two modes. Going back from 0 gives 1, and going forward
        // from 1 gives 0.
        if (reverse) return curMode == 0 ? 1 : curMode - 1;
        return curMode == 1 ? 0 : curMode + 1;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.perfect_the_watcher.analytical_appraisal");
            case 1 -> Component.translatable("valrolix.skill.mode.perfect_the_watcher.the_dose");
            // Any mode outside 0 and 1 shows an empty name rather than throwing.
            default -> Component.empty();
        };
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int curMode) {
        return learnCost;
    }

    @Override
    public boolean canTick(ManasSkillInstance instance, LivingEntity livingEntity) {
        return true;
    }

    @Override
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        // Keep Presence Concealment applied (240 ticks, refreshed every tick)
        entity.addEffect(new MobEffectInstance(TensuraMobEffects.getReference(TensuraMobEffects.PRESENCE_CONCEALMENT), 240, 1, false, false, false));
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity, int keyCode, int curMode) {
        // Only modes 0 and 1 have branches. Any other mode value does nothing, and no mastery
        // point is granted.
        switch (curMode) {
            case 0 -> {
                // ---- Analytical Appraisal mode ----
                if (livingEntity instanceof ServerPlayer player) {
                    if (player.level().isClientSide()) return;

                    if (player.isShiftKeyDown()) {
                        // Cycle the analysis mode: 0 -> 1 -> 2 -> 0
                        ITensuraPlayer info = TensuraStorages.getPlayerDataFrom(player);
                        if (info != null) {
                            // Any unexpected stored value falls to the default branch. That branch
                            // restarts the cycle at 1 ("entity"), the same as starting from 0.
                            int analysisMode = info.getAnalysisMode();
                            int newMode;
                            String keyHead = "tensura.skill.analytical.analyzing_mode.";
                            switch (analysisMode) {
                                case 1 -> {
                                    newMode = 2;
                                    keyHead += "block";
                                }
                                case 2 -> {
                                    newMode = 0;
                                    keyHead += "both";
                                }
                                default -> {
                                    newMode = 1;
                                    keyHead += "entity";
                                }
                            }
                            info.setAnalysisMode(newMode);
                            player.displayClientMessage(Component.translatable(keyHead).setStyle(Style.EMPTY.withColor(ChatFormatting.DARK_AQUA)), true);
                            // Flags the player data as changed so the new analysis mode is saved
                            // and synced.
                            info.markDirty();
                        }
                    } else {
                        AttributeInstance analysisAttr = player.getAttribute(TensuraAttributes.ANALYSIS_LEVEL);
                        // Whether analysis is on is read from the global analysis modifier on the
                        // attribute, not from the "Activated" tag. The tag is only written
                        // alongside it for the skill instance.
                        if (analysisAttr != null && analysisAttr.hasModifier(TensuraGlobalAttributeIds.ANALYSIS)) {
                            // Analysis is ON → deactivate
                            AttributeHelper.removeAnalysisAttributes(player, true, true, false);
                            instance.getOrCreateTag().putBoolean("Activated", false);
                        } else {
                            // Analysis is OFF → activate
                            boolean mastered = instance.isMastered(livingEntity);
                            // Normal: Level 1, range 8 blocks
                            // Mastered: Level 2, range 16 blocks
                            int analysisLevel = mastered ? 2 : 1;
                            // An unmastered skill gives level 1 and range 8. A mastered skill
                            // gives level 2 and range 16.
                            int range = mastered ? 16 : 8;
                            AttributeHelper.addAnalysisAttributes(player, analysisLevel, range);
                            instance.getOrCreateTag().putBoolean("Activated", true);
                        }
                        // The instance is marked dirty so the updated "Activated" tag is
                        // persisted.
                        instance.markDirty();
                    }

                    // The cast sound and the mastery point follow both the shift-cycle and the
                    // toggle. A shift-press whose player data is null still gets them.
                    player.playNotifySound(TensuraSoundEvents.GENERIC_CAST.get(), TensuraSkill.ABILITY_SOUND, 1.0f, 1.0f);
                    addMasteryPoint(instance, livingEntity);
                }
            }

            case 1 -> {
                // ---- The Dose mode ----
                if (!livingEntity.getMainHandItem().isEmpty() && !livingEntity.getOffhandItem().isEmpty()) {
                    if (livingEntity instanceof Player player) {
                        player.displayClientMessage(Component.translatable("valrolix.skill.perfect_the_watcher.hands_full")
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                    }
                    return;
                }

                boolean mastered = instance.isMastered(livingEntity);
                double mpCost = mastered ? ITEM_CREATION_MP_COST / 2.0 : ITEM_CREATION_MP_COST;
                double apCost = mastered ? ITEM_CREATION_AP_COST / 2.0 : ITEM_CREATION_AP_COST;

                // Magicule is checked before aura, so at most one shortage message appears per
                // press. Nothing is deducted unless both checks pass.
                double currentMP = TensuraStorages.getExistenceFrom(livingEntity).getMagicule();
                double currentAP = TensuraStorages.getExistenceFrom(livingEntity).getAura();

                if (currentMP < mpCost) {
                    if (livingEntity instanceof Player player) {
                        player.displayClientMessage(Component.translatable("valrolix.skill.perfect_the_watcher.no_mp")
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                    }
                    return;
                }
                if (currentAP < apCost) {
                    if (livingEntity instanceof Player player) {
                        player.displayClientMessage(Component.translatable("valrolix.skill.perfect_the_watcher.no_ap")
                                .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
                    }
                    return;
                }

                IExistence liveExMP = TensuraStorages.getExistenceFrom(livingEntity);
                if (liveExMP != null) {
                    // The deduction is clamped at zero so magicule never goes negative.
                    liveExMP.setMagicule(Math.max(0, liveExMP.getMagicule() - mpCost));
                }
                IExistence liveExAP = TensuraStorages.getExistenceFrom(livingEntity);
                if (liveExAP != null) {
                    liveExAP.setAura(Math.max(0, liveExAP.getAura() - apCost));
                }

                // Create and equip the item in the free hand
                if (livingEntity.getMainHandItem().isEmpty()) {
                    spawnInsecticide(instance, livingEntity, InteractionHand.MAIN_HAND);
                } else if (livingEntity.getOffhandItem().isEmpty()) {
                    spawnInsecticide(instance, livingEntity, InteractionHand.OFF_HAND);
                }

                addMasteryPoint(instance, livingEntity);
            }
        }
    }

    /**
     * Puts a fresh insecticide stack into the given hand, replacing whatever is there. Callers
     * pass only a hand they have just seen empty. The equip sound is played with a null player
     * argument, so everyone nearby hears it, including the user.
     */
    private void spawnInsecticide(ManasSkillInstance instance, LivingEntity livingEntity, InteractionHand hand) {
        ItemStack stack = new ItemStack(ReincarnationToolItems.INSECTICIDE.get());
        if (livingEntity instanceof Player player) {
            player.setItemInHand(hand, stack);
        } else {
            livingEntity.setItemInHand(hand, stack);
        }
        livingEntity.level().playSound(null, livingEntity.getX(), livingEntity.getY(), livingEntity.getZ(),
                SoundEvents.ARMOR_EQUIP_NETHERITE, SoundSource.PLAYERS, 1.0f, 1.0f);
    }
}

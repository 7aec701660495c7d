/*
 * Holds a two-mode unique skill whose key presses are handed to WalkerHelper on the server. Mode 0
 * passes the skill's magicule cost and cooldown into the marking helper. Mode 1 triggers Lone Step
 * through the same helper. This class keeps no state of its own. It can be toggled, but its toggle
 * hooks do nothing.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.walker.WalkerHelper;

/**
 * Perfect Walker.
 * Toggleable Unique Skill with two modes.
 *
 * <p>Mode 0 — Severing Stride: marking via {@link WalkerHelper#tryMark}, costing
 * 500 magicule with a 10 second cooldown.
 *
 * <p>Mode 1 — Lone Step: activated via {@link WalkerHelper#tryActivateLoneStep}.
 *
 * Progression: 1000 LP to learn.
 */
public class PerfectWalkerSkill extends Skill {

    /**
     * One constant covers both the acquisition magicule cost and the learning point requirement.
     */
    private static final double LEARN_COST = 1000.0;
    private static final double MARK_MAGICULE_COST = 500.0;
    private static final int MARK_COOLDOWN_SECONDS = 10;

    private final int numModes = 2;

    public PerfectWalkerSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return LEARN_COST;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.perfect_walker");
    }

    @Override
    public MutableComponent getColoredName() {
        // The name is coloured by the chat formatting of the skill's type, so it takes the
        // unique-skill colour.
        return this.getName().withStyle(this.getType().getChatFormatting());
    }

    @Override
    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.perfect_walker.description");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/perfect_walker.png"
        );
    }

    // ---- Modes ----

    @Override
    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    @Override
    public int nextMode(LivingEntity livingEntity, ManasSkillInstance instance, int curMode, boolean reverse) {
        // The reverse flag is ignored. With two modes, either direction switches to the other
        // mode.
        return curMode == 0 ? 1 : 0;
    }

    @Override
    public Component getModeName(ManasSkillInstance instance, int curMode) {
        return switch (curMode) {
            case 0 -> Component.translatable("valrolix.skill.mode.walker.severing_stride");
            case 1 -> Component.translatable("valrolix.skill.mode.walker.lone_step");
            default -> Component.empty();
        };
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity livingEntity, int curMode) {
        return LEARN_COST;
    }

    // ---- Input ----

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity livingEntity, int keyCode, int curMode) {
        // Presses from non-player entities and client-side entities are ignored. Only a server
        // player reaches the helpers.
        if (!(livingEntity instanceof ServerPlayer player)) return;

        switch (curMode) {
            // The cost and the cooldown in seconds are passed as arguments, so the helper does the
            // charging and cooldown work, not this class.
            case 0 -> WalkerHelper.tryMark(player, instance, MARK_MAGICULE_COST, MARK_COOLDOWN_SECONDS);
            case 1 -> WalkerHelper.tryActivateLoneStep(player, instance);
        }
    }

    @Override
    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity living) {
        // The skill can always be toggled. Both toggle hooks are empty, so toggling has no side
        // effects here.
        return true;
    }

    @Override
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {}

    @Override
    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
        // No additional cleanup needed
    }
}

/*
 * Defines a one-mode unique skill whose key press, on the server side only, passes the player, the
 * skill instance, a magicule cost of 1000 and a cooldown of 20 to WalkerHelper.tryMark. Its name,
 * description, mode name and icon come from fixed translation keys and a fixed texture path.
 * Toggling is allowed but has no effect.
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

public class WalkerSkill extends Skill {
    /**
     * Learning-point requirement for each mode; the acquisition cost is ten times this value, so
     * 1000 becomes 10000.
     */
    private static final double LEARN_COST = 1000.0;
    private static final double MARK_MAGICULE_COST = 1000.0;
    /**
     * Passed to tryMark unchanged, together with MARK_MAGICULE_COST, on every press in mode 0.
     */
    private static final int MARK_COOLDOWN_SECONDS = 20;
    /**
     * With only one mode, getModes reports 1 and nextMode always returns 0.
     */
    private final int numModes = 1;

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        // With LEARN_COST at 1000, this gives 10000.
        return LEARN_COST * 10.0;
    }

    public WalkerSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName(){
        return Component.translatable("valrolix.skill.walker");
    }

    public MutableComponent getColoredName(){
        // Styles the translated name with the chat formatting of the skill type given to the
        // constructor, which here is UNIQUE.
        return getName().withStyle(getType().getChatFormatting());
    }

    public MutableComponent getSkillDescription(){
        return Component.translatable("valrolix.skill.walker.description");
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/walker.png");
    }

    public int getModes(ManasSkillInstance instance) {
        return this.numModes;
    }

    public int nextMode(LivingEntity entity, ManasSkillInstance instance, int mode, boolean reverse) {
        // Cycling in either direction stays on mode 0, the only mode.
        return 0;
    }

    public Component getModeName(ManasSkillInstance instance, int curMode) {
        // curMode is ignored because mode 0 is the only index.
        return Component.translatable("valrolix.skill.mode.walker.severing_stride");
    }

    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return LEARN_COST;
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Any entity that is not a ServerPlayer does nothing, including mobs and client-side
        // players.
        if (!(entity instanceof ServerPlayer player)) return;
        // Keeps any other mode index from reaching the mark call.
        if (mode == 0) {
            WalkerHelper.tryMark(player, instance, MARK_MAGICULE_COST, MARK_COOLDOWN_SECONDS);
        }
    }

    public boolean canBeToggled(ManasSkillInstance instance, LivingEntity entity) {
        return true;
    }

    /**
     * canBeToggled returns true, but turning the skill on or off has no effect.
     */
    public void onToggleOn(ManasSkillInstance instance, LivingEntity entity) {
    }

    public void onToggleOff(ManasSkillInstance instance, LivingEntity entity) {
    }

}

/*
 * A unique skill that hands the player, itself and its instance to UomoUniversaleMenuHelper.open
 * when pressed; on each server tick it only counts down cooldown slot 0.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

import org.valrolix.petals.davinci.UomoUniversaleMenuHelper;

/**
 * Uomo Universale — unique skill that opens its menu when pressed, unless on cooldown.
 */
public class UomoUniversaleSkill extends Skill {

    public UomoUniversaleSkill() {
        super(SkillType.UNIQUE);
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.uomo_universale");
    }

    public MutableComponent getSkillDescription() {
        return Component.translatable("valrolix.skill.uomo_universale.description");
    }

    /**
     * The name is styled with the chat formatting of the skill's type.
     */
    public MutableComponent getColoredName() {
        return getName().withStyle(getType().getChatFormatting());
    }

    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath(
                "valrolix_tensura_addon",
                "textures/skill/unique/uomo_universale.png"
        );
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 30000.0;
    }

    public double costMultiplier() {
        return 1.0;
    }

    /**
     * Restricting ticks to the server means the cooldown countdown in onTick runs only there.
     */
    public boolean canTick(ManasSkillInstance instance, LivingEntity entity) {
        return !entity.level().isClientSide();
    }

    /**
     * Lowers slot 0 by one on each tick; this is the same slot that onPressed checks.
     */
    public void onTick(ManasSkillInstance instance, LivingEntity entity) {
        instance.decreaseCoolDown(1, 0);
    }

    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Any entity that is not a ServerPlayer, client-side players included, returns with no
        // effect.
        if (!(entity instanceof ServerPlayer player)) return;
        // The remaining cooldown is passed as the translation argument and shown above the hotbar,
        // not in chat.
        if (instance.getCoolDown(0) > 0) {
            player.displayClientMessage(
                    Component.translatable(
                            "valrolix.skill.uomo_universale.on_cooldown",
                            instance.getCoolDown(0)
                    ),
                    true
            );
            return;
        }
        UomoUniversaleMenuHelper.open(player, this, instance);
    }
}

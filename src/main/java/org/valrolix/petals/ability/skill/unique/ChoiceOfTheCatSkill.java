/*
 * Unique skill that, when a player presses it on the server, opens the Schrodinger selector menu
 * and plays a chime to that player. It has fixed magicule and learning-point costs, a translated
 * name and an icon. It defines no toggle, tick or mode behaviour of its own, so pressing is its
 * only action.
 */
package org.valrolix.petals.ability.skill.unique;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.tensura.ability.skill.Skill;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.valrolix.petals.schrodinger.SchrodingerMenuHelper;

public class ChoiceOfTheCatSkill extends Skill {
    public ChoiceOfTheCatSkill() {
        super(Skill.SkillType.UNIQUE);
    }

    @Override
    public double getDefaultAcquiringMagiculeCost() {
        return 8000.0;
    }

    @Override
    public double getLearningPointRequirement(ManasSkillInstance instance, LivingEntity entity, int mode) {
        return 2000.0;
    }

    @Override
    public MutableComponent getName() {
        return Component.translatable("valrolix.skill.choice_of_the_cat");
    }

    @Override
    public ResourceLocation getSkillIcon() {
        return ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "textures/skill/unique/choice_of_the_cat.png");
    }

    @Override
    public void onPressed(ManasSkillInstance instance, LivingEntity entity, int heldTicks, int mode) {
        // Non-player entities are ignored. Client-side calls return early, so the menu and sound
        // come only from the server pass.
        if (!(entity instanceof Player player)) return;
        if (player.level().isClientSide) return;

        if (player instanceof ServerPlayer serverPlayer) {
            // The false flag is passed straight through to the helper, which decides its meaning.
            SchrodingerMenuHelper.openSelectorMenu(serverPlayer, false);
            // The chime is a notify sound sent to this player only, at volume 1.0 and raised pitch
            // 1.4.
            serverPlayer.playNotifySound(SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.PLAYERS, 1.0f, 1.4f);
        }
    }
}

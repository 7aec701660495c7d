package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

import org.valrolix.petals.ability.skill.intrinsic.SupermassiveSlimeEvolutionSkill;

/**
 * Mouse scroll handler for Supermassive Slime Evolution size changes.
 * When the player has learned the skill and shift+scrolls, the size level is adjusted by 1.
 */
@EventBusSubscriber(Dist.CLIENT)
public class SupermassiveSlimeEvolutionEventHandler {

    /**
     * The skill lookup runs before the shift check. Without the skill, or without shift, the
     * scroll passes through untouched and the hotbar scrolls as usual.
     */
    @SubscribeEvent
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        // Only the first learned instance of the skill is read and written.
        Optional<ManasSkillInstance> optionalInstance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill() instanceof SupermassiveSlimeEvolutionSkill)
                .findFirst();
        if (optionalInstance.isEmpty()) {
            return;
        }
        ManasSkillInstance instance = optionalInstance.get();

        // Only adjust size when shift is held
        if (!player.isShiftKeyDown()) {
            return;
        }

        int currentLevel = SupermassiveSlimeEvolutionSkill.getSizeLevel(instance);
        double scrollDelta = event.getScrollDeltaY();

        // A delta of exactly 0 leaves the level unchanged.
        int newLevel = currentLevel;
        if (scrollDelta > 0) {
            newLevel = Math.min(15, currentLevel + 1); // Max level 15
        } else if (scrollDelta < 0) {
            newLevel = Math.max(0, currentLevel - 1); // Min level 0
        }

        // At either bound (0 or 15) the level does not change. Nothing is written, no message is
        // shown and the event is not canceled, so the hotbar scrolls.
        if (newLevel != currentLevel) {
            SupermassiveSlimeEvolutionSkill.setSizeLevel(instance, newLevel);

            // Show size change message
            double sizeMultiplier = SupermassiveSlimeEvolutionSkill.getSizeMultiplier(newLevel);
            // Passing true shows the text on the action bar rather than in chat.
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.supermassive_slime.size_change",
                            String.format("%.2fx", sizeMultiplier)),
                    true
            );

            // Cancel the event so the hotbar doesn't scroll
            event.setCanceled(true);
        }
    }
}

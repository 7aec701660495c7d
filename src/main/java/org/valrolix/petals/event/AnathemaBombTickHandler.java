package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.ability.skill.unique.PerfectPriceOfProgressSkill;

/**
 * Ticks the Anathema Bomb state for all players each tick.
 *
 * For players with {@link PerfectPriceOfProgressSkill}, this handler:
 * - Ticks the armor buff via {@link PerfectPriceOfProgressSkill#tickArmorBuff} while it is active.
 * - Continues the progressive bomb destruction while a cursor is stored.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class AnathemaBombTickHandler {

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // Only server players are handled. The bomb step needs a ServerLevel.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        // Find the player's learned PerfectPriceOfProgressSkill instance.
        ManasSkillInstance instance = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
                .filter(inst -> inst.getSkill() instanceof PerfectPriceOfProgressSkill)
                .findFirst().orElse(null);
        if (instance == null) return;

        CompoundTag tag = instance.getOrCreateTag();

        // -- Armor buff tick -------------------------------------------------------
        if (tag.getInt("anathemaArmorBuffTicks") > 0) {
            PerfectPriceOfProgressSkill.tickArmorBuff(player, tag);
        }

        // -- Progressive bomb destruction ------------------------------------------
        if (tag.contains("anathemaCursor")) {
            PerfectPriceOfProgressSkill.tickBombDestruction(level, tag);
        }
    }
}

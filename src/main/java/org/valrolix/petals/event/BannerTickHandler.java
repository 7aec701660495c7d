package org.valrolix.petals.event;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.ability.TensuraSkillInstance;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.ability.skill.unique.PerfectHeroTestamentSkill;
import org.valrolix.petals.entity.skill.BannerEntity;

/**
 * Server-side tick handler that:
 * <ul>
 *   <li>Drains {@value #MP_BANNER_PER_TICK} MP per tick while the banner is placed.</li>
 *   <li>Pulses the banner buff every 20 ticks within range of the banner.</li>
 *   <li>Removes the banner when MP is depleted or the banner block is gone.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class BannerTickHandler {

    /**
     * These names are read from the Testament skill instance tag. They must match the keys the
     * banner state is stored under.
     */
    private static final String KEY_BANNER_ACTIVE  = "htBannerActive";
    private static final String KEY_BANNER_POS_X   = "htBannerX";
    private static final String KEY_BANNER_POS_Y   = "htBannerY";
    private static final String KEY_BANNER_POS_Z   = "htBannerZ";
    private static final String KEY_TICK           = "htTick";

    /**
     * 3 MP per tick is 60 MP per second at 20 ticks per second.
     */
    private static final double MP_BANNER_PER_TICK = 3.0D;
    /**
     * Range passed to BannerEntity.pulseBuff. Mastery doubles it.
     */
    private static final int    BANNER_RANGE_BASE      = 20;
    private static final int    BANNER_RANGE_MASTERED  = 40;
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        // Find the Testament skill instance
        Optional<ManasSkillInstance> skillOpt = SkillAPI.getSkillsFrom(player).getLearnedSkills()
                .stream()
                .filter(inst -> inst.getSkill() instanceof PerfectHeroTestamentSkill)
                .findFirst();
        if (skillOpt.isEmpty()) return;
        // TensuraSkillInstance is required for markDirty and isMastered below.
        if (!(skillOpt.get() instanceof TensuraSkillInstance ti)) return;

        CompoundTag tag = ti.getOrCreateTag();
        if (!tag.getBoolean(KEY_BANNER_ACTIVE)) return;

        // Missing coordinates read as 0.
        BlockPos pos = new BlockPos(
                tag.getInt(KEY_BANNER_POS_X),
                tag.getInt(KEY_BANNER_POS_Y),
                tag.getInt(KEY_BANNER_POS_Z));

        // Stop if the banner was removed externally (block broken)
        BlockState blockState = serverLevel.getBlockState(pos);
        // Only a red banner at the stored position counts as the banner still being present.
        if (!blockState.is(Blocks.RED_BANNER)) {
            // Banner block was removed — clean up banner state
            PerfectHeroTestamentSkill.forceRemoveBanner(ti, player, serverLevel);
            return;
        }

        // Check MP — if depleted, remove banner
        double mp = TensuraStorages.getExistenceFrom(player).getMagicule();
        // The check runs before draining. The tick that empties MP keeps the banner, and it is
        // removed on the next tick.
        if (mp <= 0) {
            PerfectHeroTestamentSkill.forceRemoveBanner(ti, player, serverLevel);
            player.displayClientMessage(Component.literal("Banner of Command: out of magicules!")
                    .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        // Drain MP
        IExistence existence = TensuraStorages.getExistenceFrom(player);
        if (existence != null) {
            // Clamped at 0, so with 2 MP left the drain leaves 0, not -1.
            existence.setMagicule(Math.max(0, existence.getMagicule() - MP_BANNER_PER_TICK));
        }

        // Increment tick counter
        int tick = tag.getInt(KEY_TICK) + 1;
        // The counter lives in the skill tag and never resets here. Pulses fire whenever it
        // reaches a multiple of 20.
        tag.putInt(KEY_TICK, tick);
        // Marks the instance dirty so the updated counter is kept.
        ti.markDirty();

        // Every 20 ticks, pulse the buff
        if (tick % 20 == 0) {
            boolean mastered = ti.isMastered(player);
            int range = mastered ? BANNER_RANGE_MASTERED : BANNER_RANGE_BASE;
            BannerEntity.pulseBuff(serverLevel, player, pos, range);
        }
    }
}

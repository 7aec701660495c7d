/*
 * Intercepts mouse-wheel scrolling on the client when a learned spatial or corruption skill is in
 * a state that uses it, and forwards the scroll to the server instead. Skills are checked in
 * learned order and the first one that qualifies sends a packet and cancels the event. The byte in
 * each packet identifies which skill branch matched, and a mode value is read from the skill's
 * tag.
 */
package org.valrolix.petals.event.client;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

import org.valrolix.petals.ability.skill.unique.FruitOfCorruptionSkill;
import org.valrolix.petals.ability.skill.unique.PerfectFruitOfCorruptionSkill;
import org.valrolix.petals.ability.skill.unique.PerfectSpatialTransferenceSkill;
import org.valrolix.petals.ability.skill.unique.SpatialTransferenceSkill;
import org.valrolix.petals.entity.skill.SpatialTargetCube;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SkillScrollPacket;

@EventBusSubscriber(modid = "valrolix_tensura_addon", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public class SkillScrollClientHandler {

    /**
     * Highest priority lets this handler see the scroll before other listeners, and cancelling
     * keeps it from its usual handling.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMouseScroll(InputEvent.MouseScrollingEvent event) {
        Player player = Minecraft.getInstance().player;
        if (player == null) return;

        double delta = event.getScrollDeltaY();
        // A zero vertical delta means nothing scrolled on that axis, so no packet is sent.
        if (delta == 0) return;

        // Only the first qualifying skill handles the scroll, because each match returns right
        // away.
        for (ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            ManasSkill skill = instance.getSkill();
            // 检测是否存在方块才拦截鼠标
            if (skill instanceof SpatialTransferenceSkill) {
                // This searches a box grown by 130 blocks in every direction for cubes whose owner
                // is this exact player object.
                List<SpatialTargetCube> cubes = player.level().getEntitiesOfClass(SpatialTargetCube.class,
                    player.getBoundingBox().inflate(130),
                    c -> c.getOwner() == player);
                // Without cubes this skill does not claim the scroll, and the loop moves on to any
                // later skill that might.
                if (cubes.isEmpty()) continue;

                CompoundTag tag = instance.getOrCreateTag();
                // A missing activeMode key falls back to mode 0.
                int mode = tag.contains("activeMode") ? tag.getInt("activeMode") : 0;
                // Byte 0 marks the plain spatial skill; 1, 2 and 3 mark the perfect spatial, fruit
                // and perfect fruit branches below.
                PetalsNetworkHandler.sendToServer(new SkillScrollPacket((byte) 0, delta, mode));
                event.setCanceled(true);
                return;
            } else if (skill instanceof PerfectSpatialTransferenceSkill) {
                List<SpatialTargetCube> cubes = player.level().getEntitiesOfClass(SpatialTargetCube.class,
                    player.getBoundingBox().inflate(130),
                    c -> c.getOwner() == player);
                if (cubes.isEmpty()) continue;

                CompoundTag tag = instance.getOrCreateTag();
                // cubeMode is preferred, then activeMode, then 0.
                int mode = tag.contains("cubeMode") ? tag.getInt("cubeMode") : (tag.contains("activeMode") ? tag.getInt("activeMode") : 0);
                PetalsNetworkHandler.sendToServer(new SkillScrollPacket((byte) 1, delta, mode));
                event.setCanceled(true);
                return;
            } else if (skill instanceof FruitOfCorruptionSkill) {
                CompoundTag tag = instance.getOrCreateTag();
                // getInt returns 0 for a missing key, so scrolling is captured only while
                // fruitTick is positive.
                if (tag.getInt("fruitTick") > 0) {
                    PetalsNetworkHandler.sendToServer(new SkillScrollPacket((byte) 2, delta, 0));
                    event.setCanceled(true);
                    return;
                }
            } else if (skill instanceof PerfectFruitOfCorruptionSkill) {
                CompoundTag tag = instance.getOrCreateTag();
                if (tag.getInt("fruitTick") > 0) {
                    // The fruit branches always send mode 0, since the server gets no mode value
                    // for them.
                    PetalsNetworkHandler.sendToServer(new SkillScrollPacket((byte) 3, delta, 0));
                    event.setCanceled(true);
                    return;
                }
            }
        }
    }
}

/*
 * Detects a fresh jump-key press in mid-air for players with ChickenEvolutionSkill and sends a
 * double-jump request to the server. Static fields carry key and ground state from one client tick
 * to the next, so the press is detected on its rising edge, and an airborne tick counter delays
 * eligibility after leaving the ground.
 */
package org.valrolix.petals.event.client;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.valrolix.petals.ability.skill.intrinsic.ChickenEvolutionSkill;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.DoubleJumpPacket;

@EventBusSubscriber(value = Dist.CLIENT)
public class ChickenDoubleJumpClientHandler {

    /**
     * These flags are static and live across ticks and worlds, holding the previous tick's values
     * for edge detection.
     */
    private static boolean wasJumpKeyDown = false;
    private static boolean wasOnGround = false;
    private static int ticksSinceLeftGround = 0;

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // 检查玩家是否拥有鸡技能
        boolean hasChickenSkill = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .anyMatch(inst -> inst.getSkill() instanceof ChickenEvolutionSkill);

        // Resetting here means a skill gained later does not start with stale key or ground state.
        if (!hasChickenSkill) {
            wasJumpKeyDown = false;
            wasOnGround = false;
            ticksSinceLeftGround = 0;
            return;
        }

        // 追踪是否在地面
        boolean isOnGround = player.onGround();
        // The first airborne tick sets the count to 0, then 1, 2 and so on, so the count reaches 5
        // on the sixth tick in the air.
        if (!isOnGround && wasOnGround) {
            // 刚离开地面
            ticksSinceLeftGround = 0;
        } else if (!isOnGround) {
            // 在空中，计时增加
            ticksSinceLeftGround++;
        } else {
            // 回到地面，重置计时
            ticksSinceLeftGround = 0;
        }

        // 检测跳跃键是否刚按下（只检测一次）
        boolean isJumpKeyDown = mc.options.keyJump.isDown();

        // 只有在不在地面、跳跃键是新按下的、并且已经离开地面至少5tick时才触发双跳
        if (isJumpKeyDown && !wasJumpKeyDown && !isOnGround && ticksSinceLeftGround >= 5) {
            // 发送二段跳激活包
            PetalsNetworkHandler.sendToServer(new DoubleJumpPacket());
        }

        // Saving the key state means holding jump fires only one packet; a second packet needs a
        // release and a new press.
        wasJumpKeyDown = isJumpKeyDown;
        wasOnGround = isOnGround;
    }
}

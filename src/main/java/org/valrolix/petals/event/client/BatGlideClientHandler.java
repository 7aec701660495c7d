/*
 * On each client tick, players who have learned BatEvolutionSkill tell the server to turn gliding
 * on or off. Gliding is requested while the player is airborne, falling and holding jump, and it
 * is turned off when any of those fail while still in the air.
 */
package org.valrolix.petals.event.client;

import io.github.manasmods.manascore.skill.api.SkillAPI;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.valrolix.petals.ability.skill.intrinsic.BatEvolutionSkill;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.BatGlidePacket;

@EventBusSubscriber(value = Dist.CLIENT)
public class BatGlideClientHandler {

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null) return;

        // 检查玩家是否拥有蝙蝠进化技能
        boolean hasBatSkill = SkillAPI.getSkillsFrom(player).getLearnedSkills().stream()
            .anyMatch(inst -> inst.getSkill() instanceof BatEvolutionSkill);

        if (!hasBatSkill) return;

        // 检测跳跃键是否持续按下（空中且下落）
        boolean inAir = !player.onGround() && !player.isInWater() && !player.isInLava();
        // The threshold is -0.1 blocks per tick, so rising and the slow part near the top of a
        // jump do not count as falling.
        boolean falling = player.getDeltaMovement().y < -0.1;
        boolean isJumpKeyHeld = mc.options.keyJump.isDown();

        // A packet goes out on every qualifying tick, not only when the state changes. On the
        // ground nothing is sent, so the server keeps whatever state the last packet set.
        if (inAir && falling && isJumpKeyHeld) {
            // 发送滑翔激活包
            PetalsNetworkHandler.sendToServer(new BatGlidePacket(true));
        } else if (inAir) {
            // 在空中但未下落或未按住跳跃键时关闭滑翔
            PetalsNetworkHandler.sendToServer(new BatGlidePacket(false));
        }
    }
}

package org.valrolix.petals.unique;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import org.valrolix.petals.TestHost;

/** Shared steps of the unique-skill tests: a player with energy, and the host's skill key dispatch. */
final class U {
    private U() {
    }

    /** A fresh player with the given magicules and aura who has learned the skills. */
    @SafeVarargs
    static ServerPlayer player(double magicule, double aura, Supplier<? extends ManasSkill>... skills) {
        ServerPlayer player = TestHost.newPlayer();
        IExistence ex = TensuraStorages.getExistenceFrom(player);
        ex.setMagicule(magicule);
        ex.setAura(aura);
        for (Supplier<? extends ManasSkill> skill : skills) TestHost.learn(player, skill.get());
        return player;
    }

    /** The shared client player forgets the skill again, so other tests start without it. */
    static void forget(LivingEntity entity, Supplier<? extends ManasSkill> skill) {
        SkillAPI.getSkillsFrom(entity).forgetSkill(skill.get());
        setMp(entity, 0);
    }

    static ManasSkillInstance inst(LivingEntity entity, Supplier<? extends ManasSkill> skill) {
        return SkillAPI.getSkillsFrom(entity).getSkill(skill.get()).orElseThrow();
    }

    static void master(LivingEntity entity, Supplier<? extends ManasSkill> skill) {
        ManasSkillInstance instance = inst(entity, skill);
        instance.setMastery(instance.getMaxMastery());
    }

    /** A tap of the skill key in a mode: key down (the host checks cooldowns, charges the cost, calls onPressed), key up. */
    static boolean press(LivingEntity entity, Supplier<? extends ManasSkill> skill, int mode) {
        boolean pressed = hold(entity, skill, mode);
        release(entity, skill, mode);
        return pressed;
    }

    /** The skill key goes down and stays down (each server tick the host runs onHeld) until release. */
    static boolean hold(LivingEntity entity, Supplier<? extends ManasSkill> skill, int mode) {
        return SkillAPI.getSkillsFrom(entity).handleSkillPress(skill.get().getRegistryName(), 0, mode);
    }

    static boolean release(LivingEntity entity, Supplier<? extends ManasSkill> skill, int mode) {
        return SkillAPI.getSkillsFrom(entity).handleSkillRelease(skill.get().getRegistryName(), 0, mode);
    }

    static boolean toggle(LivingEntity entity, Supplier<? extends ManasSkill> skill) {
        return SkillAPI.getSkillsFrom(entity).handleSkillToggle(skill.get().getRegistryName());
    }

    /** How many of the item the player carries in the main inventory. */
    static int count(net.minecraft.world.entity.player.Player player, net.minecraft.world.item.Item item) {
        int n = 0;
        for (net.minecraft.world.item.ItemStack stack : player.getInventory().items) if (stack.is(item)) n += stack.getCount();
        return n;
    }

    static double mp(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).getMagicule();
    }

    static double ap(LivingEntity entity) {
        return TensuraStorages.getExistenceFrom(entity).getAura();
    }

    static void setMp(LivingEntity entity, double magicule) {
        TensuraStorages.getExistenceFrom(entity).setMagicule(magicule);
    }

    /** Clicks, with the mouse on the client, the widget of the open screen whose label contains the text. */
    static void click(String label) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        net.minecraft.client.gui.components.AbstractWidget widget = mc.screen.children().stream()
                .filter(w -> w instanceof net.minecraft.client.gui.components.AbstractWidget a && a.visible
                        && a.getMessage().getString().contains(label))
                .map(w -> (net.minecraft.client.gui.components.AbstractWidget) w).findFirst().orElseThrow();
        clickAt(widget);
    }

    static void clickAt(net.minecraft.client.gui.components.AbstractWidget widget) {
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.getInstance();
        mc.mouseHandler.setPos(widget.getX() + widget.getWidth() / 2.0, widget.getY() + widget.getHeight() / 2.0);
        mc.mouseHandler.onPress(0, 1, 0);
        if (mc.screen != null) mc.mouseHandler.onPress(0, 0, 0);
    }

    /** Types the text on the client's keyboard. */
    static void type(String text) {
        for (char c : text.toCharArray()) net.minecraft.client.Minecraft.getInstance().keyboardHandler.charTyped(c, 0);
    }

    /** A mob of the type (standing still: no AI) added to the player's level at the given offset from the player. */
    static <T extends Entity> T spawn(ServerPlayer near, EntityType<T> type, double dx, double dy, double dz) {
        T entity = type.create(near.serverLevel());
        if (entity instanceof net.minecraft.world.entity.Mob mob) mob.setNoAi(true);
        entity.moveTo(near.getX() + dx, near.getY() + dy, near.getZ() + dz, 0.0F, 0.0F);
        near.serverLevel().addFreshEntity(entity);
        return entity;
    }

    /** Turns the player to look at a point. */
    static void lookAt(ServerPlayer player, double x, double y, double z) {
        double dx = x - player.getX(), dy = y - player.getEyeY(), dz = z - player.getZ();
        float yRot = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float xRot = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        player.moveTo(player.getX(), player.getY(), player.getZ(), yRot, xRot);
    }

    static void lookAt(ServerPlayer player, Entity target) {
        lookAt(player, target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ());
    }
}

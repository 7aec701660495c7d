package org.valrolix.petals.unique;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.ep.IExistence;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import org.valrolix.petals.TestHost;

/** Shared steps of the unique-skill tests: a player with energy, and the host's skill key dispatch. */
final class U {
    private U() {
    }

    private static final List<ServerPlayer> PLAYERS = new ArrayList<>();
    private static Set<UUID> before;
    private static Vec3 clientHome;
    private static final List<net.minecraft.core.BlockPos> SPOTS = new ArrayList<>();

    /** A fresh player with the given magicules and aura who has learned the skills. */
    @SafeVarargs
    static ServerPlayer player(double magicule, double aura, Supplier<? extends ManasSkill>... skills) {
        ServerPlayer player = other();
        IExistence ex = TensuraStorages.getExistenceFrom(player);
        ex.setMagicule(magicule);
        ex.setAura(aura);
        for (Supplier<? extends ManasSkill> skill : skills) TestHost.learn(player, skill.get());
        return player;
    }

    /** Another fresh player, on the floor spot (14 blocks in from its edge) farthest from everything other tests left standing. */
    static ServerPlayer other() {
        snapshot();
        ServerPlayer player = TestHost.newPlayer();
        PLAYERS.add(player);
        moveToClearSpot(player);
        return player;
    }

    /** The player the client shows (for screens and client input), moved to a clear spot for the test. */
    static ServerPlayer client() {
        snapshot();
        ServerPlayer player = TestHost.game().player();
        if (clientHome == null) clientHome = player.position();
        moveToClearSpot(player);
        return player;
    }

    private static void snapshot() {
        if (before != null) return;
        before = new HashSet<>();
        for (Entity e : TestHost.level().getAllEntities()) before.add(e.getUUID());
    }

    private static void moveToClearSpot(ServerPlayer player) {
        List<Entity> others = TestHost.level().getAllEntities();
        double best = -1, bx = 0, bz = 0;
        for (int x = -34; x <= 34; x += 2) {
            for (int z = -34; z <= 34; z += 2) {
                double nearest = Double.MAX_VALUE;
                for (Entity e : others) {
                    if (e != player) nearest = Math.min(nearest, Math.max(Math.abs(e.getX() - x), Math.abs(e.getZ() - z)));
                }
                if (nearest > best) {
                    best = nearest;
                    bx = x;
                    bz = z;
                }
            }
        }
        net.minecraft.core.BlockPos spot = net.minecraft.core.BlockPos.containing(bx, 63, bz);
        SPOTS.add(spot);
        floor(spot);
        player.teleportTo(bx + 0.5, 64, bz + 0.5);
        player.setDeltaMovement(Vec3.ZERO);
    }

    /** The stone floor (y 63) whole again and the air above it clear, 24 blocks around the spot. */
    private static void floor(net.minecraft.core.BlockPos spot) {
        var level = TestHost.level();
        for (net.minecraft.core.BlockPos pos : net.minecraft.core.BlockPos.betweenClosed(spot.offset(-24, 0, -24), spot.offset(24, 3, 24))) {
            if (Math.abs(pos.getX()) > 48 || Math.abs(pos.getZ()) > 48) continue;
            var state = pos.getY() == 63 ? net.minecraft.world.level.block.Blocks.STONE.defaultBlockState()
                    : net.minecraft.world.level.block.Blocks.AIR.defaultBlockState();
            if (!level.getBlockState(pos).equals(state)) level.setBlockAndUpdate(pos, state);
        }
    }

    /** After each test: its players log out, the floor around them is mended, what appeared during it goes, the client's player goes back. */
    static void cleanup() {
        for (ServerPlayer player : PLAYERS) leave(player);
        PLAYERS.clear();
        SPOTS.forEach(U::floor);
        SPOTS.clear();
        if (before != null) {
            for (Entity e : TestHost.level().getAllEntities()) {
                if (!(e instanceof net.minecraft.world.entity.player.Player) && !before.contains(e.getUUID())) e.discard();
            }
            before = null;
        }
        if (clientHome != null) {
            ServerPlayer player = TestHost.game().player();
            if (net.minecraft.client.Minecraft.getInstance().screen != null) player.closeContainer();
            player.teleportTo(clientHome.x, clientHome.y, clientHome.z);
            clientHome = null;
        }
    }

    /** Logs the player out, so it no longer ticks. */
    static void leave(ServerPlayer player) {
        var list = TestHost.game().server().getPlayerList();
        if (list.getPlayer(player.getUUID()) == player) list.remove(player);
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

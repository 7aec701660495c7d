// Stand-in for single player's running game: the integrated server with its player, and the client, ticked together.
package net.neoforged.fml.loading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModContainer;

public record Game(List<ModContainer> mods, List<Class<?>> subscribers, MinecraftServer server, ServerLevel overworld,
                   ServerPlayer player, Minecraft client) {
    /** What the server last sent the client of its player's inventory: each slot, and the selected slot. */
    private static final List<ItemStack> SENT_SLOTS = new ArrayList<>();
    private static int sentSelected;

    /** One game tick: the server, then the position update the server sends its client, then the client. */
    public void tick() {
        server.tickServer(() -> true);
        syncLocalPlayer();
        syncEntities();
        client.tick();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
        }
    }

    /** The client's copy of the player follows the server's (what the server's movement packets do). */
    void syncLocalPlayer() {
        LocalPlayer local = client.player;
        ServerPlayer source = server.getPlayerList().getPlayer(local.getUUID());
        if (source == null) {
            return;
        }
        local.moveTo(source.getX(), source.getY(), source.getZ(), source.getYRot(), source.getXRot());
        local.setDeltaMovement(source.getDeltaMovement());
        local.setOnGround(source.onGround());
        local.fallDistance = source.fallDistance;
        // The slots the server changed and its selected slot (its container and carried-item packets).
        Inventory from = source.getInventory();
        Inventory to = local.getInventory();
        for (int i = 0; i < from.getContainerSize(); i++) {
            if (i == SENT_SLOTS.size()) SENT_SLOTS.add(ItemStack.EMPTY);
            if (!ItemStack.matches(SENT_SLOTS.get(i), from.getItem(i))) {
                SENT_SLOTS.set(i, from.getItem(i).copy());
                to.setItem(i, from.getItem(i).copy());
            }
        }
        if (from.selected != sentSelected) {
            sentSelected = from.selected;
            to.selected = from.selected;
        }
        // The using-item flag of the player's synced entity data.
        if (source.isUsingItem() && !local.isUsingItem()) local.startUsingItem(source.getUsedItemHand());
        else if (!source.isUsingItem() && local.isUsingItem()) local.stopUsingItem();
    }

    /**
     * The client's copies of the other entities in its player's tracking range (what the server's add-entity, move,
     * entity-data and remove-entity packets do): same id, UUID, position, motion and synced data; players other than
     * the client's own are not shown.
     */
    void syncEntities() {
        ServerPlayer source = server.getPlayerList().getPlayer(client.player.getUUID());
        if (source == null || client.level == null) {
            return;
        }
        Map<UUID, Entity> copies = new HashMap<>();
        for (Entity copy : client.level.getAllEntities()) {
            if (copy != client.player) copies.put(copy.getUUID(), copy);
        }
        for (Entity entity : source.serverLevel().getAllEntities()) {
            double range = entity.getType().clientTrackingRange() * 16.0;
            if (entity instanceof Player || entity.distanceToSqr(source) > range * range) {
                continue;
            }
            Entity copy = copies.remove(entity.getUUID());
            if (copy == null) {
                copy = entity.getType().create(client.level);
                if (copy == null) continue;
                copy.setId(entity.getId());
                copy.setUUID(entity.getUUID());
                var values = entity.getEntityData().getNonDefaultValues();
                if (values != null) copy.getEntityData().assignValues(values);
                copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
                client.level.addEntity(copy);
            } else {
                var values = entity.getEntityData().packDirty();
                if (values != null) copy.getEntityData().assignValues(values);
                copy.moveTo(entity.getX(), entity.getY(), entity.getZ(), entity.getYRot(), entity.getXRot());
            }
            copy.setDeltaMovement(entity.getDeltaMovement());
            copy.setOnGround(entity.onGround());
        }
        copies.values().forEach(Entity::discard);
    }
}

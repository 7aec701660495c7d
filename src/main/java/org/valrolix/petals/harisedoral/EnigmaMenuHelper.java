package org.valrolix.petals.harisedoral;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

import org.jetbrains.annotations.Nullable;
import org.valrolix.petals.menu.EnigmaVorherrschaftMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.EnigmaMarkedEntitiesSyncPacket;

/**
 * Shared open-GUI + row-assembly logic for the Enigma Vorherrschaft menu and the one-way
 * marked-entity sync.
 */
public class EnigmaMenuHelper {
    private EnigmaMenuHelper() {}

    /**
     * Opens the Enigma Vorherrschaft container menu for {@code player}, writing the perfect-state
     * flag and the row list into the extra-data pipe, then plays a page-turn sound to the player.
     */
    public static void openVorherrschaftMenu(ServerPlayer player, boolean perfect) {
        // Rows are resolved once and shared by the server-side menu and the extra-data buffer, so
        // both sides start from the same snapshot.
        List<EnigmaMarkedRow> rows = resolveRows(player);

        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, p) -> new EnigmaVorherrschaftMenu(containerId, inventory, perfect, rows),
                Component.translatable("valrolix.menu.enigma_vorherrschaft")),
                buf -> {
                    // The client reads this buffer in the same order: the perfect flag first, then
                    // the row list.
                    buf.writeBoolean(perfect);
                    EnigmaMarkedRow.writeList(buf, rows);
                });

        player.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    /**
     * The player's marked set, in mark order, with each entity's display name and helper/doer
     * flags resolved. {@code loaded == false} means the entity was not found in any of the
     * server's loaded levels at the time the rows were resolved.
     */
    public static List<EnigmaMarkedRow> resolveRows(ServerPlayer player) {
        HariseDoralConfigData data = HariseDoralConfigData.getFrom(player);
        Set<UUID> helpers = data.getActiveHelpers();
        Set<UUID> doers = data.getActiveDoers();

        List<EnigmaMarkedRow> rows = new ArrayList<>();
        for (UUID uuid : data.getMarkedEntities()) {
            LivingEntity entity = findLivingEntity(player, uuid);
            // An entity that is not found still gets a row, with a placeholder name and loaded
            // false, so the mark stays listed.
            String name = entity != null ? entity.getDisplayName().getString() : "(not loaded)";
            rows.add(new EnigmaMarkedRow(uuid, name, entity != null, helpers.contains(uuid), doers.contains(uuid)));
        }
        return rows;
    }

    /** One-way server-to-client sync of the player's marked entity list. */
    public static void sendMarkedEntitiesSync(ServerPlayer player) {
        HariseDoralConfigData config = HariseDoralConfigData.getFrom(player);
        PetalsNetworkHandler.sendToPlayer(new EnigmaMarkedEntitiesSyncPacket(config.getMarkedEntities()), player);
    }

    @Nullable
    public static LivingEntity findLivingEntity(ServerPlayer player, UUID uuid) {
        // Every loaded level is searched because a marked entity may be in a different dimension
        // from the player; the first living match wins.
        for (ServerLevel level : player.server.getAllLevels()) {
            Entity entity = level.getEntity(uuid);
            // A uuid that matches a non-living entity is skipped, so that mark ends up reported as
            // not loaded.
            if (entity instanceof LivingEntity living) {
                return living;
            }
        }
        return null;
    }
}

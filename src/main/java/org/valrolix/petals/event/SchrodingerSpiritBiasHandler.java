/*
 * Keeps at most one pending Spiritual Magic grant per player UUID; a newer schedule call replaces
 * the older one. Each server player post-tick first compares the failed-prayer statistic with its
 * last seen value and schedules a random SPIRIT_CHANCE pick when it has risen. It then applies the
 * pending grant once the server tick count reaches its due tick. Applying raises the stored spirit
 * level only when it is below the target, but always calls grantSpiritMagic. The message and
 * mastery point follow only an upgrade.
 */
package org.valrolix.petals.event;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.block.entity.PrayingPathBlockEntity;
import io.github.manasmods.tensura.registry.TensuraStats;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.spirit.ISpiritWielder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stat;
import net.minecraft.stats.Stats;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.valrolix.petals.schrodinger.SchrodingerAccess;
import org.valrolix.petals.schrodinger.SchrodingerCategory;

/**
 * Delivers the gacha-picked Spiritual Magic skill 1 tick after it is scheduled,
 * either by a Spiritual Magic unlock (see SchrodingerSkillEventHandler) or by a failed prayer.
 */
@EventBusSubscriber(modid = "valrolix_tensura_addon")
public class SchrodingerSpiritBiasHandler {

    /**
     * applyAtTick is a server tick count, compared against the server's tick counter.
     */
    private record PendingGrant(long applyAtTick, Element element, SpiritualMagic.SpiritLevel level) {}

    private static final Map<UUID, PendingGrant> PENDING = new ConcurrentHashMap<>();
    /**
     * Last seen failed-prayer stat value per player, used to detect a rise between ticks.
     */
    private static final Map<UUID, Integer> LAST_FAIL_STAT = new ConcurrentHashMap<>();

    public static void schedule(ServerPlayer player, Element element, SpiritualMagic.SpiritLevel level) {
        // Due one tick ahead: a grant scheduled during this player's tick, including from
        // checkForFailedPrayer, fails the check below and is applied on the next tick.
        long applyAt = player.server.getTickCount() + 1;
        PENDING.put(player.getUUID(), new PendingGrant(applyAt, element, level));
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // A rise in the failed prayer stat schedules a grant
        checkForFailedPrayer(player);

        // Runs after the failure check, so a grant scheduled here is already stored but not yet
        // due.
        PendingGrant pending = PENDING.get(player.getUUID());
        if (pending == null) return;
        if (player.server.getTickCount() < pending.applyAtTick()) return;
        // Removed before applying, so each grant is delivered once even though it is checked every
        // tick.
        PENDING.remove(player.getUUID());

        ISpiritWielder wielder = TensuraStorages.getSpiritFrom(player);
        // False when there is no spirit storage or the stored level id is already at or above the
        // target, so a level is never lowered.
        boolean upgraded = wielder != null && wielder.getSpiritLevelId(pending.element()) < pending.level().getId();
        if (upgraded) {
            wielder.setSpiritLevel(pending.element(), pending.level());
            wielder.markDirty();
            PrayingPathBlockEntity.grantManipulation(player, pending.element());
        }
        // Called even without an upgrade, so the skill grant is attempted in every case.
        PrayingPathBlockEntity.grantSpiritMagic(player, pending.element(), pending.level());

        if (upgraded) {
            player.displayClientMessage(Component.translatable(
                    "valrolix.schrodinger.spirit_bias_granted",
                    pending.level().getSpiritName(pending.element())), false);
            SchrodingerAccess.get(player).ifPresent(a -> a.addMasteryPoint(player)); // +1 mastery for successful spirit
        }
    }

    private static void checkForFailedPrayer(ServerPlayer player) {
        Stat<ResourceLocation> failStat = Stats.CUSTOM.get(TensuraStats.SPIRIT_PRAY_FAIL_TIME);
        int current = player.getStats().getValue(failStat);

        // put returns the previous value. The first tick seen only records a baseline, so failures
        // before tracking began schedule nothing. For example, last 3 and current 4 schedules one
        // grant; a drop in the value just resets the baseline.
        Integer last = LAST_FAIL_STAT.put(player.getUUID(), current);
        if (last == null || current <= last) return; // no new failure

        SchrodingerAccess.get(player).ifPresent(a -> {
            java.util.List<String> picks = a.data.getPicks(SchrodingerCategory.SPIRIT_CHANCE);
            // Nothing happens for players without picks; a malformed or unknown pick is skipped
            // the same way the unlock listener skips it.
            if (picks.isEmpty()) return;
            String pick = picks.get(player.getRandom().nextInt(picks.size()));
            String[] parts = pick.split(":", 2);
            if (parts.length != 2) return;
            try {
                Element e = Element.valueOf(parts[0]);
                SpiritualMagic.SpiritLevel l = SpiritualMagic.SpiritLevel.valueOf(parts[1]);
                schedule(player, e, l);
            } catch (IllegalArgumentException ignored) {}
        });
    }
}

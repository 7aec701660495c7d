/*
 * Collects the skills a player has not learned and may still be taught, prices each one by rarity,
 * and opens a menu that lists them. resolveRows gathers the registry ids of learned skills into a
 * set. It then walks the whole skill registry, drops skills that are unnamed, known, ineligible or
 * have no rarity, and sorts the rest. open calls resolveRows with the skill's cost multiplier and
 * builds the server-side menu from those rows. It also writes the same flag and rows into the
 * opening buffer for the client.
 */
package org.valrolix.petals.davinci;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;

import org.valrolix.petals.ability.skill.unique.PerfectUomoUniversaleSkill;
import org.valrolix.petals.ability.skill.unique.UomoUniversaleSkill;
import org.valrolix.petals.menu.UomoUniversaleMenu;

/** Builds the menu's ordered row list and opens {@link UomoUniversaleMenu}. */
public class UomoUniversaleMenuHelper {

    private UomoUniversaleMenuHelper() {}

    /** Resolve the menu's ordered rows: not already learned and eligible, mapped to rarity + the
     *  rarity-based Magicule cost scaled by {@code costMultiplier}. Sorted by rarity ordinal then skill id. */
    public static List<UomoUniversaleRow> resolveRows(final ServerPlayer player, final double costMultiplier) {
        final List<UomoUniversaleRow> rows = new ArrayList<>();
        // The set makes each registry lookup constant-time. Learned skills with no registry name
        // are left out because they could never match an id.
        final Set<ResourceLocation> known = new HashSet<>();
        for (final ManasSkillInstance instance : SkillAPI.getSkillsFrom(player).getLearnedSkills()) {
            final ResourceLocation id = instance.getSkill().getRegistryName();
            if (id != null) {
                known.add(id);
            }
        }
        for (final ManasSkill skill : SkillAPI.getSkillRegistry()) {
            final ResourceLocation id = skill.getRegistryName();
            if (id == null || known.contains(id) || !UomoUniversaleSkillFilter.isEligible(skill)) {
                continue;
            }
            final UomoUniversaleSkillFilter.Rarity rarity = UomoUniversaleSkillFilter.rarityOf(skill);
            // rarityOf returns null for skills outside its buckets, such as intrinsic or
            // resistance types, so those skills never get a row.
            if (rarity == null) {
                continue;
            }
            // Example: an EXTRA skill has a base cost of 2000, so a multiplier of 0.5 gives a row
            // cost of 1000.
            final double cost = UomoUniversaleSkillFilter.costAmount(rarity) * costMultiplier;
            rows.add(new UomoUniversaleRow(id, rarity, cost));
        }
        // Rows are ordered by Rarity enum declaration, so COMMON comes first and UNIQUE last. Ties
        // are broken by the id's string form, which gives the same order on every call.
        rows.sort(Comparator.comparing((UomoUniversaleRow r) -> r.rarity().ordinal())
                .thenComparing(r -> r.skillId().toString()));
        return rows;
    }

    /** Open the Uomo Universale menu for {@code player}, embedding the resolved rows. */
    public static void open(final ServerPlayer player, final UomoUniversaleSkill skill,
                            final ManasSkillInstance instance) {
        // Perfect mode is chosen by subtype, so a PerfectUomoUniversaleSkill opens the menu with
        // the flag set.
        final boolean perfect = skill instanceof PerfectUomoUniversaleSkill;
        final List<UomoUniversaleRow> rows = resolveRows(player, skill.costMultiplier());
        // The server menu receives the rows directly. The buffer writes the perfect flag and then
        // the row list, and the client must read them in that same order.
        player.openMenu(new SimpleMenuProvider((id, inv, p) -> new UomoUniversaleMenu(id, inv, perfect, rows),
                Component.translatable("valrolix.menu.uomo_universale")), buf -> {
            buf.writeBoolean(perfect);
            UomoUniversaleRow.writeList(buf, rows);
        });
        player.playNotifySound(SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}

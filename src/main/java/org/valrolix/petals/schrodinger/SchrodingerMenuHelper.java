package org.valrolix.petals.schrodinger;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.SimpleMenuProvider;

import org.valrolix.petals.ability.skill.unique.PerfectTheoryOfEvolutionSkill;
import org.valrolix.petals.ability.skill.unique.TheoryOfEvolutionSkill;
import org.valrolix.petals.event.SchrodingerDodgeBoostHandler;
import org.valrolix.petals.menu.SchrodingerEnchantMenu;
import org.valrolix.petals.menu.SchrodingerSelectorMenu;

/**
 * Common entry point for opening the Schrödinger menus from server code.
 */
public class SchrodingerMenuHelper {

    private SchrodingerMenuHelper() {}

    /**
     * Opens the Schrödinger selector menu for a player.
     *
     * @param player     server-side player to open the menu for
     * @param perfect    {@code true} if the menu is opened in Perfect mode
     */
    public static void openSelectorMenu(ServerPlayer player, boolean perfect) {
        // This one config read feeds both the server-side menu and the client buffer, so both
        // sides see the same tag.
        SchrodingerConfigData data = SchrodingerConfigData.getFrom(player);

        // Mastery state is read fresh each time the menu opens.
        boolean mastered = SchrodingerAccess.get(player)
                .map(a -> a.mastered).orElse(false);

        // Whether the player knows Theory of Evolution (Perfect or regular).
        boolean hasTheory = hasTheoryOfEvolution(player);

        // Byte flag for client state: bit0=perfect, bit1=mastered, bit2=theory
        byte flags = (byte) ((perfect ? 1 : 0) | (mastered ? 2 : 0) | (hasTheory ? 4 : 0));

        // Pre-read existing dodge modifiers so the menu can display the
        // current values to the player.
        float existingMeleeDodge = SchrodingerDodgeBoostHandler.existingDodge(
                player, TensuraAttributes.AUTO_MELEE_DODGE_CHANCE,
                SchrodingerDodgeBoostHandler.MELEE_MODIFIER_ID);
        // Read before the menu opens so the server menu and the buffer get the same values.
        float existingRangedDodge = SchrodingerDodgeBoostHandler.existingDodge(
                player, TensuraAttributes.AUTO_PROJECTILE_DODGE_CHANCE,
                SchrodingerDodgeBoostHandler.RANGED_MODIFIER_ID);

        // The server-side menu gets its values directly from the factory; the buffer carries the
        // same values to the client, so both must be built from the same locals.
        player.openMenu(
                new SimpleMenuProvider(
                        (containerId, inventory, p) -> new SchrodingerSelectorMenu(
                                containerId, inventory, perfect, mastered, hasTheory,
                                existingMeleeDodge, existingRangedDodge,
                                data.getFullTag()),
                        Component.translatable("valrolix.menu.schrodinger_selector")
                ),
                buf -> {
                    // The client reads these back in this order: flags byte, melee float, ranged
                    // float, NBT. Adding or reordering fields here must be matched on the reading
                    // side.
                    buf.writeByte(flags);
                    buf.writeFloat(existingMeleeDodge);
                    buf.writeFloat(existingRangedDodge);
                    buf.writeNbt(data.getFullTag());
                }
        );
        // playNotifySound is heard only by this player, not by those nearby.
        player.playNotifySound(
                SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS,
                1.0F, 1.0F);
    }

    /**
     * Returns true if the player currently knows either Theory of Evolution
     * variant (regular or Perfect).
     */
    private static boolean hasTheoryOfEvolution(ServerPlayer player) {
        // Returns on the first match; a player with no learned skills gets false.
        for (ManasSkillInstance instance : SkillAPI
                .getSkillsFrom(player).getLearnedSkills()) {
            // instanceof also matches subclasses of either skill.
            if (instance.getSkill() instanceof TheoryOfEvolutionSkill
                    || instance.getSkill() instanceof PerfectTheoryOfEvolutionSkill) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens one of the 3 enchant-list menus (bias / engrave / spirit).
     *
     * @param player server-side player to open the menu for
     * @param mode   which enchant pool to show (BIAS / ENGRAVE / SPIRIT)
     */
    public static void openEnchantMenu(ServerPlayer player,
                                        SchrodingerEnchantMenu.Mode mode) {
        // For SPIRIT mode, pre-populate the initial chosen list from the
        // existing spirit_chance picks so re-opening the menu shows the
        // player's previously-selected enchants highlighted as chosen.
        List<String> initialChosen = (mode
                == SchrodingerEnchantMenu.Mode.SPIRIT)
                ? SchrodingerConfigData.getFrom(player)
                        .getPicks(SchrodingerCategory.SPIRIT_CHANCE)
                : List.of();

        // The switch expression has no default, so adding a Mode constant without a title here
        // fails compilation.
        var menuProvider = new SimpleMenuProvider(
                (containerId, inventory, p) -> new SchrodingerEnchantMenu(
                        containerId, inventory, mode, initialChosen),
                Component.translatable(switch (mode) {
                    case BIAS -> "valrolix.schrodinger.enchant_screen.bias_title";
                    case ENGRAVE -> "valrolix.schrodinger.enchant_screen.engrave_title";
                    case SPIRIT -> "valrolix.schrodinger.enchant_screen.spirit_title";
                })
        );

        player.openMenu(menuProvider, buf -> {
            // Mode is sent by ordinal, so reordering the Mode constants changes which mode the
            // client decodes.
            buf.writeByte(mode.ordinal());
            // The list is empty for BIAS and ENGRAVE, so only SPIRIT sends prior picks.
            SchrodingerEnchantMenu.writeList(buf, initialChosen);
        });
        player.playNotifySound(
                SoundEvents.BOOK_PAGE_TURN,
                SoundSource.PLAYERS,
                1.0F, 1.0F);
    }
}

/*
 * Keeps the ammo state for a player's White Death skill in the skill instance's tag: the selected
 * ammo type, the number of loaded rounds and the element. Each public action first gets the
 * instance through findInstance and does nothing if the player has neither skill. It then checks
 * its conditions, writes the tag and calls markDirty. Last, resync sends the stored values to any
 * open SimoAmmoMenu and to the client. craftOne spends magicule to add one round, up to capacity,
 * and collectMagazine turns every loaded round into one magazine item and resets the count.
 */
package org.valrolix.petals.simo;

import io.github.manasmods.manascore.skill.api.ManasSkillInstance;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.magic.Element;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.item.ItemStack;

import org.valrolix.petals.ability.skill.unique.PerfectWhiteDeathSkill;
import org.valrolix.petals.menu.SimoAmmoMenu;
import org.valrolix.petals.network.PetalsNetworkHandler;
import org.valrolix.petals.network.packet.SimoAmmoSyncPacket;
import org.valrolix.petals.registry.item.PetalsDataComponents;
import org.valrolix.petals.registry.item.ReincarnationToolItems;
import org.valrolix.petals.registry.skill.AllSkills;

public class SimoAmmoHelper {
    public static final int MAGAZINE_CAPACITY = 5;
    public static final int PERFECT_MAGAZINE_CAPACITY = 10;

    /**
     * The Perfect skill doubles the limit, so craftOne stops at 10 rounds instead of 5.
     */
    public static int magazineCapacity(boolean perfect) {
        return perfect ? PERFECT_MAGAZINE_CAPACITY : MAGAZINE_CAPACITY;
    }

    /**
     * Changing a key makes stored values unreadable, so the getters fall back to NORMAL, 0 and
     * FLAME.
     */
    private static final String ACTIVE_TYPE_KEY = "SimoActiveAmmo";
    private static final String MAGAZINE_COUNT_KEY = "SimoMagazineCount";
    private static final String ACTIVE_ELEMENT_KEY = "SimoActiveElement";

    // Prefers PERFECT_WHITE_DEATH_SKILL over WHITE_DEATH when the player owns it
    public static Optional<ManasSkillInstance> findInstance(ServerPlayer player) {
        SkillStorage skills = SkillAPI.getSkillsFrom(player);
        Optional<ManasSkillInstance> perfect = skills.getSkill(AllSkills.PERFECT_WHITE_DEATH_SKILL.get());
        // A player who owns both skills gets the Perfect instance, so capacity and perfect-only
        // ammo follow it.
        if (perfect.isPresent()) return perfect;
        return skills.getSkill(AllSkills.WHITE_DEATH.get());
    }

    public static boolean isPerfect(ManasSkillInstance instance) {
        // Identify the Perfect version by its runtime class
        return instance.getSkill() instanceof PerfectWhiteDeathSkill;
    }

    public static boolean isPerfectPlayer(net.minecraft.world.entity.LivingEntity entity) {
        // Unlike isPerfect, this accepts any living entity and only asks whether the Perfect skill
        // is owned.
        return SkillAPI.getSkillsFrom(entity).getSkill(AllSkills.PERFECT_WHITE_DEATH_SKILL.get()).isPresent();
    }

    public static AmmoType getActiveType(ManasSkillInstance instance) {
        CompoundTag tag = instance.getOrCreateTag();
        // With no stored key the type is NORMAL.
        return tag.contains(ACTIVE_TYPE_KEY) ? AmmoType.byId(tag.getString(ACTIVE_TYPE_KEY)) : AmmoType.NORMAL;
    }

    public static int getMagazineCount(ManasSkillInstance instance) {
        // getInt gives 0 for an absent key, so a fresh instance starts with an empty magazine.
        return instance.getOrCreateTag().getInt(MAGAZINE_COUNT_KEY);
    }

    /** The element new magazines are tagged with. Defaults to FLAME if unset. */
    public static Element getActiveElement(ManasSkillInstance instance) {
        CompoundTag tag = instance.getOrCreateTag();
        if (!tag.contains(ACTIVE_ELEMENT_KEY)) return Element.FLAME;
        try {
            return Element.valueOf(tag.getString(ACTIVE_ELEMENT_KEY));
        } catch (IllegalArgumentException ignored) { // stale/unknown element name, fall back to default
            return Element.FLAME;
        }
    }

    /** Sets the element used for newly collected magazines and syncs the client. */
    public static void setActiveElement(ServerPlayer player, Element element) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(player);
        if (instanceOpt.isEmpty()) return;

        ManasSkillInstance instance = instanceOpt.get();
        // Stored by enum name so getActiveElement can read it back with valueOf.
        instance.getOrCreateTag().putString(ACTIVE_ELEMENT_KEY, element.name());
        instance.markDirty();
        resync(player, instance);
    }

    /** Opens the ammo selection menu for the player. */
    public static void openMenu(ServerPlayer player) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(player);
        if (instanceOpt.isEmpty()) return;

        ManasSkillInstance instance = instanceOpt.get();
        boolean perfect = isPerfect(instance);
        AmmoType active = getActiveType(instance);
        int magazineCount = getMagazineCount(instance);
        final Element activeElement = getActiveElement(instance);

        // The menu is built from this snapshot on the server. The same four values go into the
        // buffer in this order (type id, count, perfect flag, element name), and the client has to
        // read them back in the same order.
        player.openMenu(new SimpleMenuProvider(
                (containerId, inventory, p) -> new SimoAmmoMenu(containerId, active, magazineCount, perfect, activeElement),
                net.minecraft.network.chat.Component.translatable("valrolix.menu.simo_ammo")
        ), buf -> { buf.writeUtf(active.id()); buf.writeVarInt(magazineCount); buf.writeBoolean(perfect); buf.writeUtf(activeElement.name()); });
    }

    public static void setActiveType(ServerPlayer player, AmmoType type) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(player);
        if (instanceOpt.isEmpty()) return;

        ManasSkillInstance instance = instanceOpt.get();
        boolean perfect = isPerfect(instance);

        // Perfect-only ammo is refused for the regular skill and nothing is written.
        if (type.perfectOnly() && !perfect) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.white_death.perfect_only_ammo")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // Must collect pending rounds before swapping ammo type
        if (getMagazineCount(instance) > 0 && getActiveType(instance) != type) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.white_death.collect_first")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }

        instance.getOrCreateTag().putString(ACTIVE_TYPE_KEY, type.id());
        instance.markDirty();
        resync(player, instance);
    }

    public static void craftOne(ServerPlayer player) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(player);
        if (instanceOpt.isEmpty()) return;

        ManasSkillInstance instance = instanceOpt.get();
        AmmoType type = getActiveType(instance);
        int count = getMagazineCount(instance);
        int capacity = magazineCapacity(isPerfect(instance));

        // With the Perfect capacity of 10, a count of 9 still crafts and fills the magazine, while
        // a count of 10 only shows the message.
        if (count >= capacity) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.white_death.magazine_full")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.YELLOW)), true);
            return;
        }

        // MP cost of one round, scaled by White Death mastery
        double mpCost = WhiteDeathMasteryHelper.scaledMpCost(player, type.mpCost());
        var existence = io.github.manasmods.tensura.storage.TensuraStorages.getExistenceFrom(player);
        // A missing existence storage is handled like too little magicule, so no round is made.
        if (existence == null || existence.getMagicule() < mpCost) {
            player.displayClientMessage(
                    Component.translatable("valrolix.skill.white_death.no_mp")
                            .setStyle(Style.EMPTY.withColor(ChatFormatting.RED)), true);
            return;
        }
        // The magicule is deducted only after every check passes, so a refused craft costs
        // nothing. For example, 100 magicule with a scaled cost of 30 leaves 70, and Math.max
        // keeps the pool from going below zero.
        existence.setMagicule(Math.max(0, existence.getMagicule() - mpCost));

        // Each call adds exactly one round.
        instance.getOrCreateTag().putInt(MAGAZINE_COUNT_KEY, count + 1);
        instance.markDirty();
        player.playNotifySound(net.minecraft.sounds.SoundEvents.EXPERIENCE_ORB_PICKUP, net.minecraft.sounds.SoundSource.PLAYERS, 0.6f, 1.4f);
        resync(player, instance);
    }

    public static void collectMagazine(ServerPlayer player) {
        Optional<ManasSkillInstance> instanceOpt = findInstance(player);
        if (instanceOpt.isEmpty()) return;

        ManasSkillInstance instance = instanceOpt.get();
        int count = getMagazineCount(instance);
        // An empty magazine creates no item and gives no mastery point.
        if (count <= 0) return;

        AmmoType type = getActiveType(instance);
        Element element = getActiveElement(instance);
        ItemStack magazine = new ItemStack(ReincarnationToolItems.SIMO_HAYHA_MAGAZINE.get());
        // All loaded rounds become one item. For example, 7 FLAME rounds of the active type are
        // encoded into a single magazine's data component.
        magazine.set(PetalsDataComponents.SIMO_AMMO_DATA.get(),
                new LoadedAmmo(type, count, element).encode());
        // If the inventory has no room, the magazine is dropped at the player instead, so the
        // rounds still exist when the count is cleared below.
        if (!player.getInventory().add(magazine)) {
            player.drop(magazine, false);
        }

        // The count is reset only after the item has been handed out.
        instance.getOrCreateTag().putInt(MAGAZINE_COUNT_KEY, 0);
        instance.markDirty();
        // Collecting a magazine adds mastery progress
        instance.addMasteryPoint(player);
        player.playNotifySound(net.minecraft.sounds.SoundEvents.ANVIL_USE, net.minecraft.sounds.SoundSource.PLAYERS, 1.0f, 1.0f);
        resync(player, instance);
    }

    /** Mirrors current ammo state to the open ammo menu and to the client via sync packet. */
    private static void resync(ServerPlayer player, ManasSkillInstance instance) {
        // The values are read back from the tag rather than taken from the caller, so the menu and
        // the packet show what was actually stored.
        AmmoType active       = getActiveType(instance);
        int magazineCount     = getMagazineCount(instance);
        boolean perfect       = isPerfect(instance);
        Element activeElement = getActiveElement(instance);

        // Sync open ammo menu so it live-refreshes
        if (player.containerMenu instanceof SimoAmmoMenu menu) {
            menu.updateFrom(active, magazineCount, perfect, activeElement);
        }
        // Push fresh state to the client
        PetalsNetworkHandler.sendToPlayer(
                new SimoAmmoSyncPacket(active.id(), magazineCount, perfect, activeElement.name()),
                player);
    }
}

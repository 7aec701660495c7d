/*
 * Gives the TESTAMENT weapons from ReincarnationToolItems shorter names by holding the same
 * DeferredHolder references under plain field names, so callers can write
 * TestamentWeaponItems.LONGSWORD. No item is registered here. Each field points at a holder that
 * ReincarnationToolItems' register owns, and that holder binds to its item only once the register
 * has run on the mod event bus. Loading this class first initializes ReincarnationToolItems,
 * because each field reads one of its static fields.
 */
package org.valrolix.petals.registry.item;

import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * ReincarnationToolItems 의 TESTAMENT 무기들 참조
 * TestamentWeaponItems.LONGSWORD → ReincarnationToolItems.TESTAMENT_LONGSWORD
 */
public class TestamentWeaponItems {
    /**
     * The assignment copies the reference, so this field and
     * ReincarnationToolItems.TESTAMENT_LONGSWORD are one holder. Calling get() before the item
     * registry fires fails the same way on either name.
     */
    public static final DeferredHolder<Item, Item> LONGSWORD = ReincarnationToolItems.TESTAMENT_LONGSWORD;
    public static final DeferredHolder<Item, Item> RAPIER = ReincarnationToolItems.TESTAMENT_RAPIER;
    public static final DeferredHolder<Item, Item> GLAIVE = ReincarnationToolItems.TESTAMENT_GLAIVE;
    public static final DeferredHolder<Item, Item> GREATSWORD = ReincarnationToolItems.TESTAMENT_GREATSWORD;
    public static final DeferredHolder<Item, Item> SHOTEL = ReincarnationToolItems.TESTAMENT_SHOTEL;
    public static final DeferredHolder<Item, Item> TOMAHAWK = ReincarnationToolItems.TESTAMENT_TOMAHAWK;
    public static final DeferredHolder<Item, Item> SWORDBREAKER = ReincarnationToolItems.TESTAMENT_SWORDBREAKER;
    public static final DeferredHolder<Item, Item> EXECUTIONER = ReincarnationToolItems.TESTAMENT_EXECUTIONER;
    /**
     * Each name drops the TESTAMENT_ prefix and keeps the rest, so FIVE_FIRE_LANCE maps to
     * TESTAMENT_FIVE_FIRE_LANCE. Renaming or removing a source field breaks compilation here.
     */
    public static final DeferredHolder<Item, Item> FIVE_FIRE_LANCE = ReincarnationToolItems.TESTAMENT_FIVE_FIRE_LANCE;
    public static final DeferredHolder<Item, Item> JOUSTING_LANCE = ReincarnationToolItems.TESTAMENT_JOUSTING_LANCE;
    public static final DeferredHolder<Item, Item> RAPIER_MAINGAUCHE = ReincarnationToolItems.TESTAMENT_RAPIER_MAINGAUCHE;
    /**
     * Every alias is typed as a plain Item holder, so get() returns Item and any subclass method
     * needs a cast.
     */
    public static final DeferredHolder<Item, Item> LONGBOW = ReincarnationToolItems.TESTAMENT_LONGBOW;
    public static final DeferredHolder<Item, Item> LANCE_SHIELD = ReincarnationToolItems.TESTAMENT_LANCE_SHIELD;
    public static final DeferredHolder<Item, Item> FLAIL = ReincarnationToolItems.TESTAMENT_FLAIL;
    public static final DeferredHolder<Item, Item> SCYTHE = ReincarnationToolItems.TESTAMENT_SCYTHE;
    public static final DeferredHolder<Item, Item> SICKLE = ReincarnationToolItems.TESTAMENT_SICKLE;
    public static final DeferredHolder<Item, Item> AXE = ReincarnationToolItems.TESTAMENT_AXE;
    public static final DeferredHolder<Item, Item> TONFA = ReincarnationToolItems.TESTAMENT_TONFA;
    public static final DeferredHolder<Item, Item> KATANA = ReincarnationToolItems.TESTAMENT_KATANA;
    public static final DeferredHolder<Item, Item> CLAYMORE = ReincarnationToolItems.TESTAMENT_CLAYMORE;
    public static final DeferredHolder<Item, Item> HALBERD = ReincarnationToolItems.TESTAMENT_HALBERD;
    public static final DeferredHolder<Item, Item> MORNINGSTAR = ReincarnationToolItems.TESTAMENT_MORNINGSTAR;
    public static final DeferredHolder<Item, Item> NODACHI = ReincarnationToolItems.TESTAMENT_NODACHI;
    public static final DeferredHolder<Item, Item> RIBAUDEQUIN = ReincarnationToolItems.TESTAMENT_RIBAUDEQUIN;
    public static final DeferredHolder<Item, Item> NAGINATA = ReincarnationToolItems.TESTAMENT_NAGINATA;
    public static final DeferredHolder<Item, Item> JUMONJI_YARI = ReincarnationToolItems.TESTAMENT_JUMONJI_YARI;
    public static final DeferredHolder<Item, Item> DAGGER = ReincarnationToolItems.TESTAMENT_DAGGER;
    public static final DeferredHolder<Item, Item> FLAMETHROWER = ReincarnationToolItems.TESTAMENT_FLAMETHROWER;
    public static final DeferredHolder<Item, Item> PAVOIS = ReincarnationToolItems.TESTAMENT_PAVOIS;
    /**
     * Adding a TESTAMENT weapon to ReincarnationToolItems does not add an alias here, so each new
     * weapon needs its own line in this list.
     */
    public static final DeferredHolder<Item, Item> JAVELIN = ReincarnationToolItems.TESTAMENT_JAVELIN;
}

/*
 * Queues weapons, tools, consumables and spawn eggs in one deferred item register under the
 * "valrolix" namespace. Every holder keeps only the plain Item type, so code that needs a subclass
 * method must cast the result of get. Suppliers run during item registration, not at class load.
 * The spawn egg suppliers also call get on entity type holders from PetalsEntityTypes, so those
 * holders must already be bound when these entries are built.
 */
package org.valrolix.petals.registry.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.Tiers;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.valrolix.petals.item.custom.BranchOfReincarnation;
import org.valrolix.petals.item.custom.EnigmaMarkItem;
import org.valrolix.petals.item.custom.HumanoidFlesh;
import org.valrolix.petals.item.custom.Insecticide;
import org.valrolix.petals.item.custom.InstrumentOfHell;
import org.valrolix.petals.item.custom.JapaneseGrenade;
import org.valrolix.petals.item.custom.JapaneseRifle;
import org.valrolix.petals.item.custom.LunaticCleaver;
import org.valrolix.petals.item.custom.MG34;
import org.valrolix.petals.item.custom.SimoHayhaMagazineItem;
import org.valrolix.petals.item.custom.SimoHayhaRifleItem;
import org.valrolix.petals.item.testament.Claymore;
import org.valrolix.petals.item.testament.Dagger;
import org.valrolix.petals.item.testament.Executioner;
import org.valrolix.petals.item.testament.FiveFireLance;
import org.valrolix.petals.item.testament.Flail;
import org.valrolix.petals.item.testament.FlameThrower;
import org.valrolix.petals.item.testament.Glaive;
import org.valrolix.petals.item.testament.Greatsword;
import org.valrolix.petals.item.testament.Halberd;
import org.valrolix.petals.item.testament.Javelin;
import org.valrolix.petals.item.testament.JoustingLance;
import org.valrolix.petals.item.testament.JumonjiYari;
import org.valrolix.petals.item.testament.Katana;
import org.valrolix.petals.item.testament.LanceShield;
import org.valrolix.petals.item.testament.LongSword;
import org.valrolix.petals.item.testament.Longbow;
import org.valrolix.petals.item.testament.MainGaucheTestamentRapierMainGauche;
import org.valrolix.petals.item.testament.Morningstar;
import org.valrolix.petals.item.testament.Naginata;
import org.valrolix.petals.item.testament.Nodachi;
import org.valrolix.petals.item.testament.Pavois;
import org.valrolix.petals.item.testament.Rapier;
import org.valrolix.petals.item.testament.RapierMainGauche;
import org.valrolix.petals.item.testament.Ribaudequin;
import org.valrolix.petals.item.testament.Scythe;
import org.valrolix.petals.item.testament.ShieldTestamentLanceShield;
import org.valrolix.petals.item.testament.Shotel;
import org.valrolix.petals.item.testament.Sickle;
import org.valrolix.petals.item.testament.SwordBreaker;
import org.valrolix.petals.item.testament.TestamentAxe;
import org.valrolix.petals.item.testament.Tomahawk;
import org.valrolix.petals.item.testament.Tonfa;
import org.valrolix.petals.registry.entity.PetalsEntityTypes;

@SuppressWarnings("unused")
public class ReincarnationToolItems {
    /**
     * Holders declared here stay unbound until this register is attached to an event bus. Ids must
     * stay unique across every register sharing the namespace.
     */
    public static final DeferredRegister<Item> REGISTRY = DeferredRegister.create(BuiltInRegistries.ITEM, "valrolix");

    /**
     * Built from an explicit tier, two numeric arguments and properties. The properties cap a
     * stack at one, so each of these takes its own inventory slot.
     */
    public static final DeferredHolder<Item, Item> INSECTICIDE = REGISTRY.register(
        "insecticide",
        () -> new Insecticide(
            Tiers.IRON,
            3,
            -2.4F,
            new Item.Properties() .stacksTo(1)
        )
    );
    /**
     * The constructor reference is the supplier, so the rifle class needs a no-argument
     * constructor. Any stack size or durability comes from that class, not from this file.
     */
    public static final DeferredHolder<Item, Item> JAPANESE_RIFLE = REGISTRY.register(
        "japanese_rifle",
        JapaneseRifle::new
    );
    /**
     * Unlike the single-stack tool above, up to 16 of these fit in one slot. A fresh properties
     * object is made on each supplier call.
     */
    public static final DeferredHolder<Item, Item> JAPANESE_GRENADE = REGISTRY.register(
        "japanese_grenade",
        () -> new JapaneseGrenade(new Item.Properties() .stacksTo(16))
    );
    public static final DeferredHolder<Item, Item> LUNATIC_CLEAVER = REGISTRY.register(
        "lunatic_cleaver",
        LunaticCleaver::new
    );
    public static final DeferredHolder<Item, Item> INSTRUMENT_OF_HELL = REGISTRY.register(
        "instrument_of_hell",
        InstrumentOfHell::new
    );
    public static final DeferredHolder<Item, Item> BRANCH_OF_REINCARNATION = REGISTRY.register(
            "branch_of_reincarnation",
            BranchOfReincarnation::new
    );
    /**
     * This lambda behaves the same as a constructor reference would. Either way, a new instance is
     * made only when the registry asks for it.
     */
    public static final DeferredHolder<Item, Item> HUMANOID_FLESH = REGISTRY.register(
            "humanoid_flesh",
            () -> new HumanoidFlesh()
    );
    public static final DeferredHolder<Item, Item> ENIGMA_MARK = REGISTRY.register(
            "enigma_mark",
            EnigmaMarkItem::new
    );

    /**
     * In MG34::new the name resolves to the imported class, not to this field, because a ::new
     * reference needs a type.
     */
    public static final DeferredHolder<Item, Item> MG34 = REGISTRY.register(
            "mg34",
            MG34::new
    );
    /**
     * The rifle and the magazine below are separate registry entries. This file creates no link
     * between the two holders.
     */
    public static final DeferredHolder<Item, Item> SIMO_HAYHA_RIFLE = REGISTRY.register(
            "simo_hayha_rifle",
            SimoHayhaRifleItem::new
    );
    public static final DeferredHolder<Item, Item> SIMO_HAYHA_MAGAZINE = REGISTRY.register(
            "simo_hayha_magazine",
            SimoHayhaMagazineItem::new
    );

    /**
     * The entries from here to the spawn eggs all use no-argument constructors. Their ids start
     * with testament_, except two that start with maingauche_ and shield_.
     */
    public static final DeferredHolder<Item, Item> TESTAMENT_LONGSWORD = REGISTRY.register(
            "testament_longsword",
            () -> new LongSword()
    );
    public static final DeferredHolder<Item, Item> TESTAMENT_RAPIER = REGISTRY.register(
            "testament_rapier",
            () -> new Rapier()
    );
    public static final DeferredHolder<Item, Item> TESTAMENT_GLAIVE = REGISTRY.register(
            "testament_glaive",
            () -> new Glaive()
    );
    /**
     * Each id is its field name in lower case even where the class name differs. For example,
     * TESTAMENT_LONGSWORD maps to testament_longsword although the class is LongSword. Keeping
     * this pattern lets an id be read straight off the field.
     */
    public static final DeferredHolder<Item, Item> TESTAMENT_GREATSWORD = REGISTRY.register(
            "testament_greatsword",
            () -> new Greatsword()
    );
    public static final DeferredHolder<Item, Item> TESTAMENT_SHOTEL = REGISTRY.register(
            "testament_shotel",
            () -> new Shotel()
    );
    public static final DeferredHolder<Item, Item> TESTAMENT_TOMAHAWK = REGISTRY.register(
            "testament_tomahawk",
            () -> new Tomahawk()
    );
    public static final DeferredHolder<Item, Item> TESTAMENT_SWORDBREAKER = REGISTRY.register(
            "testament_swordbreaker",
            () -> new SwordBreaker()
    );

    /**
     * Every holder in this block is typed as Item. Code that needs a method of one of these weapon
     * classes must cast the result of get first.
     */
    public static final DeferredHolder<Item, Item> TESTAMENT_EXECUTIONER = REGISTRY.register(
            "testament_executioner",
            () -> new Executioner()
    );

    //Testament - Five Fire Lance
    public static final DeferredHolder<Item, Item> TESTAMENT_FIVE_FIRE_LANCE = REGISTRY.register(
            "testament_five_fire_lance",
            () -> new FiveFireLance()
    );

    //Testament - Jousting Lance
    public static final DeferredHolder<Item, Item> TESTAMENT_JOUSTING_LANCE = REGISTRY.register(
            "testament_jousting_lance",
            () -> new JoustingLance()
    );


    //Testament Rapier MainGauche
    public static final DeferredHolder<Item, Item> TESTAMENT_RAPIER_MAINGAUCHE = REGISTRY.register(
            "testament_rapier_maingauche",
            () -> new RapierMainGauche()
    );

    //Main Gauche - Testament Rapier MainGauche
    public static final DeferredHolder<Item, Item> MAINGAUCHE_TESTAMENT_RAPIER_MAINGAUCHE = REGISTRY.register(
            "maingauche_testament_rapier_maingauche",
            () -> new MainGaucheTestamentRapierMainGauche()
    );

    //Testament - Longbow
    public static final DeferredHolder<Item, Item> TESTAMENT_LONGBOW = REGISTRY.register(
            "testament_longbow",
            () -> new Longbow()
    );

    //Testament - Lance Shield
    public static final DeferredHolder<Item, Item> TESTAMENT_LANCE_SHIELD = REGISTRY.register(
            "testament_lance_shield",
            () -> new LanceShield()
    );

    //Shield - Testament Lance Shield
    public static final DeferredHolder<Item, Item> SHIELD_TESTAMENT_LANCE_SHIELD = REGISTRY.register(
            "shield_testament_lance_shield",
            () -> new ShieldTestamentLanceShield()
    );

    //Testament - Flail
    public static final DeferredHolder<Item, Item> TESTAMENT_FLAIL = REGISTRY.register(
            "testament_flail",
            () -> new Flail()
    );

    //Testament - Scythe
    public static final DeferredHolder<Item, Item> TESTAMENT_SCYTHE = REGISTRY.register(
            "testament_scythe",
            () -> new Scythe()
    );

    //Testament - Sickle
    public static final DeferredHolder<Item, Item> TESTAMENT_SICKLE = REGISTRY.register(
            "testament_sickle",
            () -> new Sickle()
    );

    //Testament - Axe
    public static final DeferredHolder<Item, Item> TESTAMENT_AXE = REGISTRY.register(
            "testament_axe",
            () -> new TestamentAxe()
    );

    //Testament - Tonfa
    public static final DeferredHolder<Item, Item> TESTAMENT_TONFA = REGISTRY.register(
            "testament_tonfa",
            () -> new Tonfa()
    );

    //Testament - Katana
    public static final DeferredHolder<Item, Item> TESTAMENT_KATANA = REGISTRY.register(
            "testament_katana",
            () -> new Katana()
    );

    //Testament - Claymore
    public static final DeferredHolder<Item, Item> TESTAMENT_CLAYMORE = REGISTRY.register(
            "testament_claymore",
            () -> new Claymore()
    );

    //Testament - Halberd
    public static final DeferredHolder<Item, Item> TESTAMENT_HALBERD = REGISTRY.register(
            "testament_halberd",
            () -> new Halberd()
    );

    //Testament - Morningstar
    public static final DeferredHolder<Item, Item> TESTAMENT_MORNINGSTAR = REGISTRY.register(
            "testament_morningstar",
            () -> new Morningstar()
    );

    //Testament - Nodachi
    public static final DeferredHolder<Item, Item> TESTAMENT_NODACHI = REGISTRY.register(
            "testament_nodachi",
            () -> new Nodachi()
    );

    //Testament - Ribaudequin
    public static final DeferredHolder<Item, Item> TESTAMENT_RIBAUDEQUIN = REGISTRY.register(
            "testament_ribaudequin",
            () -> new Ribaudequin()
    );

    //Testament - Naginata
    public static final DeferredHolder<Item, Item> TESTAMENT_NAGINATA = REGISTRY.register(
            "testament_naginata",
            () -> new Naginata()
    );

    //Testament - Jumonji Yari
    public static final DeferredHolder<Item, Item> TESTAMENT_JUMONJI_YARI = REGISTRY.register(
            "testament_jumonji_yari",
            () -> new JumonjiYari()
    );

    //Testament - Dagger
    public static final DeferredHolder<Item, Item> TESTAMENT_DAGGER = REGISTRY.register(
            "testament_dagger",
            () -> new Dagger()
    );

    //Testament - Flame Thrower
    public static final DeferredHolder<Item, Item> TESTAMENT_FLAMETHROWER = REGISTRY.register(
            "testament_flamethrower",
            () -> new FlameThrower()
    );

    //Testament - Pavois
    public static final DeferredHolder<Item, Item> TESTAMENT_PAVOIS = REGISTRY.register(
            "testament_pavois",
            () -> new Pavois()
    );

    //Testament - Javelin
    public static final DeferredHolder<Item, Item> TESTAMENT_JAVELIN = REGISTRY.register(
            "testament_javelin",
            () -> new Javelin()
    );

    /**
     * A spawn egg takes an entity type, a base colour and a spot colour as 0xRRGGBB ints, plus
     * default properties. The entity type is fetched inside the supplier because its holder is
     * only bound after registration. Reading it at class load would fail.
     */
    public static final DeferredHolder<Item, Item> SPAWN_EGG_ALBERT_EINSTEIN = REGISTRY.register(
            "otherworlder_albert_einstein_spawn_egg",
            () -> new SpawnEggItem(
                    PetalsEntityTypes.OTHERWORLDER_ALBERT_EINSTEIN.get(),
                    0xF5E347,
                    0x6A0DAD,
                    new Item.Properties()
            )
    );
    /**
     * Spawn egg ids follow the form otherworlder_<name>_spawn_egg, while field names use
     * SPAWN_EGG_<name>. So, unlike the weapons above, the id cannot be read straight off the field
     * name.
     */
    public static final DeferredHolder<Item, Item> SPAWN_EGG_ALBERT_HAMILTON_FISH = REGISTRY.register(
            "otherworlder_albert_hamilton_fish_spawn_egg",
            () -> new SpawnEggItem(
                    PetalsEntityTypes.OTHERWORLDER_ALBERT_HAMILTON_FISH.get(),
                    0x8B0000,
                    0x1A1A1A,
                    new Item.Properties()
            )
    );
    /**
     * Each egg must pair with the matching OTHERWORLDER_ entity holder. Swapping two holders would
     * give an egg the wrong entity, and nothing in this file would report it.
     */
    public static final DeferredHolder<Item, Item> SPAWN_EGG_GAIUS_JULIUS_CAESAR = REGISTRY.register(
            "otherworlder_gaius_julius_caesar_spawn_egg",
            () -> new SpawnEggItem(
                    PetalsEntityTypes.OTHERWORLDER_GAIUS_JULIUS_CAESAR.get(),
                    0xC62828,
                    0xFFD700,
                    new Item.Properties()
            )
    );
    /**
     * The two colour ints only tint the egg item's icon. They have no effect on the entity the egg
     * spawns.
     */
    public static final DeferredHolder<Item, Item> SPAWN_EGG_HANS_DRIESCH = REGISTRY.register(
            "otherworlder_hans_driesch_spawn_egg",
            () -> new SpawnEggItem(
                    PetalsEntityTypes.OTHERWORLDER_HANS_DRIESCH.get(),
                    0x1565C0,
                    0xB0BEC5,
                    new Item.Properties()
            )
    );
    public static final DeferredHolder<Item, Item> SPAWN_EGG_HANS_ULRICH_RUDEL = REGISTRY.register(
            "otherworlder_hans_ulrich_rudel_spawn_egg",
            () -> new SpawnEggItem(
                    PetalsEntityTypes.OTHERWORLDER_HANS_ULRICH_RUDEL.get(),
                    0x546E7A,
                    0xE0E0E0,
                    new Item.Properties()
            )
    );
    /**
     * Like the other eggs, this one builds its entity type and properties anew each time the
     * supplier runs. It holds no reference across calls.
     */
    public static final DeferredHolder<Item, Item> SPAWN_EGG_HIROSHI_FUNASAKA = REGISTRY.register(
            "otherworlder_hiroshi_funasaka_spawn_egg",
            () -> new SpawnEggItem(
                    PetalsEntityTypes.OTHERWORLDER_HIROSHI_FUNASAKA.get(),
                    0x4E342E,
                    0x8D6E63,
                    new Item.Properties()
            )
    );
    /**
     * Default properties leave the egg at the normal stack size. Nothing here limits stacking,
     * unlike the single-stack tool near the top of this class.
     */
    public static final DeferredHolder<Item, Item> SPAWN_EGG_POL_POT = REGISTRY.register(
            "otherworlder_pol_pot_spawn_egg",
            () -> new SpawnEggItem(
                    PetalsEntityTypes.OTHERWORLDER_POL_POT.get(),
                    0x1B5E20,
                    0x880E4F,
                    new Item.Properties()
            )
    );
}

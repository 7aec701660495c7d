// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** Vanilla sounds, registered as minecraft:<lower_snake_name>; Holder-typed where the game has a Holder. */
public class SoundEvents {
    /**
     * Only the sounds listed here exist in this stub; the game registers far more.
     */
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_IRON = registerForHolder("armor_equip_iron");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_NETHERITE = registerForHolder("armor_equip_netherite");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_GENERIC = registerForHolder("armor_equip_generic");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_LEATHER = registerForHolder("armor_equip_leather");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_CHAIN = registerForHolder("armor_equip_chain");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_GOLD = registerForHolder("armor_equip_gold");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_DIAMOND = registerForHolder("armor_equip_diamond");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_TURTLE = registerForHolder("armor_equip_turtle");
    public static final Holder.Reference<SoundEvent> TRIDENT_RIPTIDE_1 = registerForHolder("trident_riptide_1");
    public static final Holder.Reference<SoundEvent> TRIDENT_RIPTIDE_2 = registerForHolder("trident_riptide_2");
    public static final Holder.Reference<SoundEvent> TRIDENT_RIPTIDE_3 = registerForHolder("trident_riptide_3");
    public static final Holder.Reference<SoundEvent> TRIDENT_THROW = registerForHolder("trident_throw");
    public static final Holder.Reference<SoundEvent> TRIDENT_RETURN = registerForHolder("trident_return");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("generic_explode");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui_button_click");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = register("amethyst_block_chime");
    public static final SoundEvent ANVIL_HIT = register("anvil_hit");
    public static final SoundEvent ANVIL_LAND = register("anvil_land");
    public static final SoundEvent ANVIL_USE = register("anvil_use");
    public static final SoundEvent ARROW_HIT = register("arrow_hit");
    public static final SoundEvent ARROW_HIT_PLAYER = register("arrow_hit_player");
    public static final SoundEvent ARROW_SHOOT = register("arrow_shoot");
    public static final SoundEvent AXE_STRIP = register("axe_strip");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon_activate");
    public static final SoundEvent BLAZE_SHOOT = register("blaze_shoot");
    public static final SoundEvent BOOK_PAGE_TURN = register("book_page_turn");
    public static final SoundEvent CROSSBOW_SHOOT = register("crossbow_shoot");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("enchantment_table_use");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_DRAGON_FLAP = register("ender_dragon_flap");
    public static final SoundEvent ENDER_DRAGON_GROWL = register("ender_dragon_growl");
    public static final SoundEvent ENDER_DRAGON_SHOOT = register("ender_dragon_shoot");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker_cast_spell");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
    public static final SoundEvent FIRECHARGE_USE = register("firecharge_use");
    public static final SoundEvent FIRE_EXTINGUISH = register("fire_extinguish");
    public static final SoundEvent FROG_EAT = register("frog_eat");
    public static final SoundEvent GENERIC_HURT = register("generic_hurt");
    public static final SoundEvent GENERIC_DEATH = register("generic_death");
    public static final SoundEvent GENERIC_EAT = register("generic_eat");
    public static final SoundEvent GENERIC_DRINK = register("generic_drink");
    public static final SoundEvent GHAST_AMBIENT = register("ghast_ambient");
    public static final SoundEvent GLASS_BREAK = register("glass_break");
    public static final SoundEvent GOAT_RAM_IMPACT = register("goat_ram_impact");
    public static final SoundEvent GUARDIAN_AMBIENT = register("guardian_ambient");
    public static final SoundEvent GUARDIAN_AMBIENT_LAND = register("guardian_ambient_land");
    public static final SoundEvent GUARDIAN_ATTACK = register("guardian_attack");
    public static final SoundEvent GUARDIAN_FLOP = register("guardian_flop");
    public static final SoundEvent GUARDIAN_HURT = register("guardian_hurt");
    public static final SoundEvent HORSE_GALLOP = register("horse_gallop");
    public static final SoundEvent HORSE_LAND = register("horse_land");
    public static final SoundEvent ITEM_BREAK = register("item_break");
    public static final SoundEvent ITEM_PICKUP = register("item_pickup");
    public static final SoundEvent ITEM_FRAME_BREAK = register("item_frame_break");
    public static final SoundEvent ITEM_FRAME_PLACE = register("item_frame_place");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final SoundEvent PARROT_DEATH = register("parrot_death");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("player_attack_strong");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player_attack_sweep");
    public static final SoundEvent PLAYER_ATTACK_WEAK = register("player_attack_weak");
    public static final SoundEvent PLAYER_BURP = register("player_burp");
    public static final SoundEvent PLAYER_HURT = register("player_hurt");
    public static final SoundEvent PLAYER_DEATH = register("player_death");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent RABBIT_JUMP = register("rabbit_jump");
    public static final SoundEvent RAVAGER_ATTACK = register("ravager_attack");
    public static final SoundEvent SCULK_CATALYST_BLOOM = register("sculk_catalyst_bloom");
    public static final SoundEvent SHEEP_AMBIENT = register("sheep_ambient");
    public static final SoundEvent SHEEP_SHEAR = register("sheep_shear");
    public static final SoundEvent SHIELD_BLOCK = register("shield_block");
    public static final SoundEvent SNOWBALL_THROW = register("snowball_throw");
    public static final SoundEvent SPIDER_AMBIENT = register("spider_ambient");
    public static final SoundEvent SPIDER_DEATH = register("spider_death");
    public static final SoundEvent SPIDER_HURT = register("spider_hurt");
    public static final SoundEvent SQUID_SQUIRT = register("squid_squirt");
    public static final SoundEvent TOTEM_USE = register("totem_use");
    public static final SoundEvent TRIDENT_HIT = register("trident_hit");
    public static final SoundEvent TRIDENT_HIT_GROUND = register("trident_hit_ground");
    public static final SoundEvent TURTLE_EGG_CRACK = register("turtle_egg_crack");
    public static final SoundEvent TURTLE_EGG_HATCH = register("turtle_egg_hatch");
    public static final SoundEvent WARDEN_HEARTBEAT = register("warden_heartbeat");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final SoundEvent WITCH_THROW = register("witch_throw");
    public static final SoundEvent WITHER_DEATH = register("wither_death");
    public static final SoundEvent WITHER_SHOOT = register("wither_shoot");
    public static final SoundEvent WITHER_SPAWN = register("wither_spawn");
    public static final SoundEvent WOOD_BREAK = register("wood_break");
    public static final SoundEvent ZOMBIE_AMBIENT = register("zombie_ambient");
    public static final SoundEvent ZOMBIE_HURT = register("zombie_hurt");
    public static final SoundEvent ZOMBIE_DEATH = register("zombie_death");
    public static final SoundEvent ZOMBIE_STEP = register("zombie_step");
    public static final SoundEvent ZOMBIE_ATTACK_IRON_DOOR = register("zombie_attack_iron_door");

    private static SoundEvent register(String name) { return registerForHolder(name).value(); }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        // Ids here are the field name in lower case, such as minecraft:anvil_use. The game's ids
        // are dotted paths, such as minecraft:block.anvil.use, so the ids in this stub do not
        // match the real ones.
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}

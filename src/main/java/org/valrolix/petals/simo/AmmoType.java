/*
 * Defines the ammunition kinds as immutable constants whose constructor arguments fix each type's
 * damage, MP cost and effect flags, which are read back through plain accessors. The string id
 * ties a constant to storage and text: byId maps a stored id back to a constant, as
 * LoadedAmmo.decode does, and displayName derives a translation key from it.
 */
package org.valrolix.petals.simo;

import net.minecraft.network.chat.Component;

/**
 * The ten ammunition types.
 *
 * <p>Each type defines its damage, magic cost and special effects.</p>
 */
public enum AmmoType {
    // id, damage, mpCost, setsOnFire, armorPierce, explodes, elemental, magicBonus, wallPierce, perfectOnly, silverBonus
    NORMAL("normal", 8.0F, 40.0, false, 0, false, false, 0, false, false, false),
    INCENDIARY("incendiary", 9.0F, 55.0, true, 0, false, false, 0, false, false, false),
    SILVER("silver", 9.0F, 55.0, false, 0, false, false, 0, false, false, true),
    ARMOR_PIERCING("armor_piercing", 10.0F, 65.0, false, 8.0F, false, false, 0, false, false, false),
    /**
     * EXPLOSIVE is the only constant with explodes set, and WALL_PIERCING is the only one with
     * wallPiercing set.
     */
    EXPLOSIVE("explosive", 11.0F, 90.0, false, 0, true, false, 0, false, false, false),
    MAGIC("magic", 9.0F, 70.0, false, 0, false, false, 6.0F, false, false, false),
    /**
     * ELEMENTAL_MAGIC and the three constants after it are the only ones with perfectOnly set.
     */
    ELEMENTAL_MAGIC("elemental_magic", 12.0F, 160.0, false, 0, false, true, 0, false, true, false),
    WALL_PIERCING("wall_piercing", 12.0F, 140.0, false, 0, false, false, 0, true, true, false),
    LETHAL_POISON("lethal_poison", 10.0F, 150.0, false, 0, false, false, 0, false, true, false),
    MAGIC_ORE_COATED("magic_ore_coated", 14.0F, 200.0, false, 0, false, false, 14.0F, false, true, false);

    private final String id;
    private final float damage;
    private final double mpCost;
    private final boolean setsOnFire;
    /**
     * Nonzero only for ARMOR_PIERCING, at 8.0.
     */
    private final float armorPierceAmount;
    private final boolean explodes;
    private final boolean elemental;
    /**
     * Nonzero only for MAGIC at 6.0 and MAGIC_ORE_COATED at 14.0.
     */
    private final float magicBonus;
    private final boolean wallPiercing;
    private final boolean perfectOnly;
    private final boolean silverBonus;

    /**
     * Arguments are positional and several share a type, so a constant that lists two floats or
     * two booleans out of column order still compiles but silently swaps their effects.
     */
    AmmoType(String id, float damage, double mpCost, boolean setsOnFire,
             float armorPierceAmount, boolean explodes, boolean elemental,
             float magicBonus, boolean wallPiercing, boolean perfectOnly,
             boolean silverBonus) {
        this.id = id;
        this.damage = damage;
        this.mpCost = mpCost;
        this.setsOnFire = setsOnFire;
        this.armorPierceAmount = armorPierceAmount;
        this.explodes = explodes;
        this.elemental = elemental;
        this.magicBonus = magicBonus;
        this.wallPiercing = wallPiercing;
        this.perfectOnly = perfectOnly;
        this.silverBonus = silverBonus;
    }

    public String id() { return id; }
    public float damage() { return damage; }
    public double mpCost() { return mpCost; }
    public boolean setsOnFire() { return setsOnFire; }
    public float armorPierceAmount() { return armorPierceAmount; }
    public boolean explodes() { return explodes; }
    public boolean elemental() { return elemental; }
    public float magicBonus() { return magicBonus; }
    public boolean wallPiercing() { return wallPiercing; }
    public boolean perfectOnly() { return perfectOnly; }
    public boolean silverBonus() { return silverBonus; }

    /** Whether this is the Lethal Poison ammo type. */
    public boolean isLethalPoison() { return this == LETHAL_POISON; }

    public Component displayName() {
        // e.g. ARMOR_PIERCING gives the key "valrolix.simo_ammo.armor_piercing".
        return Component.translatable("valrolix.simo_ammo." + id);
    }

    /**
     * Scans all ten constants in order; an unknown id such as "laser", or null, matches nothing
     * and yields NORMAL instead of failing, so an unrecognised stored value loads as normal ammo.
     */
    public static AmmoType byId(String id) {
        for (AmmoType t : values()) {
            if (t.id.equals(id)) return t;
        }
        return NORMAL;
    }
}

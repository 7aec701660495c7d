// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.world.entity;

/**
 * Unlike the game's enum, this one does not implement StringRepresentable, so it has no
 * getSerializedName and its keys are never read.
 */
public enum EquipmentSlotGroup {
    ANY("any"), MAINHAND("mainhand", EquipmentSlot.MAINHAND), OFFHAND("offhand", EquipmentSlot.OFFHAND),
    HAND("hand", EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND), FEET("feet", EquipmentSlot.FEET), LEGS("legs", EquipmentSlot.LEGS),
    CHEST("chest", EquipmentSlot.CHEST), HEAD("head", EquipmentSlot.HEAD),
    ARMOR("armor", EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD), BODY("body", EquipmentSlot.BODY);
    private final String key; private final EquipmentSlot[] slots;
    EquipmentSlotGroup(String key, EquipmentSlot... slots) { this.key = key; this.slots = slots; }
    public boolean test(EquipmentSlot slot) {
        if (this == ANY) return true;
        for (EquipmentSlot s : slots) if (s == slot) return true;
        return false;
    }
    public static EquipmentSlotGroup bySlot(EquipmentSlot slot) {
        for (EquipmentSlotGroup g : values()) if (g.slots.length == 1 && g.slots[0] == slot) return g;
        return ANY;
    }
}

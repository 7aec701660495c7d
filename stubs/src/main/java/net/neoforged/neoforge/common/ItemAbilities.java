// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.common;

import java.util.Set;

public class ItemAbilities {
    /** Blocking with a shield (the host asks canPerformAction(stack, SHIELD_BLOCK) before a hit is blocked). */
    public static final ItemAbility SHIELD_BLOCK = ItemAbility.get("shield_block");

    public static final Set<ItemAbility> DEFAULT_SHIELD_ACTIONS = Set.of(SHIELD_BLOCK);
}

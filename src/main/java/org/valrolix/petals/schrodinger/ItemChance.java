/*
 * Pairs an item id with its base percent chance as an immutable record.
 */
package org.valrolix.petals.schrodinger;

public record ItemChance(
        String itemId,
        float basePercent
) {
}

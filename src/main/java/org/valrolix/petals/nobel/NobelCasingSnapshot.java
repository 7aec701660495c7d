/*
 * Copies casing state so it can travel to the client and drive the menu. of() builds it from
 * NobelCasingData plus the menu's perfect flag, write serializes every field in a fixed order, and
 * read decodes them in that same order, so a field added to one must be added to the other at the
 * same position. The query methods answer menu questions by comparing upgrade id strings held in
 * the copy. empty() gives a Planning-phase state with no upgrades, no progress and no active
 * upgrade.
 */
package org.valrolix.petals.nobel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.network.FriendlyByteBuf;

/**
 * The casing state as shown in the menu: copied out of {@link NobelCasingData} on the server,
 * consumed on the client.
 *
 * @param coreFuel    build-core 1 fuel
 * @param coreFuel2   build-core 2 fuel (only meaningful when secondCore is owned)
 */
public record NobelCasingSnapshot(int phase, double bankedPoints, boolean perfect,
                                   double coreFuel, double coreFuel2,
                                   Set<String> purchasedUpgrades,
                                   int casingUpgradeLevel,
                                   Map<String, Double> upgradeProgress,
                                   String activeUpgradeId,
                                   double casingUpgradeProgress) {

    /**
     * The phase travels as its int id and is turned back into the enum by phaseEnum().
     */
    public static NobelCasingSnapshot of(NobelCasingData data, boolean perfect) {
        return new NobelCasingSnapshot(data.getPhase().id(), data.getBankedPoints(), perfect,
                data.getCoreFuel(), data.getCoreFuel2(),
                data.getPurchasedUpgrades(), data.getCasingUpgradeLevel(),
                data.getAllUpgradeProgress(), data.getActiveUpgradeId(),
                data.getCasingUpgradeProgress());
    }

    /**
     * The active id is the empty string, which getActiveUpgradeForFeed treats as no active
     * upgrade.
     */
    public static NobelCasingSnapshot empty() {
        return new NobelCasingSnapshot(NobelPhase.PLANNING.id(), 0, false,
                0, 0, Set.of(), 0, Map.of(), "", 0);
    }

    /** True when the live Casing Upgrade is what the menu is currently feeding. */
    public boolean isActiveCasingUpgrade() {
        // The literal comes first, so this comparison cannot throw on a null id.
        return "casing_upgrade".equals(activeUpgradeId);
    }

    public boolean isUpgradeOwned(NobelUpgrade upgrade) {
        return purchasedUpgrades.contains(upgrade.id());
    }

    public double progressFor(NobelUpgrade upgrade) {
        return upgradeProgress.getOrDefault(upgrade.id(), 0.0);
    }

    public boolean isActive(NobelUpgrade upgrade) {
        return upgrade.id().equals(activeUpgradeId);
    }

    /**
     * An id that names no known upgrade, or one already owned, yields empty, so feeding never
     * targets an upgrade that has already been bought.
     */
    public Optional<NobelUpgrade> getActiveUpgradeForFeed() {
        if (activeUpgradeId.isEmpty()) return Optional.empty();
        return NobelUpgrade.byId(activeUpgradeId).filter(u -> !isUpgradeOwned(u));
    }

    public NobelPhase phaseEnum() {
        return NobelPhase.byId(phase);
    }

    /**
     * Each collection is written as a VarInt count followed by its entries, which tells read how
     * many entries to consume.
     */
    public void write(FriendlyByteBuf buf) {
        buf.writeVarInt(phase);
        buf.writeDouble(bankedPoints);
        buf.writeBoolean(perfect);
        buf.writeDouble(coreFuel);
        buf.writeDouble(coreFuel2);
        buf.writeVarInt(purchasedUpgrades.size());
        for (String id : purchasedUpgrades) buf.writeUtf(id);
        buf.writeVarInt(casingUpgradeLevel);
        buf.writeVarInt(upgradeProgress.size());
        for (var entry : upgradeProgress.entrySet()) {
            buf.writeUtf(entry.getKey());
            buf.writeDouble(entry.getValue());
        }
        buf.writeUtf(activeUpgradeId);
        buf.writeDouble(casingUpgradeProgress);
    }

    /**
     * Reads fields in exactly the order write emits them; a mismatch would misread every later
     * field. The result holds a mutable HashSet and HashMap, whereas empty() holds immutable ones.
     */
    public static NobelCasingSnapshot read(FriendlyByteBuf buf) {
        int phase = buf.readVarInt();
        double bankedPoints = buf.readDouble();
        boolean perfect = buf.readBoolean();
        double coreFuel = buf.readDouble();
        double coreFuel2 = buf.readDouble();
        int n = buf.readVarInt();
        Set<String> upgrades = new HashSet<>();
        for (int i = 0; i < n; i++) upgrades.add(buf.readUtf());
        int level = buf.readVarInt();
        int m = buf.readVarInt();
        Map<String, Double> progress = new HashMap<>();
        for (int i = 0; i < m; i++) progress.put(buf.readUtf(), buf.readDouble());
        String active = buf.readUtf();
        double casingProgress = buf.readDouble();
        return new NobelCasingSnapshot(phase, bankedPoints, perfect,
                coreFuel, coreFuel2, upgrades, level, progress, active, casingProgress);
    }
}

/*
 * Keeps a player's Nobel Casing state in one compound nested in the player's persistent NBT:
 * phase, points, casing level, two fuel values, owned upgrades, progress, the active upgrade and a
 * flight flag. Each wrapper holds only the player and rereads or rewrites the NBT on every call,
 * so it is never stale and needs no save step. Missing values read as 0, false, an empty string or
 * an empty collection.
 */
package org.valrolix.petals.nobel;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.player.Player;

/**
 * Reads/writes Nobel Casing data on a player's persistent NBT.
 * All data is stored under a single compound tag key "NobelCasingData".
 */
public class NobelCasingData {

	private static final String ROOT_KEY = "NobelCasingData";
	private static final String PHASE_KEY = "phase";
	private static final String POINTS_KEY = "bankedPoints";
	private static final String UPGRADE_LEVEL_KEY = "casingUpgradeLevel";
	private static final String CORE_FUEL_KEY = "coreFuel";
	private static final String CORE_FUEL_2_KEY = "coreFuel2";
	private static final String UPGRADES_KEY = "purchasedUpgrades";
	private static final String UPGRADE_PROGRESS_KEY = "upgradeProgress";
	private static final String ACTIVE_UPGRADE_KEY = "activeUpgrade";
	private static final String CASING_UPGRADE_PROGRESS_KEY = "casingUpgradeProgress";
	private static final String FLIGHT_GRANTED_KEY = "antiGravityFlightGranted";
	public static final String CASING_UPGRADE_ID = "casing_upgrade";

	private final Player player;

	private NobelCasingData(Player player) {
		this.player = player;
	}

	public static NobelCasingData getFrom(Player player) {
		return new NobelCasingData(player);
	}

	private CompoundTag root() {
		return getOrCreateSub(player.getPersistentData(), ROOT_KEY);
	}

	/**
	 * getCompound yields a new empty tag when the key is absent, so putting it back is what
	 * attaches that tag to the parent. Without it, writes to a first-time section would be lost.
	 */
	private static CompoundTag getOrCreateSub(CompoundTag parent, String key) {
		CompoundTag sub = parent.getCompound(key);
		parent.put(key, sub);
		return sub;
	}

	// ── Phase ──

	public NobelPhase getPhase() {
		return NobelPhase.byId(root().getInt(PHASE_KEY));
	}

	public void setPhase(NobelPhase phase) {
		root().putInt(PHASE_KEY, phase.id());
	}

	// ── Banked Points ──

	public double getBankedPoints() {
		return root().getDouble(POINTS_KEY);
	}

	public void addBankedPoints(double amount) {
		// Reads the stored total, adds to it and writes it back, so 5.0 banked plus 2.5 gives 7.5.
		// A missing total starts at 0.0.
		root().putDouble(POINTS_KEY, getBankedPoints() + amount);
	}

	// ── Casing Upgrade Level ──

	public int getCasingUpgradeLevel() {
		return root().getInt(UPGRADE_LEVEL_KEY);
	}

	public void setCasingUpgradeLevel(int level) {
		root().putInt(UPGRADE_LEVEL_KEY, level);
	}

	// ── Core Fuel ──

	public double getCoreFuel() {
		return root().getDouble(CORE_FUEL_KEY);
	}

	public void setCoreFuel(double fuel) {
		root().putDouble(CORE_FUEL_KEY, fuel);
	}

	public double getCoreFuel2() {
		return root().getDouble(CORE_FUEL_2_KEY);
	}

	public void setCoreFuel2(double fuel) {
		root().putDouble(CORE_FUEL_2_KEY, fuel);
	}

	// ── Purchased Upgrades ──

	public Set<String> getPurchasedUpgrades() {
		// The returned set is a fresh copy, so changing it does not touch the NBT until it is
		// written back. The linked set keeps list order and drops duplicate ids.
		Set<String> result = new LinkedHashSet<>();
		ListTag list = root().getList(UPGRADES_KEY, Tag.TAG_STRING);
		for (int i = 0; i < list.size(); i++) {
			result.add(list.getString(i));
		}
		return result;
	}

	public boolean isUpgradeOwned(NobelUpgrade upgrade) {
		return getPurchasedUpgrades().contains(upgrade.id());
	}

	public void addUpgrade(NobelUpgrade upgrade) {
		Set<String> current = getPurchasedUpgrades();
		// Skipping the write leaves the list unchanged when the id is already present. A new id is
		// appended after the existing ones.
		if (!current.add(upgrade.id())) {
			return; // already owned
		}
		writePurchasedUpgrades(current);
	}

	private void writePurchasedUpgrades(Set<String> upgrades) {
		ListTag list = new ListTag();
		for (String id : upgrades) {
			list.add(StringTag.valueOf(id));
		}
		root().put(UPGRADES_KEY, list);
	}

	/**
	 * Replace the entire purchased-upgrades set with the given one.
	 */
	public void syncPurchasedUpgrades(Set<String> upgrades) {
		writePurchasedUpgrades(upgrades);
	}

	// ── Per-Upgrade Progress ──

	public Map<String, Double> getAllUpgradeProgress() {
		Map<String, Double> result = new LinkedHashMap<>();
		// Plain getCompound here does not attach the progress section, so reading never creates
		// it.
		CompoundTag progress = root().getCompound(UPGRADE_PROGRESS_KEY);
		for (String id : progress.getAllKeys()) {
			result.put(id, progress.getDouble(id));
		}
		return result;
	}

	public double getUpgradeProgress(NobelUpgrade upgrade) {
		return root().getCompound(UPGRADE_PROGRESS_KEY).getDouble(upgrade.id());
	}

	public void addUpgradeProgress(NobelUpgrade upgrade, double amount) {
		// Unlike the reads, this must attach the section so the new value persists. An upgrade
		// with no entry starts from 0.0, so adding 3.0 stores 3.0.
		CompoundTag progress = getOrCreateSub(root(), UPGRADE_PROGRESS_KEY);
		progress.putDouble(upgrade.id(), progress.getDouble(upgrade.id()) + amount);
	}

	// ── Active Upgrade Selection ──

	/**
	 * The upgrade currently being progressed toward, or empty when none is selected.
	 */
	public java.util.Optional<NobelUpgrade> getActiveUpgrade() {
		String id = root().getString(ACTIVE_UPGRADE_KEY);
		// Only the empty string maps straight to empty. Any other stored id, including
		// CASING_UPGRADE_ID, is resolved through NobelUpgrade.byId.
		return id.isEmpty() ? java.util.Optional.empty() : NobelUpgrade.byId(id);
	}

	/** Raw stored id — may be empty string, {@link #CASING_UPGRADE_ID}, or a real upgrade id. */
	public String getActiveUpgradeId() {
		return root().getString(ACTIVE_UPGRADE_KEY);
	}

	public void setActiveUpgrade(NobelUpgrade upgrade) {
		root().putString(ACTIVE_UPGRADE_KEY, upgrade.id());
	}

	public void setActiveCasingUpgrade() {
		root().putString(ACTIVE_UPGRADE_KEY, CASING_UPGRADE_ID);
	}

	public void clearActiveUpgrade() {
		// Storing an empty string reads the same as a missing key, since getString returns an
		// empty string for both.
		root().putString(ACTIVE_UPGRADE_KEY, "");
	}

	// ── Casing Upgrade Progress ──

	public double getCasingUpgradeProgress() {
		return root().getDouble(CASING_UPGRADE_PROGRESS_KEY);
	}

	public void addCasingUpgradeProgress(double amount) {
		root().putDouble(CASING_UPGRADE_PROGRESS_KEY, getCasingUpgradeProgress() + amount);
	}

	public void resetCasingUpgradeProgress() {
		root().putDouble(CASING_UPGRADE_PROGRESS_KEY, 0.0D);
	}

	// ── Anti-Gravity Flight Auto-Grant Tracking ──

	/** True when this mod (not another source) granted the player flight via anti-gravity. */
	public boolean isFlightGrantedByUs() {
		return root().getBoolean(FLIGHT_GRANTED_KEY);
	}

	public void setFlightGrantedByUs(boolean granted) {
		root().putBoolean(FLIGHT_GRANTED_KEY, granted);
	}

	// ── Reset ──

	public void reset() {
		// Drops the whole section, so later reads return defaults and recreate an empty root.
		player.getPersistentData().remove(ROOT_KEY);
	}

	// ── Clone copy ──

	public static void copyOnClone(Player old, Player newPlayer) {
		CompoundTag oldRoot = old.getPersistentData().getCompound(ROOT_KEY);
		// An empty or missing section is skipped, leaving the new player's data untouched.
		// Otherwise a deep copy is stored so the two players do not share one tag.
		if (!oldRoot.isEmpty()) {
			newPlayer.getPersistentData().put(ROOT_KEY, oldRoot.copy());
		}
	}
}

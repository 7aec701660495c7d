package org.valrolix.petals.entity.skill;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.jetbrains.annotations.Nullable;

/**
 * Banner of Command — an invisible, stationary entity that stores its owner
 * and buff radius. The static helpers apply and query the allied buff.
 */
public class BannerEntity extends Entity {

    private static final String KEY_OWNER = "BannerOwner";
    private static final String KEY_RANGE = "BannerRange";

    @Nullable
    private UUID ownerUUID;
    /**
     * Default radius in blocks, used until a saved value or setRange replaces it.
     */
    private int range = 20;

    public BannerEntity(EntityType<? extends BannerEntity> type, Level level) {
        super(type, level);
        // The banner is only a marker: it has no collision, is hidden and does not fall.
        this.noPhysics = true;
        this.setInvisible(true);
        this.setNoGravity(true);
    }

    public void setOwnerUUID(@Nullable UUID uuid) { this.ownerUUID = uuid; }
    @Nullable public UUID getOwnerUUID() { return ownerUUID; }
    public void setRange(int range) { this.range = range; }
    public int getRange() { return range; }

    @Override
    public boolean isPickable() { return false; }

    // ── Shared buff helpers ──────────────────────────────────────────────────

    /** +20% Armor attribute modifier. */
    private static final net.minecraft.resources.ResourceLocation ARMOR_BONUS_RL =
            ResourceLocation.fromNamespaceAndPath("valrolix_tensura_addon", "bannerentity_armor-bonus");
    private static final String  ARMOR_MODIFIER_NAME = "BannerOfCommandArmor";
    /**
     * ADD_MULTIPLIED_TOTAL scales the final armor value by 1 + 0.20, so 10 armor becomes 12.
     */
    private static final double  ARMOR_BONUS_RATIO   = 0.20;
    /** Persistent-data key stamped with the game time of the last buff pulse. */
    public static final String   BANNER_BUFF_TAG     = "BannerOfCommandBuff";

    /**
     * Refreshes the heartbeat NBT stamp on all allied targets in range and on
     * the caster, and applies the transient +20% armor modifier where missing.
     */
    public static void pulseBuff(ServerLevel level, Player player, BlockPos bannerPos, int range) {
        // This is the time hasBannerBuff measures its 40-tick window from.
        long now = level.getGameTime();

        // This is a box, not a sphere. A one-block box grown by range on every side, so range 20
        // covers 41 blocks per axis.
        AABB area = new AABB(bannerPos).inflate(range);
        List<LivingEntity> allies = level.getEntitiesOfClass(LivingEntity.class, area,
                e -> e.isAlive() && isAlly(e, player));
        allies.forEach(ally -> {
            ally.getPersistentData().putLong(BANNER_BUFF_TAG, now);

            // ── +20% Armor, added only once ──
            AttributeInstance armor = ally.getAttribute(Attributes.ARMOR);
            // The check keeps the same modifier id from being added twice. Once it is on, later
            // pulses only refresh the stamp.
            if (armor != null && armor.getModifier(ARMOR_BONUS_RL) == null) {
                armor.addTransientModifier(new AttributeModifier(
                        ARMOR_BONUS_RL, ARMOR_BONUS_RATIO,
                        AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
            }
        });

        // Stamp the caster too and give them the same armor buff.
        player.getPersistentData().putLong(BANNER_BUFF_TAG, now);
        // The caster is stamped and buffed even when standing outside the box.
        AttributeInstance playerArmor = player.getAttribute(Attributes.ARMOR);
        if (playerArmor != null && playerArmor.getModifier(ARMOR_BONUS_RL) == null) {
            playerArmor.addTransientModifier(new AttributeModifier(
                    ARMOR_BONUS_RL, ARMOR_BONUS_RATIO,
                    AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
        }
    }

    /** Removes the armor modifier and heartbeat NBT stamp from an entity. */
    public static void removeArmorBuff(LivingEntity entity) {
        // Clearing both makes hasBannerBuff report false right away instead of after the 40-tick
        // window.
        AttributeInstance armor = entity.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.removeModifier(ARMOR_BONUS_RL);
        }
        entity.getPersistentData().remove(BANNER_BUFF_TAG);
    }

    /**
     * Checks when the last heartbeat stamp was written; the buff counts as
     * active for 40 ticks after it.
     */
    public static boolean hasBannerBuff(LivingEntity entity) {
        // Without this check, a missing tag would read as stamp 0.
        if (!entity.getPersistentData().contains(BANNER_BUFF_TAG)) return false;
        long written = entity.getPersistentData().getLong(BANNER_BUFF_TAG);
        long now = entity.level().getGameTime();
        // The buff lasts while pulses arrive at most 40 ticks apart. A stamp at tick 100 counts
        // through tick 140.
        return now - written <= 40L;
    }

    /**
     * The caster counts as an ally, then scoreboard allies, then animals the caster tamed.
     */
    private static boolean isAlly(LivingEntity target, Player player) {
        if (target == player) return true;
        // Use Minecraft's native allied-to detection (respects scoreboard teams).
        if (player.isAlliedTo(target)) return true;
        // Fallback: anything the player directly tamed.
        if (target instanceof net.minecraft.world.entity.TamableAnimal tamed) {
            // An untamed animal has no owner, so this is false for it.
            return player.getUUID().equals(tamed.getOwnerUUID());
        }
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) { }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // Keys that are absent leave the current owner and the default range unchanged.
        if (tag.hasUUID(KEY_OWNER)) ownerUUID = tag.getUUID(KEY_OWNER);
        if (tag.contains(KEY_RANGE)) range = tag.getInt(KEY_RANGE);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        if (ownerUUID != null) tag.putUUID(KEY_OWNER, ownerUUID);
        tag.putInt(KEY_RANGE, range);
    }
}

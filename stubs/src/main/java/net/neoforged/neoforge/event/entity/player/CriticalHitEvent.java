// Stand-in for NeoForge (net.neoforged.neoforge): a plain replacement written from this project's callers.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Posted by Player.attack to decide whether the hit is critical and its multiplier. */
public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private final float vanillaDmgMultiplier;
    private final boolean isVanillaCritical;
    private float dmgMultiplier;
    private boolean isCriticalHit;

    public CriticalHitEvent(Player player, Entity target, float dmgMultiplier, boolean isCriticalHit) {
        super(player);
        this.target = target;
        this.vanillaDmgMultiplier = dmgMultiplier;
        this.dmgMultiplier = dmgMultiplier;
        this.isVanillaCritical = isCriticalHit;
        this.isCriticalHit = isCriticalHit;
    }

    public float getDamageMultiplier() { return dmgMultiplier; }

    public boolean isCriticalHit() { return isCriticalHit; }

    public void setCriticalHit(boolean isCriticalHit) { this.isCriticalHit = isCriticalHit; }
}

/*
 * Flies straight with no gravity, and what happens on impact depends on the AmmoType and Element
 * set through the setters before it hits. An entity hit runs the inherited damage, wrapped in a
 * temporary armor reduction when the ammo pierces armor. It then applies the ammo's extra effects,
 * plays a sound and removes the bullet. Block hits either let wall-piercing ammo keep flying for a
 * limited count or end the flight. Ammo type, element and the pierced-block count are not written
 * to save data here, so a reloaded bullet falls back to NORMAL and FLAME.
 */
package org.valrolix.petals.entity.projectile;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.damage.TensuraDamageTypes;
import io.github.manasmods.tensura.data.TensuraEntityTags;
import io.github.manasmods.tensura.registry.effect.TensuraMobEffects;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

import org.valrolix.petals.registry.entity.PetalsEntityTypes;
import org.valrolix.petals.simo.AmmoType;

public class SimoHayhaBulletProjectile extends AbstractArrow {

	// Id of the temporary armor-pierce modifier
	private static final ResourceLocation ID_ARMOR_PIERCE =
			ResourceLocation.fromNamespaceAndPath(
					"valrolix_tensura_addon", "white_death_armor_pierce");

	/**
	 * Lifetime in ticks, and how many block hits wall-piercing ammo passes through before the next
	 * one stops it.
	 */
	private static final int MAX_LIFETIME        = 60;
	private static final int MAX_BLOCKS_PIERCED  = 5;

	private AmmoType ammoType    = AmmoType.NORMAL;
	private Element  element     = Element.FLAME;
	/**
	 * Counts block hits passed through; only onHitBlock changes it.
	 */
	private int      blocksPierced = 0;

	public SimoHayhaBulletProjectile(EntityType<? extends SimoHayhaBulletProjectile> type, Level level) {
		super(type, level);
		this.setNoGravity(true);
		this.setSilent(true);
		this.pickup = Pickup.DISALLOWED;
	}

	/**
	 * Uses the registered bullet type, so callers give only level and shooter; ammo type and
	 * element must be set afterward or the defaults apply.
	 */
	public SimoHayhaBulletProjectile(Level level, LivingEntity shooter) {
		this(PetalsEntityTypes.SIMO_HAYHA_BULLET.get(), level);
		this.setOwner(shooter);
	}

	public void setAmmoType(AmmoType type) { this.ammoType = type; }
	public void setElement(Element element) { this.element = element; }

	@Override
	public void tick() {
		super.tick();
		// Smoke trail is client-only
		if (this.level().isClientSide) {
			this.level().addParticle(ParticleTypes.SMOKE,
					this.getX(), this.getY(), this.getZ(), 0.0, 0.0, 0.0);
		}
		// Removed once tickCount exceeds 60, after that tick's movement and hit checks.
		if (this.tickCount > MAX_LIFETIME) {
			this.discard();
		}
	}

	@Override
	protected ItemStack getDefaultPickupItem() {
		return ItemStack.EMPTY;
	}

	@Override
	protected void onHitEntity(EntityHitResult result) {
		if (result.getEntity() instanceof LivingEntity entity && ammoType.armorPierceAmount() > 0) {
			// Temporarily reduce effective armor so damage bypasses it.
			// The modifier is applied before super.onHitEntity() and removed immediately after.
			withArmorPierced(entity, () -> super.onHitEntity(result));
		} else {
			super.onHitEntity(result);
		}

		// Runs after the base damage so the extra effects land on top of it; the bullet is then
		// discarded on every entity hit.
		applySecondaryEffects(result);
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.ARROW_HIT_PLAYER, this.getSoundSource(), 1.0F, 0.9F);
		this.discard();
	}

	private void applySecondaryEffects(EntityHitResult result) {
		if (!(result.getEntity() instanceof LivingEntity target)) return;

		// Explosive: small detonation on impact
		if (ammoType.explodes() && this.level() instanceof ServerLevel sl) {
			// Each extra damage step first clears invulnerableTime so the immunity window started
			// by the previous hit does not swallow it. The explosion is credited to the owner, has
			// power 3 and sets no fire, and with ExplosionInteraction.NONE it breaks no blocks.
			target.invulnerableTime = 0;
			sl.explode(this.getOwner(), this.getX(), this.getY(), this.getZ(),
					3.0f, false, Level.ExplosionInteraction.NONE);
		}
		// Checked once, after the explosion, so a target killed by the base hit or the blast gets
		// no fire, bonus damage or poison.
		if (!target.isAlive()) return;

		// Fire ammo: set target ablaze
		if (ammoType.setsOnFire()) {
			target.setRemainingFireTicks(120); // 6 seconds
		}

		// Silver: bonus damage vs undead / TensuraEntityTags.SPIRITUAL
		if (ammoType.silverBonus() && isUndeadOrSpiritual(target)) {
			target.invulnerableTime = 0;
			// Half the ammo's damage as generic damage; for example, ammo damage 10 adds 5 against
			// undead or SPIRITUAL targets.
			target.hurt(this.level().damageSources().generic(), ammoType.damage() * 0.5f);
		}

		// Magic: extra magic damage
		if (ammoType.magicBonus() > 0) {
			target.invulnerableTime = 0;
			// A flat magicBonus amount, typed as magic and attributed to the owner when there is
			// one.
			target.hurt(magicDamageSource(), ammoType.magicBonus());
		}

		// Elemental ammo: bonus elemental damage
		if (ammoType.elemental()) {
			target.invulnerableTime = 0;
			// Same half-damage rule as silver, but typed by the bullet's element through
			// elementalDamageSource().
			target.hurt(elementalDamageSource(), ammoType.damage() * 0.5f);
		}

		// Poison ammo: fatal poison for 10s
		if (ammoType.isLethalPoison()) {
			// 200 ticks at amplifier 1 (level II), not ambient, with particles shown.
			target.addEffect(new MobEffectInstance(
					TensuraMobEffects.getReference(TensuraMobEffects.FATAL_POISON), 200, 1, false, true));
		}
	}

	private static boolean isUndeadOrSpiritual(LivingEntity entity) {
		return entity.getType().is(EntityTypeTags.UNDEAD)
				|| entity.getType().is(TensuraEntityTags.SPIRITUAL);
	}

	private DamageSource magicDamageSource() {
		// With no owner the source carries no attacking entity, so the hit is not credited to
		// anyone.
		return this.getOwner() != null
				? TensuraDamageTypes.getEntityDamageSource(this.level(), TensuraDamageTypes.MAGIC_GENERIC, this.getOwner())
				: TensuraDamageTypes.getDamageSource(this.level(), TensuraDamageTypes.MAGIC_GENERIC);
	}

	private DamageSource elementalDamageSource() {
		var key = elementalDamageKey(element);
		return this.getOwner() != null
				? TensuraDamageTypes.getEntityDamageSource(this.level(), key, this.getOwner())
				: TensuraDamageTypes.getDamageSource(this.level(), key);
	}

	private static ResourceKey<DamageType>
	elementalDamageKey(Element element) {
		// FLAME is not listed, so it and any other unlisted element fall to FIRE_ELEMENTAL.
		return switch (element) {
			case WATER      -> TensuraDamageTypes.WATER_ELEMENTAL;
			case WIND       -> TensuraDamageTypes.WIND_ELEMENTAL;
			case EARTH      -> TensuraDamageTypes.EARTH_ELEMENTAL;
			case DARKNESS   -> TensuraDamageTypes.DARKNESS_ELEMENTAL;
			case LIGHT      -> TensuraDamageTypes.LIGHT_ELEMENTAL;
			case SPACE      -> TensuraDamageTypes.SPACE_ELEMENTAL;
			default         -> TensuraDamageTypes.FIRE_ELEMENTAL;
		};
	}

	/**
	 * Applies a temporary negative armor modifier on Armor and Armor Toughness,
	 * runs the given action, then always removes the modifiers.
	 */
	private void withArmorPierced(LivingEntity entity, Runnable action) {
		Holder<Attribute>[] attrs = new Holder[]{
				Attributes.ARMOR,
				Attributes.ARMOR_TOUGHNESS
		};
		for (var attr : attrs) {
			AttributeInstance inst = entity.getAttribute(attr);
			if (inst != null) {
				// Both attributes get the same id and the same negative flat amount; for example,
				// armor 20 with pierce 8 reads as 12 while the action runs. Attributes the entity
				// lacks are skipped.
				inst.addTransientModifier(new AttributeModifier(ID_ARMOR_PIERCE,
						-ammoType.armorPierceAmount(), AttributeModifier.Operation.ADD_VALUE));
			}
		}
		try {
			action.run();
		} finally {
			for (var attr : attrs) {
				AttributeInstance inst = entity.getAttribute(attr);
				if (inst != null) {
					// Removal goes by the shared id, so one call per attribute clears exactly the
					// modifier added above.
					inst.removeModifier(ID_ARMOR_PIERCE);
				}
			}
		}
	}

	@Override
	protected void onHitBlock(BlockHitResult result) {
		// Wall piercing: pass through up to MAX_BLOCKS_PIERCED blocks
		if (ammoType.wallPiercing() && blocksPierced < MAX_BLOCKS_PIERCED) {
			blocksPierced++;
			this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
					SoundEvents.ANVIL_LAND, this.getSoundSource(), 0.4F, 1.8F);
			return; // continue flying
		}
		// Non-piercing ammo, or a sixth block, takes the inherited block hit, and then the bullet
		// is removed instead of sticking.
		super.onHitBlock(result);
		this.level().playSound(null, this.getX(), this.getY(), this.getZ(),
				SoundEvents.ANVIL_LAND, this.getSoundSource(), 0.6F, 1.5F);
		this.discard();
	}

	@Override
	protected float getWaterInertia() { return 0.99F; }

	@Override
	public byte getPierceLevel() { return 1; }

	@Override
	protected void tickDespawn() {
		// A grounded bullet is removed at once instead of lingering.
		if (this.inGround) {
			this.discard();
		} else {
			super.tickDespawn();
		}
	}
}

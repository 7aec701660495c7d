// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.block.entity;

import io.github.manasmods.manascore.skill.api.ManasSkill;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.manascore.skill.impl.SkillStorage;
import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/** The praying path: where a player prays to spirits. Grants the element's manipulation skill and spirit magic. */
public class PrayingPathBlockEntity extends BlockEntity {
    public PrayingPathBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /** Teaches the player the manipulation skill of the element (tensura:<element>_manipulation), if registered. */
    public static void grantManipulation(Player player, Element element) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("tensura", element.name().toLowerCase(Locale.ROOT) + "_manipulation");
        ManasSkill skill = SkillAPI.getSkillRegistry().get(id);
        if (skill == null) return;
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        if (storage.getSkill(skill).isEmpty()) storage.learnSkill(skill.createDefaultInstance(), null);
    }

    /** Teaches the player every spiritual magic of the element up to the given spirit level that it lacks. */
    public static void grantSpiritMagic(Player player, Element element, SpiritualMagic.SpiritLevel level) {
        SkillStorage storage = SkillAPI.getSkillsFrom(player);
        for (ManasSkill skill : SkillAPI.getSkillRegistry()) {
            if (skill instanceof SpiritualMagic magic && magic.getElemental() == element
                    && magic.getLevel().getId() <= level.getId() && storage.getSkill(skill).isEmpty()) {
                storage.learnSkill(skill.createDefaultInstance(), null);
            }
        }
    }
}

// Stand-in for Tensura (io.github.manasmods.tensura): a plain replacement written from this project's callers.
package io.github.manasmods.tensura.ability.skill;

import io.github.manasmods.tensura.ability.TensuraSkill;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.MutableComponent;
import org.jetbrains.annotations.Nullable;

/** A Tensura skill of one SkillType (common, extra, unique, ultimate, intrinsic, resistance). */
public abstract class Skill extends TensuraSkill {
    private final SkillType type;

    public Skill(SkillType type) {
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }

    @Nullable
    @Override
    public MutableComponent getColoredName() {
        MutableComponent name = getName();
        return name == null ? null : name.withStyle(type.getChatFormatting());
    }

    public enum SkillType {
        COMMON(ChatFormatting.GRAY),
        EXTRA(ChatFormatting.AQUA),
        UNIQUE(ChatFormatting.GOLD),
        ULTIMATE(ChatFormatting.DARK_PURPLE),
        INTRINSIC(ChatFormatting.GREEN),
        RESISTANCE(ChatFormatting.BLUE);

        private final ChatFormatting chatFormatting;

        SkillType(ChatFormatting chatFormatting) {
            this.chatFormatting = chatFormatting;
        }

        public ChatFormatting getChatFormatting() {
            return chatFormatting;
        }
    }
}

// Stand-in for Minecraft (net.minecraft): a plain replacement written from this project's callers.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A one-line text field: typed characters are inserted at the cursor, Backspace/Delete/arrows edit. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    @Nullable private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        if (!filter.test(text)) return;
        this.value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorToEnd(false);
        setHighlightPos(cursorPos);
        onValueChange(this.value);
    }

    public String getValue() { return value; }

    /** Replaces the selection (or inserts at the cursor) with the text, cut to the max length. */
    public void insertText(String text) {
        // The inserted text is used as given, whereas Minecraft first strips section signs and
        // control characters from it; here only charTyped rejects such characters.
        int start = Math.min(cursorPos, highlightPos);
        int end = Math.max(cursorPos, highlightPos);
        int room = maxLength - value.length() + (end - start);
        if (room <= 0) return;
        String insert = text.length() > room ? text.substring(0, room) : text;
        String next = new StringBuilder(value).replace(start, end, insert).toString();
        if (!filter.test(next)) return;
        this.value = next;
        setCursorPosition(start + insert.length());
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    private void onValueChange(String newText) {
        if (responder != null) responder.accept(newText);
    }

    public void deleteChars(int num) {
        if (value.isEmpty()) return;
        if (highlightPos != cursorPos) {
            insertText("");
            return;
        }
        int target = Math.max(0, Math.min(value.length(), cursorPos + num));
        int start = Math.min(target, cursorPos);
        int end = Math.max(target, cursorPos);
        if (start == end) return;
        String next = new StringBuilder(value).delete(start, end).toString();
        if (!filter.test(next)) return;
        this.value = next;
        setCursorPosition(start);
        setHighlightPos(cursorPos);
        onValueChange(value);
    }

    public int getCursorPosition() { return cursorPos; }

    public void setCursorPosition(int pos) {
        this.cursorPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void setHighlightPos(int pos) {
        this.highlightPos = Math.max(0, Math.min(value.length(), pos));
    }

    public void moveCursor(int delta, boolean select) {
        setCursorPosition(cursorPos + delta);
        if (!select) setHighlightPos(cursorPos);
    }

    public void moveCursorTo(int pos, boolean select) {
        setCursorPosition(pos);
        if (!select) setHighlightPos(cursorPos);
    }

    public void moveCursorToStart(boolean select) { moveCursorTo(0, select); }

    public void moveCursorToEnd(boolean select) { moveCursorTo(value.length(), select); }

    /**
     * This stub has no editable flag, whereas Minecraft also requires the box to be editable
     * before it takes keys or characters.
     */
    public boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        boolean shift = (modifiers & 1) != 0;
        // Ctrl shortcuts (select all, copy, paste, cut) and word-wise cursor moves or deletes are
        // not handled in this stub, unlike Minecraft.
        switch (keyCode) {
            case 259 -> { deleteChars(-1); return true; }   // backspace
            case 261 -> { deleteChars(1); return true; }    // delete
            case 262 -> { moveCursor(1, shift); return true; }              // right
            case 263 -> { moveCursor(-1, shift); return true; }             // left
            case 268 -> { moveCursorToStart(shift); return true; }          // home
            case 269 -> { moveCursorToEnd(shift); return true; }            // end
            default -> { return false; }
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput()) return false;
        if (codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int rel = (int) mouseX - getX() - (bordered ? 4 : 0);
        moveCursorTo(font.plainSubstrByWidth(value, rel).length(), false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        boolean inside = clicked(mouseX, mouseY) && isValidClickButton(button);
        if (inside) onClick(mouseX, mouseY);
        return inside;
    }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // This stub draws the whole value with no cursor, selection highlight or horizontal
        // scrolling, whereas Minecraft draws only the visible part with these.
        if (bordered) guiGraphics.fill(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, 0xFF000000);
        guiGraphics.drawString(font, value, getX() + (bordered ? 4 : 0), getY() + (height - 8) / 2, textColor);
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            this.value = value.substring(0, length);
            onValueChange(value);
        }
        setCursorPosition(cursorPos);
        setHighlightPos(highlightPos);
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setTextColor(int color) { this.textColor = color; }

    public void setTextColorUneditable(int color) { this.textColorUneditable = color; }
}

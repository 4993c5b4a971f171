package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;

/**
 * Stand-in for Minecraft's {@code Screen}: holds its widgets, renders them, and hands
 * mouse presses and releases to them as the game does.
 */
public class Screen implements Renderable {

    public int f_96543_;
    public int f_96544_;

    private final List<Renderable> f_169369_ = new ArrayList<>();

    /** Sets the size, clears the widgets and lets the screen add them again. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.f_169369_.clear();
        m_7856_();
    }

    /** Where a screen adds its widgets. */
    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        f_169369_.add(widget);
        return widget;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (Renderable renderable : f_169369_) {
            renderable.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        }
    }

    /** A press goes to the widgets in order until one takes it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // No focus or dragging is set here, unlike the game, which focuses the widget that takes
        // the press.
        for (Renderable renderable : f_169369_) {
            if (renderable instanceof AbstractWidget widget && widget.m_6375_(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    /** A release goes to the widget under the mouse. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        for (Renderable renderable : f_169369_) {
            if (renderable instanceof AbstractWidget widget && widget.m_5953_(mouseX, mouseY)) {
                return widget.m_6348_(mouseX, mouseY, button);
            }
        }
        return false;
    }
}

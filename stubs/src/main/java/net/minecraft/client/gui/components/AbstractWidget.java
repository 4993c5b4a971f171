package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundManager;

/**
 * Stand-in for Minecraft's {@code AbstractWidget}: a rectangle that renders itself
 * and takes left clicks inside its bounds.
 */
public abstract class AbstractWidget implements Renderable {

    private int x;
    private int y;
    protected int width;
    protected int height;

    protected AbstractWidget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_252865_(int x) {
        this.x = x;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public int m_5711_() {
        return width;
    }

    public int m_93694_() {
        return height;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_87963_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /** Draws the widget. */
    protected abstract void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);

    public void m_5716_(double mouseX, double mouseY) {
    }

    /** The game plays the click sound here; the stand-in has no sound device. */
    public void m_7435_(SoundManager soundManager) {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The game's widget also requires being active and visible, and accepts any button its
        // isValidClickButton allows; here only button 0 inside the bounds counts.
        if (button == 0 && m_5953_(mouseX, mouseY)) {
            m_7435_(Minecraft.m_91087_().m_91106_());
            m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return button == 0;
    }

    public boolean m_5953_(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}

package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Stand-in for Minecraft's {@code Button}: a click presses it.
 */
public class Button extends AbstractWidget {

    private final Runnable onPress;

    /**
     * Unlike the game's button, it takes no message and passes nothing to its callback.
     */
    public Button(int x, int y, int width, int height, Runnable onPress) {
        super(x, y, width, height);
        this.onPress = onPress;
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    public void m_5691_() {
        onPress.run();
    }

    @Override
    protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }
}

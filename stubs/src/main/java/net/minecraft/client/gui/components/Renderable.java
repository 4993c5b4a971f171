package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Stand-in for Minecraft's {@code Renderable}.
 */
public interface Renderable {

    void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}

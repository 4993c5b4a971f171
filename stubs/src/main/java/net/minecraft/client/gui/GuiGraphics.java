package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Stand-in for Minecraft's {@code GuiGraphics}: only its pose stack; nothing is drawn.
 */
public class GuiGraphics {

    private final PoseStack pose = new PoseStack();

    public PoseStack m_280168_() {
        return pose;
    }
}

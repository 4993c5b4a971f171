package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.screens.Screen;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's {@code MouseHandler}: keeps the cursor position (window
 * pixels) from GLFW and hands button presses and releases to the current screen at
 * GUI-scaled coordinates.
 */
public class MouseHandler {

    private final Minecraft minecraft;
    private double xpos;
    private double ypos;

    MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
        long handle = minecraft.m_91268_().m_85439_();
        GLFW.glfwSetCursorPosCallback(handle, (window, x, y) -> {
            this.xpos = x;
            this.ypos = y;
        });
        // The window and modifier arguments are ignored; the game's handler first checks that the
        // event came from its own window.
        GLFW.glfwSetMouseButtonCallback(handle, (window, button, action, mods) -> onPress(button, action));
    }

    private void onPress(int button, int action) {
        Screen screen = minecraft.f_91080_;
        if (screen == null) return;
        Window window = minecraft.m_91268_();
        double mouseX = xpos * window.m_85445_() / window.m_85443_();
        double mouseY = ypos * window.m_85446_() / window.m_85444_();
        if (action == GLFW.GLFW_PRESS) {
            screen.m_6375_(mouseX, mouseY, button);
        } else if (action == GLFW.GLFW_RELEASE) {
            screen.m_6348_(mouseX, mouseY, button);
        }
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }
}

package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for the game's {@code Window}: a real GLFW window with no graphics
 * context (nothing is drawn). The GUI scale is fixed at 2.
 */
public class Window {

    /**
     * Fixed here. The game's Window takes its scale from the options.
     */
    private static final int GUI_SCALE = 2;

    private final long handle;
    private final int width;
    private final int height;

    public Window(int width, int height) {
        if (!GLFW.glfwInit()) {
            throw new IllegalStateException("GLFW could not start (is there a display?)");
        }
        GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
        this.handle = GLFW.glfwCreateWindow(width, height, "Button Physics", 0L, 0L);
        if (handle == 0L) {
            throw new IllegalStateException("GLFW could not open a window");
        }
        this.width = width;
        this.height = height;
    }

    public long m_85439_() {
        return handle;
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return width / GUI_SCALE;
    }

    public int m_85446_() {
        return height / GUI_SCALE;
    }
}

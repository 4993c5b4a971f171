package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's client ({@code net.minecraft.client.Minecraft}): one
 * instance owning a real GLFW window, the mouse handler and the current screen.
 * Members carry the game's SRG names.
 */
public class Minecraft {

    private static Minecraft instance;

    public final MouseHandler f_91067_;
    public Screen f_91080_;

    private final Window window = new Window(854, 480);
    private final SoundManager soundManager = new SoundManager();

    private Minecraft() {
        this.f_91067_ = new MouseHandler(this);
    }

    /** The game creates its instance at start; the stand-in does it on first use. */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /** Sets the current screen and initialises it at the GUI-scaled window size. */
    public void m_91152_(Screen screen) {
        // Null just clears the screen here. The game's setScreen opens the title screen instead
        // when no world is loaded.
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /**
     * One frame of the game's loop: polls GLFW (input reaches the mouse handler),
     * then renders the current screen at the GUI-scaled cursor position.
     */
    public void runTick() {
        GLFW.glfwPollEvents();
        if (f_91080_ != null) {
            int mouseX = (int) (f_91067_.m_91589_() * window.m_85445_() / window.m_85443_());
            int mouseY = (int) (f_91067_.m_91594_() * window.m_85446_() / window.m_85444_());
            f_91080_.m_88315_(new GuiGraphics(), mouseX, mouseY, 0.0F);
        }
    }
}

/*
 * Test helpers that run the shared Minecraft instance frame by frame and feed real pointer input
 * through java.awt.Robot. Each move, press and release is followed by three frames, so GLFW events
 * are polled and a frame is rendered before a test checks anything. Tests open a screen with the
 * widgets they need, act on them with the pointer, and read back positions and counters.
 */
package fr.mivadex.buttonphysics.client;

import java.awt.AWTException;
import java.awt.Robot;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;

import org.joml.Matrix4f;

/**
 * Drives the stand-in game for the tests: frames in real time, and real input through
 * the X pointer (the window sits at 0,0 with a GUI scale of 2).
 */
public final class Game {

    /**
     * Loading Game creates the Minecraft instance, which opens the GLFW window.
     */
    public static final Minecraft MINECRAFT = Minecraft.m_91087_();

    /**
     * Created on first use by robot().
     */
    private static Robot robot;

    private Game() {
    }

    /** A button that counts its presses and down sounds and keeps the pose it was drawn with. */
    public static class TestButton extends Button {
        public int presses;
        public int sounds;
        public Matrix4f drawnWith;

        public TestButton(int x, int y, int width, int height) {
            // The null callback is never run, because m_5691_ is overridden to count presses
            // instead.
            super(x, y, width, height, null);
        }

        @Override
        public void m_5691_() {
            presses++;
        }

        @Override
        public void m_7435_(SoundManager soundManager) {
            sounds++;
        }

        @Override
        protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            // A copy is taken because the pose stack's matrix is changed again and popped once
            // render returns.
            drawnWith = new Matrix4f(guiGraphics.m_280168_().m_85850_().m_252922_());
        }
    }

    /**
     * The screen's m_7856_ adds the widgets, and m_91152_ runs it right away, so the widgets are
     * live once this returns.
     */
    public static Screen open(AbstractWidget... widgets) {
        Screen screen = new Screen() {
            @Override
            protected void m_7856_() {
                for (AbstractWidget widget : widgets) {
                    m_142416_(widget);
                }
            }
        };
        MINECRAFT.m_91152_(screen);
        return screen;
    }

    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            MINECRAFT.runTick();
            // The 10 ms pause gives each frame real elapsed time between polls.
            sleep(10);
        }
    }

    /** Moves the pointer to GUI coordinates. */
    public static void moveTo(double x, double y) {
        // GUI units are doubled to screen pixels and truncated, for example (101.5, 231) becomes
        // (203, 462).
        robot().mouseMove((int) (x * 2), (int) (y * 2));
        frames(3);
    }

    public static void press(int buttonMask) {
        robot().mousePress(buttonMask);
        frames(3);
    }

    public static void release(int buttonMask) {
        robot().mouseRelease(buttonMask);
        frames(3);
    }

    private static Robot robot() {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException e) {
                // An AWTException, as on a system where Robot is unavailable, becomes an unchecked
                // failure of the calling test.
                throw new IllegalStateException(e);
            }
        }
        return robot;
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interrupt flag is set again so that callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }
}

/*
 * Builds a screen of three buttons on the single Minecraft instance, then loops frames until the
 * window closes or the time limit passes. Each button records its label in an insertion-ordered
 * map as it is made, so printouts list the buttons in the order the screen added them. The map is
 * refilled each time the screen initialises. The once-a-second printout reads each button's angle
 * from the engine behind PhysicsEngineHolder.
 */
package fr.mivadex.buttonphysics.example;

import fr.mivadex.buttonphysics.client.engine.PhysicsEngineHolder;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.sounds.SoundManager;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the game's part on the stand-in: opens the window, sets a screen with three
 * buttons, renders frames and once a second prints each button's label, position and
 * angle. Runs until the window is closed, or for the seconds given as argument.
 */
public final class ButtonPhysicsExample {

    /**
     * A LinkedHashMap keeps insertion order, so the lines of a printout follow the order of the
     * m_142416_ calls.
     */
    private static final Map<Button, String> LABELS = new LinkedHashMap<>();

    public static void main(String[] args) throws InterruptedException {
        // The argument is in seconds and is turned into nanoseconds, for example "5" gives
        // 5_000_000_000; a missing or blank argument gives Long.MAX_VALUE, so only closing the
        // window ends the loop, and a non-numeric one throws NumberFormatException.
        long runNanos = args.length > 0 && !args[0].isBlank() ? Long.parseLong(args[0]) * 1_000_000_000L : Long.MAX_VALUE;
        Minecraft minecraft = Minecraft.m_91087_();
        // m_91152_ initialises the screen at once, so m_7856_ has filled LABELS before the loop
        // starts.
        minecraft.m_91152_(new Screen() {
            @Override
            protected void m_7856_() {
                // Clearing first stops a second initialisation from keeping the previous buttons,
                // which would then be printed with stale positions.
                LABELS.clear();
                m_142416_(button("Singleplayer", 100, 150, 200, 20));
                m_142416_(button("Options", 150, 60, 98, 20));
                m_142416_(button("Quit", 180, 10, 40, 40));
            }
        });

        long window = minecraft.m_91268_().m_85439_();
        long start = System.nanoTime();
        long nextPrint = start;
        // Comparing elapsed time by subtraction stays correct even if nanoTime values wrap.
        while (!GLFW.glfwWindowShouldClose(window) && System.nanoTime() - start < runNanos) {
            minecraft.runTick();
            if (System.nanoTime() >= nextPrint) {
                // Advancing from the previous deadline rather than from now keeps a steady
                // one-second schedule; after a slow stretch, several prints come on consecutive
                // frames until the schedule catches up.
                nextPrint += 1_000_000_000L;
                LABELS.forEach((button, label) -> System.out.printf("%s at (%d, %d), angle %.3f%n", label,
                        button.m_252754_(), button.m_252907_(), PhysicsEngineHolder.getEngine().getAngle(button)));
            }
            // A 5 ms pause between frames keeps the loop from spinning a core.
            Thread.sleep(5);
        }
    }

    private static Button button(String label, int x, int y, int width, int height) {
        Button button = new Button(x, y, width, height, () -> System.out.println(label + ": action runs")) {
            @Override
            public void m_7435_(SoundManager soundManager) {
                // The override still runs the inherited sound before printing, so the printout
                // marks when the down sound actually runs.
                super.m_7435_(soundManager);
                System.out.println(label + ": down sound plays");
            }
        };
        LABELS.put(button, label);
        return button;
    }
}

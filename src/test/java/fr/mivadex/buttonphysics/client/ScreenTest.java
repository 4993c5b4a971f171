/*
 * Checks the engine's tracking of a screen's widgets and the falling, stacking and side limits it
 * drives through frames. The screens are set on the shared Minecraft instance, whose window is 854
 * by 480 pixels at a GUI scale of 2, so screens are 427 by 240 GUI units. Widgets are read back
 * only through their positions and the engine's answers.
 */
package fr.mivadex.buttonphysics.client;

import static fr.mivadex.buttonphysics.client.Game.MINECRAFT;
import static fr.mivadex.buttonphysics.client.Game.frames;
import static fr.mivadex.buttonphysics.client.Game.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.mivadex.buttonphysics.client.Game.TestButton;
import fr.mivadex.buttonphysics.client.engine.PhysicsEngine;
import fr.mivadex.buttonphysics.client.engine.PhysicsEngineHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

class ScreenTest {

    /**
     * Each test reads the engine once from PhysicsEngineHolder.
     */
    private final PhysicsEngine engine = PhysicsEngineHolder.getEngine();

    @Test
    void initRegistersTheScreensWidgetsAndReinitDropsTheOldOnes() {
        List<TestButton> made = new ArrayList<>();
        Screen screen = new Screen() {
            @Override
            protected void m_7856_() {
                // Every initialisation makes a new button and appends it, so after the second init
                // made holds two.
                made.add(m_142416_(new TestButton(100, 100, 40, 20)));
            }
        };
        MINECRAFT.m_91152_(screen);
        // True here means the engine tracks the widget the screen added.
        assertTrue(engine.onMouseClick(made.get(0), 110, 110, 0));

        // Initialising again with the same size clears the screen's widgets and runs m_7856_ once
        // more.
        screen.m_6575_(MINECRAFT, screen.f_96543_, screen.f_96544_);
        // The engine no longer takes the first button, which the second init dropped.
        assertFalse(engine.onMouseClick(made.get(0), 110, 110, 0));
        assertTrue(engine.onMouseClick(made.get(1), 110, 110, 0));
    }

    @Test
    void framesDropAWidgetToRestOnTheFloor() {
        TestButton button = new TestButton(100, 10, 60, 20);
        Screen screen = open(button);
        frames(10);
        assertTrue(button.m_252907_() > 10, "falling");

        frames(150);
        // The bottom edge meets the screen's bottom: with a height of 240 and a button 20 high, y
        // settles near 220.
        assertEquals(screen.f_96544_, button.m_252907_() + 20, 1);
        // Resting flat means an angle of nearly 0.
        assertEquals(0.0, engine.getAngle(button), 0.01);
    }

    @Test
    void widgetsStackWithoutOverlapAndAreBroughtInsideTheSides() {
        TestButton floor = new TestButton(100, 150, 200, 20);
        TestButton top = new TestButton(170, 60, 60, 20);
        TestButton outside = new TestButton(400, 100, 60, 20);
        Screen screen = open(floor, top, outside);
        frames(200);

        // The top button rests on the floor button's upper face, 20 units above the floor button's
        // y.
        assertEquals(floor.m_252907_(), top.m_252907_() + 20, 1);
        assertTrue(top.m_252754_() > floor.m_252754_() && top.m_252754_() + 60 < floor.m_252754_() + 200);
        // It starts at x 400, so with width 60 its right edge is at 460, past the screen width of
        // 427; it must end no more than 1 beyond it.
        assertTrue(outside.m_252754_() + 60 <= screen.f_96543_ + 1, "brought inside: " + outside.m_252754_());
        assertEquals(screen.f_96544_, outside.m_252907_() + 20, 1);
    }
}

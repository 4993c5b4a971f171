package fr.mivadex.buttonphysics.client;

import static fr.mivadex.buttonphysics.client.Game.frames;
import static fr.mivadex.buttonphysics.client.Game.moveTo;
import static fr.mivadex.buttonphysics.client.Game.open;
import static fr.mivadex.buttonphysics.client.Game.press;
import static fr.mivadex.buttonphysics.client.Game.release;
import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static java.awt.event.InputEvent.BUTTON3_DOWN_MASK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.mivadex.buttonphysics.client.Game.TestButton;

import org.junit.jupiter.api.Test;

class MouseTest {

    // Two buttons resting side by side on the floor (y 220 to 240), and room above them.
    private final TestButton left = new TestButton(50, 220, 100, 20);
    private final TestButton right = new TestButton(250, 220, 100, 20);

    private void openAndSettle() {
        // Pointer goes to empty space before opening, so no widget sits under it when the screen
        // appears.
        moveTo(200, 100);
        open(left, right);
        frames(30);
    }

    @Test
    void aPressAndReleaseInPlacePressesTheButtonOnce() {
        openAndSettle();
        moveTo(100, 230);
        press(BUTTON1_DOWN_MASK);
        // A move of 1.5 by 1 GUI units still counts as a click on release.
        moveTo(101.5, 231);
        assertEquals(0, left.presses + left.sounds, "the click waits for the release");

        release(BUTTON1_DOWN_MASK);
        frames(10);
        assertEquals(1, left.presses);
        assertEquals(1, left.sounds);
    }

    @Test
    void aDragCarriesTheWidgetOnTheCursorAndPressesNothing() {
        openAndSettle();
        moveTo(100, 230);
        press(BUTTON1_DOWN_MASK);
        for (int y = 220; y >= 100; y -= 20) {
            moveTo(100, y);
        }
        frames(60);
        // Grabbed at (100, 230), the centre of left. With the cursor at y 100, its top is at 90.
        assertEquals(90, left.m_252907_(), 6, "held with its centre, where it was grabbed, on the cursor");

        release(BUTTON1_DOWN_MASK);
        frames(60);
        // The floor is the screen bottom, 480 / 2 = 240, so a resting 20-high button has y 220.
        assertEquals(220, left.m_252907_(), 1, "falls again");
        assertEquals(0, left.presses + left.sounds);
    }

    @Test
    void inputTheEngineDoesNotTakeLeavesTheWidgetsAlone() {
        openAndSettle();
        // The right button is not taken.
        moveTo(100, 230);
        press(BUTTON3_DOWN_MASK);
        release(BUTTON3_DOWN_MASK);
        // A press on empty space, released over a widget.
        moveTo(200, 230);
        press(BUTTON1_DOWN_MASK);
        moveTo(300, 230);
        release(BUTTON1_DOWN_MASK);
        // A press on a widget that comes up off the window: the body is let go on the next step,
        // so a later drag from empty space carries nothing.
        moveTo(100, 230);
        press(BUTTON1_DOWN_MASK);
        // y 260 is past the 240-high GUI, so the release happens off the window.
        moveTo(100, 260);
        release(BUTTON1_DOWN_MASK);
        moveTo(200, 100);
        press(BUTTON1_DOWN_MASK);
        moveTo(200, 60);
        frames(30);
        assertEquals(220, left.m_252907_(), 1);
        assertEquals(220, right.m_252907_(), 1);
        release(BUTTON1_DOWN_MASK);
        assertEquals(0, left.presses + left.sounds + right.presses + right.sounds);
    }
}

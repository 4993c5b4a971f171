/*
 * Checks that rendering a tilted widget applies a rotation about its centre and leaves the
 * caller's pose as it was. The pointer grabs the button near its left end and lifts it, and frames
 * run until the engine reports a turn of at least 0.2 radians. The button is then rendered once
 * into a fresh GuiGraphics, and the matrix it recorded is compared with one built from its
 * position and angle.
 */
package fr.mivadex.buttonphysics.client;

import static fr.mivadex.buttonphysics.client.Game.frames;
import static fr.mivadex.buttonphysics.client.Game.moveTo;
import static fr.mivadex.buttonphysics.client.Game.open;
import static fr.mivadex.buttonphysics.client.Game.press;
import static fr.mivadex.buttonphysics.client.Game.release;
import static java.awt.event.InputEvent.BUTTON1_DOWN_MASK;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.mivadex.buttonphysics.client.Game.TestButton;
import fr.mivadex.buttonphysics.client.engine.PhysicsEngineHolder;

import net.minecraft.client.gui.GuiGraphics;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class RenderTest {

    @Test
    void aTurnedWidgetIsDrawnRotatedAboutItsCentreByItsAngle() {
        // Lifted by its left end, the widget swings.
        TestButton tipping = new TestButton(50, 220, 100, 20);
        open(tipping);
        moveTo(55, 230);
        press(BUTTON1_DOWN_MASK);
        moveTo(55, 160);
        // Stops at 100 frames even if the turn never reaches 0.2, which is why the angle is
        // asserted afterwards.
        for (int i = 0; i < 100 && Math.abs(PhysicsEngineHolder.getEngine().getAngle(tipping)) < 0.2; i++) {
            frames(1);
        }

        GuiGraphics graphics = new GuiGraphics();
        PoseStack.Pose before = graphics.m_280168_().m_85850_();
        tipping.m_88315_(graphics, 0, 0, 0.0F);
        // Angle and position are read right after rendering and before the release, so they match
        // the pose the button was drawn with.
        float angle = (float) PhysicsEngineHolder.getEngine().getAngle(tipping);
        // Half the button's width of 100 and height of 20 give its centre.
        float centerX = tipping.m_252754_() + 50.0F;
        float centerY = tipping.m_252907_() + 10.0F;
        Matrix4f drawnWith = tipping.drawnWith;
        release(BUTTON1_DOWN_MASK);

        assertTrue(Math.abs(angle) >= 0.2, "turned: " + angle);
        // Built in the same order as the hooks apply it: to the centre, rotate about z, then back.
        Matrix4f expected = new Matrix4f().translate(centerX, centerY, 0).rotateZ(angle).translate(-centerX, -centerY, 0);
        assertTrue(expected.equals(drawnWith, 1e-3F), () -> expected + " drawn as " + drawnWith);
        // The same bottom Pose, still the identity, shows that the pose pushed at render's head
        // was popped at its tail.
        assertSame(before, graphics.m_280168_().m_85850_());
        assertEquals(new Matrix4f(), before.m_252922_());
    }
}

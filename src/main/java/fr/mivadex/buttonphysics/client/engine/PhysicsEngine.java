package fr.mivadex.buttonphysics.client.engine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;

import org.lwjgl.glfw.GLFW;

/**
 * Physics world: tracks registered widgets and advances their rigid-body
 * simulation one fixed step at a time.
 *
 * <p>A single shared instance lives in {@link PhysicsEngineHolder}. The engine does
 * not own widgets — it only tracks their transform (cx, cy, vx, vy, angle, angular
 * velocity) and writes the result back to the widget in {@link PhysicsBody#syncToWidget}.
 *
 * <p>Substep order per fixed step (60 Hz):
 *
 * <ol>
 *   <li>Promote pressed bodies to drag once the mouse has moved past the slop.</li>
 *   <li>Apply gravity/drag/spring — see {@link PhysicsBody#updateVelocity}.</li>
 *   <li>Integrate positions.</li>
 *   <li>Iterate {@link #COLLISION_ITERATIONS} times: wall clamping, then SAT
 *       body-body pairs swept forward or backward on alternating passes.</li>
 *   <li>Zero residual velocity on bodies resting on the ground.</li>
 * </ol>
 *
 * <p>Time stepping is fixed (1 / 60 s) with an accumulator, running at most
 * {@link #MAX_STEPS_PER_FRAME} steps per frame.
 */
public class PhysicsEngine {

    /** Outcome of a mouse-release event. */
    public enum ReleaseResult {
        /** The widget was not tracked, or no tracked left-button press was active. */
        NOT_TRACKED,
        /** A plain click (no drag movement). */
        WAS_CLICK,
        /** The press turned into a drag. */
        WAS_DRAG
    }

    /**
     * List order sets the sweep order and which body is a. Registering a widget twice adds a
     * second body, but findBody only ever returns the first.
     */
    private final List<PhysicsBody> bodies = new ArrayList<>();

    /**
     * Each iteration runs walls, every pair and the speed clamp once. With n bodies that is 16 ×
     * n(n−1)/2 pair tests per step.
     */
    private static final int COLLISION_ITERATIONS = 16;

    // Fixed physics step: 60 Hz.
    private static final double FIXED_TIMESTEP_SECONDS = 1.0 / 60.0;

    // Cap on catch-up steps run in a single frame.
    private static final int MAX_STEPS_PER_FRAME = 5;

    /**
     * 0 means no frame has been seen yet. reset() restores it so the next update runs no step.
     */
    private long lastUpdateNanos = 0L;
    private double accumulatorSeconds = 0.0;

    /**
     * Resets bodies and the frame-time accumulator.
     */
    public void reset() {
        bodies.clear();
        lastUpdateNanos = 0L;
        accumulatorSeconds = 0.0;
    }

    public void registerWidget(AbstractWidget widget) {
        bodies.add(new PhysicsBody(widget));
    }

    /**
     * Called once per frame. Internally converts the elapsed real time into one
     * or more fixed physics steps.
     */
    public void update(int screenWidth, int screenHeight, double mouseX, double mouseY) {
        long nowNanos = System.nanoTime();
        if (lastUpdateNanos == 0L) {
            lastUpdateNanos = nowNanos;
        }

        double elapsed = (nowNanos - lastUpdateNanos) / 1_000_000_000.0;
        lastUpdateNanos = nowNanos;
        // At most 5 × 1/60 ≈ 0.083 s is credited per frame. Longer pauses are dropped instead of
        // replayed.
        elapsed = Math.min(elapsed, FIXED_TIMESTEP_SECONDS * MAX_STEPS_PER_FRAME);

        accumulatorSeconds += elapsed;
        int stepsThisFrame = 0;
        // Example: a 40 ms frame with an empty accumulator runs 2 steps and carries about 6.7 ms
        // forward.
        while (accumulatorSeconds >= FIXED_TIMESTEP_SECONDS && stepsThisFrame < MAX_STEPS_PER_FRAME) {
            step(screenWidth, screenHeight, mouseX, mouseY);
            accumulatorSeconds -= FIXED_TIMESTEP_SECONDS;
            stepsThisFrame++;
        }
    }

    /**
     * Takes one fixed physics step. Order matters: drag promotion must happen
     * before velocity update, position integration before collision resolution.
     */
    private void step(int screenWidth, int screenHeight, double mouseX, double mouseY) {
        // 1. Promote a click to a drag once the mouse moves past the slop threshold.
        for (PhysicsBody body : bodies) {
            if (!body.isPressed || body.isDragged) continue;
            double moveX = mouseX - body.pressStartX;
            double moveY = mouseY - body.pressStartY;
            // Squared distances are compared, so the drag starts once the mouse has moved more
            // than 4 px (16 px²).
            if (moveX * moveX + moveY * moveY > PhysicsBody.DRAG_START_THRESHOLD * PhysicsBody.DRAG_START_THRESHOLD) {
                body.isDragged = true;
            }
        }

        // 2. Mouse-up may have happened outside of the mouseReleased path
        //    (alt-tab, Esc, etc.) — release every body to keep state coherent.
        if (!isLeftMouseButtonDown()) {
            for (PhysicsBody body : bodies) {
                body.isPressed = false;
                body.isDragged = false;
            }
        }

        // 3. Per-body motion: gravity/drag/spring.
        for (PhysicsBody body : bodies) {
            body.updateVelocity(mouseX, mouseY);
        }

        // 4. Position integration.
        for (PhysicsBody body : bodies) {
            body.integratePosition();
        }

        // 5. Reset contact flag — set again by collisions during this step.
        for (PhysicsBody body : bodies) {
            // This is cleared after updateVelocity has read it and before collisions set it again.
            body.onGround = false;
        }

        // 6. Iterative collision resolution. Alternate the body-body sweep direction
        //    to remove sequential bias.
        for (int iter = 0; iter < COLLISION_ITERATIONS; iter++) {
            for (PhysicsBody body : bodies) {
                body.resolveWallCollisions(screenWidth, screenHeight);
            }

            if (iter % 2 == 0) {
                for (int i = 0; i < bodies.size(); i++) {
                    for (int j = i + 1; j < bodies.size(); j++) {
                        resolveBodyCollision(bodies.get(i), bodies.get(j));
                    }
                }
            } else {
                // In reverse passes a higher-index body is a, so the pair roles swap.
                for (int i = bodies.size() - 1; i >= 0; i--) {
                    for (int j = i - 1; j >= 0; j--) {
                        resolveBodyCollision(bodies.get(i), bodies.get(j));
                    }
                }
            }

            for (PhysicsBody body : bodies) {
                body.clampLinearVelocity();
            }
        }

        // 7. Resting-contact micro-cut: without it, contact reactions keep reinjecting
        //    epsilon-level velocity and the body vibrates by ±1 px.
        for (PhysicsBody body : bodies) {
            // Dragged bodies are skipped so small spring motions are not zeroed.
            if (!body.onGround || body.isDragged) continue;
            if (Math.abs(body.vx) < PhysicsBody.SLEEP_LINEAR_THRESHOLD) body.vx = 0;
            if (Math.abs(body.vy) < PhysicsBody.SLEEP_LINEAR_THRESHOLD) body.vy = 0;
            if (Math.abs(body.angularVelocity) < PhysicsBody.SLEEP_ANGULAR_THRESHOLD) body.angularVelocity = 0;
        }

        // 8. Sync body to widget.
        for (PhysicsBody body : bodies) {
            body.syncToWidget();
        }
    }

    /**
     * Arms a body for drag-or-click on left-mouse-down. Returns {@code true} if the
     * click landed inside the body's axis-aligned bounding box (rotation is ignored
     * for hit testing).
     */
    public boolean onMouseClick(AbstractWidget widget, double mouseX, double mouseY, int button) {
        // 0 is GLFW's left button, the same button isLeftMouseButtonDown polls.
        if (button != 0) return false;
        PhysicsBody body = findBody(widget);
        if (body == null || !body.isMouseOver(mouseX, mouseY)) return false;

        // isDragged is left unset here; step promotes the press later. Until then the body still
        // falls under gravity.
        body.isPressed = true;
        body.pressStartX = mouseX;
        body.pressStartY = mouseY;
        body.beginGrab(mouseX, mouseY);
        return true;
    }

    /**
     * Ends a tracked left-button press and reports whether it was a plain click
     * ({@link ReleaseResult#WAS_CLICK}) or a drag ({@link ReleaseResult#WAS_DRAG}).
     */
    public ReleaseResult onMouseRelease(AbstractWidget widget, double mouseX, double mouseY, int button) {
        if (button != 0) return ReleaseResult.NOT_TRACKED;

        PhysicsBody body = findBody(widget);
        // This also covers a release where step already cleared both flags because it found the
        // button up.
        if (body == null || (!body.isPressed && !body.isDragged)) {
            return ReleaseResult.NOT_TRACKED;
        }

        boolean wasDragged = body.isDragged;
        body.isPressed = false;
        body.isDragged = false;
        return wasDragged ? ReleaseResult.WAS_DRAG : ReleaseResult.WAS_CLICK;
    }

    /**
     * Current rotation of a tracked widget in radians (0.0 if not tracked).
     */
    public double getAngle(AbstractWidget widget) {
        PhysicsBody body = findBody(widget);
        return body != null ? body.angle : 0.0;
    }

    private PhysicsBody findBody(AbstractWidget widget) {
        for (PhysicsBody body : bodies) {
            if (body.widget == widget) {
                return body;
            }
        }
        return null;
    }

    private boolean isLeftMouseButtonDown() {
        Minecraft mc = Minecraft.m_91087_();
        // A null m_91268_() counts as button up, which releases every body in step.
        if (mc.m_91268_() == null) return false;
        return GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
    }

    /**
     * SAT-lite body-body collision: 4 candidate axes (two per body — {@code halfWidth}
     * and {@code halfHeight}), one-point contact, impulse + positional correction.
     * Not a full polygon-polygon solver.
     */
    private void resolveBodyCollision(PhysicsBody a, PhysicsBody b) {
        // Two SAT axes per OBB, each aligned with a half-extent vector.
        double[] axes = {
                a.axisXx(), a.axisXy(),
                a.axisYx(), a.axisYy(),
                b.axisXx(), b.axisXy(),
                b.axisYx(), b.axisYy()
        };

        double centerDx = b.cx - a.cx;
        double centerDy = b.cy - a.cy;

        double minOverlap = Double.MAX_VALUE;
        double normalX = 0, normalY = 0;

        // Four axes are enough because each rectangle's opposite edges are parallel.
        for (int ax = 0; ax < 4; ax++) {
            double axisX = axes[ax * 2];
            double axisY = axes[ax * 2 + 1];

            // This is each body's projection radius on the axis. For an unrotated 40×20 body on
            // the x axis it is 20·1 + 10·0 = 20.
            double projectionA = a.halfWidth * Math.abs(a.axisXx() * axisX + a.axisXy() * axisY)
                    + a.halfHeight * Math.abs(a.axisYx() * axisX + a.axisYy() * axisY);
            double projectionB = b.halfWidth * Math.abs(b.axisXx() * axisX + b.axisXy() * axisY)
                    + b.halfHeight * Math.abs(b.axisYx() * axisX + b.axisYy() * axisY);

            double distance = Math.abs(centerDx * axisX + centerDy * axisY);
            double overlap = projectionA + projectionB - distance;

            // A separating axis exists: the bodies do not touch.
            if (overlap <= 0) return;

            // The strict < keeps the earlier axis on ties. Example: with half extents 20,10 on
            // both bodies and centres (30, 5) apart, the x overlap is 10 and the y overlap is 15,
            // so the normal is (1, 0) with overlap 10.
            if (overlap < minOverlap) {
                minOverlap = overlap;
                normalX = axisX;
                normalY = axisY;

                // Orient normal from A toward B.
                if (centerDx * normalX + centerDy * normalY < 0) {
                    normalX = -normalX;
                    normalY = -normalY;
                }
            }
        }

        // Contact point: the B-corner with the smallest projection along the normal,
        // measured from A's centre. An approximation, not a clipped contact polygon.
        double[] bCorners = b.getWorldCorners();
        // The contact is the B corner reaching furthest back toward A along the A→B normal.
        double bestProjection = Double.MAX_VALUE;
        double contactX = b.cx;
        double contactY = b.cy;
        for (int k = 0; k < 4; k++) {
            double px = bCorners[k * 2] - a.cx;
            double py = bCorners[k * 2 + 1] - a.cy;
            double proj = px * normalX + py * normalY;
            if (proj < bestProjection) {
                bestProjection = proj;
                contactX = bCorners[k * 2];
                contactY = bCorners[k * 2 + 1];
            }
        }

        applyBodyImpulse(a, b, normalX, normalY, minOverlap, contactX, contactY);
    }

    /**
     * Sequential impulse + Baumgarte positional correction. Effective mass is
     * extended with the angular inertia term {@code (r × n)² / I}.
     */
    private void applyBodyImpulse(PhysicsBody a, PhysicsBody b, double nx, double ny,
                                  double penetration, double contactX, double contactY) {
        // If both bodies are dragged, effectiveMass would be 0 and the division below would fail.
        // Such pairs get no impulse, no correction and no ground flag.
        if (a.isDragged && b.isDragged) return;

        double armAX = contactX - a.cx;
        double armAY = contactY - a.cy;
        double armBX = contactX - b.cx;
        double armBY = contactY - b.cy;

        // Point velocity at the contact: v_point = v + ω × r, with ω × (rx, ry) = (-ωr_y, ωr_x).
        double pointVAx = a.vx - a.angularVelocity * armAY;
        double pointVAy = a.vy + a.angularVelocity * armAX;
        double pointVBx = b.vx - b.angularVelocity * armBY;
        double pointVBy = b.vy + b.angularVelocity * armBX;

        double relVx = pointVBx - pointVAx;
        double relVy = pointVBy - pointVAy;
        double closingSpeed = relVx * nx + relVy * ny;

        // A dragged body acts as infinitely heavy: it receives no impulse, and the other body
        // takes all of it.
        double massInverseA = a.isDragged ? 0.0 : 1.0;
        double massInverseB = b.isDragged ? 0.0 : 1.0;

        double restitution = Math.abs(closingSpeed) > PhysicsBody.RESTING_VELOCITY_THRESHOLD
                ? PhysicsBody.RESTITUTION_BODY : 0.0;

        if (closingSpeed < 0) {
            double armCrossAN = armAX * ny - armAY * nx;
            double armCrossBN = armBX * ny - armBY * nx;

            double effectiveMass = massInverseA + massInverseB
                    + (massInverseA > 0 ? (armCrossAN * armCrossAN) / a.momentOfInertia : 0)
                    + (massInverseB > 0 ? (armCrossBN * armCrossBN) / b.momentOfInertia : 0);

            // The impulse pushes A by −j and B by +j along the normal from A to B.
            double j = -(1.0 + restitution) * closingSpeed / effectiveMass;
            double impulseX = j * nx;
            double impulseY = j * ny;

            if (massInverseA > 0) {
                a.vx -= impulseX * massInverseA;
                a.vy -= impulseY * massInverseA;
                a.angularVelocity -= (armAX * impulseY - armAY * impulseX) / a.momentOfInertia;
            }
            if (massInverseB > 0) {
                b.vx += impulseX * massInverseB;
                b.vy += impulseY * massInverseB;
                b.angularVelocity += (armBX * impulseY - armBY * impulseX) / b.momentOfInertia;
            }
        }

        // Contact mostly vertical (|ny| > 0.5): set ground on whoever faces "up".
        if (Math.abs(ny) > 0.5) {
            // Since y grows downward, ny > 0 means B lies below A, so A is the one resting on top.
            if (ny > 0) {
                a.onGround = true;
            } else {
                b.onGround = true;
            }
        }

        // Baumgarte positional correction, applied to linear position only.
        double correction = Math.max(penetration - PhysicsBody.PENETRATION_SLOP, 0.0)
                * PhysicsBody.POSITION_CORRECTION_PERCENT;
        // The correction is split equally between free bodies. With one body dragged, the free
        // body takes all of it.
        if (a.isDragged) {
            b.cx += nx * correction;
            b.cy += ny * correction;
        } else if (b.isDragged) {
            a.cx -= nx * correction;
            a.cy -= ny * correction;
        } else {
            a.cx -= nx * correction * 0.5;
            a.cy -= ny * correction * 0.5;
            b.cx += nx * correction * 0.5;
            b.cy += ny * correction * 0.5;
        }
    }
}

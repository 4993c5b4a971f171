package fr.mivadex.buttonphysics.client.engine;

import net.minecraft.client.gui.components.AbstractWidget;

/**
 * Internal rigid-body representation of one tracked widget.
 *
 * <p>The body keeps three pieces of state:
 *
 * <ul>
 *   <li>linear position/velocity (screen-space pixels, y grows downward);</li>
 *   <li>angular position/velocity ({@code angle} in radians, {@code angularVelocity} rad/step);</li>
 *   <li>drag/press flags used by the engine.</li>
 * </ul>
 *
 * <p>Per-step order: {@link #beginGrab} (on press only), {@link #updateVelocity},
 * {@link #integratePosition}, then the engine repeatedly calls {@link #resolveWallCollisions},
 * resolves body-body collisions and calls {@link #clampLinearVelocity}, and finally
 * {@link #syncToWidget}.
 */
public class PhysicsBody {

    /**
     * The engine matches bodies to widgets by identity on this field. This class reads the
     * widget's position only in the constructor and overwrites it every step.
     */
    public final AbstractWidget widget;

    // Linear state (screen-space pixels, y grows downward).
    public double cx;
    public double cy;
    /**
     * cx and cy are the centre, not the top-left corner. Velocities are pixels per fixed step, and
     * integratePosition adds them unscaled.
     */
    public double vx;
    public double vy;

    // Angular state.
    public double angle = 0.0;
    public double angularVelocity = 0.0;

    // Drag bookkeeping — offset of the grab point in the body's local frame.
    private double localGrabX = 0.0;
    /**
     * The grab point is stored in the body frame so it turns with the body. Only beginGrab sets
     * it.
     */
    private double localGrabY = 0.0;

    // Public flags written by the engine.
    public boolean isPressed = false;
    public boolean isDragged = false;

    // Per-step contact flag, reset before collision resolution.
    boolean onGround = false;

    /**
     * The engine's step compares the mouse against this point to promote a press into a drag.
     */
    public double pressStartX;
    public double pressStartY;

    public final double halfWidth;
    public final double halfHeight;
    public final double momentOfInertia;

    // --- Gravity (per fixed step of 1 / 60 s) -----------------------------------
    public static final double GRAVITY = 0.6;
    /**
     * From rest, vy reaches this cap after 27 steps (27 × 0.6 = 16.2). Air drag runs after the
     * cap, so free fall settles near 16 × 0.999 ≈ 15.98.
     */
    public static final double MAX_FALL_SPEED = 16.0;
    public static final double MAX_LINEAR_SPEED = 16.0;

    // --- Restitution ------------------------------------------------------------
    public static final double RESTITUTION_WALL = 0.35;
    /**
     * At 0.0, body-body contacts never bounce, whichever side of the resting threshold the closing
     * speed is on.
     */
    public static final double RESTITUTION_BODY = 0.0;

    // --- Friction ---------------------------------------------------------------
    public static final double GROUND_FRICTION = 0.8;
    public static final double AIR_LINEAR_DRAG = 0.999;

    // --- Drag spring ------------------------------------------------------------
    public static final double DRAG_SPRING_STRENGTH = 0.6;
    public static final double DRAG_DAMPING = 0.55;

    // --- Angular damping --------------------------------------------------------
    public static final double AIR_ANGULAR_DAMPING = 0.985;
    public static final double GROUND_ANGULAR_DAMPING = 0.9;
    /**
     * In radians per step: 0.5 rad is about 28.6° per step.
     */
    public static final double MAX_ANGULAR_VELOCITY = 0.5;

    // Pixels the mouse must travel before a click-and-hold is treated as a drag.
    public static final double DRAG_START_THRESHOLD = 4.0;

    // Below this closing speed, collisions are inelastic.
    public static final double RESTING_VELOCITY_THRESHOLD = 1.2;

    // Baumgarte-style contact resolution.
    public static final double PENETRATION_SLOP = 0.4;
    /**
     * At 2.4 px of penetration the correction is (2.4 − 0.4) × 0.5 = 1.0 px. Penetration of 0.4 px
     * or less is not corrected.
     */
    public static final double POSITION_CORRECTION_PERCENT = 0.5;

    // Velocities below which a body resting on the ground is stopped.
    public static final double SLEEP_LINEAR_THRESHOLD = 0.05;
    public static final double SLEEP_ANGULAR_THRESHOLD = 0.01;

    public PhysicsBody(AbstractWidget widget) {
        this.widget = widget;

        // With m_5711_() = 200 and m_93694_() = 20, this gives halfWidth 100, halfHeight 10 and
        // momentOfInertia (40000 + 400) / 12 ≈ 3366.7.
        this.halfWidth = widget.m_5711_() / 2.0;
        this.halfHeight = widget.m_93694_() / 2.0;
        // Solid rectangle: I = m(w² + h²) / 12, with m treated as 1.
        this.momentOfInertia = (widget.m_5711_() * widget.m_5711_()
                + widget.m_93694_() * widget.m_93694_()) / 12.0;

        // This turns the top-left corner into the centre. syncToWidget subtracts the half extents
        // again.
        this.cx = widget.m_252754_() + halfWidth;
        this.cy = widget.m_252907_() + halfHeight;

        // Small initial random horizontal drift.
        this.vx = (Math.random() - 0.5) * 0.15;
        this.vy = 0.0;
    }

    /**
     * These four methods give the local x and y axes as unit world vectors. resolveBodyCollision
     * uses them as separating-axis candidates.
     */
    public double axisXx() {
        return Math.cos(angle);
    }

    public double axisXy() {
        return Math.sin(angle);
    }

    public double axisYx() {
        return -Math.sin(angle);
    }

    public double axisYy() {
        return Math.cos(angle);
    }

    /**
     * World-space corners, ordered (TL, TR, BR, BL) in local space (y down).
     */
    public double[] getWorldCorners() {
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);

        double[] localX = {-halfWidth, halfWidth, halfWidth, -halfWidth};
        double[] localY = {-halfHeight, -halfHeight, halfHeight, halfHeight};
        double[] out = new double[8];
        for (int i = 0; i < 4; i++) {
            double rotatedX = localX[i] * cosA - localY[i] * sinA;
            double rotatedY = localX[i] * sinA + localY[i] * cosA;
            out[i * 2] = cx + rotatedX;
            out[i * 2 + 1] = cy + rotatedY;
        }
        return out;
    }

    /**
     * Captures the grab point in the body's local frame.
     * Must be called exactly once at press time.
     */
    public void beginGrab(double mouseX, double mouseY) {
        // Example at angle π/2: a grab 10 px right of centre (dx 10, dy 0) is stored as local (0,
        // −10). updateVelocity rotates it back to (10, 0).
        double dx = mouseX - cx;
        double dy = mouseY - cy;
        double cosA = Math.cos(angle);
        double sinA = Math.sin(angle);
        // Inverse rotation — bring world vector back into the local frame.
        this.localGrabX = dx * cosA + dy * sinA;
        this.localGrabY = -dx * sinA + dy * cosA;
    }

    /**
     * Applies gravity/spring/friction and accumulates torque from the drag
     * spring. {@code angularVelocity} is also changed by contact impulses.
     */
    public void updateVelocity(double mouseX, double mouseY) {
        double torque = 0.0;

        // While dragged, gravity and friction are skipped and only the spring moves the body.
        if (isDragged) {
            // Grab point in world-space, used for the drag-spring torque.
            double cosA = Math.cos(angle);
            double sinA = Math.sin(angle);
            double grabDx = localGrabX * cosA - localGrabY * sinA;
            double grabDy = localGrabX * sinA + localGrabY * cosA;
            double grabWorldX = cx + grabDx;
            double grabWorldY = cy + grabDy;

            double forceX = (mouseX - grabWorldX) * DRAG_SPRING_STRENGTH - vx * DRAG_DAMPING;
            double forceY = (mouseY - grabWorldY) * DRAG_SPRING_STRENGTH - vy * DRAG_DAMPING;
            vx += forceX;
            vy += forceY;
            // The 2D cross product r × F gives the torque. A grab 50 px right of centre with
            // forceY 6 gives 300, or about 0.089 rad/step for I ≈ 3366.7.
            torque = grabDx * forceY - grabDy * forceX;
        } else {
            vy += GRAVITY;
            if (vy > MAX_FALL_SPEED) vy = MAX_FALL_SPEED;

            if (onGround) {
                vx *= GROUND_FRICTION;
            } else {
                vx *= AIR_LINEAR_DRAG;
                vy *= AIR_LINEAR_DRAG;
            }
        }

        angularVelocity += torque / momentOfInertia;
        // onGround still holds the previous step's contacts here. The engine clears it only after
        // this call.
        angularVelocity *= onGround ? GROUND_ANGULAR_DAMPING : AIR_ANGULAR_DAMPING;
        if (angularVelocity > MAX_ANGULAR_VELOCITY) angularVelocity = MAX_ANGULAR_VELOCITY;
        else if (angularVelocity < -MAX_ANGULAR_VELOCITY) angularVelocity = -MAX_ANGULAR_VELOCITY;
    }

    /**
     * Semi-implicit Euler — velocities are updated before positions.
     */
    public void integratePosition() {
        angle += angularVelocity;
        cx += vx;
        cy += vy;
    }

    public void clampLinearVelocity() {
        // The clamp keeps the direction. For example, (20, 15) has speed 25, so scale is 0.64 and
        // the result is (12.8, 9.6).
        double speed = Math.sqrt(vx * vx + vy * vy);
        if (speed > MAX_LINEAR_SPEED) {
            double scale = MAX_LINEAR_SPEED / speed;
            vx *= scale;
            vy *= scale;
        }
    }

    /**
     * Screen-clamp: each corner that punches through a viewport edge gets an
     * impulse against the inward normal, plus linear position correction.
     * {@code onGround} is set whenever a corner goes below the floor so the
     * friction branch in {@link #updateVelocity} can kick in.
     */
    public void resolveWallCollisions(int screenWidth, int screenHeight) {
        // Corners are computed once, before any correction. One corner can trigger both a
        // floor-or-ceiling and a side-wall impulse.
        double[] corners = getWorldCorners();
        for (int i = 0; i < 4; i++) {
            double cornerX = corners[i * 2];
            double cornerY = corners[i * 2 + 1];
            double rx = cornerX - cx;
            double ry = cornerY - cy;

            if (cornerY > screenHeight) {
                applyWallImpulse(rx, ry, 0, -1, cornerY - screenHeight);
                onGround = true;
            } else if (cornerY < 0) {
                applyWallImpulse(rx, ry, 0, 1, -cornerY);
            }

            if (cornerX > screenWidth) {
                applyWallImpulse(rx, ry, -1, 0, cornerX - screenWidth);
            } else if (cornerX < 0) {
                applyWallImpulse(rx, ry, 1, 0, -cornerX);
            }
        }
    }

    /**
     * {@code rx, ry} are the contact arm from the centre of mass; {@code nx, ny}
     * is the unit normal pointing away from the surface (into free space).
     */
    private void applyWallImpulse(double rx, double ry, double nx, double ny, double penetration) {
        double pointVx = vx - angularVelocity * ry;
        double pointVy = vy + angularVelocity * rx;

        double vn = pointVx * nx + pointVy * ny;
        // Below 1.2 px/step there is no bounce, so resting contacts settle instead of hopping.
        double restitution = Math.abs(vn) > RESTING_VELOCITY_THRESHOLD ? RESTITUTION_WALL : 0.0;

        // Only points moving into the wall get an impulse. Separating points still get the
        // position correction below.
        if (vn < 0) {
            double crossN = rx * ny - ry * nx;
            // The effective mass uses unit mass, plus the rotational term (r × n)² / I.
            double denom = 1.0 + crossN * crossN / momentOfInertia;
            double j = -(1.0 + restitution) * vn / denom;
            vx += j * nx;
            vy += j * ny;
            angularVelocity += (rx * (j * ny) - ry * (j * nx)) / momentOfInertia;
        }

        // The correction moves only cx and cy; the angle is never corrected here.
        double correction = Math.max(penetration - PENETRATION_SLOP, 0.0) * POSITION_CORRECTION_PERCENT;
        cx += nx * correction;
        cy += ny * correction;
    }

    public void syncToWidget() {
        // Rounding happens only on output. cx and cy keep their sub-pixel values.
        widget.m_252865_((int) Math.round(cx - halfWidth));
        widget.m_253211_((int) Math.round(cy - halfHeight));
    }

    /**
     * Axis-aligned hit test; the body's rotation is ignored.
     */
    public boolean isMouseOver(double mouseX, double mouseY) {
        // The edges count as inside.
        return mouseX >= cx - halfWidth && mouseX <= cx + halfWidth &&
                mouseY >= cy - halfHeight && mouseY <= cy + halfHeight;
    }
}

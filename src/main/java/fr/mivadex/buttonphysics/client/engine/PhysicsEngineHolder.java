/*
 * Holds one shared PhysicsEngine, created when the class loads; getEngine returns that same
 * instance on every call.
 */
package fr.mivadex.buttonphysics.client.engine;

public final class PhysicsEngineHolder {
    private static final PhysicsEngine ENGINE = new PhysicsEngine();

    private PhysicsEngineHolder() {
    }

    public static PhysicsEngine getEngine() {
        return ENGINE;
    }
}

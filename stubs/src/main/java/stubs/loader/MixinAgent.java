package stubs.loader;

import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.security.ProtectionDomain;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Forge's mod loader, as far as mixins go: a Java agent that boots the
 * real Mixin library, adds the mixin configs named in its argument (comma-separated,
 * as a mod's {@code MixinConfigs} manifest line) and passes each game and mod class
 * through Mixin's transformer as it loads.
 */
public final class MixinAgent {

    private MixinAgent() {
    }

    public static void premain(String configs, Instrumentation instrumentation) {
        MixinBootstrap.init();
        // The side is always client here, where Forge takes it from the distribution being run.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (String config : configs.split(",")) {
            Mixins.addConfiguration(config.trim());
        }
        AgentMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = AgentMixinService.transformerFactory.createTransformer();

        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined,
                                    ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || !(name.startsWith("net/minecraft/")
                        || name.startsWith("com/mojang/") || name.startsWith("fr/mivadex/"))) {
                    return null;
                }
                try {
                    String className = name.replace('/', '.');
                    return transformer.transformClassBytes(className, className, bytes);
                } catch (Throwable t) {
                    // The JVM would drop this silently and load the class unwoven.
                    t.printStackTrace();
                    throw t;
                }
            }
        });
    }
}

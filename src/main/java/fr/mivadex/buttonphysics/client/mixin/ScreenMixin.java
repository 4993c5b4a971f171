/*
 * Hooks Screen so the shared physics engine follows each screen: after init the engine is reset
 * and given every widget, and at the start of each render it is updated with f_96543_, f_96544_
 * and the cursor position.
 */
package fr.mivadex.buttonphysics.client.mixin;

import fr.mivadex.buttonphysics.client.engine.PhysicsEngineHolder;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Screen.class)
public class ScreenMixin {

    @Shadow public int f_96543_;
    @Shadow public int f_96544_;

    @Shadow private final List<Renderable> f_169369_ = new ArrayList<>();

    /**
     * TAIL runs after init has filled f_169369_, so the loop sees the screen's finished list.
     */
    @Inject(method = "init(Lnet/minecraft/client/Minecraft;II)V", at = @At("TAIL"))
    private void onInit(CallbackInfo ci) {
        PhysicsEngineHolder.getEngine().reset();
        for (Renderable renderable : f_169369_) {
            // Only AbstractWidget entries are registered; other renderables are skipped.
            if (renderable instanceof AbstractWidget widget) {
                PhysicsEngineHolder.getEngine().registerWidget(widget);
            }
        }
    }

    @Inject(method = "render", at = @At("HEAD"))
    private void onRender(CallbackInfo ci) {
        // Convert raw window cursor position to scaled GUI coordinates
        double mouseX = Minecraft.m_91087_().f_91067_.m_91589_() * this.f_96543_ / Minecraft.m_91087_().m_91268_().m_85443_();
        // Example: a raw X of 800 with f_96543_ 400 and m_85443_ 1600 gives mouseX 800 * 400 /
        // 1600 = 200.
        double mouseY = Minecraft.m_91087_().f_91067_.m_91594_() * this.f_96544_ / Minecraft.m_91087_().m_91268_().m_85444_();
        // HEAD means the engine is updated before this frame's drawing.
        PhysicsEngineHolder.getEngine().update(this.f_96543_, this.f_96544_, mouseX, mouseY);
    }

}

/*
 * Hooks the game's widget so that the physics engine sits between mouse input and the widget's
 * click, and so that drawing follows the engine's angle. A press that reaches the down-sound call
 * is offered to the engine first; when it takes the press, the method returns true and the sound
 * and click are held back. On release, the engine tells whether it was tracking the widget and
 * whether the gesture counts as a click; only a click then plays the sound and runs onClick. The
 * head hook of render pushes a rotated pose and the tail hook pops it, so each render call leaves
 * the stack as it found it.
 */
package fr.mivadex.buttonphysics.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import fr.mivadex.buttonphysics.client.engine.PhysicsEngine;
import fr.mivadex.buttonphysics.client.engine.PhysicsEngineHolder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;

import org.joml.Quaternionf;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractWidget.class)
public class AbstractWidgetMixin {

    // After the game's own checks, in place of its down sound and onClick: the click waits for the release.
    @Inject(method = "mouseClicked", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/gui/components/AbstractWidget;playDownSound(Lnet/minecraft/client/sounds/SoundManager;)V"),
            cancellable = true)
    private void onMouseClicked(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        // The cast goes through Object because the mixin class is not declared as a subtype of
        // AbstractWidget, although at runtime this is the widget.
        if (PhysicsEngineHolder.getEngine().onMouseClick((AbstractWidget) (Object) this, mouseX, mouseY, button)) {
            // Setting the return value cancels the rest of the method, so playDownSound and
            // onClick are skipped; when the engine declines, the game's own path continues
            // unchanged.
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "mouseReleased", at = @At("HEAD"), cancellable = true)
    private void onMouseReleased(double mouseX, double mouseY, int button, CallbackInfoReturnable<Boolean> cir) {
        PhysicsEngine.ReleaseResult result = PhysicsEngineHolder.getEngine()
                .onMouseRelease((AbstractWidget) (Object) this, mouseX, mouseY, button);
        if (result == PhysicsEngine.ReleaseResult.WAS_CLICK) {
            AbstractWidgetAccessor accessor = (AbstractWidgetAccessor) this;
            // Sound first, then onClick, the same order the press path uses, now run at release
            // time.
            accessor.buttonphysics$invokePlayDownSound(Minecraft.m_91087_().m_91106_());
            accessor.buttonphysics$invokeOnClick(mouseX, mouseY);
        }
        // Every tracked release is consumed, including a drag that was not a click, so the game's
        // own release handling never sees it.
        if (result != PhysicsEngine.ReleaseResult.NOT_TRACKED) {
            cir.setReturnValue(true);
        }
    }

    // Rotate about the widget's centre by the body's angle.
    @Inject(method = "render", at = @At("HEAD"))
    private void onRenderHead(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        AbstractWidget widget = (AbstractWidget) (Object) this;
        // Centre in GUI units, for example x 100 and width 200 give 200.0.
        float centerX = widget.m_252754_() + widget.m_5711_() / 2.0F;
        float centerY = widget.m_252907_() + widget.m_93694_() / 2.0F;
        PoseStack pose = guiGraphics.m_280168_();
        pose.m_85836_();
        // Translating to the centre, rotating, then translating back makes the rotation pivot
        // about the centre instead of the screen origin.
        pose.m_252880_(centerX, centerY, 0.0F);
        pose.m_252781_(new Quaternionf().rotationZ((float) PhysicsEngineHolder.getEngine().getAngle(widget)));
        pose.m_252880_(-centerX, -centerY, 0.0F);
    }

    @Inject(method = "render", at = @At("TAIL"))
    private void onRenderTail(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        // Pops the pose pushed by onRenderHead; the two hooks must stay paired or every later
        // widget inherits the rotation.
        guiGraphics.m_280168_().m_85849_();
    }

}

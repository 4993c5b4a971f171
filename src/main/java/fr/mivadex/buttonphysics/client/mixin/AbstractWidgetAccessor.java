/*
 * Exposes AbstractWidget's onClick and playDownSound through invoker methods, so other code can
 * trigger a widget's click handling and press sound.
 */
package fr.mivadex.buttonphysics.client.mixin;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.sounds.SoundManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(AbstractWidget.class)
public interface AbstractWidgetAccessor {

    /**
     * Callers cast a widget to this interface to reach the method.
     */
    @Invoker("onClick")
    void buttonphysics$invokeOnClick(double mouseX, double mouseY);

    @Invoker("playDownSound")
    void buttonphysics$invokePlayDownSound(SoundManager soundManager);

}

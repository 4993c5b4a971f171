/*
 * Marks the mod for Forge under the id buttonphysics; the class body is empty.
 */
package fr.mivadex.buttonphysics;

import net.minecraftforge.fml.common.Mod;

@Mod("buttonphysics")
public class ButtonPhysics {
}

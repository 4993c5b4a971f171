package net.minecraft.client.sounds;

/**
 * Stand-in for Minecraft's {@code SoundManager}; the stand-in plays no sound.
 */
public class SoundManager {
}

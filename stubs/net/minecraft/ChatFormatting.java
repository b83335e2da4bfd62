// Stand-in for Minecraft's ChatFormatting: the text colours the code uses.
package net.minecraft;

/**
 * Only six of Minecraft's colour and format values.
 */
public enum ChatFormatting {
    DARK_GRAY, GRAY, GREEN, RED, GOLD, WHITE
}

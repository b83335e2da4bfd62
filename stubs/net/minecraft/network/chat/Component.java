// Stand-in for Minecraft's chat Component: literal or translatable text with styled siblings.
package net.minecraft.network.chat;

public interface Component {
    /** The text as the player reads it, translation keys resolved. */
    String getString();

    MutableComponent copy();

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}

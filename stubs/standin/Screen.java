// The stand-in game's screen: what the player would see, one line at a time.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class Screen {
    private static final List<String> LINES = new ArrayList<>();

    private Screen() {
    }

    public static void print(String line) {
        LINES.add(line);
    }

    /** A message as read, then the parts in a colour other than grey or white, e.g. "(gold: 40)". */
    public static void show(String where, Component message) {
        StringJoiner colored = new StringJoiner("; ", "  (", ")").setEmptyValue("");
        collectColored(message, colored);
        print(where + ": " + message.getString() + colored);
    }

    private static void collectColored(Component component, StringJoiner colored) {
        if (component instanceof MutableComponent mutable) {
            ChatFormatting color = mutable.getColor();
            if (color != null && color != ChatFormatting.GRAY && color != ChatFormatting.DARK_GRAY && color != ChatFormatting.WHITE) {
                colored.add(color.name().toLowerCase(java.util.Locale.ROOT) + ": " + mutable.ownText());
            }
            mutable.getSiblings().forEach(sibling -> collectColored(sibling, colored));
        }
    }

    /** The lines printed since the last call. */
    public static List<String> drain() {
        List<String> lines = List.copyOf(LINES);
        LINES.clear();
        return lines;
    }
}

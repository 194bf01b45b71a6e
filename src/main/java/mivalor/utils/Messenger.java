/*
 * Turns short style-prefixed strings into one chat component: c walks the parts in order, and
 * format maps each prefix letter to a colour. Letters with no mapping are ignored.
 */
package mivalor.utils;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * Builds chat messages from parts written as "&lt;style letters&gt; &lt;text&gt;".
 */
public class Messenger {

    /**
     * Joins the parts into one component; a part that is already a Component is appended as it is.
     */
    public static Component c(Object... parts) {
        MutableComponent message = Component.literal("");
        for (Object part : parts) {
            if (part instanceof Component component) {
                message.append(component);
                continue;
            }
            String text = String.valueOf(part);
            // Only the first space divides style from text. "c Bot" gives Bot in aqua, and "hello"
            // has no space, so it is kept whole and unstyled.
            int space = text.indexOf(' ');
            MutableComponent piece = Component.literal(space < 0 ? text : text.substring(space + 1));
            // A leading space (space 0) keeps the text after it, with no style.
            if (space > 0) {
                for (char letter : text.substring(0, space).toCharArray()) {
                    ChatFormatting format = format(letter);
                    // Letters stack in order, so with "yl" green is applied after yellow and
                    // replaces it.
                    if (format != null) piece = piece.withStyle(format);
                }
            }
            message.append(piece);
        }
        return message;
    }

    private static ChatFormatting format(char letter) {
        return switch (letter) {
            case 'w' -> ChatFormatting.WHITE;
            case 'y' -> ChatFormatting.YELLOW;
            case 'c' -> ChatFormatting.AQUA;
            case 'l' -> ChatFormatting.GREEN;
            case 't' -> ChatFormatting.DARK_AQUA;
            case 'd' -> ChatFormatting.LIGHT_PURPLE;
            default -> null;
        };
    }
}

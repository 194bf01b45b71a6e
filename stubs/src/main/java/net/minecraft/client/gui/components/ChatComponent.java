// Stand-in for Minecraft's ChatComponent: prints each message as "[CHAT] text" and keeps them.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> messages = new ArrayList<>();

    public void addMessage(Component message) {
        // Kept unbounded here; Minecraft trims old messages.
        messages.add(message);
        System.out.println("[CHAT] " + message.getString());
    }

    public List<Component> getMessages() { return Collections.unmodifiableList(messages); }
}

// Stand-in for Brigadier's LiteralMessage: a Message of plain text.
package com.mojang.brigadier;

public record LiteralMessage(String text) implements Message {
    @Override public String getString() { return text; }
}

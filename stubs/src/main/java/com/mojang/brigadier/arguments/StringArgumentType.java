// Stand-in for Brigadier's string argument: one word or a "quoted string", or the rest of the line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType {
  private final boolean greedy;

  private StringArgumentType(boolean greedy) {
    this.greedy = greedy;
  }

  public static StringArgumentType string() {
    return new StringArgumentType(false);
  }

  public static StringArgumentType greedyString() {
    return new StringArgumentType(true);
  }

  public static String getString(CommandContext<?> context, String name) {
    return context.getArgument(name, String.class);
  }

  public String parse(StringReader reader) throws CommandSyntaxException {
    if (greedy) {
      return reader.readRemaining();
    }
    // Only a double quote opens a quoted string here, and a word takes any non-space character;
    // Brigadier also accepts single quotes and limits which characters an unquoted word may hold.
    if (!reader.canRead() || reader.peek() != '"') {
      return reader.readWord();
    }
    reader.read();
    StringBuilder text = new StringBuilder();
    while (reader.canRead()) {
      char c = reader.read();
      if (c == '"') {
        return text.toString();
      }
      text.append(c == '\\' && reader.canRead() ? reader.read() : c);
    }
    throw new CommandSyntaxException("Unclosed quoted string");
  }
}

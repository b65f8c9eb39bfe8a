// Stand-in for Brigadier's dispatcher: the tree of registered commands. It parses a typed line
// through the nodes that the source may use, runs the command of the node it ends on, and gives
// the suggestions for a partly typed line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
  private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

  public void register(ArgumentBuilder<S> command) {
    root.then(command);
  }

  public int execute(String input, S source) throws CommandSyntaxException {
    StringReader reader = new StringReader(input);
    Map<String, Object> arguments = new HashMap<>();
    ArgumentBuilder<S> node = next(root, reader, source, arguments);
    while (reader.canRead()) {
      reader.read();
      node = next(node, reader, source, arguments);
    }
    if (node.command == null) {
      throw new CommandSyntaxException("Unknown or incomplete command");
    }
    return node.command.run(new CommandContext<>(source, arguments));
  }

  public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
    StringReader reader = new StringReader(input);
    Map<String, Object> arguments = new HashMap<>();
    ArgumentBuilder<S> node = root;
    while (true) {
      int start = reader.getCursor();
      try {
        ArgumentBuilder<S> child = next(node, reader, source, arguments);
        if (reader.canRead()) {
          reader.read();
          node = child;
          continue;
        }
      } catch (CommandSyntaxException e) {
        // The line ends in a word that no child takes whole: it is still being typed.
      }
      // The line ends inside a child of node: each child offers what may stand from start on.
      List<String> suggestions = new ArrayList<>();
      String typed = input.substring(start);
      for (ArgumentBuilder<S> child : node.children.values()) {
        if (!child.requirement.test(source)) {
          continue;
        }
        if (child.type == null && child.name.startsWith(typed)) {
          suggestions.add(child.name);
        } else if (child.suggestions != null) {
          suggestions.addAll(child.suggestions.getSuggestions(new CommandContext<>(source, arguments), new SuggestionsBuilder(typed)).join());
        }
      }
      return suggestions;
    }
  }

  /** Moves from node to the first child that the source may use and that reads a whole word. */
  private ArgumentBuilder<S> next(ArgumentBuilder<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
    int start = reader.getCursor();
    // Takes the first child in registration order that reads a whole word. Brigadier instead takes
    // a literal that matches the word over any argument siblings.
    for (ArgumentBuilder<S> child : node.children.values()) {
      if (child.requirement.test(source)) {
        try {
          Object value = child.parse(reader);
          if (!reader.canRead() || reader.peek() == ' ') {
            arguments.put(child.name, value);
            return child;
          }
        } catch (CommandSyntaxException e) {
          // Not this child; the next one reads from the same place.
        }
        reader.setCursor(start);
      }
    }
    throw new CommandSyntaxException("Unknown or incomplete command");
  }
}

// Stand-in for Brigadier's literal and argument builders, which here are also the nodes of the
// command tree: a literal word, or a string argument, with its children, the requirement a source
// must meet, the command it runs and the suggestions it offers.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class ArgumentBuilder<S> {
  public final String name;
  public final StringArgumentType type; // null for a literal
  public final Map<String, ArgumentBuilder<S>> children = new LinkedHashMap<>();
  public Predicate<S> requirement = source -> true;
  public Command<S> command;
  public SuggestionProvider<S> suggestions;

  public ArgumentBuilder(String name, StringArgumentType type) {
    this.name = name;
    this.type = type;
  }

  public ArgumentBuilder<S> then(ArgumentBuilder<S> child) {
    // A child with the same name replaces the old one, unlike Brigadier, which merges the two.
    children.put(child.name, child);
    return this;
  }

  public ArgumentBuilder<S> requires(Predicate<S> requirement) {
    this.requirement = requirement;
    return this;
  }

  public ArgumentBuilder<S> executes(Command<S> command) {
    this.command = command;
    return this;
  }

  public ArgumentBuilder<S> suggests(SuggestionProvider<S> suggestions) {
    this.suggestions = suggestions;
    return this;
  }

  /** Reads this node from the line: its argument's value, or its own word, which must match. */
  public Object parse(StringReader reader) throws CommandSyntaxException {
    if (type != null) {
      return type.parse(reader);
    }
    if (!reader.readWord().equals(name)) {
      throw new CommandSyntaxException("Unknown or incomplete command");
    }
    return name;
  }
}

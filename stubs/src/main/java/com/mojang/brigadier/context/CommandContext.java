// Stand-in for Brigadier's context: who runs the command, and the arguments parsed from the line.
package com.mojang.brigadier.context;

import java.util.Map;

public record CommandContext<S>(S source, Map<String, Object> arguments) {
  public S getSource() {
    return source;
  }

  public <V> V getArgument(String name, Class<V> type) {
    // A missing argument gives null here; Brigadier throws.
    return type.cast(arguments.get(name));
  }
}

// Stand-in for the game's command helpers: literal and argument nodes, and the environment that the
// registration callback is given.
package net.minecraft;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;

public class class_2170 {
  public static ArgumentBuilder<class_2168> method_9247(String name) {
    return new ArgumentBuilder<>(name, null);
  }

  public static ArgumentBuilder<class_2168> method_9244(String name, StringArgumentType type) {
    return new ArgumentBuilder<>(name, type);
  }

  public enum class_5364 {
    DEDICATED
  }
}

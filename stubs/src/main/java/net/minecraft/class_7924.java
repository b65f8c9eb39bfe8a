// Stand-in for the game's registry keys; field_41223 is the registry of worlds.
package net.minecraft;

public class class_7924 {
  public static final class_5321<?> field_41223 =
      new class_5321<>(class_2960.method_12829("root"), class_2960.method_12829("dimension"));
}

// Stand-in for the game's teleport target: world, position, velocity, rotation, and what is done to
// the player after it arrives (field_52245: nothing).
package net.minecraft;

import java.util.function.Consumer;

public record class_5454(class_3218 world, class_243 pos, class_243 velocity, float yaw, float pitch,
    Consumer<class_3222> transition) {
  public static final Consumer<class_3222> field_52245 = player -> {};
}

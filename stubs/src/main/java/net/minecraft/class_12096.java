// Stand-in for the game's permission set of a player or command source.
package net.minecraft;

public interface class_12096 {
  boolean hasPermission(class_12087 permission);

  /** The permissions of one who has the given level: every level up to it. */
  static class_12096 ofLevel(int level) {
    return permission -> permission instanceof class_12087.class_12089 check && level >= check.level().level();
  }
}

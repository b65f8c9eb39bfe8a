// Stand-in for the game's resource id, namespace:path ("minecraft" when no namespace is given).
package net.minecraft;

public record class_2960(String namespace, String path) {
  /** Null when the text is not a valid id. */
  public static class_2960 method_12829(String id) {
    int colon = id.indexOf(':');
    // ":x" gives null here; the game reads it as minecraft:x.
    String namespace = colon < 0 ? "minecraft" : id.substring(0, colon);
    String path = id.substring(colon + 1);
    return namespace.matches("[a-z0-9_.-]+") && path.matches("[a-z0-9_./-]+") ? new class_2960(namespace, path) : null;
  }

  @Override
  public String toString() {
    return namespace + ":" + path;
  }
}

// Stand-in for the game's server world: its key and the server that holds it.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public record class_3218(MinecraftServer server, class_5321<class_1937> key) implements class_1937 {
  public class_5321<class_1937> method_27983() {
    return key;
  }

  public MinecraftServer method_8503() {
    return server;
  }
}

// Stand-in for the game's command source: a player, or the console (no player, permission level 4).
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
  private final MinecraftServer server;
  private final class_3222 player;

  public class_2168(MinecraftServer server, class_3222 player) {
    this.server = server;
    this.player = player;
  }

  public class_3222 method_44023() {
    return player;
  }

  public MinecraftServer method_9211() {
    return server;
  }

  public class_12096 method_75037() {
    return player != null ? player.method_75004() : class_12096.ofLevel(4);
  }

  public void method_9213(class_2561 error) {
    method_9226(() -> error.method_27692(class_124.field_1061), false);
  }

  /**
   * toOps is ignored here; the game can also relay the feedback to operators when it is true.
   */
  public void method_9226(Supplier<class_2561> feedback, boolean toOps) {
    if (player != null) {
      player.method_64398(feedback.get());
    } else {
      server.show("console", feedback.get());
    }
  }
}

// Stand-in for Fabric's tick events: END_SERVER_TICK is given the server after each tick.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerTickEvents {
  public static final Event<Consumer<MinecraftServer>> END_SERVER_TICK = new Event<>();
}

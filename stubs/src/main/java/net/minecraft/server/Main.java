// Stand-in for the game's dedicated server and its console. As the Fabric loader, it starts the
// mod named in fabric.mod.json; then it starts the server, fires the server tick every 50 ms and
// runs the lines typed on the console between ticks.
package net.minecraft.server;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1282;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7157;
import net.minecraft.class_7924;

public class Main {
  private static final String USAGE = "Lines: join NAME [LANGUAGE] | leave NAME | list | op NAME LEVEL"
      + " | tp NAME WORLD X Y Z | kill NAME | NAME /COMMAND | NAME tab /PARTIAL | /COMMAND | stop";
  public final MinecraftServer server;
  private final PrintStream out;

  /** Loads the mod and starts the server; a second start in one process loads the mod afresh. */
  public Main(PrintStream out) throws ReflectiveOperationException {
    this.out = out;
    server = new MinecraftServer(out);
    for (Event<?> event : List.of(CommandRegistrationCallback.EVENT, ServerLivingEntityEvents.AFTER_DEATH,
        ServerLifecycleEvents.SERVER_STARTED, ServerLifecycleEvents.SERVER_STOPPING, ServerTickEvents.END_SERVER_TICK)) {
      event.listeners.clear();
    }
    InputStreamReader descriptor = new InputStreamReader(Main.class.getResourceAsStream("/fabric.mod.json"), UTF_8);
    // Each main entrypoint must be a plain class name with a no-argument constructor; Fabric also
    // accepts entries written as objects that name a language adapter.
    for (JsonElement entrypoint : JsonParser.parseReader(descriptor).getAsJsonObject().getAsJsonObject("entrypoints").getAsJsonArray("main")) {
      ((ModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitialize();
    }
    // The registry access passed here is empty, whereas the game's gives access to its registries.
    CommandRegistrationCallback.EVENT.listeners.forEach(listener -> listener.register(server.dispatcher, new class_7157() {}, class_2170.class_5364.DEDICATED));
    ServerLifecycleEvents.SERVER_STARTED.listeners.forEach(listener -> listener.accept(server));
  }

  public static void main(String[] args) throws Exception {
    Main main = new Main(new PrintStream(new FileOutputStream(FileDescriptor.out), true, UTF_8));
    BlockingQueue<String> lines = new LinkedBlockingQueue<>();
    Thread console = new Thread(() -> {
      new BufferedReader(new InputStreamReader(System.in, UTF_8)).lines().forEach(lines::add);
      lines.add("stop");
    });
    console.setDaemon(true);
    console.start();
    while (true) {
      main.tick();
      for (String line = lines.poll(); line != null; line = lines.poll()) {
        if (!main.handle(line)) {
          return;
        }
      }
      Thread.sleep(50);
    }
  }

  public void tick() {
    ServerTickEvents.END_SERVER_TICK.listeners.forEach(listener -> listener.accept(server));
  }

  /** Runs one console line; false once the server has stopped. */
  public boolean handle(String line) {
    int slash = line.indexOf('/');
    String[] words = (slash < 0 ? line : line.substring(0, slash)).trim().split(" +");
    try {
      if (slash >= 0 && words.length == 2 && words[1].equals("tab")) {
        List<String> suggestions = server.dispatcher.getCompletionSuggestions(line.substring(slash + 1), source(words[0]));
        out.println("[" + words[0] + "] suggestions: " + String.join(", ", suggestions));
        return true;
      }
      if (slash >= 0 && words.length == 1) {
        run(source(words[0]), line.substring(slash + 1));
        return true;
      }
      switch (words[0]) {
        case "" -> { }
        // Players always join the overworld at 0, 64, 0 with zero rotation, whereas the game
        // restores their saved position or uses the world spawn.
        case "join" -> server.method_3760().method_14571().add(
            new class_3222(words[1], words.length > 2 ? words[2] : "en_us", world("minecraft:overworld"), 0, 64, 0));
        case "leave" -> server.method_3760().method_14571().remove(player(words[1]));
        case "list" -> server.method_3760().method_14571().forEach(player -> out.printf(Locale.ROOT, "%s %s %.1f %.1f %.1f %.1f %.1f%n",
            player.name, player.world.key().method_29177(), player.x, player.y, player.z, player.yaw, player.pitch));
        case "op" -> player(words[1]).permissionLevel = Integer.parseInt(words[2]);
        case "tp" -> {
          class_3222 player = player(words[1]);
          player.method_48105(world(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]),
              Set.of(), player.yaw, player.pitch, false);
        }
        case "kill" -> {
          class_3222 player = player(words[1]);
          ServerLivingEntityEvents.AFTER_DEATH.listeners.forEach(listener -> listener.accept(player, new class_1282()));
          // The player is moved at once to 0, 64, 0 in the overworld; in the game a dead player
          // stays dead until choosing to respawn, then appears at their spawn point.
          player.method_48105(world("minecraft:overworld"), 0, 64, 0, Set.of(), 0, 0, false);
        }
        case "stop" -> {
          ServerLifecycleEvents.SERVER_STOPPING.listeners.forEach(listener -> listener.accept(server));
          return false;
        }
        default -> out.println(USAGE);
      }
    } catch (CommandSyntaxException | NoSuchElementException e) {
      out.println(e.getMessage());
    } catch (RuntimeException e) {
      out.println(USAGE);
    }
    return true;
  }

  /** Runs a command as the game would, its errors going to its source. */
  private void run(class_2168 source, String input) {
    try {
      server.dispatcher.execute(input, source);
    } catch (CommandSyntaxException e) {
      // Only the message is sent; the game also shows the typed command up to where parsing
      // failed.
      source.method_9213(class_2561.method_43470(e.getMessage()));
    } catch (RuntimeException e) {
      e.printStackTrace();
      source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
    }
  }

  private class_2168 source(String name) {
    return new class_2168(server, name.isEmpty() ? null : player(name));
  }

  private class_3222 player(String name) {
    class_3222 player = server.method_3760().method_14566(name);
    if (player == null) {
      throw new NoSuchElementException("No player named " + name + " is online");
    }
    return player;
  }

  private class_3218 world(String id) {
    class_2960 identifier = class_2960.method_12829(id);
    class_3218 world = identifier == null ? null : server.method_3847(class_5321.method_29179(class_7924.field_41223, identifier));
    if (world == null) {
      throw new NoSuchElementException("No world " + id);
    }
    return world;
  }
}

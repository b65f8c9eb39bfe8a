// Stand-in for the game's server: its three worlds, its players and its command tree, and the
// console where what players and the console are told is shown.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer {
  public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
  private final Map<class_5321<class_1937>, class_3218> worlds = new HashMap<>();
  private final class_3324 players = new class_3324();
  private final PrintStream out;

  public MinecraftServer(PrintStream out) {
    this.out = out;
    // Only these three worlds exist, unlike the game, where data packs can add more.
    for (String id : new String[] { "minecraft:overworld", "minecraft:the_nether", "minecraft:the_end" }) {
      class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, class_2960.method_12829(id));
      worlds.put(key, new class_3218(this, key));
    }
  }

  public class_3218 method_3847(class_5321<class_1937> key) {
    return worlds.get(key);
  }

  public class_3324 method_3760() {
    return players;
  }

  /** Prints a text as "[WHO] text", each clickable part followed by the command it runs. */
  public void show(String who, class_2561 text) {
    out.println("[" + who + "] " + render(text));
  }

  private static String render(class_2561 text) {
    StringBuilder line = new StringBuilder(text.content);
    if (text.style.click() instanceof class_2558.class_10609 run) {
      line.append(" (").append(run.command()).append(')');
    }
    text.siblings.forEach(sibling -> line.append(render(sibling)));
    return line.toString();
  }
}

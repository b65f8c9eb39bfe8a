/*
 * Registers the /back and /clearback commands. Each wraps the executing player in a
 * ServerPlayerAdapter and hands it to the shared back manager, which teleports the player to the
 * stored death point or clears it. Neither command takes arguments, and both reject sources
 * without a player.
 */
package commands;

import adapter.ServerPlayerAdapter;

import api.IServerPlayer;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import velvodex.Velvodex;

public class BackCommand {
  
  public static void register(CommandDispatcher<class_2168> dispatcher) {
    dispatcher.register(
        class_2170.method_9247("back")
            .executes(context -> {
              class_3222 player = context.getSource().method_44023();
              // A source with no player, such as the console, gets an error message and a result
              // of 0.
              if (player == null) {
                context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                return 0;
              }
              
              return executeBack(player);
            })
    );
    
    dispatcher.register(
        class_2170.method_9247("clearback")
            .executes(context -> {
              class_3222 player = context.getSource().method_44023();
              if (player == null) {
                context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                return 0;
              }
              
              return executeClearBack(player);
            })
    );
  }

  
  private static int executeBack(class_3222 player) {
    IServerPlayer wrapped = new ServerPlayerAdapter(player);
    // The manager's boolean is mapped to Brigadier's result count: 1 for success, 0 for failure.
    boolean success = Velvodex.backManager.teleportToDeathPoint(wrapped);
    return success ? 1 : 0;
  }
  
  private static int executeClearBack(class_3222 player) {
    IServerPlayer wrapped = new ServerPlayerAdapter(player);
    boolean success = Velvodex.backManager.clearDeathPoint(wrapped);
    return success ? 1 : 0;
  }
}

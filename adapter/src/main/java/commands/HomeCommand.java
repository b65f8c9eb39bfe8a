/*
 * Registers the home commands: /home, /sethome, /delhome and /homes for players, plus /homeadmin
 * reload and save and /tpaconfig reload behind permission checks. Each player handler rejects
 * sources without a player, wraps the player in a ServerPlayerAdapter and delegates to the shared
 * home manager, turning its boolean into a result of 1 or 0. Name arguments are greedy strings, so
 * a home name may contain spaces and takes the rest of the input. Tab completion queries the
 * manager each time it runs, so it reflects homes set or deleted since registration.
 */
package commands;

import adapter.ServerPlayerAdapter;

import api.IServerPlayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.util.List;

import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import velvodex.Velvodex;

public class HomeCommand {
  
  /**
   * Suggests whatever names the manager returns for the typed remainder and does no filtering of
   * its own; /delhome uses it. With no player in the source, it returns an empty suggestion set.
   */
  private static final SuggestionProvider<class_2168> HOME_SUGGESTIONS = (context, builder) -> {
    class_3222 player = context.getSource().method_44023();
    if (player != null) {
      IServerPlayer wrapped = new ServerPlayerAdapter(player);
      List<String> homes = Velvodex.homeManager.getHomeNamesForTabComplete(wrapped, builder.getRemaining());
      for (String home : homes) {
        builder.suggest(home);
      }
    }
    return builder.buildFuture();
  };
  
  /**
   * Like HOME_SUGGESTIONS, but adds the default name before the others. For input "HO" with homes
   * ["Home", "base"], the lowercased input is a prefix of "home", so the literal "home" is
   * suggested first, the stored "Home" entry is then skipped, and "base" follows if the manager
   * returned it.
   */
  private static final SuggestionProvider<class_2168> HOME_SUGGESTIONS_WITH_DEFAULT = (context, builder) -> {
    class_3222 player = context.getSource().method_44023();
    if (player != null) {
      IServerPlayer wrapped = new ServerPlayerAdapter(player);
      String input = builder.getRemaining();
      List<String> homes = Velvodex.homeManager.getHomeNamesForTabComplete(wrapped, input);
      
      // 如果用户有default home，在建议列表开头添加default
      boolean hasHomeDefault = homes.stream().anyMatch(home -> "home".equalsIgnoreCase(home));
      // The default is offered only when the player has a home matching "home" case-insensitively
      // and the input is empty or a prefix of it. The suggested text is always lowercase "home",
      // whatever case is stored.
      if (hasHomeDefault && (input.isEmpty() || "home".startsWith(input.toLowerCase()))) {
        builder.suggest("home");
      }
      
      // 添加其他home建议
      for (String home : homes) {
        if (!"home".equalsIgnoreCase(home)) { // 避免重复添加default
          builder.suggest(home);
        }
      }
    }
    return builder.buildFuture();
  };
  
  public static void register(CommandDispatcher<class_2168> dispatcher) {
    // /home command
    dispatcher.register(
        class_2170.method_9247("home")
            .executes(context -> {
              class_3222 player = context.getSource().method_44023();
              if (player == null) {
                context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                return 0;
              }
              
              // Bare /home targets the home named "home", the same name that bare /sethome stores,
              // so the two no-argument forms pair up.
              return executeHome(player, "home"); // default home name
            })
            .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                .suggests(HOME_SUGGESTIONS_WITH_DEFAULT)
                .executes(context -> {
                  class_3222 player = context.getSource().method_44023();
                  if (player == null) {
                    context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                    return 0;
                  }
                  
                  // getString returns the whole greedy remainder, for example "my base" for /home
                  // my base.
                  String homeName = StringArgumentType.getString(context, "name");
                  return executeHome(player, homeName);
                }))
    );
    
    // /sethome command
    dispatcher.register(
        class_2170.method_9247("sethome")
            .executes(context -> {
              class_3222 player = context.getSource().method_44023();
              if (player == null) {
                context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                return 0;
              }
              
              return executeSetHome(player, "home"); // default home name
            })
            .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                .suggests((context, builder) -> {
                  // 只建议已存在的家的名称（用于覆盖）
                  class_3222 player = context.getSource().method_44023();
                  if (player != null) {
                    IServerPlayer wrapped = new ServerPlayerAdapter(player);
                    List<String> homes = Velvodex.homeManager.getHomeNames(wrapped);
                    // Unlike the shared providers, this one filters by itself. It takes all home
                    // names and keeps those whose lowercase form starts with the lowercase input,
                    // so "Ba" suggests both "base" and "BASE".
                    String input = builder.getRemaining().toLowerCase();
                    for (String home : homes) {
                      if (home.toLowerCase().startsWith(input)) {
                        builder.suggest(home);
                      }
                    }
                  }
                  return builder.buildFuture();
                })
                .executes(context -> {
                  class_3222 player = context.getSource().method_44023();
                  if (player == null) {
                    context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                    return 0;
                  }
                  
                  String homeName = StringArgumentType.getString(context, "name");
                  return executeSetHome(player, homeName);
                }))
    );
    
    // /delhome command
    dispatcher.register(
        class_2170.method_9247("delhome")
            .then(class_2170.method_9244("name", StringArgumentType.greedyString())
                .suggests(HOME_SUGGESTIONS)
                .executes(context -> {
                  // /delhome has no executes of its own, so a name is required, and the player
                  // check sits inside the argument branch.
                  class_3222 player = context.getSource().method_44023();
                  if (player == null) {
                    context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                    return 0;
                  }
                  
                  String homeName = StringArgumentType.getString(context, "name");
                  return executeDeleteHome(player, homeName);
                }))
    );
    
    // /homes command
    dispatcher.register(
        class_2170.method_9247("homes")
            .executes(context -> {
              class_3222 player = context.getSource().method_44023();
              if (player == null) {
                context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                return 0;
              }
              
              return executeListHomes(player);
            })
    );
    
    // /homeadmin commands (permission required)
    dispatcher.register(
        class_2170.method_9247("homeadmin")
            .requires(source -> source.method_75037().hasPermission(new class_12087.class_12089(class_12094.field_63198)))
            .then(class_2170.method_9247("reload")
                .executes(context -> {
                  // Reload and save act on the manager's stored data. Each reports success with
                  // result 1 whenever the call returns, and the feedback goes to the command
                  // source.
                  Velvodex.homeManager.loadHomes();
                  context.getSource().method_9226(() -> class_2561.method_43470("Home data reloaded").method_27692(class_124.field_1060), true);
                  return 1;
                }))
            .then(class_2170.method_9247("save")
                .executes(context -> {
                  Velvodex.homeManager.saveHomes();
                  context.getSource().method_9226(() -> class_2561.method_43470("Home data saved").method_27692(class_124.field_1060), true);
                  return 1;
                }))
    );
    
    // /tpaconfig command (permission required)
    dispatcher.register(
        class_2170.method_9247("tpaconfig")
            .requires(source -> source.method_75037().hasPermission(new class_12087.class_12089(class_12094.field_63200)))
            .then(class_2170.method_9247("reload")
                .executes(context -> {
                  // The configuration reload is delegated to the home manager and guarded by a
                  // different permission constant than /homeadmin.
                  Velvodex.homeManager.reloadConfig();
                  context.getSource().method_9226(() -> class_2561.method_43470("Configuration reloaded").method_27692(class_124.field_1060), true);
                  return 1;
                }))
    );
  }
  
  private static int executeHome(class_3222 player, String homeName) {
    IServerPlayer wrapped = new ServerPlayerAdapter(player);
    boolean success = Velvodex.homeManager.teleportHome(wrapped, homeName);
    return success ? 1 : 0;
  }
  
  private static int executeSetHome(class_3222 player, String homeName) {
    IServerPlayer wrapped = new ServerPlayerAdapter(player);
    boolean success = Velvodex.homeManager.setHome(wrapped, homeName);
    return success ? 1 : 0;
  }
  
  private static int executeDeleteHome(class_3222 player, String homeName) {
    IServerPlayer wrapped = new ServerPlayerAdapter(player);
    boolean success = Velvodex.homeManager.deleteHome(wrapped, homeName);
    return success ? 1 : 0;
  }
  
  private static int executeListHomes(class_3222 player) {
    IServerPlayer wrapped = new ServerPlayerAdapter(player);
    List<String> homes = Velvodex.homeManager.getHomeNames(wrapped);
    
    // An empty list sends only the empty-list message and returns 0, so none of the lines below
    // are sent.
    if (homes.isEmpty()) {
      wrapped.sendMessage("tpamod.homes.empty");
      return 0;
    }
    
    // 构建家名列表
    StringBuilder homeListBuilder = new StringBuilder();
    // Joins the names with ", " and adds no trailing separator, so ["home", "mine"] becomes "home,
    // mine".
    for (int i = 0; i < homes.size(); i++) {
      homeListBuilder.append(homes.get(i));
      if (i < homes.size() - 1) {
        homeListBuilder.append(", ");
      }
    }
    
    int maxHomes = Velvodex.homeManager.getMaxHomesPerPlayer();
    int currentCount = homes.size();
    
    // 分别发送各行消息
    wrapped.sendMessage("tpamod.homes.title"); // First line: title
    // The name list is sent directly as a literal, not through sendMessage. It is never looked up
    // as a translation key or passed to String.format as a template, where a "%" in a home name
    // could disturb the formatting.
    player.method_64398(class_2561.method_43470(homeListBuilder.toString()).method_27692(class_124.field_1054)); // Second line: list of home names
    // currentCount and maxHomes fill the usage template's format arguments in that order, for
    // example 2 and then 5.
    wrapped.sendMessage("tpamod.homes.usage", currentCount, maxHomes); // Third line: usage information
    wrapped.sendMessage("tpamod.homes.hint_home"); // Fourth line: hint for /home
    wrapped.sendMessage("tpamod.homes.hint_sethome"); // Fifth line: hint for /sethome
    wrapped.sendMessage("tpamod.homes.hint_delhome"); // Sixth line: hint for /delhome
    
    return 1;
  }
}

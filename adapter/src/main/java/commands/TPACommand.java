/*
 * Registers five chat commands on a Brigadier dispatcher and carries them out against the shared
 * Velvodex.teleportManager store. /tpa and /tpahere both go through executeTPA, which stores a
 * request under a random UUID string and sends the target a message whose clickable buttons run
 * /tpaccept or /tpreject with that ID. executeTPAccept and executeTPReject look the ID up again,
 * check that the caller is the stored target, act on it, and remove it from the manager. The ID
 * string is the only link between a click and the stored request. Text for players goes through
 * ServerPlayerAdapter message keys, while console help is fixed English.
 */
package commands;

import adapter.ServerPlayerAdapter;

import api.IServerPlayer;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;

import data.TeleportRequest;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_12087;
import net.minecraft.class_12094;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_3222;

import velvodex.Velvodex;

/**
 * Holds only static methods and no fields; all request state lives in Velvodex.teleportManager,
 * and the handlers rely on the manager to report IDs that are unknown or already removed.
 */
public class TPACommand {
    /**
     * Builds one literal node per command. /tpa and /tpahere share the argument name "player", the
     * same suggestion logic and the same handler, and differ only in the isTpaHere flag. The ID
     * commands use StringArgumentType.string(), which accepts an unquoted word of letters, digits,
     * '-', '_', '.' or '+'. A UUID such as 123e4567-e89b-12d3-a456-426614174000 therefore parses
     * without quotes, whether typed or sent by a button click.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        // /tpa <player> - 请求传送到目标玩家
        dispatcher.register(class_2170.method_9247("tpa")
                .then(class_2170.method_9244("player", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            class_2168 source = context.getSource();
                            // Suggestions are built only when the source has a player
                            // (method_44023 is non-null); any other source gets an empty list.
                            if (source.method_44023() != null) {
                                for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                                    // The caller is left out by reference comparison, the same
                                    // test executeTPA uses to refuse a request to oneself, so no
                                    // suggestion is a name that would be rejected.
                                    if (player != source.method_44023()) {
                                        builder.suggest(player.method_5477().getString());
                                    }
                                }
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> executeTPA(context, false))
                )
        );

        // /tpahere <player> - 让目标玩家传送到你这里
        dispatcher.register(class_2170.method_9247("tpahere")
                .then(class_2170.method_9244("player", StringArgumentType.string())
                        .suggests((context, builder) -> {
                            // Same suggestion logic as for /tpa, repeated for this command's
                            // argument.
                            class_2168 source = context.getSource();
                            if (source.method_44023() != null) {
                                for (class_3222 player : source.method_9211().method_3760().method_14571()) {
                                    if (player != source.method_44023()) {
                                        builder.suggest(player.method_5477().getString());
                                    }
                                }
                            }
                            return builder.buildFuture();
                        })
                        .executes(context -> executeTPA(context, true))
                )
        );

        // /tpaccept <请求ID> - 接受传送请求
        dispatcher.register(class_2170.method_9247("tpaccept")
                .then(class_2170.method_9244("requestId", StringArgumentType.string())
                        .executes(context -> {
                            // The ID commands are limited to player sources because the handlers
                            // compare the caller's UUID with the stored target, and a non-player
                            // source has nothing to compare.
                            class_3222 player = context.getSource().method_44023();
                            if (player == null) {
                                context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                                return 0;
                            }

                            // The ID is passed on unchanged; a mistyped, unknown or already
                            // removed ID ends in the request_expired branch of executeTPAccept.
                            String requestId = StringArgumentType.getString(context, "requestId");
                            return executeTPAccept(player, requestId);
                        })
                )
        );

        // /tpreject <请求ID> - 拒绝传送请求
        dispatcher.register(class_2170.method_9247("tpreject")
                .then(class_2170.method_9244("requestId", StringArgumentType.string())
                        .executes(context -> {
                            class_3222 player = context.getSource().method_44023();
                            if (player == null) {
                                context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
                                return 0;
                            }

                            String requestId = StringArgumentType.getString(context, "requestId");
                            // Rejection uses the same player guard and argument read as
                            // acceptance, then removes the request without moving anyone.
                            return executeTPReject(player, requestId);
                        })
                )
        );

        // /tpahelp - 显示帮助信息
        dispatcher.register(class_2170.method_9247("tpahelp")
                .executes(context -> showTPAHelp(context.getSource()))
        );
    }

    /**
     * Returns 1 only when the manager stored the request and both players were messaged. Every
     * earlier exit returns 0 and sends only an error to the caller.
     */
    private static int executeTPA(CommandContext<class_2168> context, boolean isTpaHere) {
        class_3222 requester = context.getSource().method_44023();
        if (requester == null) {
            context.getSource().method_9213(class_2561.method_43470("Only players can use this command"));
            return 0;
        }

        // The name is resolved as typed through method_14566. A player who left after tab
        // completion gives null here, which becomes the offline message instead of an exception.
        String targetName = context.getArgument("player", String.class);
        class_3222 target = context.getSource().method_9211().method_3760().method_14566(targetName);

        if (target == null) {
            // Unknown and offline names share one message because the lookup result cannot tell
            // them apart.
            context.getSource().method_9213(class_2561.method_43470("Player is offline or does not exist"));
            return 0;
        }

        // Compared by reference, matching how the suggestion provider excludes the caller.
        if (target == requester) {
            context.getSource().method_9213(class_2561.method_43470("Cannot send teleport request to yourself"));
            return 0;
        }

        // 生成请求ID
        String requestId = UUID.randomUUID().toString();

        // The manager gets both UUIDs, the direction flag and the fresh ID. When it returns false,
        // the target is never contacted, and the requester is sent the pending_request key
        // instead.
        boolean success = Velvodex.teleportManager.createRequest(
                requester.method_5667(),
                target.method_5667(),
                isTpaHere,
                requestId
        );

        if (!success) {
            IServerPlayer wrappedRequester = new ServerPlayerAdapter(requester);
            wrappedRequester.sendMessage("tpamod.tpa.pending_request");
            return 0;
        }

        // 创建互动消息
        class_2561 message = createTPAMessage(requester, target, isTpaHere, requestId);
        // The clickable message goes to the target before the requester's confirmation. The
        // confirmation key is then chosen by direction, and the target's method_5476 name is
        // wrapped in requireNonNull, so a null there throws instead of sending a message with a
        // missing name.
        target.method_64398(message);

        // 发送发送成功消息
        if (isTpaHere) {
            IServerPlayer wrappedRequester = new ServerPlayerAdapter(requester);
            wrappedRequester.sendMessage("tpamod.tpa.request_sent_tpahere", Objects.requireNonNull(target.method_5476()).getString());
        } else {
            IServerPlayer wrappedRequester = new ServerPlayerAdapter(requester);
            wrappedRequester.sendMessage("tpamod.tpa.request_sent_tpa", Objects.requireNonNull(target.method_5476()).getString());
        }

        return 1;
    }

    /**
     * Builds the message locally from Velvodex.LANGUAGES instead of through sendMessage, because
     * click and hover events must be attached to separate components. The language is the target's
     * client language as reported by the adapter. When no table exists for that code, the en_us
     * table is used; for example, a client reporting de_de with no de_de entry gets English text.
     */
    private static class_2561 createTPAMessage(class_3222 requester, class_3222 target, boolean isTpaHere, String requestId) {
        // 使用接口包装类获取客户端语言
        IServerPlayer wrappedTarget = new ServerPlayerAdapter(target);
        String targetLang = wrappedTarget.getClientLanguage();
        Map<String, String> langMap = Velvodex.LANGUAGES.getOrDefault(targetLang, Velvodex.LANGUAGES.get("en_us"));

        String baseKey = isTpaHere ? "tpamod.tpa.message.tpahere" : "tpamod.tpa.message.tpa";
        // The base entry is used as a format string with one argument, the requester's method_5476
        // name. The entry for each language therefore needs exactly one %s placeholder; for
        // example, "%s wants to teleport to you" becomes "Alex wants to teleport to you".
        String baseText = String.format(langMap.get(baseKey),
                Objects.requireNonNull(requester.method_5476()).getString());

        String acceptText = langMap.get("tpamod.tpa.button.accept");
        String rejectText = langMap.get("tpamod.tpa.button.reject");
        String acceptHover = langMap.get("tpamod.tpa.button.accept.hover");
        String rejectHover = langMap.get("tpamod.tpa.button.reject.hover");

        class_2561 baseMessage = class_2561.method_43470(baseText).method_27692(class_124.field_1054);

        // Clicking the accept button runs /tpaccept followed by this request's ID, so every
        // request gets its own buttons. The hover component shows the localized accept hint.
        class_2561 acceptButton = class_2561.method_43470(acceptText)
                .method_27694(style -> style.method_10977(class_124.field_1060)
                        .method_10982(true)
                        .method_10958(new class_2558.class_10609("/tpaccept " + requestId))
                        .method_10949(new class_2568.class_10613(class_2561.method_43470(acceptHover)))
                );

        // Mirrors the accept button, but the click runs /tpreject with the same ID.
        class_2561 rejectButton = class_2561.method_43470(rejectText)
                .method_27694(style -> style.method_10977(class_124.field_1061)
                        .method_10982(true)
                        .method_10958(new class_2558.class_10609("/tpreject " + requestId))
                        .method_10949(new class_2568.class_10613(class_2561.method_43470(rejectHover)))
                );

        // 组合消息
        return class_2561.method_43470("").method_10852(baseMessage)
                .method_10852(class_2561.method_43470("\n"))
                .method_10852(acceptButton)
                .method_10852(class_2561.method_43470(" "))
                .method_10852(rejectButton);
    }

    /**
     * Checks run in a fixed order. The ID must still exist, the caller must be the stored target,
     * and the requester must be found; only then does the teleport run. A missing requester and
     * any teleport exception both remove the request. The first two failures leave it stored, so a
     * non-target who runs /tpaccept with someone else's ID does not cancel it for the real target.
     */
    private static int executeTPAccept(class_3222 player, String requestId) {
        TeleportRequest request = Velvodex.teleportManager.getRequest(requestId);

        if (request == null) {
            IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
            wrappedPlayer.sendMessage("tpamod.tpa.request_expired");
            return 0;
        }

        if (!request.target.equals(player.method_5667())) {
            IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
            wrappedPlayer.sendMessage("tpamod.tpa.not_your_request");
            return 0;
        }

        // The requester is looked up by the UUID saved in the request, through the server reached
        // from the accepting player's level; null means no such player was found.
        class_3222 requester = Objects.requireNonNull(player.method_51469().method_8503()).method_3760().method_14602(request.requester);

        if (requester == null) {
            IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
            wrappedPlayer.sendMessage("tpamod.tpa.requester_offline");
            Velvodex.teleportManager.removeRequest(requestId);
            return 0;
        }

        // 执行传送
        try {
            // isTpaHere decides who moves. For tpahere, the accepting player is moved to the
            // requester; otherwise the requester is moved to the accepting player. The mover
            // receives the other player's level, x, y and z, and both rotation values, plus an
            // empty Set and false as the remaining arguments.
            if (request.isTpaHere) {
                // tpahere: 让 target 传送到 requester
                player.method_48105(
                        requester.method_51469(),
                        requester.method_23317(), requester.method_23318(), requester.method_23321(),
                        Set.of(),
                        requester.method_36454(), requester.method_36455(),
                        false
                );
                // The messages are sent only after method_48105 returns, so an exception from it
                // skips them and goes straight to the catch block.
                IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
                wrappedPlayer.sendMessage("tpamod.tpa.teleported_to", Objects.requireNonNull(requester.method_5476()).getString());

                IServerPlayer wrappedRequester = new ServerPlayerAdapter(requester);
                wrappedRequester.sendMessage("tpamod.tpa.player_teleported_to_you", player.method_5477().getString());
            } else {
                // tpa: 让 requester 传送到 target
                requester.method_48105(
                        player.method_51469(),
                        player.method_23317(), player.method_23318(), player.method_23321(),
                        Set.of(),
                        player.method_36454(), player.method_36455(),
                        false
                );
                // Same message pair as the tpahere branch with the roles swapped: the player who
                // moved gets teleported_to, and the other gets player_teleported_to_you.
                IServerPlayer wrappedRequester = new ServerPlayerAdapter(requester);
                wrappedRequester.sendMessage("tpamod.tpa.teleported_to", Objects.requireNonNull(player.method_5476()).getString());

                IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
                wrappedPlayer.sendMessage("tpamod.tpa.player_teleported_to_you", requester.method_5477().getString());
            }

            // 移除请求
            Velvodex.teleportManager.removeRequest(requestId);
            // Because the request is removed before returning, each ID works once; a second click
            // on the same button finds nothing and gets request_expired.
            return 1;
        } catch (Exception e) {
            // 传送失败
            IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
            // Any exception from the teleport or the success messages is reported to both players
            // with the same key. The request is then dropped, so the ID cannot be used to try
            // again.
            wrappedPlayer.sendMessage("tpamod.tpa.teleport_fail");

            IServerPlayer wrappedRequester = new ServerPlayerAdapter(requester);
            wrappedRequester.sendMessage("tpamod.tpa.teleport_fail");

            Velvodex.teleportManager.removeRequest(requestId);
            return 0;
        }
    }

    /**
     * Uses the same existence and target checks as acceptance, but does not need the requester to
     * be online. The requester is told only if found, and the request is removed in either case.
     */
    private static int executeTPReject(class_3222 player, String requestId) {
        TeleportRequest request = Velvodex.teleportManager.getRequest(requestId);

        if (request == null) {
            IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
            wrappedPlayer.sendMessage("tpamod.tpa.request_expired");
            return 0;
        }

        if (!request.target.equals(player.method_5667())) {
            IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
            wrappedPlayer.sendMessage("tpamod.tpa.not_your_request");
            return 0;
        }

        class_3222 requester = Objects.requireNonNull(player.method_51469().method_8503()).method_3760().method_14602(request.requester);

        // 通知请求者
        if (requester != null) {
            IServerPlayer wrappedRequester = new ServerPlayerAdapter(requester);
            wrappedRequester.sendMessage("tpamod.tpa.player_rejected_request", player.method_5477().getString());
        }

        IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
        // The rejecting player always gets a confirmation, even when the requester could not be
        // found.
        wrappedPlayer.sendMessage("tpamod.tpa.request_rejected");

        Velvodex.teleportManager.removeRequest(requestId);
        return 1;
    }

    /**
     * Picks the output by whether the source has a player. Players get localized lines through
     * message keys; any other source gets the fixed English block below.
     */
    private static int showTPAHelp(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player != null) {
            // 使用接口包装类发送帮助信息
            IServerPlayer wrappedPlayer = new ServerPlayerAdapter(player);
            wrappedPlayer.sendMessage("tpamod.help.title");
            wrappedPlayer.sendMessage("tpamod.help.basic_teleport");
            wrappedPlayer.sendMessage("tpamod.help.command_tpa");
            wrappedPlayer.sendMessage("tpamod.help.command_tpahere");
            wrappedPlayer.sendMessage("tpamod.help.command_tpaccept");
            wrappedPlayer.sendMessage("tpamod.help.command_tpreject");
            wrappedPlayer.sendMessage("tpamod.help.home_commands");
            wrappedPlayer.sendMessage("tpamod.help.command_home");
            wrappedPlayer.sendMessage("tpamod.help.command_sethome");
            wrappedPlayer.sendMessage("tpamod.help.command_delhome");
            wrappedPlayer.sendMessage("tpamod.help.command_homes");
            wrappedPlayer.sendMessage("tpamod.help.deathpoint_commands");
            wrappedPlayer.sendMessage("tpamod.help.command_back");
            wrappedPlayer.sendMessage("tpamod.help.command_clearback");
            // 管理员命令
            if (player.method_75004().hasPermission(new class_12087.class_12089(class_12094.field_63198))) {
                wrappedPlayer.sendMessage("tpamod.help.admin_commands");
                wrappedPlayer.sendMessage("tpamod.help.command_homeadmin_reload");
                wrappedPlayer.sendMessage("tpamod.help.command_homeadmin_save");
                if (player.method_75004().hasPermission(new class_12087.class_12089(class_12094.field_63200))) {
                    wrappedPlayer.sendMessage("tpamod.help.command_tpaconfig_reload");
                }
            }

            // The instruction lines and footer go to every player, whatever their permissions.
            wrappedPlayer.sendMessage("tpamod.help.instructions");
            wrappedPlayer.sendMessage("tpamod.help.instruction_button");
            wrappedPlayer.sendMessage("tpamod.help.instruction_manual");
            wrappedPlayer.sendMessage("tpamod.help.instruction_timeout");
            wrappedPlayer.sendMessage("tpamod.help.instruction_home_length");
            wrappedPlayer.sendMessage("tpamod.help.instruction_crossworld");
            wrappedPlayer.sendMessage("tpamod.help.footer");
        } else {
            // 服务器控制台发送帮助信息
            source.method_9226(
                    () -> class_2561.method_43470("§6================== TPA Teleport System Help =================="),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("§eBasic Teleport Commands:"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/tpa <player> §f- Request to teleport to that player"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/tpahere <player> §f- Request player to teleport to you"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/tpaccept <ID> §f- Accept teleport request"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/tpreject <ID> §f- Reject teleport request"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("§eHome Commands:"),
                    false
            );
            // These help lines also list home and death point commands, which are not registered
            // in this class; the text only describes them.
            source.method_9226(
                    () -> class_2561.method_43470("  §7/home [name] §f- Teleport home (default 'home')"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/sethome [name] §f- Set home (default 'home')"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/delhome <name> §f- Delete specified home"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/homes §f- View all your homes"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("§eDeath Point Commands:"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/back §f- Teleport to last death location"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/clearback §f- Clear death point record"),
                    false
            );
            // 管理员命令
            source.method_9226(
                    () -> class_2561.method_43470("§eAdmin Commands (OP):"),
                    false
            );
            // The console branch has no permission checks, so the admin header and all three admin
            // lines, including tpaconfig reload, are always printed.
            source.method_9226(
                    () -> class_2561.method_43470("  §7/homeadmin reload §f- Reload home data"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/homeadmin save §f- Save home data"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7/tpaconfig reload §f- Reload configuration file"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("§7Instructions:"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7• After sending /tpa or /tpahere, the other party will receive a message with buttons"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7• You can directly click the button to accept or reject, or manually enter the command"),
                    false
            );
            // The timeout given here is fixed help text and is not taken from any value used in
            // this class.
            source.method_9226(
                    () -> class_2561.method_43470("  §7• Teleport requests expire after 60 seconds"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7• Home name supports Chinese, length not exceeding 16 characters"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("  §7• Homes support cross-world teleportation (configurable)"),
                    false
            );
            source.method_9226(
                    () -> class_2561.method_43470("§6=================================================="),
                    false
            );
        }

        // Help always counts as success, whichever branch ran.
        return 1;
    }

}

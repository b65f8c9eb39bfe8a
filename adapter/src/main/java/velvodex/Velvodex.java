/*
 * Fabric mod entry point that wires three managers to server events. At initialization it creates
 * the config directory, loads the home config and two bundled language tables, builds the
 * managers, and loads saved homes and death points. The home and back managers start without a
 * teleport service, which is injected once the server has started. Commands are registered through
 * the command callback, player deaths are recorded as back points, expired teleport requests are
 * swept every tick with both players notified, and homes, death points and config are saved when
 * the server is stopping.
 */
package velvodex;

import adapter.ServerPlayerAdapter;
import adapter.TeleportServiceImpl;

import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import commands.BackCommand;
import commands.HomeCommand;
import commands.TPACommand;

import config.HomeConfig;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import manager.BackManager;
import manager.HomeManager;
import manager.TeleportManager;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TPA 传送系统模组主类 - 1.21.1 版本
 * 功能：TPA传送、Home家系统、Back返回系统
 */
public class Velvodex implements ModInitializer {
    /**
     * MOD_ID also names the logger and forms the classpath folder the language files are read
     * from.
     */
    public static final String MOD_ID = "velvodex";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // 管理器实例
    public static HomeManager homeManager;
    public static BackManager backManager;
    public static TeleportManager teleportManager;

    // 配置文件路径
    public static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir().resolve("tpamod");
    /**
     * All three data files sit under CONFIG_DIR, which is resolved once at class load from the
     * Fabric config directory.
     */
    public static final Path CONFIG_PATH = CONFIG_DIR.resolve("tpa_config.json");
    public static final Path HOMES_PATH = CONFIG_DIR.resolve("homes.json");
    public static final Path DEATH_POINTS_PATH = CONFIG_DIR.resolve("death_points.json");

    // 传送服务适配器
    private static TeleportServiceImpl teleportService;

    // 多语言配置
    public static final Map<String, Map<String, String>> LANGUAGES = new ConcurrentHashMap<>();

    @Override
    public void onInitialize() {
        LOGGER.info("初始化 TPA Mod 1.21.1 版本...");

        try {
            // 创建配置目录
            if (!CONFIG_DIR.toFile().exists()) {
                // mkdirs also creates any missing parent directories.
                CONFIG_DIR.toFile().mkdirs();
            }

            // 加载配置
            HomeConfig.load(CONFIG_PATH);

            // 加载多语言
            loadLanguages();

            // 初始化管理器
            teleportManager = new TeleportManager();
            // The null is replaced in the SERVER_STARTED handler, since a TeleportServiceImpl
            // needs the running server instance.
            homeManager = new HomeManager(HOMES_PATH, CONFIG_PATH, null); // 临时设为null，在服务器启动后设置
            backManager = new BackManager(DEATH_POINTS_PATH, null); // 临时设为null

            // 加载数据
            homeManager.loadHomes();
            // Data is loaded here, before any command or event handler can run, so handlers see
            // the saved state.
            backManager.loadDeathPoints();

            // 注册命令
            CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
                // 注册Home命令
                HomeCommand.register(dispatcher);

                // 注册TPA命令
                TPACommand.register(dispatcher);

                // 注册Back命令
                BackCommand.register(dispatcher);
            });

            // 注册事件监听
            ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
                // The pattern match keeps only server players; deaths of other living entities are
                // ignored.
                if (entity instanceof class_3222 player) {
                    backManager.recordDeathPoint(new ServerPlayerAdapter(player));
                }
            });

            // 服务器启动后初始化传送服务
            ServerLifecycleEvents.SERVER_STARTED.register(server -> {
                // Runs on every server start and replaces the previous service, so both managers
                // hold one bound to the current server.
                teleportService = new TeleportServiceImpl(server);
                homeManager.setTeleportService(teleportService);
                backManager.setTeleportService(teleportService);
                LOGGER.info("传送服务已设置");
            });

            // 每tick清理过期请求
            ServerTickEvents.END_SERVER_TICK.register(server -> {
                // The callback runs once per expired request, messaging the requester and the
                // target.
                teleportManager.cleanupExpiredRequests(request -> {
                    // 过期回调
                    class_3222 requester = server.method_3760().method_14602(request.requester);
                    // A null lookup means that player is not in the player list, so no message is
                    // sent to them.
                    if (requester != null) {
                        requester.method_64398(class_2561.method_43471("tpamod.tpa.request_expired"));
                    }
                    class_3222 target = server.method_3760().method_14602(request.target);
                    if (target != null) {
                        target.method_64398(class_2561.method_43471("tpamod.tpa.request_expired"));
                    }
                });
            });

            // 服务器停止时保存数据
            ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
                // Homes, death points and config are written back to the same paths they were
                // loaded from.
                homeManager.saveHomes();
                backManager.saveDeathPoints();
                HomeConfig.save(CONFIG_PATH);
                LOGGER.info("TPA Mod 数据已保存");
            });

            LOGGER.info("TPA Mod 1.21.1 初始化完成！");
            LOGGER.info("家配置: 最大家数量={}, 允许跨世界={}",
                    HomeConfig.getInstance().maxHomesPerPlayer,
                    HomeConfig.getInstance().allowCrossWorld);

        } catch (Exception e) {
            LOGGER.error("TPA Mod 初始化失败", e);
            // Rethrowing stops mod loading instead of continuing with managers or handlers only
            // partly set up.
            throw new RuntimeException(e);
        }
    }

    /**
     * 加载多语言文件
     */
    private void loadLanguages() {
        // Only these two codes are loaded; a failure in one is logged and does not stop the other.
        loadLanguage("en_us");
        loadLanguage("zh_cn");
    }

    /**
     * 加载单个语言文件
     */
    private void loadLanguage(String code) {
        String path = "/assets/" + MOD_ID + "/lang/" + code + ".json";
        try (InputStreamReader reader = new InputStreamReader(
                Objects.requireNonNull(Velvodex.class.getResourceAsStream(path)), StandardCharsets.UTF_8)) {

            // The TypeToken keeps the generic type so Gson builds a Map of String to String.
            Type type = new TypeToken<Map<String, String>>() {}.getType();
            Map<String, String> messages = new Gson().fromJson(reader, type);
            // Gson returns null for empty input, in which case no entry is stored for this code.
            if (messages != null) {
                LANGUAGES.put(code, messages);
                LOGGER.info("Loaded language: {}", code);
            }
        } catch (Exception e) {
            LOGGER.error("Failed to load language: {}", code, e);
        }
    }

}

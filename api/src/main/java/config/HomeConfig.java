/*
 * Holds the home settings as one shared instance. load reads it from a JSON file and save writes
 * it back pretty-printed. Managers read fields through getInstance, so a load or reload replaces
 * what every later read sees. A missing file is created with the defaults. An unreadable one is
 * replaced in memory by defaults and moved aside.
 */
package config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class HomeConfig {
    private static final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    /**
     * load replaces this outright; getInstance creates a default instance only if none has been
     * assigned yet.
     */
    private static HomeConfig instance;
    
    // ===== 配置项 =====
    public int maxHomesPerPlayer = 5;
    public boolean allowCrossWorld = true;
    public String homesDataPath = "config/tpamod/homes.json"; // 数据文件路径

    private HomeConfig() {}

    public static HomeConfig getInstance() {
        if (instance == null) {
            instance = new HomeConfig();
        }
        return instance;
    }

    // 加载配置（自动从磁盘读取）
    public static void load(Path configPath) {
        try {
            if (Files.exists(configPath)) {
                String json = Files.readString(configPath);
                instance = gson.fromJson(json, HomeConfig.class);
            } else {
                // 首次运行时生成默认配置
                instance = new HomeConfig();
                // save writes the instance just assigned, so the new file holds the defaults.
                save(configPath);
            }
        } catch (IOException | JsonSyntaxException e) {
            System.err.println("加载配置文件失败: " + e.getMessage());
            instance = new HomeConfig(); // 使用默认配置
            // The unreadable file is kept as .bak, so saving the defaults does not overwrite it.
            try {
                Files.move(configPath, configPath.resolveSibling(configPath.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveError) {
                System.err.println("备份配置文件失败: " + moveError.getMessage());
            }
        }
    }

    // 保存配置
    public static void save(Path configPath) {
        try {
            Files.createDirectories(configPath.getParent());
            String json = gson.toJson(instance);
            Files.writeString(configPath, json);
        } catch (IOException e) {
            System.err.println("保存配置文件失败: " + e.getMessage());
        }
    }

    // 支持动态重载（使用相同路径）
    public static void reload(Path configPath) {
        // Same as load: the instance is replaced, not merged with the old values.
        load(configPath);
    }
}

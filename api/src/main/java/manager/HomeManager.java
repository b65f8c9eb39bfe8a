/*
 * Stores named home locations per player, keyed by UUID and then by trimmed name. Validates names
 * and the per-player limit, teleports players to their homes, and writes every change to a JSON
 * file. The limit and the cross-world flag are read from HomeConfig on each call, so reloadConfig
 * takes effect immediately. reloadConfig also switches the data path to the configured one and
 * reloads homes from it. loadHomes replaces the in-memory maps from disk and creates an empty file
 * when none exists. A null teleport service makes teleportHome report an internal error.
 */
package manager;

import api.IServerPlayer;
import api.ITeleportService;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import config.HomeConfig;

import data.HomeData;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class HomeManager {
    /**
     * The outer map is a ConcurrentHashMap, and so are inner maps created by setHome. A player's
     * inner map appears on first setHome and is removed by deleteHome once empty.
     */
    private final Map<UUID, Map<String, HomeData>> homes = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();
    private Path savePath;
    private ITeleportService teleportService;
    /**
     * Fixed at construction, unlike savePath, which reloadConfig replaces.
     */
    private final Path configPath;

    public HomeManager(Path savePath, Path configPath, ITeleportService teleportService) {
        this.savePath = savePath;
        this.configPath = configPath;
        this.teleportService = teleportService;
    }

    /**
     * 热重载配置文件（使用保存的configPath）
     */
    public void reloadConfig() {
        HomeConfig.reload(configPath);
        // 更新数据保存路径
        this.savePath = Path.of(HomeConfig.getInstance().homesDataPath);
        // 重新加载家数据以适应新路径
        loadHomes();
    }
    // ====== 家名称标准化 ======
    private String normalizeHomeName(String homeName) {
        // 仅做去空格，保留下划线等合法字符
        return homeName.trim();
    }

    // ====== 输入合法性校验 ======
    private boolean isValidHomeName(String homeName) {
        if (homeName == null || homeName.trim().isEmpty()) return false;
        // Length is checked on the untrimmed name, so surrounding spaces count toward the limit;
        // e.g. "home" with 13 leading spaces is 17 characters and is rejected.
        if (homeName.length() > 16) return false; // 限制名称长度
        // 禁止非法字符
        String illegalChars = "§&%$#@!*(){}[]|\\;:'\"<>?/`~"; // 非法符号

        for (char c : illegalChars.toCharArray()) {
            if (homeName.indexOf(c) != -1) return false;
        }
        return true;
    }

    // ====== 家管理方法 ======
    public boolean setHome(IServerPlayer player, String homeName) {
        if (!isValidHomeName(homeName)) {
            player.sendMessage("tpamod.home.invalid_name");
            return false;
        }

        UUID playerId = player.getUuid();
        // Creates the player's inner map even when the limit check below then rejects the name.
        Map<String, HomeData> playerHomes = homes.computeIfAbsent(playerId, k -> new ConcurrentHashMap<>());
        
        int maxHomes = HomeConfig.getInstance().maxHomesPerPlayer;
        // Overwriting an existing name is allowed at the limit. E.g. with maxHomes 5 and five
        // homes, re-setting one of them passes, while a sixth new name is refused.
        if (playerHomes.size() >= maxHomes && !playerHomes.containsKey(normalizeHomeName(homeName))) {
            player.sendMessage("tpamod.home.max_limit", maxHomes);
            return false;
        }

        // 标准化家名称（去空格）
        String normalizedName = normalizeHomeName(homeName);

        HomeData home = new HomeData(
                player.getWorldIdentifier(),
                player.getX(),
                player.getY(),
                player.getZ(),
                player.getYaw(),
                player.getPitch()
        );

        // Checked before put, so the message can tell a new home from a moved one.
        boolean isUpdate = playerHomes.containsKey(normalizedName);
        playerHomes.put(normalizedName, home);
        
        if (isUpdate) {
            player.sendMessage("tpamod.home.updated", homeName);
        } else {
            player.sendMessage("tpamod.home.set", homeName);
        }
        
        saveHomes();
        return true;
    }

    // ====== 传送至家 ======
    public boolean teleportHome(IServerPlayer player, String homeName) {
        // getHome trims the name, so " base " finds the home stored as "base".
        HomeData home = getHome(player, homeName);
        if (home == null) {
            player.sendMessage("tpamod.home.not_exist", homeName);
            return false;
        }
        
        if (teleportService == null) {
            player.sendMessage("tpamod.error.internal");
            return false;
        }
        
        // 检查跨世界传送是否允许
        if (!HomeConfig.getInstance().allowCrossWorld
                && !home.world.equals(player.getWorldIdentifier())) {
            player.sendMessage("tpamod.home.crossworld_disabled");
            return false;
        }

        boolean success = teleportService.teleport(
                player,
                home.world,
                home.x,
                home.y,
                home.z,
                home.yaw,
                home.pitch
        );

        // Unlike BackManager, a successful teleport keeps the stored home.
        if (success) {
            player.sendMessage("tpamod.home.teleport_success", homeName);
        } else {
            player.sendMessage("tpamod.home.teleport_fail");
        }
        
        return success;
    }

    // ====== 删除家（同步操作数据和存档）======
    public boolean deleteHome(IServerPlayer player, String homeName) {
        String normalizedName = normalizeHomeName(homeName);
        Map<String, HomeData> playerHomes = homes.get(player.getUuid());
        
        if (playerHomes != null && playerHomes.containsKey(normalizedName)) {
            playerHomes.remove(normalizedName);
            
            // 自动清理空映射
            if (playerHomes.isEmpty()) {
                homes.remove(player.getUuid());
            }
            
            player.sendMessage("tpamod.home.deleted", homeName);
            saveHomes();
            return true;
        }
        player.sendMessage("tpamod.home.not_exist", homeName);
        return false;
    }

    // ====== 获取家数据 ======
    public HomeData getHome(IServerPlayer player, String homeName) {
        Map<String, HomeData> playerHomes = homes.get(player.getUuid());
        return playerHomes != null ? playerHomes.get(normalizeHomeName(homeName)) : null;
    }

    // ====== 获取所有家名称 ======
    public List<String> getHomeNames(IServerPlayer player) {
        Map<String, HomeData> playerHomes = homes.get(player.getUuid());
        // Returns a copy, so callers can change the list without touching stored names; the
        // no-homes case returns the immutable Collections empty list.
        return playerHomes != null ? new ArrayList<>(playerHomes.keySet()) : Collections.emptyList();
    }

    /**
     * 获取用于Tab补全的家名称
     * @param player 玩家
     * @param input 用户输入的部分内容(用于过滤)
     * @return 符合输入前缀的家名称列表
     */
    public List<String> getHomeNamesForTabComplete(IServerPlayer player, String input) {
        List<String> allHomes = getHomeNames(player);
        if (input == null || input.isEmpty()) {
            return allHomes;
        }
        
        // 不区分大小写过滤
        String lowerInput = input.toLowerCase();
        List<String> filtered = new ArrayList<>();
        for (String home : allHomes) {
            if (home.toLowerCase().startsWith(lowerInput)) {
                filtered.add(home);
            }
        }
        return filtered;
    }

    public int getMaxHomesPerPlayer() {
        return HomeConfig.getInstance().maxHomesPerPlayer;
    }

    // ====== 数据持久化 ======
    public void saveHomes() {
        try {
            Files.createDirectories(savePath.getParent());
            // Serializes both map levels at once; the file is fully rewritten on every change.
            String json = gson.toJson(homes);
            Files.writeString(savePath, json);
        } catch (IOException e) {
            System.err.println("保存家数据失败: " + e.getMessage());
        }
    }

    public void loadHomes() {
        try {
            // With no file, memory is emptied and an empty JSON object is written, so the file
            // exists after the first load.
            if (!Files.exists(savePath)) {
                homes.clear();
                saveHomes();
                return;
            }

            String json = Files.readString(savePath);
            // A blank file is treated the same as a missing one.
            if (json.trim().isEmpty()) {
                homes.clear();
                saveHomes();
                return;
            }

            Type type = new TypeToken<Map<UUID, Map<String, HomeData>>>() {}.getType();
            Map<UUID, Map<String, HomeData>> loaded = gson.fromJson(json, type);

            // fromJson can return null, e.g. for a file holding only JSON null; that case also
            // resets to empty and rewrites the file.
            if (loaded != null) {
                homes.clear();
                // Loaded inner maps are the map types Gson builds, not ConcurrentHashMaps.
                homes.putAll(loaded);
            } else {
                homes.clear();
                saveHomes();
            }
        } catch (IOException | JsonSyntaxException e) {
            System.err.println("加载家数据失败: " + e.getMessage());
            // A parse failure clears memory; the unreadable file is kept as .bak, so the next
            // change does not overwrite the stored homes.
            homes.clear();
            try {
                Files.move(savePath, savePath.resolveSibling(savePath.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException moveError) {
                System.err.println("备份家数据失败: " + moveError.getMessage());
            }
        }
    }

    // 设置TeleportService（用于加载后注入）
    public void setTeleportService(ITeleportService teleportService) {
        this.teleportService = teleportService;
    }
}

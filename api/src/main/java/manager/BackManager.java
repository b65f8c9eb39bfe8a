/*
 * Keeps each player's last death location in memory, saves the whole map to a JSON file after
 * every change, and lets the player return there once. A new death overwrites the earlier point,
 * and a successful teleport or an explicit clear removes it. loadDeathPoints refills the map from
 * disk. The teleport service may be set after construction; while it is null, teleport attempts
 * report an internal error.
 */
package manager;

import api.IServerPlayer;
import api.ITeleportService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import data.DeathPoint;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BackManager {
    /**
     * Keyed by player UUID, so each player has at most one point; a plain, unsynchronized HashMap.
     */
    private final Map<UUID, DeathPoint> deathPoints = new HashMap<>();
    private final Gson gson = new Gson();
    private Path savePath;
    private ITeleportService teleportService;

    public BackManager(Path savePath, ITeleportService teleportService) {
        this.savePath = savePath;
        this.teleportService = teleportService;
    }

    // 记录死亡点
    public void recordDeathPoint(IServerPlayer player) {
        DeathPoint point = new DeathPoint(
                player.getWorldIdentifier(),
                player.getX(),
                player.getY(),
                player.getZ(),
                player.getYaw(),
                player.getPitch()
        );
        deathPoints.put(player.getUuid(), point);
        // Saved at once, so the point survives a restart that happens before the player returns.
        saveDeathPoints();
        player.sendMessage("tpamod.back.death_saved");
    }

    // 传送至死亡点
    public boolean teleportToDeathPoint(IServerPlayer player) {
        DeathPoint point = deathPoints.get(player.getUuid());
        if (point == null) {
            player.sendMessage("tpamod.back.no_death_point");
            return false;
        }
        if (teleportService == null) {
            player.sendMessage("tpamod.error.internal");
            return false;
        }
        boolean success = teleportService.teleport(
                player,
                point.world,
                point.x,
                point.y,
                point.z,
                point.yaw,
                point.pitch
        );
        if (success) {
            player.sendMessage("tpamod.back.teleport_success");
            // 传送成功后清除记录
            deathPoints.remove(player.getUuid());
            saveDeathPoints();
        } else {
            player.sendMessage("tpamod.back.teleport_fail");
        }
        return success;
    }

    // 删除死亡记录
    public boolean clearDeathPoint(IServerPlayer player) {
        if (!deathPoints.containsKey(player.getUuid())) {
            player.sendMessage("tpamod.back.no_death_record");
            return false;
        }
        deathPoints.remove(player.getUuid());
        saveDeathPoints();
        player.sendMessage("tpamod.back.cleared_death_record");
        return true;
    }

    // 保存死亡点
    public void saveDeathPoints() {
        try {
            Files.createDirectories(savePath.getParent()); // 自动创建目录
            // The whole map is rewritten each time; an empty map gives an empty JSON object.
            String json = gson.toJson(deathPoints);
            Files.writeString(savePath, json);
        } catch (IOException e) {
            System.err.println("保存死亡点失败: " + e.getMessage());
        }
    }

    // 加载死亡点
    public void loadDeathPoints() {
        try {
            if (Files.exists(savePath)) {
                String json = Files.readString(savePath);
                // Cleared before parsing, so a parse failure leaves the map empty rather than
                // holding stale points.
                deathPoints.clear();

                // 反序列化为 UUID -> 死亡点 映射
                try {
                    // Any exception here is handled below, including one from putAll if parsing
                    // yields null.
                    deathPoints.putAll(gson.fromJson(json, new TypeToken<Map<UUID, DeathPoint>>() {}.getType()));
                } catch (Exception e) {
                    System.err.println("解析死亡点数据失败: " + e.getMessage());
                    // The unreadable file is kept as .bak, so the next death does not overwrite it.
                    Files.move(savePath, savePath.resolveSibling(savePath.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException e) {
            System.err.println("加载死亡点失败: " + e.getMessage());
        }
    }

    // 设置TeleportService（用于加载后注入）
    public void setTeleportService(ITeleportService teleportService) {
        // Replaces the service used by later teleportToDeathPoint calls.
        this.teleportService = teleportService;
    }
}

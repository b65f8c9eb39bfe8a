/*
 * Abstracts a connected player for the managers: identity, current world, position and facing,
 * client language, and sending messages by translation key.
 */
package api;

import java.util.UUID;

public interface IServerPlayer {
    UUID getUuid();           // 玩家唯一标识
    String getName();          // 玩家名
    
    String getWorldIdentifier(); // 当前维度标识（如 "minecraft:overworld"）
    double getX();
    double getY();
    double getZ();
    float getYaw();
    float getPitch();
    String getClientLanguage(); // 客户端语言代码（如 "zh_cn"）
    
    void sendMessage(String key, Object arg);   // 发送带翻译键、单参数的消息
    void sendMessage(String key, Object... args); // 发送带翻译键、多参数的消息
}

package api;

/**
 * The world identifier is compared by plain string equality against home and player worlds.
 */
public interface IServerWorld {
    String getIdentifier(); // 世界标识（如 "minecraft:overworld"）
}

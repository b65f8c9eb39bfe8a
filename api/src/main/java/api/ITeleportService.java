/*
 * Moves a player to a world and position, and reports success as a boolean.
 */
package api;

public interface ITeleportService {
    boolean teleport(
        IServerPlayer player,
        String targetWorldId,
        double x, double y, double z,
        float yaw, float pitch
    );
}

/*
 * Holds one saved position: a world name, the x, y and z coordinates, and the yaw and pitch, each
 * set once by the constructor.
 */
package data;

// 家位置实体类
public class HomeData {
    public final String world;
    public final double x;
    public final double y;
    public final double z;
    public final float yaw;
    public final float pitch;

    public HomeData(String world, double x, double y, double z, float yaw, float pitch) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
        this.pitch = pitch;
    }
}

/*
 * Holds a death location, using the same six position fields as a home.
 */
package data;

// 死亡点实体类：与家相同的位置字段
public class DeathPoint extends HomeData {
    public DeathPoint(String world, double x, double y, double z, float yaw, float pitch) {
        super(world, x, y, z, yaw, pitch);
    }
}

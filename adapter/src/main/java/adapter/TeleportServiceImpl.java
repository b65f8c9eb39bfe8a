/*
 * Teleports a wrapped player to given coordinates, yaw and pitch in a world named by an identifier
 * string. It unwraps the underlying player entity, resolves the world through the server, builds a
 * teleport target and reports the outcome as a boolean.
 */
package adapter;

import api.IServerPlayer;
import api.ITeleportService;

import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_5454;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public class TeleportServiceImpl implements ITeleportService {
  
  private final MinecraftServer server;
  
  public TeleportServiceImpl(MinecraftServer server) {
    this.server = server;
  }
  
  public boolean teleport(IServerPlayer player, String worldId, double x, double y, double z, float yaw, float pitch) {
    // Only adapters carry the underlying entity, so any other IServerPlayer implementation is
    // rejected with false.
    if (!(player instanceof ServerPlayerAdapter)) {
      return false;
    }
    
    class_3222 playerEntity = ((ServerPlayerAdapter) player).player;
    
    class_2960 worldIdentifier = class_2960.method_12829(worldId);
    class_5321<class_1937> worldKey = class_5321.method_29179(class_7924.field_41223, worldIdentifier);
    class_3218 targetWorld = server.method_3847(worldKey);
    
    // An unknown world id falls back to the player's current world instead of failing, so the
    // coordinates are applied there.
    if (targetWorld == null) {
      targetWorld = playerEntity.method_51469();
    }
    
    try {
      class_243 pos = new class_243(x, y, z);
      class_5454 target = new class_5454(targetWorld, pos, class_243.field_1353, yaw, pitch, class_5454.field_52245);
      
      playerEntity.method_61275(target);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}

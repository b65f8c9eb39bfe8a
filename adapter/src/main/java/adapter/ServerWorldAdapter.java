/*
 * Wraps a server world so callers only see its identifier, read through the world's key and
 * converted with toString().
 */
package adapter;

import api.IServerWorld;

import net.minecraft.class_3218;

public class ServerWorldAdapter implements IServerWorld {
  
  private final class_3218 world;
  
  public ServerWorldAdapter(class_3218 world) {
    this.world = world;
  }
  
  public String getIdentifier() {
    return world.method_27983().method_29177().toString();
  }
}

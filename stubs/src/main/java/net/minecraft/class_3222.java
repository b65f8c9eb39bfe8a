// Stand-in for the game's server player: its world, position, rotation, UUID, name, client language
// and permission level. Teleports move it; the messages it receives are kept and shown.
package net.minecraft;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class class_3222 extends class_1309 {
  public final String name;
  public final UUID uuid;
  public final String language;
  public int permissionLevel;
  public class_3218 world;
  public double x, y, z;
  public float yaw, pitch;
  public final List<class_2561> messages = new ArrayList<>();

  public class_3222(String name, String language, class_3218 world, double x, double y, double z) {
    this.name = name;
    // As an offline-mode server does, the UUID follows from the name, so it is the same after a restart.
    this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    this.language = language;
    method_48105(world, x, y, z, Set.of(), 0, 0, false);
  }

  public UUID method_5667() {
    return uuid;
  }

  public class_2561 method_5477() {
    return class_2561.method_43470(name);
  }

  public class_2561 method_5476() {
    return method_5477();
  }

  public class_3218 method_51469() {
    return world;
  }

  public double method_23317() {
    return x;
  }

  public double method_23318() {
    return y;
  }

  public double method_23321() {
    return z;
  }

  public float method_36454() {
    return yaw;
  }

  public float method_36455() {
    return pitch;
  }

  public class_8791 method_53823() {
    return new class_8791(language);
  }

  public class_12096 method_75004() {
    return class_12096.ofLevel(permissionLevel);
  }

  public void method_64398(class_2561 message) {
    messages.add(message);
    world.server().show(name, message);
  }

  public void method_61275(class_5454 target) {
    method_48105(target.world(), target.pos().x(), target.pos().y(), target.pos().z(), Set.of(), target.yaw(), target.pitch(), false);
    target.transition().accept(this);
  }

  public boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera) {
    this.world = world;
    this.x = x;
    this.y = y;
    this.z = z;
    this.yaw = yaw;
    this.pitch = pitch;
    return true;
  }
}

package adapter;

import api.IServerPlayer;

import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_3222;

import velvodex.Velvodex;

/**
 * Wraps a server player behind IServerPlayer so managers never touch game classes;
 * TeleportServiceImpl reads the public player field back out.
 */
public class ServerPlayerAdapter implements IServerPlayer {

  public final class_3222 player;

  public ServerPlayerAdapter(class_3222 player) {
    this.player = player;
  }

  public UUID getUuid() {
    return player.method_5667();
  }

  public String getName() {
    return player.method_5477().getString();
  }

  public String getWorldIdentifier() {
    return player.method_51469().method_27983().method_29177().toString();
  }

  public double getX() {
    return player.method_23317();
  }

  public double getY() {
    return player.method_23318();
  }

  public double getZ() {
    return player.method_23321();
  }

  public float getYaw() {
    return player.method_36454();
  }

  public float getPitch() {
    return player.method_36455();
  }

  public void sendMessage(String key, Object arg) {
    // Wraps the single argument in an array so the varargs overload receives exactly one format
    // argument, even when arg is itself an array or null.
    sendMessage(key, new Object[] { arg });
  }

  @Override
  public void sendMessage(String key, Object... args) {
    // Use Velvodex's static language map
    String clientLang = getClientLanguage();

    // Get translation from Velvodex.LANGUAGES map
    Map<String, String> langMap = Velvodex.LANGUAGES.get(clientLang);

    // Fallback to English if not found
    if (langMap == null) {
      langMap = Velvodex.LANGUAGES.get("en_us");
    }
    // A null langMap here means even the en_us table is absent, so the key itself becomes the
    // template.
    String template = langMap != null ? langMap.get(key) : null;

    if (template == null) {
      template = key; // Fallback to key if translation missing
    }

    // Format the message
    String formatted = String.format(template, args);

    // Send to the player
    player.method_64398(class_2561.method_43470(formatted));
  }

  public String getClientLanguage() {
    // Any failure reading the client's language falls back to en_us instead of breaking message
    // sending.
    try {
      return player.method_53823().comp_1951();
    } catch (Exception e) {
      return "en_us";
    }
  }
}

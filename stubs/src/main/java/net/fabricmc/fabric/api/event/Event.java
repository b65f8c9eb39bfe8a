// Stand-in for Fabric's event: keeps the listeners registered on it, for the host to call.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {
  public final List<T> listeners = new ArrayList<>();

  public void register(T listener) {
    listeners.add(listener);
  }
}

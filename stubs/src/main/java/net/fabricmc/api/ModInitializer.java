// Stand-in for Fabric's mod entrypoint, called once when the loader starts the mod.
package net.fabricmc.api;

public interface ModInitializer {
  void onInitialize();
}

// Stand-in for Fabric's loader: the game directory is the working directory, with config/ in it.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
  Path getConfigDir();

  static FabricLoader getInstance() {
    return () -> Path.of("config").toAbsolutePath();
  }
}

// Stand-in for the game's chat colours: the three the mod uses (green, yellow, red).
package net.minecraft;

public enum class_124 {
  field_1060, field_1054, field_1061
}

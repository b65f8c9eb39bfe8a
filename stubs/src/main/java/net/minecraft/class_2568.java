// Stand-in for the game's hover event; class_10613 shows a text under the pointer.
package net.minecraft;

public interface class_2568 {
  record class_10613(class_2561 text) implements class_2568 {}
}

// Stand-in for the game's world type, as named in world keys.
package net.minecraft;

public interface class_1937 {}

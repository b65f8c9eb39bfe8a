// Stand-in for the game's registry access, a parameter of the command registration callback.
package net.minecraft;

public interface class_7157 {}

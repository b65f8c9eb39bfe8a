// Stand-in for the game's damage source, the second parameter of the death event.
package net.minecraft;

public class class_1282 {}

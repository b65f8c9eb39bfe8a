// Stand-in for the game's living entity, the first parameter of the death event.
package net.minecraft;

public class class_1309 {}

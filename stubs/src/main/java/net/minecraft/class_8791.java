// Stand-in for the options a client sends to the server; comp_1951 is its language code.
package net.minecraft;

/**
 * Only the language is held; the game's record carries more options.
 */
public record class_8791(String comp_1951) {}

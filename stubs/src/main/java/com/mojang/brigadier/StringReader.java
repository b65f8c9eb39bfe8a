// Stand-in for Brigadier's reader: a typed line and how far it has been read.
package com.mojang.brigadier;

public class StringReader {
  private final String string;
  private int cursor;

  public StringReader(String string) {
    this.string = string;
  }

  public boolean canRead() {
    return cursor < string.length();
  }

  public char peek() {
    return string.charAt(cursor);
  }

  public char read() {
    return string.charAt(cursor++);
  }

  public int getCursor() {
    return cursor;
  }

  public void setCursor(int cursor) {
    this.cursor = cursor;
  }

  /** Reads up to the next space or the end. */
  public String readWord() {
    int start = cursor;
    while (canRead() && peek() != ' ') {
      cursor++;
    }
    return string.substring(start, cursor);
  }

  public String readRemaining() {
    String remaining = string.substring(cursor);
    cursor = string.length();
    return remaining;
  }
}

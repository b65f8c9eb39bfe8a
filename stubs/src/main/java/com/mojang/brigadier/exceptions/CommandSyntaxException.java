// Stand-in for Brigadier's error for a line that does not parse as a command.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
  public CommandSyntaxException(String message) {
    super(message);
  }
}

// Stand-in for the game's text style: colour, bold, and the click and hover events.
package net.minecraft;

public record class_2583(class_124 color, boolean bold, class_2558 click, class_2568 hover) {
  public static final class_2583 EMPTY = new class_2583(null, false, null, null);

  public class_2583 method_10977(class_124 color) {
    return new class_2583(color, bold, click, hover);
  }

  public class_2583 method_10982(boolean bold) {
    return new class_2583(color, bold, click, hover);
  }

  public class_2583 method_10958(class_2558 click) {
    return new class_2583(color, bold, click, hover);
  }

  public class_2583 method_10949(class_2568 hover) {
    return new class_2583(color, bold, click, hover);
  }
}

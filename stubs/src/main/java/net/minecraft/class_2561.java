// Stand-in for the game's chat text: a literal string, or a translation key that shows as the key
// (as on a client without the mod's language files), with a style and appended parts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_2561 {
  public final String content;
  public class_2583 style = class_2583.EMPTY;
  public final List<class_2561> siblings = new ArrayList<>();

  private class_2561(String content) {
    this.content = content;
  }

  public static class_2561 method_43470(String text) {
    return new class_2561(text);
  }

  public static class_2561 method_43471(String key) {
    return new class_2561(key);
  }

  public String getString() {
    StringBuilder text = new StringBuilder(content);
    siblings.forEach(sibling -> text.append(sibling.getString()));
    return text.toString();
  }

  public class_2561 method_27692(class_124 color) {
    return method_27694(style -> style.method_10977(color));
  }

  public class_2561 method_27694(UnaryOperator<class_2583> styler) {
    style = styler.apply(style);
    return this;
  }

  public class_2561 method_10852(class_2561 sibling) {
    siblings.add(sibling);
    return this;
  }
}

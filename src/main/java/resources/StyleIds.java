/*
 * Exposes one int constant, THEME_STYLE, fixed by a static initializer.
 */
package resources;

public abstract class StyleIds {
  public static final int THEME_STYLE;
  static {
    THEME_STYLE = 0x7f110023;
  }
}

/*
 * Holds integer identifiers for style attributes. Most are compile-time constants, while three are
 * blank finals set in the static initializer.
 */
package app.res;

/** Attribute resource identifiers. */
public final class AttrIds {

  /**
   * As blank finals assigned in the static block, these three are not compile-time constants.
   * Other classes read them at run time instead of inlining them, and the first read triggers
   * class initialization.
   */
  public static final int alpha;
  public static final int lStar;
  public static final int nestedScrollViewStyle;

  public static final int font = 0x7f0301ee;
  public static final int fontProviderAuthority = 0x7f0301f0;
  public static final int fontProviderCerts = 0x7f0301f1;
  public static final int fontProviderFetchStrategy = 0x7f0301f2;
  public static final int fontProviderFetchTimeout = 0x7f0301f3;
  public static final int fontProviderPackage = 0x7f0301f4;
  public static final int fontProviderQuery = 0x7f0301f5;
  public static final int fontProviderSystemFontFamily = 0x7f0301f6;
  public static final int fontStyle = 0x7f0301f7;
  public static final int fontVariationSettings = 0x7f0301f8;
  public static final int fontWeight = 0x7f0301f9;
  public static final int queryPatterns = 0x7f030375;
  public static final int shortcutMatchRequired = 0x7f03039e;
  public static final int ttcIndex = 0x7f030485;

  static {
    // Each blank final must be assigned exactly once here, or the class will not compile.
    alpha = 0x7f030039;
    lStar = 0x7f030265;
    nestedScrollViewStyle = 0x7f03033e;
  }
}

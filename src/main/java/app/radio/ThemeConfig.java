/*
 * Holds app-wide font sizes and colors as mutable static fields. applyScreenScale shrinks the
 * three largest font sizes by one step on narrow screens.
 */
package app.radio;

import android.util.DisplayMetrics;

public class ThemeConfig {

	////////////////////////////////////////////
	// Base font sizes
	////////////////////////////////////////////
	private static float fontSizeHugeBase = 26;
	private static float fontSizeSmallBase = 11;
	private static float fontSizeMediumBase = 13;
	private static float fontSizeLargeBase = 18;
	private static float fontSizeXLargeBase = 22;
	
	/**
	 * The effective sizes start at the base sizes, and only applyScreenScale changes them.
	 */
	public static float fontSizeSmall = fontSizeSmallBase;
	public static float fontSizeMedium = fontSizeMediumBase;
	public static float fontSizeLarge = fontSizeLargeBase;
	public static float fontSizeXLarge = fontSizeXLargeBase;
	public static float fontSizeHuge = fontSizeHugeBase;
	
	////////////////////////////////////////////
	// Color scheme
	////////////////////////////////////////////
	public static int colorBlack = 0xFF000000;
	public static int colorDarkGray = 0xFF333333;
	public static int colorGray = 0xFF555555;
	public static int colorDarkSlate = 0xFF332233;
	public static int colorLightGray = 0xFFDDDDDD;
	public static int colorPaleGray = 0xFFEEEEEE;
	public static int colorWhite = 0xFFFFFFFF;
	public static int colorGreen = 0xFF64C864;
	public static int colorRed = 0xFFC86464;
	
	public static int colorBackground = colorPaleGray;
	public static int colorDimGray = 0xFFAAAAAA;
	public static int colorWhiteAlt = 0xFFFFFFFF;
	
	public static int primaryColor = colorBlack;
	public static int secondaryColor = colorDarkGray;
	public static int accentColor = colorBlack;
	public static int errorColor = 0xFFFF0000;
	public static int okColor = 0xFF00FF00;
	
	////////////////////////////////////////////

	public static boolean isSmallScreen(DisplayMetrics dm) {
		// Width in inches is pixels divided by dots per inch: 480 px at 240 dpi is 2.0, so small,
		// while 720 px at 320 dpi is 2.25, so not.
		return dm.widthPixels/(float)dm.densityDpi <= 2.2f;
	}

	public static boolean isLargeScreen(DisplayMetrics dm) {
		// A width of 3.2 inches or more counts as large; between 2.2 and 3.2 neither test holds.
		return dm.widthPixels/(float)dm.densityDpi >= 3.2f;
	}
	
	/**
	 * Scaling happens at most once and is never undone; later calls and wider screens leave the
	 * sizes as they are.
	 */
	private static boolean scaled = false;
	public static void applyScreenScale(DisplayMetrics dm) {
		if (isSmallScreen(dm)) {
			if (!scaled) {
				scaled = true;
				fontSizeHuge = fontSizeXLargeBase;
				fontSizeXLarge = fontSizeLargeBase;
				// This reads fontSizeXLarge just after it was set to 18, so Large becomes 16;
				// Small and Medium keep their base sizes.
				fontSizeLarge = fontSizeXLarge - 2;
			}
		}
	}
	
}

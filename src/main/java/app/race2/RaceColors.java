/*
 * Maps race and telemetry numbers to JavaFX colors and backgrounds for charts and tables. Several
 * lookups walk a ColorIndex band array in ascending threshold order and keep the last color whose
 * threshold the value reaches, so later entries override earlier ones, and the band getters hand
 * out those same arrays for legends. Other methods build colors arithmetically, mostly ramping red
 * up and blue down across a range. The many theme getters read the AppSettings alternative-colors
 * switch on every call, so their result follows the current setting rather than a cached value.
 * getTelemetryColor chooses a car color by checking the player flag and then the active feed
 * reported by AppSettings.
 */
package app.race2;

import telemetry.AppSettings;
import telemetry.CarInfo;
import telemetry.FeedRouter;
import telemetry.RaceStore;
import telemetry4.Team;
import telemetry8.Telemetry;

import javafx.geometry.Insets;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;

@SuppressWarnings("deprecation")
public final class RaceColors {

	/**
	 * Fixed palette shared by callers; unlike the theme getters further down, these constants do
	 * not change with the alternative-colors setting.
	 */
	public static final Color brightBlue = Color.rgb(22, 125, 250);
	public static final Color navy = Color.rgb(0, 0, 160);
	public static final Color lightGreen = Color.LIGHTGREEN;
	public static final Color lightSalmon = Color.LIGHTSALMON;
	public static final Color darkRed = Color.rgb(142, 7, 7);
	public static final Color orangeRed = Color.rgb(225, 98, 28);
	/**
	 * Only read by getSecondaryColor, as its value outside alternative-colors mode.
	 */
	private static Color vividOrange = Color.rgb(0xFF, 0x48, 0x00);
	public static final Color blue = Color.BLUE;
	public static final Color darkGreen = Color.rgb(0x28, 0x78, 0x00);
	public static final Color accentColor = Color.rgb(0x1E, 0xBA, 0x4A);
	private static Color defaultGreen = darkGreen;
	public static final Color highlightColor = Color.rgb(0xB9, 0xFF, 0x00);
	public static final Color alternateColor = Color.rgb(0xFF, 0x00, 0x64);

	public static final Color chocolate = Color.CHOCOLATE;
	private static Color pureBlack = Color.rgb(0x00, 0x00, 0x00);
	private static Color offWhite = Color.rgb(0xF0, 0xF0, 0xF0);
	public static final Color red = Color.RED;
	public static final Color green = Color.GREEN;
	public static final Color brightRed = Color.RED;
	private static Color cornsilk = Color.CORNSILK;
	public static final Color chocolateAlt = Color.CHOCOLATE;
	public static final Color lightGreenAlt = Color.LIGHTGREEN;
	public static final Color lightGray = Color.LIGHTGRAY;
	public static final Color forestGreen = Color.DARKGREEN;
	public static final Color gold = Color.GOLD;
	public static final Color darkGrey = Color.DARKGREY;
	public static final Color lightBlue = Color.LIGHTBLUE;

	/**
	 * Single-fill backgrounds built once at class load so nodes can reuse them instead of
	 * allocating a new Background each time.
	 */
	public static final Background lightGreenBackground = new Background(
			new BackgroundFill[] { new BackgroundFill(lightGreen, CornerRadii.EMPTY, Insets.EMPTY) });
	public static final Background lightSalmonBackground = new Background(
			new BackgroundFill[] { new BackgroundFill(lightSalmon, CornerRadii.EMPTY, Insets.EMPTY) });
	public static final Background orangeBackground = new Background(
			new BackgroundFill[] { new BackgroundFill(Color.ORANGE, CornerRadii.EMPTY, Insets.EMPTY) });
	public static final Background lightGrayBackground = new Background(
			new BackgroundFill[] { new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY) });

	public static final Color frontLeft = Color.RED;
	public static final Color limeGreen = Color.LIMEGREEN;
	public static final Color darkBlue = Color.DARKBLUE;

	/**
	 * Opaque white and black fills that getBackgroundForMode chooses between.
	 */
	private static Background fillBGwhite = new Background(
			new BackgroundFill[] { new BackgroundFill(new Color(1, 1, 1, 1), CornerRadii.EMPTY, Insets.EMPTY) });

	private static Background fillBGblack = new Background(
			new BackgroundFill[] { new BackgroundFill(new Color(0, 0, 0, 1), CornerRadii.EMPTY, Insets.EMPTY) });

	/**
	 * Thresholds 0 to 5 are compared against the absolute value, and since every absolute value is
	 * at least 0, LIGHTGRAY is the floor.
	 */
	private static final ColorIndex[] absGapBand = { new ColorIndex(Color.LIGHTGRAY, 0), new ColorIndex(Color.BLUE, 1),
			new ColorIndex(Color.GREEN, 2), new ColorIndex(Color.YELLOW, 3), new ColorIndex(Color.ORANGE, 4),
			new ColorIndex(Color.RED, 5) };

	/**
	 * Takes the sign off first, so -3.2 and 3.2 both pass thresholds 0 to 3 and end on YELLOW,
	 * while 5 or more gives RED; only NaN fails every test and keeps DARKGRAY.
	 */
	public static Color getAbsGapColor(final double value) {
		Color vcolor = Color.DARKGRAY;

		for (ColorIndex ci : absGapBand) {
			if (Math.abs(value) >= ci.getIndex())
				vcolor = ci.getColor();
		}
		return vcolor;
	}

	/**
	 * Signed bands run from red below -71 through LIGHTGRAY around zero to brightening greens at
	 * 70 and above; entries must stay in ascending threshold order because the lookup keeps the
	 * last match.
	 */
	private static final ColorIndex[] gapBand = { new ColorIndex(Color.rgb(255, 0, 0), -101),
			new ColorIndex(Color.rgb(200, 0, 0), -71), new ColorIndex(Color.rgb(150, 0, 0), -36),
			new ColorIndex(Color.rgb(100, 0, 0), -21), new ColorIndex(Color.rgb(50, 0, 0), -11),
			new ColorIndex(Color.LIGHTGRAY, -4), new ColorIndex(Color.rgb(6, 59, 0), 3),
			new ColorIndex(Color.rgb(10, 93, 0), 10), new ColorIndex(Color.rgb(8, 144, 0), 20),
			new ColorIndex(Color.rgb(31, 198, 0), 35), new ColorIndex(Color.rgb(14, 255, 0), 70) };

	/**
	 * Returns the live array, so a caller writing into it changes every later getGapColor result.
	 */
	public static final ColorIndex[] getGapBands() {
		return gapBand;
	}

	/**
	 * Example: -15 passes -101, -71, -36 and -21 but not -11, so it gets the rgb(100,0,0) entry;
	 * anything below -101 matches no band and returns DARKGRAY.
	 */
	public static Color getGapColor(final double value) {
		Color vcolor = Color.DARKGRAY;

		for (ColorIndex ci : gapBand) {
			if (value >= ci.getIndex())
				vcolor = ci.getColor();
		}
		return vcolor;
	}

	/**
	 * Written at the start of getRangeColor, getThresholdColor and getPercentColor and read only
	 * within that same call.
	 */
	private static Color fillColor;

	/**
	 * Blends from rgb(0,0,160) at min toward rgb(250,0,40) at max: red grows linearly and is
	 * clamped to 250, blue falls from 160 and is clamped to 40..160. Example min 0, max 100, value
	 * 50: v is 50, red 125, blue 160 - 80 = 80, giving rgb(125,0,80). If max equals min, any value
	 * above min divides by zero in double arithmetic, and the clamps turn the resulting infinity
	 * into rgb(250,0,40).
	 */
	public static Color getRangeColor(final double value, final int min, final int max) {
		fillColor = Color.rgb(0, 0, 0x00A0);
		int range = max - min;
		double v = value - min;
		v = (v < 0) ? 0 : v;

		if (value <= min)
			return fillColor;

		int red = (int) (250 * (v / range));
		if (red > 250)
			red = 250;
		else if (red < 0)
			red = 0;

		int blue = 160 - (int) (v / range * 160);
		blue = (blue > 160) ? 160 : (blue < 40) ? 40 : blue;

		Color vcolor = Color.rgb(red, 0, blue);

		return vcolor;
	}

	/**
	 * Threshold 99 makes the ramp span 100 to 350, a range of 251.
	 */
	public static Color getDefaultRangeColor(int rpm) {
		return getThresholdColor(rpm, 99);
	}

	/**
	 * At or below threshold this returns black; above it, the distance past threshold over the
	 * distance to the fixed top of 350 ramps red from 0 to 250 and blue from 250 down to a floor
	 * of 40. Example threshold 99, rpm 224: v is 125, range 251, red (int)124.5 = 124, blue 250 -
	 * 124 = 126. Values past 350 clamp to rgb(250,0,40).
	 */
	public static Color getThresholdColor(int rpm, int threshold) {
		fillColor = Color.BLACK;
		int range = 350 - threshold;
		int v = rpm - threshold;
		v = (v < 0) ? 0 : v;
		Color vcolor;
		if (rpm > threshold) {
			int red = (int) (1.0 * v / range * 250);
			red = (red > 250) ? 250 : (red < 0) ? 0 : red;
			int blue = 250 - (int) (1.0 * v / range * 250);
			blue = (blue > 250) ? 250 : (blue < 40) ? 40 : blue;
			vcolor = Color.rgb(red, 0, blue);
		} else
			vcolor = fillColor;

		return vcolor;
	}

	/**
	 * Piecewise gradient over four breakpoints, which move lower when the ACC feed is active;
	 * below the first it is a fixed light blue, from the last upward (and for NaN, which fails
	 * every test) a fixed rgb(225,0,30).
	 */
	public static Color getSectorColor(final double secs) {
		int min = 350, max = 550, min1 = 750, max1 = 950;
		if (AppSettings.isFeedAcc()) {
			min = 100; max = 300; min1 = 500; max1 = 650;
		}

		Color vcolor = Color.BLACK;
		
		// The first two gradients divide by a literal 200, which matches both breakpoint sets
		// because max - min and min1 - max are 200 in each; widening a gap without changing it
		// would push channels past 255, and Color.rgb rejects that with an exception.
		if (secs < min) {
			vcolor = Color.rgb(100,180,255);
		} else if (secs < max) {
			// Example default settings, secs 450: (550 - 450) / 200 = 0.5, so red 90, green 180,
			// blue 125.
			vcolor = Color.rgb((80+(int)(20*((max-secs)/200))), 180, (0+(int)(250*((max-secs)/200))));
		} else if (secs < min1) {
			// Example default settings, secs 650: (750 - 650) / 200 = 0.5, so red 255 - 87 = 168,
			// green 140, blue 0.
			vcolor = Color.rgb((255-(int)(175*((min1-secs)/200))), (100+(int)(80*((min1-secs)/200))), 0);
		} else if (secs < max1) {
			vcolor = Color.rgb(225, (0+(int)(100*(max1-secs)/(max1-min1))), (30+(int)(30*(max1-secs)/(max1-min1))));
		} else {
			vcolor = Color.rgb(225, 0, 30);
		}

		return vcolor;
	}

	private static final ColorIndex[] positionBand = { new ColorIndex(Color.LIGHTGRAY, 1),
			new ColorIndex(Color.BLUE, 5), new ColorIndex(Color.GREEN, 10), new ColorIndex(Color.YELLOW, 50),
			new ColorIndex(Color.ORANGE, 90), new ColorIndex(Color.RED, 99) };

	/**
	 * Same live-array hand-out as getGapBands.
	 */
	public static ColorIndex[] getPositionBands() {
		return positionBand;
	}

	/**
	 * Below 1 no band matches and the theme text color from getTextColor is returned; for example
	 * 7 passes 1 and 5 and gives BLUE.
	 */
	public static Color getPositionColor(final double value) {
		Color vcolor = getTextColor();

		for (ColorIndex ci : positionBand) {
			if (value >= ci.getIndex())
				vcolor = ci.getColor();
		}
		return vcolor;
	}

	private static final ColorIndex[] historyBand = { new ColorIndex(Color.LIGHTGRAY, 50),
			new ColorIndex(Color.DARKGRAY, 100), new ColorIndex(Color.BLUE, 150), new ColorIndex(Color.CYAN, 150),
			new ColorIndex(Color.GREEN, 200), new ColorIndex(Color.YELLOW, 225),
			new ColorIndex(Color.MAGENTA, 250), new ColorIndex(Color.ORANGE, 275),
			new ColorIndex(Color.RED, 325) };

	public static ColorIndex[] getHistoryBands() {
		return historyBand;
	}

	/**
	 * Uses a strict comparison, unlike the other threshold lookups, so a value exactly on a
	 * threshold keeps the previous color: 200 gives CYAN and 201 gives GREEN, while 50 or less
	 * returns the theme text color.
	 */
	public static Color getHistoryColor(final int value) {
		Color vcolor = getTextColor();
		for (int ind = 0; ind < historyBand.length; ind++)
			if (value > historyBand[ind].getIndex())
				vcolor = historyBand[ind].getColor();
		return vcolor;
	}

	/**
	 * Same thresholds and colors as positionBand, kept as its own array with its own getter.
	 */
	private static final ColorIndex[] tyreWearBand = { new ColorIndex(Color.LIGHTGRAY, 1), new ColorIndex(Color.BLUE, 5),
			new ColorIndex(Color.GREEN, 10), new ColorIndex(Color.YELLOW, 50), new ColorIndex(Color.ORANGE, 90),
			new ColorIndex(Color.RED, 99) };

	public static ColorIndex[] getTyreWearBands() {
		return tyreWearBand;
	}

	/**
	 * Example: 55 passes 1, 5, 10 and 50 and gives YELLOW; 99 and above gives RED.
	 */
	public static Color getTyreWearColor(final double value) {
		Color vcolor = getTextColor();

		for (ColorIndex ci : tyreWearBand) {
			if (value >= ci.getIndex())
				vcolor = ci.getColor();
		}
		return vcolor;
	}

	/**
	 * Exact-match table from 9 down to -1; order does not matter because getExactPositionColor
	 * tests equality and each index appears once.
	 */
	private static final ColorIndex[] positionEqualBand = { new ColorIndex(Color.BLUEVIOLET, 9),
			new ColorIndex(Color.RED, 8), new ColorIndex(Color.ORANGE, 7), new ColorIndex(Color.GREEN, 6),
			new ColorIndex(Color.PINK, 5), new ColorIndex(Color.CYAN, 4), new ColorIndex(Color.BLUE, 3),
			new ColorIndex(Color.MAGENTA, 2), new ColorIndex(Color.DARKGRAY, 1), new ColorIndex(Color.LIGHTGRAY, 0),
			new ColorIndex(Color.YELLOW, -1) };

	public static ColorIndex[] getPositionEqualBands() {
		return positionEqualBand;
	}

	/**
	 * Any value outside -1..9 matches nothing and falls back to BLACK.
	 */
	public static Color getExactPositionColor(final int value) {
		Color vcolor = Color.BLACK;
		for (int ind = 0; ind < positionEqualBand.length; ind++)
			if (value == positionEqualBand[ind].getIndex())
				vcolor = positionEqualBand[ind].getColor();
		return vcolor;

	}

	/**
	 * Reads the car's team and status id first; if RaceStore throws NullPointerException or
	 * IllegalArgumentException for this index, RED is returned, with a stack trace in debug mode,
	 * before the player check. After that the player color takes precedence, and then the active
	 * feed picks the rule.
	 */
	public static Color getTelemetryColor(boolean isPlayer, int carIndex, int refIndex) {
	
		int team = -1;
		int statusId = -1;
		try {
			team = (int) RaceStore.getCarStatusTimed(carIndex);
			statusId = RaceStore.getCarStatusIdTimed(carIndex);

		} catch (NullPointerException | IllegalArgumentException npe) {
			if(Telemetry.isDebugMode()) npe.printStackTrace(System.out);
			return Color.RED;
		}
		
		if (isPlayer) {
			return AppSettings.getPlayerColor();
		
		} else if (AppSettings.isFeedPc2OrAms2()) {
			// For the PC2 or AMS2 feed, a reference index beyond the lap count whose car is not
			// running is grayed out; otherwise the color cycles by car index through
			// getLapGradientColor.
			if (refIndex > FeedRouter.getLapCount()) {
				if (!RaceStore.isCarRunning(refIndex)) {
					return Color.DARKGRAY;
				}
			}
			return getLapGradientColor(carIndex);
		
		} else if (AppSettings.isFeedAcc()) {
			int lap = RaceStore.getCarStatusIdTimed(carIndex);
			// On a track whose name contains this fragment the lap comes from the reference index
			// instead of the car's own status id; a negative lap in either case gives DARKGRAY.
			if (Telemetry.getCurrentTrack().getName().contains("ffline")) {
				lap = RaceStore.getCarStatusIdAt(refIndex);
			}
			if (lap < 0) {
				return Color.DARKGRAY;
			}
			return getLapGradientColor(lap);

		} else if ( (  AppSettings.isFeedF12019()
					&& team == telemetry3.Team.MP_2019.getId()
				) || (  AppSettings.isFeedF12020()
					&& team == Team.F1_GENERIC.getId() )) {
			// generic cars get a color derived from their status id
			int sCopy = statusId;
			// Each channel is (statusId + 11 + offset) mod 25 times 10 with offsets 0, 7 and 3, so
			// channels stay within 0..240 while statusId + 11 is not negative. Example statusId 4:
			// 15, 22 and 18 give rgb(150,220,180).
			return Color.rgb((statusId + 11) % 25 * 10, ((sCopy + 11) + 7) % 25 * 10, ((sCopy + 11) + 3) % 25 * 10);

		} else {
			// Any other feed or team uses CarInfo.carColor for the team id.
			return CarInfo.carColor(team); 
		}
	}

	/**
	 * Repeats every 32 laps at 0.85 opacity: for 0..15 red stays full while green falls and blue
	 * rises, and for 16..31 red is off while the color moves from blue to green. A negative lap
	 * leaves a negative remainder in Java and returns CORAL. Example lap 40: val 8, giving (1,
	 * 0.5, 0.5).
	 */
	public static Color getLapGradientColor(final int lap) {
		Color color;
		int val = lap % 32;
		if (val < 0 || val >= 32) {
			return Color.CORAL;
		}
		if (val < 16) {
			color = new Color(1, 1 - val / 16f, val / 16f, 0.85);
		} else {
			color = new Color(0, ((val - 16) / 16f), 1 - ((val - 16) / 16f), 0.85);
		}
		return color;
	}

	/**
	 * Checked from largest down, so the first threshold the gap exceeds wins: 2.0 is above 1.79
	 * but not 2.39 and gives orangeRed; 0.99 or less, including negative gaps, gives GREEN.
	 */
	public static Color getGapSeverityColor(final float gap) {
		if (gap > 2.99) {
			return Color.RED;
		}
		if (gap > 2.39) {
			return RaceColors.darkRed;
		}
		if (gap > 1.79) {
			return RaceColors.orangeRed;
		}
		if (gap > 1.39) {
			return Color.ORANGE;
		}
		if (gap > 0.99) {
			return Color.YELLOW;
		}
		return Color.GREEN;
	}

	/**
	 * Boundaries are strict less-than, so -10 itself is ORANGE, 0 is BLUE and 10 is GREEN.
	 */
	public static Color getDeltaColor(final double delta) {
		if (delta < -10d) {
			return Color.RED;
		}
		if (delta < 0d) {
			return Color.ORANGE;
		}
		if (delta < 10d) {
			return Color.BLUE;
		}
		return Color.GREEN;
	}

	/**
	 * Zero or negative returns DARKGRAY; otherwise the percent is capped at 100, red is p * 2.5
	 * and blue is 250 minus that with a floor of 40. Example 40: red 100, blue 150.
	 */
	public static Color getPercentColor(final int percent) {
		fillColor = Color.DARKGRAY;

		Color vcolor;
		int p = percent;
		if (percent < 0)
			p = 0;
		if (percent > 100)
			p = 100;

		if (percent > 0) {
			int red = (int) (1.0 * p / 100 * 250);
			red = (red > 250) ? 250 : (red < 0) ? 0 : red;
			int blue = 250 - (int) (1.0 * p / 100 * 250);
			blue = (blue > 250) ? 250 : (blue < 40) ? 40 : blue;

			vcolor = Color.rgb(red, 0, blue);
		} else
			vcolor = fillColor;

		return vcolor;
	}

	/**
	 * Zero gives WHITE, and so does NaN, since it fails both comparisons.
	 */
	public static Color getSignColor(float data) {
		Color vcolor = Color.WHITE;
		if (data < 0)
			return Color.RED;
		if (data > 0)
			return Color.GREEN;
		else
			return vcolor;
	}

	/**
	 * Only exactly 1 is GREEN; 1.0001 or 2 give DARKGRAY.
	 */
	public static Color getLapFlagColor(double value) {
		if (value == 1)
			return Color.GREEN;
		else
			return Color.DARKGRAY;
	}

	/**
	 * Bands run from red for positive deltas to green for negative ones: above 999.9 RED, above
	 * 199.9 darkRed, down to just above -200.1 DARKGRAY, down to just above -1000.1 darkGreen,
	 * otherwise GREEN. Example 500 gives darkRed and -500 gives darkGreen.
	 */
	public static Color getTimeDeltaColor(final double delta) {
		if (delta > 999.9) { 			return Color.RED;
		} else if (delta > 199.9) { 	return RaceColors.darkRed;
		} else if (delta > -200.1) {	return Color.DARKGRAY;
		} else if (delta > -1000.1) {	return RaceColors.darkGreen;
		} else { 						return Color.GREEN;
		}
	}


	/**
	 * The three tints differ only in alpha (0.5, 0.25 and 0.1) and choose black in
	 * alternative-colors mode, yellow otherwise.
	 */
	public static final Color getHalfTint() {
		return (AppSettings.isUseAlternativeColors()) ? blackHalfAlpha : yellowHalfAlpha;
	}
	
	public static final Color getQuarterTint() {
		return (AppSettings.isUseAlternativeColors()) ? blackQuarterAlpha : yellowQuarterAlpha;
	}
	
	public static final Color getLightTint() {
		return (AppSettings.isUseAlternativeColors()) ? blackTenthAlpha : yellowTenthAlpha;
	}
	
	/**
	 * Scales yellow's 0..1 channels to 0..255 so Color.rgb can rebuild it with a reduced alpha.
	 */
	private static Color yellowHalfAlpha = Color.rgb((int)(255 * Color.YELLOW.getRed()), (int)(255 * Color.YELLOW.getGreen()), (int)(255 * Color.YELLOW.getBlue()), .5);
	private static Color blackHalfAlpha = Color.rgb(0, 0, 0, .5);

	private static Color yellowQuarterAlpha = Color.rgb((int)(255 * Color.YELLOW.getRed()), (int)(255 * Color.YELLOW.getGreen()), (int)(255 * Color.YELLOW.getBlue()), .25);
	private static Color blackQuarterAlpha = Color.rgb(0, 0, 0, .25);

	private static Color yellowTenthAlpha = Color.rgb((int)(255 * Color.YELLOW.getRed()), (int)(255 * Color.YELLOW.getGreen()), (int)(255 * Color.YELLOW.getBlue()), .1);
	private static Color blackTenthAlpha = Color.rgb(0, 0, 0, .1);
	
	public static final Color getContrastColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BLACK : Color.YELLOW;
	}
	
	public static final Color getMutedColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.LIGHTGRAY : Color.DARKOLIVEGREEN;
	}
	
	public static final Color getPanelColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.DARKGRAY : Color.ALICEBLUE;
	}
	
	public static final Color getSecondaryColor() {
		return (AppSettings.isUseAlternativeColors()) ? orangeRed : vividOrange;
	}
	
	public static final Color getHighlightColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BURLYWOOD : cornsilk;
	}
	
	public static final Color getTextColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.WHITESMOKE : Color.BLACK;
	}
	
	public static final Color getAlertColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BROWN : Color.CORAL;
	}
	
	public static final Color getGreenTone() {
		return (AppSettings.isUseAlternativeColors()) ? Color.DARKGREEN : Color.DARKSEAGREEN;
	}
	
	public static final Color getNeutralColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BLACK : Color.LIGHTGRAY;
	}
	
	public static final Color getPrimaryColor() {
		return (AppSettings.useAlternativeColors == true) ? Color.BLUE : brightBlue;
	}
	
	public static final Color getAccentRed() {
		return (AppSettings.useAlternativeColors == true) ? Color.RED : Color.RED;
	}
	
	public static final Color getLightGreyTone() {
		return (AppSettings.isUseAlternativeColors()) ? Color.DARKGREY : Color.LIGHTGREY;
	}
	
	public static final Color getBorderColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.DARKSLATEGREY : Color.BURLYWOOD;
	}
	
	public static final Color getHeaderColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.DARKGOLDENROD : Color.LAVENDER;
	}
	
	public static final Color getBackgroundAccent() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BLACK : Color.LEMONCHIFFON;
	}
	
	public static final double getScaleFactor() {
		return (AppSettings.useAlternativeColors == true) ? 0.5 : 1.0;
	}
	
	public static final Color getWarningColor() {
		return (AppSettings.useAlternativeColors == true) ? Color.DARKRED : Color.RED;
	}

	public static final Color getSuccessColor() {
		return (AppSettings.useAlternativeColors == true) ? Color.DARKGREEN : Color.GREEN;
	}

	public static final Color getCautionColor() {
		return (AppSettings.useAlternativeColors == true) ? Color.DARKORANGE : Color.ORANGE;
	}

	public static final Color getDefaultPrimary() {
		return getPrimaryColor();
	}

	/**
	 * Cycles by index mod 4: 0 primary, 1 warning, 2 success, 3 caution, 4 primary again. Java
	 * keeps the sign of a remainder, so -4 maps to primary, while -1, -2 and -3 reach the default
	 * and return MAGENTA.
	 */
	public static final Color getCyclicColor(int index) {
		switch (index % 4 + 1) {
		case 1:
			return getPrimaryColor();
		case 2:
			return getWarningColor();
		case 3:
			return getSuccessColor();
		case 4:
			return getCautionColor();
		default:
			return Color.MAGENTA;
		}
	}

	public static final Color getOrangeForMode() {
		return (AppSettings.isUseAlternativeColors()) ? Color.ORANGE : Color.ORANGE;
	}

	public static final Color getMagentaForMode() {
		return (AppSettings.isUseAlternativeColors()) ? Color.MAGENTA : Color.MAGENTA;
	}

	public static final Color getBlueVioletForMode() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BLUEVIOLET : Color.BLUEVIOLET;
	}

	public static final Color getRedForMode() {
		return (AppSettings.isUseAlternativeColors()) ? Color.RED : Color.RED;
	}

	public static final Color getSecondaryAlert() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BLACK : Color.CORAL;
	}

	public static final Color getPositiveColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.GREEN : Color.LIGHTGREEN;
	}

	public static final Color getNegativeColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.RED : Color.LIGHTPINK;
	}

	/**
	 * Copies c's 0..1 channels and replaces its opacity, dropping the input's own alpha; the Color
	 * constructor throws if opacity lies outside 0..1.
	 */
	public static final Color withAlpha(final Color c, final double opacity) {
		return new Color(c.getRed(), c.getGreen(), c.getBlue(), opacity);
	}

	public static final Color getFallbackMuted() {
		return getMutedColor();
	}

	public static final Color getOkColor() {
		return (AppSettings.isUseAlternativeColors()) ? Color.DARKGREEN : Color.GREEN;
	}

	public static final Color getBlueVioletAlt() {
		return (AppSettings.isUseAlternativeColors()) ? Color.BLUEVIOLET : Color.BLUEVIOLET;
	}

	public static final Background getLightSalmonBackground() {
		return (AppSettings.isUseAlternativeColors()) ? lightSalmonBackground : lightSalmonBackground;
	}

	/**
	 * Builds a new single-fill Background on each call, with square corners and no insets, unlike
	 * the prebuilt Background constants.
	 */
	public static final Background toBackground(Color color) {
		return new Background(new BackgroundFill[] { new BackgroundFill(color, CornerRadii.EMPTY, Insets.EMPTY) });
	}

	/**
	 * White fill in alternative-colors mode and black otherwise, the opposite pairing to
	 * getThemeBaseColor.
	 */
	public static final Background getBackgroundForMode() {
		return (AppSettings.isUseAlternativeColors()) ? fillBGwhite : fillBGblack;
	}

	public static final Color getThemeBaseColor() {
		return (AppSettings.useAlternativeColors == true) ? pureBlack : offWhite;
	}

}

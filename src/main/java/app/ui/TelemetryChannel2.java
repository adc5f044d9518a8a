/*
 * Lists the telemetry channels that can be plotted, each with a short label, a longer description,
 * a colour and a scale factor. The colour has two parts: a fixed default set at construction and a
 * mutable active colour that starts equal to it, can be replaced through setActiveColor and is
 * restored for every channel by resetColors. Because each enum constant is a single shared
 * instance, a changed active colour is seen by all code reading that constant.
 */
package app.ui;

import app.race2.RaceColors;
import javafx.scene.paint.Color;

public enum TelemetryChannel2 {
	/**
	 * The last argument is the scale; the brake-temperature rows pass 2.5, so the field must be a
	 * double.
	 */
	SPEED("Speed", "Speed in KM/H", Color.web("0x4d66cc"), 5),
	STEER("Steer", "Steering percentage", Color.web("0xb3661a"), 20),
	THROTTLE("Throttle", "Throttle", Color.GREEN, 10),
	BRAKE("Brake", "Brake", Color.RED, 10),
	CLUTCH("Clutch/HB", "Clutch/Handbrake", Color.YELLOW, 10),
	GEAR("Gear", "Gear", Color.BLUEVIOLET, 100),
	DRS("DRS", "DRS", Color.web("#1a4d4d"), 100),
	REVS("Revs", "Engine revs", Color.RED, 20),
	REVS_TO_SPEED("Revs to Speed", "Revs to Speed", Color.BISQUE, 50),
	FUEL_MIX("Fuel Mix", "Fuel mix used", Color.web("#b34d1a"), 20),
	FUEL_USE("Fuel use", "Fuel usage", Color.web("#b34d1a"), 20),
	ERS_MODE("ERS Mode", "ERS mode used", Color.ALICEBLUE, 20),
	MGUH("MGUH", "MGUH Harvested", Color.CYAN, 20),
	MGUK("MGUK", "MGUK Harvested", Color.YELLOW, 20),
	ERS_SPENT("ERS Spent", "ERS spent this lap", Color.LIGHTBLUE, 20),

	G_LAT("G Lat", "G-force latitudinal", Color.LIGHTCYAN, 30),
	G_LON("G Lon", "G-force longitudinal", Color.DARKKHAKI, 40),
	G_VERT("G Vert", "G-force vertical", Color.LIGHTSKYBLUE, 40),
	ACCELERATION("Acceleration", "Acceleration", Color.LIGHTSKYBLUE, 40),
	INV_RAD("Inv Rad", "Inverse corner radius", Color.web("#336633"), 50),

	SKID("Skid", "Wheel skid", Color.web("#ff9980"), 80),
	SPIN("Spin", "Wheel spin", Color.web("#994d66"), 20),
	SLIP("Slip", "Forward slip for rear tires", Color.CADETBLUE, 40),

	ROLL("Roll", "Rotation around the front-to-back axis", Color.web("#6680e6"), 2000),
	PITCH("Pitch", "Rotation around the side-to-side axis", Color.web("#b36680"), 20),
	YAW("Yaw", "Rotation around the vertical axis", Color.web("#ffb366"), 160),

	/**
	 * Each four-corner group reuses one RaceColors colour per corner, so WS_FL, BT_FL and the
	 * suspension FL channels share a colour and differ only by label.
	 */
	WS_FL("WS FL", "Wheel Speed Front Left", RaceColors.frontLeft, 5),
	WS_FR("WS FR", "Wheel Speed Front Right", RaceColors.limeGreen, 5),
	WS_RL("WS RL", "Wheel Speed Rear Left", RaceColors.darkBlue, 5),
	WS_RR("WS RR", "Wheel Speed Rear Right", RaceColors.gold, 5),

	BT_FL("BT FL", "Brake temperature Front Left", RaceColors.frontLeft, 2.5),
	BT_FR("BT FR", "Brake temperature Front Right", RaceColors.limeGreen, 2.5),
	BT_RL("BT RL", "Brake temperature Rear Left", RaceColors.darkBlue, 2.5),
	BT_RR("BT RR", "Brake temperature Rear Right", RaceColors.gold, 2.5),

	SUSP_POS_FL("S POS FL", "Suspension Position Front Left", RaceColors.frontLeft, 20),
	SUSP_POS_FR("S POS FR", "Suspension Position Front Right", RaceColors.limeGreen, 20),
	SUSP_POS_RL("S POS RL", "Suspension Position Rear Left", RaceColors.darkBlue, 20),
	SUSP_POS_RR("S POS RR", "Suspension Position Rear Right", RaceColors.gold, 20),

	SUSP_VELO_FL("S VELO FL", "Suspension Velocity Front Left", RaceColors.frontLeft, 20),
	SUSP_VELO_FR("S VELO FR", "Suspension Velocity Front Right", RaceColors.limeGreen, 20),
	SUSP_VELO_RL("S VELO RL", "Suspension Velocity Rear Left", RaceColors.darkBlue, 20),
	SUSP_VELO_RR("S VELO RR", "Suspension Velocity Rear Right", RaceColors.gold, 20),

	SUSP_ACC_FL("S ACC FL", "Suspension Accleration Front Left", RaceColors.frontLeft, 20),
	SUSP_ACC_FR("S ACC FR", "Suspension Accleration Front Right", RaceColors.limeGreen, 20),
	SUSP_ACC_RL("S ACC RL", "Suspension Accleration Rear Left", RaceColors.darkBlue, 20),
	SUSP_ACC_RR("S ACC RR", "Suspension Accleration Rear Right", RaceColors.gold, 20);

	private final String label;
	private final String description;
	private final Color defaultColor;
	/**
	 * The only non-final field, so this is state that persists on the shared constant until
	 * changed or reset.
	 */
	private Color activeColor;
	private final double scale;

	TelemetryChannel2(String label, String description, Color color, double scale) {
		this.label = label;
		this.description = description;
		this.defaultColor = color;
		this.activeColor = color;
		this.scale = scale;
	}

	public final String getLabel() {
		return this.label;
	}

	public final String getDescription() {
		return this.description;
	}

	public final Color getDefaultColor() {
		return this.defaultColor;
	}

	public final Color getActiveColor() {
		return this.activeColor;
	}

	/**
	 * Both branches yield the active colour: the first runs only when both fields hold the same
	 * reference, and after setActiveColor with an equal but distinct Color the new reference is
	 * returned.
	 */
	public final Color getEffectiveColor() {
		if (this.defaultColor == this.activeColor) {
			return this.defaultColor;
		}

		return this.activeColor;
	}

	public final double getScale() {
		return this.scale;
	}

	/**
	 * Affects only this constant and lasts until resetColors or another call replaces it.
	 */
	public final void setActiveColor(Color color) {
		this.activeColor = color;
	}

	/**
	 * Package-private, so only code in app.ui can restore defaults; it walks the values() array
	 * and assigns each active colour straight back to its default.
	 */
	static void resetColors() {
		TelemetryChannel2[] values;
		int length = (values = TelemetryChannel2.values()).length;

		for (int i = 0; i < length; i++) {
			TelemetryChannel2 channel = values[i];
			channel.activeColor = channel.defaultColor;
		}
	}

	/**
	 * Gives 46 for the constants above; values() builds a new array on each call, so callers in
	 * loops may prefer caching the result.
	 */
	public static int count() {
		return TelemetryChannel2.values().length;
	}

}

/*
 * Enumerates the telemetry channels, each carrying a short label and a longer description. Both
 * getters return the stored text, except for SPEED, whose text switches to miles per hour whenever
 * the application setting asks for it.
 */
package app.ui;

import telemetry.AppSettings;

public enum TelemetryChannel {
	/**
	 * Each constant passes label then description. Declaration order fixes ordinal() and the order
	 * of values(), so inserting a constant shifts every later one.
	 */
	ACCELERATION("Acceleration (G)", "Acceleration of the car"),
	BRAKE("Brake (%)", "Brake percentage"),
	CLUTCH("Clutch (%)", "Clutch/Handbrake"),
	COORD_X("Coordinate X", "Coordinate X"),
	COORD_Y("Coordinate Y", "Coordinate Y"),
	COORD_Z("Coordinate Z", "Coordinate Z"),
	DIRECTION("Car Direction", "Car direction, RAD"),
	DRS("DRS (On/Off)", "DRS, ON/OFF"),
	REVS("Engine RPM", "Engine revs"),
	ERS_GAINED_OR_SPENT("ERS Gained", "ERS spent/gained this lap, MJ"),
	ERS_MGUH("ERS MGUH (MJ)", "MGUH Harvested,  MJ"),
	ERS_MGUK("ERS MGUK (MJ) ", "MGUK Harvested, MJ"),
	ERS_MODE("ERS Mode", "ERS mode used, 0 ... n"),
	ERS_SPENT("ERS spent (MJ) ", "ERS spent this lap  MJ"),
	ERS_USE("ERS used (MJ) ", "ERS used at certain point"),
	FUEL_MIX("Fuel mix", "Fuel mix used, 0 ... n"),
	FUEL_USE("Fuel usage (kg)", "Fuel usage"),
	G_LAT("G Latitudinal", "G-force latitudinal"),
	G_LON("G Longitudinal", "G-force longitudinal"),
	G_VERT("G Vertical", "G-force vertical"),
	GEAR("Gear", "Gear used"),
	INV_RAD("Inverse radius", "Inverse corner radius"),
	LAP_DISTANCE("Lap distance (m)", "Lap distance"),
	LAP_TIME("Lap time (s)", "Lap time"),
	PITCH("Pitch", "Rotation around the side-to-side axis"),
	/**
	 * The description gives this channel's formula: speed divided by revs, times 1000.
	 */
	REVS_TO_SPEED("Revs to Speed", "revs to speed, (speed / revs) * 1000"),
	ROLL("Roll", "Rotation around the front-to-back axis"),
	SKID("Skid", "Wheel skid"),
	SLIP("Slip", "Forward slip for rear tires"),
	SPEED("Speed (km/h)", "Speed in KM/H"),
	SPIN("Spin", "Wheel spin"),
	STEER("Steer (%)", "Steering percentage"),
	THROTTLE("Throttle (%)", "Throttle percentage"),
	YAW("Yaw", "Rotation around the vertical axis"),
	BT_FL("Brake Temp FL", "Brake temperature Front Left"),
	BT_FR("Brake Temp FR", "Brake temperature Front Right"),
	BT_RL("Brake Temp RL", "Brake temperature Rear Left"),
	BT_RR("Brake Temp RR", "Brake temperature Rear Right"),
	SUSPENSION_ACC_FL("Susp Accl FL", "Suspension Acceleration Front Left"),
	SUSPENSION_ACC_FR("Susp Accl FR", "Suspension Acceleration Front Right"),
	SUSPENSION_ACC_RL("Susp Accl RL", "Suspension Acceleration Rear Left"),
	SUSPENSION_ACC_RR("Susp Accl RR", "Suspension Acceleration Rear Right"),
	SUSPENSION_POS_FL("Susp Pos FL", "Suspension Position Front Left"),
	SUSPENSION_POS_FR("Susp Pos FR", "Suspension Position Front Right"),
	SUSPENSION_POS_RL("Susp Pos RL", "Suspension Position Rear Left"),
	SUSPENSION_POS_RR("Susp Pos RR", "Suspension Position Rear Right"),
	/**
	 * For the two difference channels a positive value means the car leans left.
	 */
	SUSPENSION_POS_FD("Susp Pos Diff F", "Suspension Position Front Difference, positive values mean leaning left"),
	SUSPENSION_POS_RD("Susp Pos Diff R", "Suspension Position Rear Difference, positive values mean leaning left"),
	SUSPENSION_VELO_FL("Susp Velo FL", "Suspension Velocity Front Left"),
	SUSPENSION_VELO_FR("Susp Velo FR", "Suspension Velocity Front Right"),
	SUSPENSION_VELO_RL("Susp Velo RL", "Suspension Velocity Rear Left"),
	SUSPENSION_VELO_RR("Susp Velo RR", "Suspension Velocity Rear Right"),
	TYRE_TEMPERATURE_FL("Tyre Temp FL", "Tyre Temperature Front Left"),
	TYRE_TEMPERATURE_FR("Tyre Temp FR", "Tyre Temperature Front Right"),
	TYRE_TEMPERATURE_RL("Tyre Temp RL", "Tyre Temperature Rear Left"),
	TYRE_TEMPERATURE_RR("Tyre Temp RR", "Tyre Temperature Rear Right"),
	WS_FL("Wheel Speed FL", "Wheel Speed Front Left"),
	WS_FR("Wheel Speed FR", "Wheel Speed Front Right"),
	WS_RL("Wheel Speed RL", "Wheel Speed Rear Left"),
	WS_RR("Wheel Speed RR", "Wheel Speed Rear Right"),
	WHEEL_SKID_FL("Wheel Skid FL", "Wheel skid front left"),
	WHEEL_SKID_FR("Wheel Skid FR", "Wheel skid front right"),
	WHEEL_SPIN_RL("Wheel Spin RL", "Wheel spin rear left"),
	WHEEL_SPIN_RR("Wheel Spin RR", "Wheel spin rear right"),
	TYRE_PRESSURE_FL("Tyre Pressure FL", "Tyre pressure front left"),
	TYRE_PRESSURE_FR("Tyre Pressure FR", "Tyre pressure front right"),
	TYRE_PRESSURE_RL("Tyre Pressure RL", "Tyre pressure rear left"),
	TYRE_PRESSURE_RR("Tyre Pressure RR", "Tyre pressure rear right"),
	WHEEL_SLIP_FL("Wheel Slip FL", "Wheel slip front left"),
	WHEEL_SLIP_FR("Wheel Slip FR", "Wheel slip front right"),
	WHEEL_SLIP_RL("Wheel Slip RL", "Wheel slip rear left"),
	WHEEL_SLIP_RR("Wheel Slip RR", "Wheel slip rear right");

	/**
	 * No miles-per-hour text is stored here; getLabel and getDescription substitute it for SPEED
	 * at call time.
	 */
	private final String label;
	private final String description;


    public final String getLabel() {
        // The setting is read on every call, so switching units changes the SPEED label at once
        // without touching the constant; with the setting off, the stored km/h label is returned.
        if (this == SPEED && AppSettings.isUseMph()) {
            return "Speed (MPH)";
        }
        return this.label;
    }

    public final String getDescription() {
        // Follows the same rule as getLabel, so label and description always agree on the unit.
        if (this == SPEED && AppSettings.isUseMph()) {
            return "Speed in MPH";
        }
        return this.description;
    }

    /**
     * Enum constructors are implicitly private; both fields are set once here and never change.
     */
    private TelemetryChannel(final String label, final String description) {
        this.label = label;
        this.description = description;
    }
}

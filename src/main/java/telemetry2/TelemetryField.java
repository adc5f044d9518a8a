/*
 * Lists the lap file's columns, pairing each with the name of the TelemetryPacket getter for its
 * value, kept as a plain string fixed by the constructor; declaration order is column order, so
 * adding or moving a constant shifts every later column.
 */
package telemetry2;

/**
 * Columns of the F1PerfView lap file, in file order. Each names the TelemetryPacket getter that
 * fills it; a null getter leaves the column at 0.0.
 */
enum TelemetryField {
	Time(null),
	/**
	 * Getter names are plain strings, so the compiler does not check that a matching
	 * TelemetryPacket method exists; renaming such a method needs the same change here.
	 */
	LapTime("getLapTime"),
	LapDistance("getLapDistance"),
	Distance("getDistance"),
	X("getPosX"),
	Y("getPosY"),
	Z("getPosZ"),
	Speed("getSpeed"),
	/**
	 * The nine columns XV through ZD have no getter.
	 */
	XV(null),
	YV(null),
	ZV(null),
	XR(null),
	YR(null),
	ZR(null),
	XD(null),
	YD(null),
	ZD(null),
	SuspensionPositionRearLeft("getSuspPosRearLeft"),
	SuspensionPositionRearRight("getSuspPosRearRight"),
	SuspensionPositionFrontLeft("getSuspPosFrontLeft"),
	SuspensionPositionFrontRight("getSuspPosFrontRight"),
	SuspensionVelocityRearLeft("getSuspVelRearLeft"),
	SuspensionVelocityRearRight("getSuspVelRearRight"),
	SuspensionVelocityFrontLeft("getSuspVelFrontLeft"),
	SuspensionVelocityFrontRight("getSuspVelFrontRight"),
	WheelSpeedRearLeft("getWheelSpeedRearLeft"),
	WheelSpeedRearRight("getWheelSpeedRearRight"),
	WheelSpeedFrontLeft("getWheelSpeedFrontLeft"),
	WheelSpeedFrontRight("getWheelSpeedFrontRight"),
	Throttle("getThrottle"),
	Steer("getSteer"),
	Brake("getBrake"),
	Clutch("getClutch"),
	Gear("getGear"),
	GForceLatitudinal("getGForceLat"),
	GForceLongitudinal("getGForceLong"),
	Lap("getLap"),
	EngineRevs("getEngineRevs"),
	NativeSLISupport(null),
	RacePosition("getRacePosition"),
	KERSLevel("getKersLevel"),
	KERSMaxLevel(null),
	DRSStatus("getDrs"),
	TractionControl(null),
	AntiLockBrakes(null),
	FuelRemaining("getFuelRemaining"),
	FuelAtStart("getFuelAtStart"),
	InPitStop("getInPits"),
	Sector("getSector"),
	TimeSector1("getSector1Time"),
	TimeSector2("getSector2Time"),
	BrakeTemperatureRearLeft("getBrakeTempRearLeft"),
	BrakeTemperatureRearRight("getBrakeTempRearRight"),
	BrakeTemperatureFrontLeft("getBrakeTempFrontLeft"),
	BrakeTemperatureFrontRight("getBrakeTempFrontRight"),
	TyrePressureRearLeft("getTyrePressureRearLeft"),
	TyrePressureRearRight("getTyrePressureRearRight"),
	TyrePressureFrontLeft("getTyrePressureFrontLeft"),
	TyrePressureFrontRight("getTyrePressureFrontRight"),
	Team("getTeam"),
	TotalLapsInRace("getTotalLaps"),
	TrackLength("getTrackLength"),
	PreviousLapTime("getLastLapTime"),
	MaxRevs("getMaxRevs"),
	MinRevs("getMinRevs"),
	MaxGears("getMaxGears"),
	Event("getEvent"),
	CanUseDRS("getCanUseDrs"),
	Track("getTrackId"),
	CurrentFlag(null),
	Era(null),
	EngineTemperature(null),
	/**
	 * GForceVertical is the last column, placed after EngineTemperature, which has no getter.
	 */
	GForceVertical("getGForceVert");
	
	private final String getterName;
	
	private TelemetryField(String fieldGetterName) {
		getterName = fieldGetterName;
	}
	
	/**
	 * Gives null for each column declared with a null getter, such as Time or Era, so callers see
	 * null for those columns.
	 */
	public final String getGetterName() {return getterName;}
}

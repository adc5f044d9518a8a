package telemetry2;

/**
 * <p>Contains all the possible telemetry data channels that can be used.
 */
public enum TelemetryChannel {

	// 
	// These are 0 - 105 and are enumerated first.
	//
	
	Time(0),
	/**
	 * Up to PlayerCarIndex the offsets run from 0 to 105 without gaps and in declaration order, so
	 * each one equals the constant's ordinal().
	 */
	LapTime(1),
	LapDistance(2),
	Distance(3),
	X(4),
	Y(5),                                                                       // Up/down
	Z(6),
	Speed(7),			// of the car centre point (metres/sec)
	XV(8),
	YV(9),
	ZV(10),
	XR(11),
	YR(12),
	ZR(13),		// (radians (1 pi to -1 pi))
	XD(14),			// Orientation of car
	YD(15),
	ZD(16),
	SuspensionPositionRearLeft(17),		
	SuspensionPositionRearRight(18),		
	SuspensionPositionFrontLeft(19),		
	SuspensionPositionFrontRight(20),		
	SuspensionVelocityRearLeft(21),		
	SuspensionVelocityRearRight(22),		
	SuspensionVelocityFrontLeft(23),		
	SuspensionVelocityFrontRight(24),		
	WheelSpeedRearLeft(25),		// (kilometres/hour)
	WheelSpeedRearRight(26),		
	WheelSpeedFrontLeft(27),		
	WheelSpeedFrontRight(28),		
	Throttle(29),		// (percent in decimal)
	Steer(30),		// [1 for right lock, -1 for left lock]
	Brake(31),		// (percent in decimal)
	Clutch(32),		// (percent in decimal)
	Gear(33),
	GForceLatitudinal(34),		// corner (G's)
	GForceLongitudinal(35),		// acceleration/braking (G's)
	Lap(36),
	EngineRevs(37),
	NativeSLISupport(38),		
	RacePosition(39),		
	KERSLevel(40),		
	KERSMaxLevel(41),		
	DRSStatus(42),		
	TractionControl(43),		
	AntiLockBrakes(44),		
	FuelRemaining(45),		
	FuelAtStart(46),		
	InPitStop(47),		        // (0 false, 1 true)
	Sector(48),		        // - current sector we are in
	TimeSector1(49),		
	TimeSector2(50),		
	BrakeTemperatureRearLeft(51),		
	BrakeTemperatureRearRight(52),		
	BrakeTemperatureFrontLeft(53),		
	BrakeTemperatureFrontRight(54),		
	TyrePressureRearLeft(55),		
	TyrePressureRearRight(56),		
	TyrePressureFrontLeft(57),		
	TyrePressureFrontRight(58),	
	Team(59),
	TotalLapsInRace(60),
	TrackLength(61),
	PreviousLapTime(62),    
	MaxRevs(63),
	MinRevs(64),
	MaxGears(65),
	Event(66),
	CanUseDRS(67),                               // 0 or 1 
	Track(68),
                                                                           // Flags (turned on if fluttering)
	CurrentFlag(69),                                                        // Red = Red flag (5, 6)
	                                                                                // Blue = Blue, Black and Green (3, 4, 1)
	                                                                                // Yellow = Yellow (2)
	                                                                                // White = White (7)

    	Era(70),
	
	EngineTemperature(71),
	GForceVertical(72),
	AngularVelocity_X(73),
	AngularVelocity_Y(74),
	AngularVelocity_Z(75),

	TyreTemperatureRearLeft(76),		
	TyreTemperatureRearRight(77),		
	TyreTemperatureFrontLeft(78),		
	TyreTemperatureFrontRight(79),
	
	
	TyreWearRearLeft(80),
	TyreWearRearRight(81),
	TyreWearFrontLeft(82),
	TyreWearFrontRight(83),

	TyreCompound(84),
	FrontBrakeBias(85),
	FuelMix(86),
	CurrentLapInvalid(87),

	TyreDamageRearLeft(88),
	TyreDamageRearRight(89),
	TyreDamageFrontLeft(90),
	TyreDamageFrontRight(91),
	

	FrontLeftWingDamage(92),
	FrontRightWingDamage(93),
	RearWingDamage(94),
	EngineDamage(95),
	GearBoxDamage(96),
	ExhaustDamage(97),
	
	PitLimiterStatus(98),
	PitSpeedLimit(99),
	SessionTimeLeft(100),
	RevLightsPercent(101),
	
	IsSpectating(102),
	SpectatorCarIndex(103),
	NumberOfCars(104),
	/**
	 * This is the last fixed channel. A new one appended here should take 106 to keep offset and
	 * ordinal equal. The dynamic block starts at 466, so 106 to 465 stay unassigned.
	 */
	PlayerCarIndex(105),
	
	//
	// These are from 466 and are for use dynamically
	//


	// Car motion data
	Yaw(466),
	/**
	 * From Yaw on, offset and ordinal differ: Yaw has ordinal 106 but offset 466, and Pitch has
	 * 107 against 467. Code that needs the channel number must use getOffset, not ordinal().
	 */
	Pitch(467),
	Roll(468),
	LocalVelocityX(469),
	LocalVelocityY(470),
	LocalVelocityZ(471),
	SuspensionAccelerationRearLeft(472),
	SuspensionAccelerationRearRight(473),
	SuspensionAccelerationFrontLeft(474),
	SuspensionAccelerationFrontRight(475),
	AngularAccelerationX(476),
	AngularAccelerationY(477),
	AngularAccelerationZ(478);

	/**
	 * Channel number.
	 */
	private final int offset;
	
	/**
	 * Main constructor.
	 * 
	 * @param newOffset Index of the channel.
	 */
	private TelemetryChannel(final int newOffset) {
		// Nothing checks this value, so keeping offsets unique across constants is left to the
		// declarations above.
		offset = newOffset;
	}
	
	/**
	 * Get the index of the channel.
	 * 
	 * @return Offset of the channel.
	 */
	public final int getOffset() {
		// This is the channel number given at declaration, not the ordinal. The two agree only for
		// offsets 0 to 105.
		return offset;
	}

	
}

/*
 * Assigns eighty-nine channel names fixed indices 0 to 88 in declaration order, read back through
 * getIndex. It covers more values than ChannelIndex, such as tyre pressure, wheel slip, handbrake
 * and weather. Names the two enums share are numbered differently, fLapDistance being 3 here and 0
 * there.
 */
package app.race;

public enum TelemetryChannel {
  fLapTime(0),
  fSector1Time(1),
  fSector2Time(2),
  fLapDistance(3),
  fDistance(4),
  iLap(5),
  fSpeed(6),
  fEngineRevs(7),
  fThrottlePercentage(8),
  fBrakePercentage(9),
  fSteer(10),
  fHandbrake(11),
  iGear(12),
  fGForceLatitudinal(13),
  fGForceLongitudinal(14),
  fGForceVertical(15),
  fX(16),
  fY(17),
  fZ(18),
  iDRS(19),
  iCanUseDRS(20),
  fKERSLevel(21),
  inPits(22),
  iRacePosition(23),
  iSector(24),
  iTotalLapsInRace(25),
  fTrackLength(26),
  fLastLapTime(27),
  fFuelRemaining(28),
  fFuelAtStart(29),
  fMaxRevs(30),
  fMinRevs(31),
  iEvent(32),
  iTeam(33),
  iTrackId(34),
  iCurrentFlag(35),
  bCurrentLapInvalid(36),
  fSuspensionPositionRearLeft(37),
  fSuspensionPositionRearRight(38),
  fSuspensionPositionFrontLeft(39),
  fSuspensionPositionFrontRight(40),
  fSuspensionVelocityRearLeft(41),
  fSuspensionVelocityRearRight(42),
  fSuspensionVelocityFrontLeft(43),
  fSuspensionVelocityFrontRight(44),
  fSuspensionAccelerationRearLeft(45),
  fSuspensionAccelerationRearRight(46),
  fSuspensionAccelerationFrontLeft(47),
  fSuspensionAccelerationFrontRight(48),
  fWheelSpeedRearLeft(49),
  fWheelSpeedRearRight(50),
  fWheelSpeedFrontLeft(51),
  fWheelSpeedFrontRight(52),
  fEngineTemperature(53),
  fBrakeTemperatureRearLeft(54),
  fBrakeTemperatureRearRight(55),
  fBrakeTemperatureFrontLeft(56),
  fBrakeTemperatureFrontRight(57),
  fTyreTemperatureRearLeft(58),
  fTyreTemperatureRearRight(59),
  fTyreTemperatureFrontLeft(60),
  fTyreTemperatureFrontRight(61),
  iTyreCompound(62),
  fTyreWearRearLeft(63),
  fTyreWearRearRight(64),
  fTyreWearFrontLeft(65),
  fTyreWearFrontRight(66),
  fTyreDamageRearLeft(67),
  fTyreDamageRearRight(68),
  fTyreDamageFrontLeft(69),
  fTyreDamageFrontRight(70),
  iMaxGears(71),
  iWeather(72),
  fMGUKHarvested(73),
  fMGUHHarvested(74),
  fERSSpent(75),
  iERSMode(76),
  iFuelMixMode(77),
  fYaw(78),
  fRoll(79),
  fPitch(80),
  fTyrePressureRearLeft(81),
  fTyrePressureRearRight(82),
  fTyrePressureFrontLeft(83),
  fTyrePressureFrontRight(84),
  fWheelSlipRearLeft(85),
  fWheelSlipRearRight(86),
  fWheelSlipFrontLeft(87),
  fWheelSlipFrontRight(88);

  /**
   * Only the constructor sets this, and it equals each constant's position. No count field exists
   * here, so values().length, 89, gives the number of channels.
   */
  private final int index;

  /**
   * An array indexed by this value needs at least 89 slots, since the highest index is 88.
   */
  public final int getIndex() {
    return this.index;
  }

  private TelemetryChannel(int index) {
    this.index = index;
  }
}

/*
 * Assigns sixty-four channel names fixed indices 0 to 63 in declaration order. The numbering
 * differs from TelemetryChannel, where fLapTime is 0 rather than 2, so an index from one enum
 * cannot be used with the other.
 */
package app.race;

public enum ChannelIndex {
  fLapDistance(0),
  fDistance(1),
  fLapTime(2),
  fSector1Time(3),
  fSector2Time(4),
  fSpeed(5),
  fEngineRevs(6),
  fThrottlePercentage(7),
  fBrakePercentage(8),
  fSteer(9),
  fClutch(10),
  iGear(11),
  iDRS(12),
  iCanUseDRS(13),
  fKERSLevel(14),
  fEngineTemperature(15),
  iRacePosition(16),
  iSector(17),
  inPits(18),
  fFuelRemaining(19),
  iCurrentFlag(20),
  bCurrentLapInvalid(21),
  fX(22),
  fY(23),
  fZ(24),
  fGForceLatitudinal(25),
  fGForceLongitudinal(26),
  fGForceVertical(27),
  fWheelSpeedRearLeft(28),
  fWheelSpeedRearRight(29),
  fWheelSpeedFrontLeft(30),
  fWheelSpeedFrontRight(31),
  fBrakeTemperatureRearLeft(32),
  fBrakeTemperatureRearRight(33),
  fBrakeTemperatureFrontLeft(34),
  fBrakeTemperatureFrontRight(35),
  fTyreTemperatureRearLeft(36),
  fTyreTemperatureRearRight(37),
  fTyreTemperatureFrontLeft(38),
  fTyreTemperatureFrontRight(39),
  fTyreWearRearLeft(40),
  fTyreWearRearRight(41),
  fTyreWearFrontLeft(42),
  fTyreWearFrontRight(43),
  fSuspensionPositionRearLeft(44),
  fSuspensionPositionRearRight(45),
  fSuspensionPositionFrontLeft(46),
  fSuspensionPositionFrontRight(47),
  fSuspensionVelocityRearLeft(48),
  fSuspensionVelocityRearRight(49),
  fSuspensionVelocityFrontLeft(50),
  fSuspensionVelocityFrontRight(51),
  fSuspensionAccelerationRearLeft(52),
  fSuspensionAccelerationRearRight(53),
  fSuspensionAccelerationFrontLeft(54),
  fSuspensionAccelerationFrontRight(55),
  fMGUKHarvested(56),
  fMGUHHarvested(57),
  fERSSpent(58),
  iERSMode(59),
  iFuelMixMode(60),
  fYaw(61),
  fRoll(62),
  fPitch(63);

  /**
   * Equals the number of constants, one more than the highest index 63, so it can size an array
   * indexed by getIndex. It is a literal, not derived from values(), so adding a constant means
   * changing it too.
   */
  public static int count = 64;
  private final int index;

  public final int getIndex() {
    return this.index;
  }

  private ChannelIndex(int index) {
    this.index = index;
  }
}

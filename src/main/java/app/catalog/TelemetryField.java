/*
 * Names sixty-six telemetry values and fixes each to an integer index from 0 to 65, in declaration
 * order, read back through getIndex.
 */
package app.catalog;

public enum TelemetryField {
  time(0),
  lapTime(1),
  lapDistance(2),
  totalDistance(3),
  pos_x(4),
  pos_y(5),
  pos_z(6),
  speed(7),
  xv(8),
  yv(9),
  zv(10),
  roll_vector_x(11),
  roll_vector_y(12),
  roll_vector_z(13),
  pitch_vector_x(14),
  pitch_vector_y(15),
  pitch_vector_z(16),
  suspensionPositionRearLeft(17),
  suspensionPositionRearRight(18),
  suspensionPositionFrontLeft(19),
  suspensionPositionFrontRight(20),
  suspensionVelocityRearLeft(21),
  suspensionVelocityRearRight(22),
  suspensionVelocityFrontLeft(23),
  suspensionVelocityFrontRight(24),
  wheelSpeedRearLeft(25),
  wheelSpeedRearRight(26),
  wheelSpeedFrontLeft(27),
  wheelSpeedFrontRight(28),
  throttle(29),
  steer(30),
  brake(31),
  clutch(32),
  gear(33),
  gForceLateral(34),
  gForceLongitudinal(35),
  lap(36),
  engineRevs(37),
  sliProNativeSupport(38),
  position(39),
  unknown_1(40),
  unknown_2(41),
  unknown_3(42),
  tc(43),
  abs(44),
  fuelInTank(45),
  unknown_5(46),
  unknown_6(47),
  sector(48),
  sector1Time(49),
  sector2Time(50),
  brakeTemperatureRearLeft(51),
  brakeTemperatureRearRight(52),
  brakeTemperatureFrontLeft(53),
  brakeTemperatureFrontRight(54),
  unknown_7(55),
  unknown_8(56),
  unknown_9(57),
  unknown_10(58),
  lapsCompleted(59),
  totalLaps(60),
  trackLenth(61),
  lastTime(62),
  maxRpm(63),
  idleRpm(64),
  maxGears(65);

  /**
   * Only the constructor sets this. Because it is stored rather than taken from ordinal(),
   * reordering the constants would not change any index.
   */
  private final int index;

  public final int getIndex() {
    return this.index;
  }

  private TelemetryField(int index) {
    this.index = index;
  }
}

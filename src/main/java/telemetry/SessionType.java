package telemetry;

/**
 * NOT_SET comes first, so its ordinal is 0. Reordering changes every ordinal.
 */
public enum SessionType {
  NOT_SET, PRACTICE, QUALIFYING, RACE, TIME_TRIAL, SOLO, MISC;

  /**
   * F1 session type code: 0 unknown, 1-4 practice, 5-9 qualifying, 10-11 race, 12 time trial.
   * Any other code gives NOT_SET.
   */
  public static SessionType fromCode(int code) {
    switch (code) {
      case 0:
        return MISC;
      case 1: case 2: case 3: case 4:
        return PRACTICE;
      case 5: case 6: case 7: case 8: case 9:
        return QUALIFYING;
      case 10: case 11:
        return RACE;
      case 12:
        return TIME_TRIAL;
      default:
        return NOT_SET;
    }
  }
}

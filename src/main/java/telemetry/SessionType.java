package telemetry;

/**
 * NOT_SET comes first, so its ordinal is 0. Reordering changes every ordinal.
 */
public enum SessionType {
  NOT_SET, PRACTICE, QUALIFYING, RACE, TIME_TRIAL, SOLO, MISC
}

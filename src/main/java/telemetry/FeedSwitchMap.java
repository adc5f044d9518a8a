/*
 * Declares a package-private final class that has no members and no behavior.
 */
package telemetry;

final class FeedSwitchMap {
}

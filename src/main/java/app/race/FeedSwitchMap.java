/*
 * Declares a package-private final class that has no fields or methods.
 */
package app.race;

final class FeedSwitchMap {
}

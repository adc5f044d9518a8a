/*
 * Has only a private constructor, so it cannot be instantiated.
 */
package telemetry;

final class FeedTypeSwitchMapAlt {
    private FeedTypeSwitchMapAlt() {
    }
}

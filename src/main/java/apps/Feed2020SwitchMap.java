/*
 * Maps FeedType ordinals to numbers: F1_2020 gets 1, every other constant stays 0.
 */
package apps;

final class Feed2020SwitchMap
{
    static final int[] feedTypeMap;

    static {

        feedTypeMap = new int[FeedType.values().length];

        try {

            feedTypeMap[FeedType.F1_2020.ordinal()] = 1;

        } catch (NoSuchFieldError e) {

        }
    }
}

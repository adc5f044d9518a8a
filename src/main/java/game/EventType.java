package game;

import telemetry.FeedType;
import telemetry.SessionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * The session or event a lap is driven in; the current series is one of these. Ids 0 to 12 are
 * the session type ids of the F1 2018 to 2020 session packets (0 unknown, 12 time trial). As in
 * TyreCompound, the other games get their own ranges: 20s older F1, 40s DiRT Rally 2.0, 50s ACC
 * (ACC's own mode code plus 50).
 */
public enum EventType {
	NOT_SET(-1, "NS", "Not set", SessionType.NOT_SET, Feeds.NONE),
	UNKNOWN(0, "UN", "Unknown", SessionType.MISC, Feeds.NONE),

	PRACTICE_1(1, "P1", "Practice 1", SessionType.PRACTICE, Feeds.F1_MODERN),
	PRACTICE_2(2, "P2", "Practice 2", SessionType.PRACTICE, Feeds.F1_MODERN),
	PRACTICE_3(3, "P3", "Practice 3", SessionType.PRACTICE, Feeds.F1_MODERN),
	SHORT_PRACTICE(4, "SP", "Short practice", SessionType.PRACTICE, Feeds.F1_MODERN),
	QUALIFYING_1(5, "Q1", "Qualifying 1", SessionType.QUALIFYING, Feeds.F1_MODERN),
	QUALIFYING_2(6, "Q2", "Qualifying 2", SessionType.QUALIFYING, Feeds.F1_MODERN),
	QUALIFYING_3(7, "Q3", "Qualifying 3", SessionType.QUALIFYING, Feeds.F1_MODERN),
	SHORT_QUALIFYING(8, "SQ", "Short qualifying", SessionType.QUALIFYING, Feeds.F1_MODERN),
	ONE_SHOT_QUALIFYING(9, "OSQ", "One-shot qualifying", SessionType.QUALIFYING, Feeds.F1_MODERN),
	RACE(10, "R", "Race", SessionType.RACE, Feeds.F1_MODERN),
	RACE_2(11, "R2", "Race 2", SessionType.RACE, Feeds.F1_MODERN),
	TIME_TRIAL(12, "TT", "Time trial", SessionType.TIME_TRIAL, Feeds.F1_TIME_TRIAL),

	/**
	 * F1 2012 to 2016 send no session type; anything but a time trial counts as a race there.
	 */
	DEFAULT_SESSION(20, "DS", "Default session", SessionType.RACE, Feeds.F1_OLD),
	F12017_RACE(21, "R", "Race", SessionType.RACE, Feeds.F12017),
	F12017_TIME_TRIAL(22, "TT", "Time trial", SessionType.TIME_TRIAL, Feeds.F12017),

	DR_RALLY(40, "RA", "Rally", SessionType.SOLO, Feeds.DR2),
	DR_RX(41, "RX", "Rallycross", SessionType.RACE, Feeds.DR2),

	ACC_PRACTICE(50, "P", "Practice", SessionType.PRACTICE, Feeds.ACC),
	ACC_QUALIFY(51, "Q", "Qualify", SessionType.QUALIFYING, Feeds.ACC),
	ACC_RACE(52, "R", "Race", SessionType.RACE, Feeds.ACC),
	ACC_HOTLAP(53, "HL", "Hotlap", SessionType.TIME_TRIAL, Feeds.ACC),
	ACC_TIMEATTACK(54, "TA", "Time attack", SessionType.TIME_TRIAL, Feeds.ACC),
	ACC_DRIFT(55, "DF", "Drift", SessionType.SOLO, Feeds.ACC),
	ACC_DRAG(56, "DG", "Drag", SessionType.SOLO, Feeds.ACC),
	ACC_HOTSTINT(57, "HS", "Hotstint", SessionType.TIME_TRIAL, Feeds.ACC),
	ACC_HOTSTINTSUPERPOLE(58, "HSP", "Hotstint superpole", SessionType.TIME_TRIAL, Feeds.ACC);

	private final int id;
	private final String code;
	private final String name;
	private final SessionType type;
	/**
	 * The first feed is the one whose events next and previous step through.
	 */
	private final FeedType[] feeds;
	/**
	 * Ids must stay unique, or toMap throws while the enum class initialises. Codes repeat across
	 * games ("R", "TT").
	 */
	private static final Map<Integer, EventType> byId = Arrays.stream(EventType.values()).collect(Collectors.toMap(e -> e.id, e -> e));

	private EventType (final int ID, final String CODE, final String NAME, final SessionType TYPE, final FeedType[] FEEDS) {
		this.id = ID;
		this.code = CODE;
		this.name = NAME;
		this.type = TYPE;
		this.feeds = FEEDS;
	}

	public final int getId () {
		return this.id;
	}

	public final String getCode () {
		return this.code;
	}

	public final String getName () {
		return this.name;
	}

	public final String getDisplayName () {
		return getName();
	}

	/**
	 * Lower-cased constant name, safe in file names: ACC_HOTLAP gives "acc_hotlap".
	 */
	public final String getKey () {
		return name().toLowerCase();
	}

	public final String getSeriesCode () {
		return getCode();
	}

	public final String getSeriesName () {
		return getName();
	}

	public final boolean isRace () {
		return this.type == SessionType.RACE;
	}

	public final boolean isGhostActive () {
		return isTimeTrial(this);
	}

	public final boolean usePlayerBestLap () {
		return isTimeTrial(this);
	}

	public final boolean isFixed () {
		return isTimeTrial(this);
	}

	public final boolean isAscending () {
		return isTimeTrial(this);
	}

	/**
	 * Steps through the events of the first feed in declaration order and wraps. NOT_SET and
	 * UNKNOWN belong to no feed and return themselves.
	 */
	public final EventType next () {
		return step(1);
	}

	public final EventType previous () {
		return step(-1);
	}

	private EventType step (final int OFFSET) {
		if (this.feeds.length == 0) {
			return this;
		}
		List<EventType> events = forFeed(this.feeds[0]);
		return events.get(Math.floorMod(events.indexOf(this) + OFFSET, events.size()));
	}

	/**
	 * Ids with no constant give UNKNOWN rather than null.
	 */
	public static EventType fromId (final int ID) {
		EventType event = byId.get(ID);
		return event == null ? UNKNOWN : event;
	}

	public static EventType fromEvent (final int ID) {
		return fromId(ID);
	}

	public static EventType fromSessionType (final int ID) {
		return fromId(ID);
	}

	public static EventType baseType (final int ID) {
		return fromId(ID);
	}

	public static EventType isFlagSet (final int ID) {
		return fromId(ID);
	}

	/**
	 * The first constant with that code wins, so "R" gives RACE; an unknown or null code gives
	 * UNKNOWN.
	 */
	public static EventType fromCode (final String CODE) {
		for (EventType event : values()) {
			if (event.code.equals(CODE)) {
				return event;
			}
		}
		return UNKNOWN;
	}

	public static String getEventName (final int ID) {
		return fromId(ID).getName();
	}

	/**
	 * The events of one feed in declaration order, without NOT_SET and UNKNOWN; empty for a feed
	 * with no events of its own, such as PC2.
	 */
	public static List<EventType> forFeed (final FeedType FEED) {
		List<EventType> events = new ArrayList<>();
		for (EventType event : values()) {
			if (Arrays.asList(event.feeds).contains(FEED)) {
				events.add(event);
			}
		}
		return events;
	}

	/**
	 * False for null, NOT_SET and UNKNOWN.
	 */
	public static boolean isFlagSet (final EventType EVENT) {
		return EVENT != null && EVENT != NOT_SET && EVENT != UNKNOWN;
	}

	public static boolean isValid (final int ID) {
		return isFlagSet(fromId(ID));
	}

	public static boolean isTimeTrial (final EventType EVENT) {
		return EVENT != null && EVENT.type == SessionType.TIME_TRIAL;
	}

	public static boolean isRace (final EventType EVENT) {
		return EVENT != null && EVENT.isRace();
	}

	public static boolean isRace (final int ID) {
		return isRace(fromId(ID));
	}

	public static boolean isPractice (final EventType EVENT) {
		return EVENT != null && EVENT.type == SessionType.PRACTICE;
	}

	public static boolean isPractice (final int ID) {
		return isPractice(fromId(ID));
	}

	public static boolean isQualifying (final EventType EVENT) {
		return EVENT != null && EVENT.type == SessionType.QUALIFYING;
	}

	/**
	 * A race compares cars by where each passed the same distance, not by their lap times.
	 */
	public static boolean hasDistanceGaps (final EventType EVENT) {
		return isRace(EVENT);
	}

	public static boolean isSeries (final EventType EVENT) {
		return isTimeTrial(EVENT);
	}

	public static boolean isGhost (final EventType EVENT) {
		return isTimeTrial(EVENT);
	}

	public static boolean isFixedLapEvent (final EventType EVENT) {
		return isTimeTrial(EVENT);
	}

	public static boolean supports (final EventType EVENT) {
		return isTimeTrial(EVENT);
	}

	public static boolean isSupported (final EventType EVENT) {
		return isTimeTrial(EVENT);
	}

	public static boolean matches (final EventType EVENT) {
		return isTimeTrial(EVENT);
	}

	/**
	 * Feed lists for the constants; a nested class, since the constants cannot read static fields
	 * of the enum itself.
	 */
	private static final class Feeds {
		static final FeedType[] NONE = {};
		static final FeedType[] F1_MODERN = {FeedType.FEED_F12018, FeedType.FEED_F12019, FeedType.FEED_F12020};
		static final FeedType[] F1_OLD = {FeedType.FEED_F12012, FeedType.FEED_F12013, FeedType.FEED_F12014, FeedType.FEED_F12015, FeedType.FEED_F12016};
		static final FeedType[] F1_TIME_TRIAL = {FeedType.FEED_F12018, FeedType.FEED_F12019, FeedType.FEED_F12020, FeedType.FEED_F12012, FeedType.FEED_F12013, FeedType.FEED_F12014, FeedType.FEED_F12015, FeedType.FEED_F12016};
		static final FeedType[] F12017 = {FeedType.FEED_F12017};
		static final FeedType[] DR2 = {FeedType.FEED_DR2};
		static final FeedType[] ACC = {FeedType.FEED_ACC};
	}
}

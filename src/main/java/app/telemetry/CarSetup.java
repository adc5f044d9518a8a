/*
 * Bundles one track's numeric id, length, feed, a scale value and several name variants, and
 * builds it from the data source of whichever feed AppSettings reports. forId is the usual entry
 * point: it looks the id up in that feed's track table and passes the values by position into one
 * of the two constructors, so which getter returns which source value depends on the branch taken.
 * Fields are only set in the constructors. equals and hashCode use only id, length and feed, so
 * two setups with different names can still be equal.
 */
package app.telemetry;

import app.catalog.StageCatalog;
import app.f1data.Circuit;
import app.timing.Track;
import java.util.Objects;
import telemetry.AppSettings;
import telemetry.FeedType;
import telemetry2.TrackInfo;
import telemetry8.Telemetry;

/**
 * Circuits / Carsetup object grouping different names into one bag to manage
 */

public final class CarSetup {
    /**
     * Scale value returned by getMaxValue; the seven-argument constructor fixes it at 80, while
     * forId passes 90, 85, 80 or a track-supplied float depending on the feed.
     */
    private final float maxValue;
    private final float length;
    private final FeedType feed;
    /**
     * Returned by getSubgroup, not by a getter named after it.
     */
    private final String fullName;
    private final String spacedName;
    private final String name;
    private final String group;
    /**
     * Returned by getKey; the seven-argument constructor also copies it into fullName.
     */
    private final String shortName;
    private final int id;
    private String displayName ;

    /**
     * Short form: fullName is copied from shortName, so getSubgroup equals getKey, and spacedName
     * is name with each underscore turned into a space, so "MY_TRACK" gives "MY TRACK"; a null
     * name throws NullPointerException here.
     */
    public CarSetup(int id, float trackLength, String displayName, String group, String name, String shortName, FeedType feed) {
        this.id = id;
        this.length = trackLength;
        this.displayName = displayName;
        this.name = name;
        this.shortName = shortName;
        this.feed = feed;
        this.group = group;
        this.fullName = shortName;
        this.spacedName = name.replace("_", " ");
        maxValue = 80;
    }

    /**
     * Full form stores every value exactly as given, with no derivation and no null checks.
     */
    public CarSetup(int id, float length, String displayName, String group, String name,
                    String shortName, String fullName, String spacedName, float maxValue, FeedType feed) {
        this.id = id;
        this.length = length;
        this.displayName = displayName;
        this.group = group;
        this.name = name;
        this.shortName = shortName;
        this.fullName = fullName;
        this.maxValue = maxValue;
        this.feed = feed;
        this.spacedName = spacedName;
    }

    public final int getId() {
        return id;
    }

    public final float getLength() {
        return length;
    }

    public final String getSpacedName() {
        return spacedName;
    }

    /**
     * Returns shortName, which forId fills from a different source per feed, such as the asset
     * name for FEED_F12020 and the enum constant name for FEED_F12018.
     */
    public final String getKey() {
        return shortName;
    }

    /**
     * Returns fullName; for setups built with the seven-argument constructor this is the same
     * string as getKey. TrackFileWriter uses it as the file-name prefix for feeds other than DR2.
     */
    public final String getSubgroup() {
        return fullName;
    }

    public final String getGroup() {
        return group;
    }

    public final String getName() {
        return name;
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Turns displayName into a lower-case, underscore-joined key: surrounding blanks are trimmed
     * and each remaining space becomes an underscore, so " Grand Prix Circuit " becomes
     * "grand_prix_circuit". A null displayName throws NullPointerException.
     */
    public final String toFileKey() {
        String fileKey = this.displayName;
        // literal replace, not a regular expression
        fileKey = fileKey.replace("^[A-Z][a-z][-]", " ");
        // trim and underscore
        fileKey = fileKey.trim().replace(" ", "_");
        // lower case
        fileKey = fileKey.toLowerCase();
        // return this to file key
        return fileKey;
    }

    /**
     * Factory to return a car setup object for the feed in action
     * @param trackId int that identifies the track
     * @return car setup object of null
     */
    public static CarSetup forId(int trackId){
        CarSetup setup = null;
        // The feed is read on every call, so the same trackId can yield a different setup after
        // the settings change; a null feed makes the switch throw NullPointerException.
        FeedType feed = AppSettings.getFeed();
        switch (feed) {
            case FEED_F12020:
                telemetry4.Track f12020Track = telemetry4.Track.fromId(trackId);
                float trackLength = f12020Track.getLapDistance();
                String region = f12020Track.getRegion();
                String category = f12020Track.getCategory();
                String displayName = f12020Track.getDisplayName();
                String fullName = f12020Track.getAssetName();
                String code = f12020Track.getAssetId();
                String spacedName = f12020Track.getFullName();
                f12020Track.getReferenceDistance();
                // Arguments go by position: region to displayName, category to group, the track's
                // display name to name, the asset name to shortName (getKey), the asset id to
                // fullName (getSubgroup) and the full name to spacedName.
                setup = new CarSetup(trackId,trackLength,region,category,displayName,fullName,code,spacedName,80,feed);
                break;
            case FEED_F12019:
                telemetry3.Track f12019Track = telemetry3.Track.fromId(trackId);
                float trackLengthMetres = f12019Track.getLengthMetres();
                String shortName = f12019Track.getShortName();
                String suffix = f12019Track.getSuffix();
                String trackName = f12019Track.name();
                String trackNameShort = f12019Track.name();
                String key = f12019Track.getKey();
                String trackDisplayName = f12019Track.getDisplayName();
                f12019Track.getPitLossSeconds();
                // The same enum constant name fills both name and shortName, the track's key goes
                // to fullName (getSubgroup), and maxValue is 90.
                setup = new CarSetup(trackId,trackLengthMetres,shortName,suffix,trackName,trackNameShort,key,trackDisplayName,90,feed);
                break;
            case FEED_F12018:
                packet.Track f12018Track = packet.Track.fromId(trackId);
                float trackLengthKm = f12018Track.getTrackLength();
                String shortName2018 = f12018Track.getShortName();
                String trackName2018 = f12018Track.name();
                String trackNameShort2018 = f12018Track.name();
                String key2018 = f12018Track.name();
                String trackDisplayName2018 = f12018Track.name();
                f12018Track.getPitLoss();
                // Group is empty and the four remaining name slots all take the enum constant
                // name; maxValue is 85.
                setup = new CarSetup(trackId, trackLengthKm, shortName2018, "", trackName2018, trackNameShort2018, key2018, trackDisplayName2018, 85, feed);
                break;
            case FEED_F12017:
                TrackInfo track2017Info = TrackInfo.fromId(trackId);
                float track2017Length = track2017Info.getDistance();
                String track2017DisplayName = track2017Info.getDisplayName();
                String track2017Name = track2017Info.name();
                String track2017ShortName = track2017Info.name();
                track2017Info.getSectorTime();
                // Seven-argument form: group is empty, maxValue becomes 80 and spacedName is
                // derived from the enum name by replacing underscores.
                setup = new CarSetup(trackId, track2017Length, track2017DisplayName, "", track2017Name, track2017ShortName, feed);
                break;
            case FEED_F12016: {
                Circuit circuit = Circuit.fromId(trackId);
                float circuitLength = circuit.getLength();
                String circuitDisplayName = circuit.getDisplayName();
                String circuitSpacedName = circuit.name();
                String circuitCode = circuit.name();
                setup = new CarSetup(trackId, circuitLength, circuitDisplayName, "", circuitSpacedName, circuitCode, feed);
                break;
            }
            case FEED_F12015:
                circuit.Track f12015Track = circuit.Track.fromCode(trackId);
                float track2015Length = f12015Track.getY();
                String track2015DisplayName = f12015Track.name();
                String track2015SpacedName = f12015Track.name();
                String track2015Code = f12015Track.name();
                setup = new CarSetup(trackId, track2015Length, track2015DisplayName, "", track2015SpacedName, track2015Code, feed);
                break;
            case FEED_F12014:
                f12.Track f12014Track = f12.Track.forId(trackId);
                float trackLength2 = f12014Track.getSpeed();
                String trackDisplayName2 = f12014Track.name();
                String trackName2 = f12014Track.name();
                String trackCode2 = f12014Track.name();
                setup = new CarSetup(trackId, trackLength2, trackDisplayName2, "", trackName2, trackCode2, feed);
                break;
            case FEED_F12013:
                f1.Track f12013Track = f1.Track.fromCode(trackId);
                float f12013Length = f12013Track.getLength();
                String f12013Name = f12013Track.name();
                String f12013Spaced = f12013Track.name();
                String f12013Code = f12013Track.getCountry();
                setup = new CarSetup(trackId, f12013Length, f12013Name, "", f12013Spaced, f12013Code, feed);
                break;
            case FEED_PC2:
                telemetry6.Track tile = telemetry6.Track.fromId(trackId);
                float length2 = tile.getDistance();
                String sector = tile.getName();
                String tileZone = tile.getVariant();
                String tileName = tile.name();
                String tilePlanet = tile.name();
                String tileDescr = tile.name();
                String tileGrid = tile.getDisplayName();
                tile.getGridSize();
                float tileMaxG = tile.getExtent();
                // maxValue comes from the tile's getExtent() rather than from a constant.
                setup = new CarSetup(trackId, length2, sector, tileZone, tileName, tilePlanet, tileDescr, tileGrid, tileMaxG, feed);
                break;
            case FEED_DR2:
                // The stage length comes from StageCatalog.getTimeById, and each name is derived
                // from that same float, which is fetched again for every call. The stage code
                // becomes displayName, the stage name group, the description name and the slug
                // shortName.
                float dr2Length = StageCatalog.getTimeById(trackId);
                String dr2Name = StageCatalog.getStageCode(StageCatalog.getTimeById(trackId));
                String dr2Stage = StageCatalog.getStageName(StageCatalog.getTimeById(trackId));
                String dr2Group = StageCatalog.describeStage(StageCatalog.getTimeById(trackId));
                String dr2Slug = StageCatalog.stageSlug(StageCatalog.getTimeById(trackId));
                setup = new CarSetup(trackId, dr2Length, dr2Name, dr2Stage, dr2Group, dr2Slug, feed);
                break;
            case FEED_ACC:
                Track accTrack = Track.findById(trackId);
                float accLength = accTrack.getLength();
                String tileName0 = accTrack.name();
                String tileZone0 = accTrack.getSeries();
                String tileName2 = accTrack.getFullName();
                String trackCode = accTrack.getKey();
                String trackKey = accTrack.getLookupKey();
                String trackGrid = accTrack.getDisplayName();
                accTrack.getPitTime();
                float maxGAcc = accTrack.getAverageSpeed();
                // The track key goes to shortName (getKey), the lookup key to fullName
                // (getSubgroup), and maxValue comes from getAverageSpeed().
                setup = new CarSetup(trackId, accLength, tileName0, tileZone0, tileName2, trackCode, trackKey, trackGrid, maxGAcc,feed );
                break;
            case FEED_SIMHUB:
                // Ignores trackId: every call gives id 0, length 0 and the same label in all four
                // name slots, so any two SimHub setups compare equal.
                setup = new CarSetup(0,0,"SIM HUB","SIM HUB","SIM HUB","SIM HUB", feed);
                break;
            case FEED_AMS2:
                // Delegates to Telemetry.getTrackById; nothing here checks its result.
                setup = Telemetry.getTrackById(trackId);
                break;
            default:
                // An unlisted feed throws only in debug mode; otherwise setup stays null and forId
                // returns null.
                if (Telemetry.isDebugMode()) throw new IllegalArgumentException("bad not implemented for this feed " );
        }
        return setup;
    }

    @Override
    public final boolean equals(Object setup) {
        if(setup == this)
            return true;
        if(!(setup instanceof CarSetup))
            return false;
        CarSetup comparedSetup = (CarSetup) setup;
        // Floats are compared with ==, so lengths must match exactly; names and maxValue play no
        // part.
        return this.id == comparedSetup.id && this.length == comparedSetup.length && this.feed == comparedSetup.feed;
    }

    @Override
    public final int hashCode() {
        // Uses the same three fields as equals. With id 3, length 0.0f and a null feed: 155 + 3 =
        // 158, 31 * 158 + 0 = 4898, 31 * 4898 + 0 = 151838.
        int hashCode = 155 + this.id;
        hashCode = 31 * hashCode + Float.floatToIntBits(this.length);
        hashCode = 31 * hashCode + Objects.hashCode(this.feed);
        return hashCode;
    }

    public final float getMaxValue() { return maxValue; }

}

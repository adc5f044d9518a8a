package telemetry;

import app.catalog.VehicleTelemetry;
import app.metrics.RaceHistory;
import app.metrics.SampleGrid;
import app.metrics.SplitTimes;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.telemetry.CarSetup;
import app.timing.GameMode;
import app.timing.MemoryPacketType;
import app.timing.RaceTimingData;
import codec.RunningAverage;
import codec.TimingFormat;
import game.EventType;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import packet.ButtonFlag;
import telemetry5.DriverStatsTracker;
import telemetry5.GhostTracker;
import telemetry5.RecordMode;
import telemetry6.RaceSnapshot;
import telemetry8.LapDataSource;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;

/**
 * Takes the packets F1Server queues, hands each to the holder of the current feed in FeedRouter,
 * and keeps the laps built from the player snapshots: the lap being driven, the previous, the
 * session fastest and the fastest lap, plus laps loaded from files. The static flags tell the UI
 * what changed; each is raised here and cleared by the reader.
 */
public final class TelemetryLapsManager {

    /**
     * The actual compound in each of the three weekend slots (soft, medium, hard), written by the
     * F1 2019 and 2020 status decoders.
     */
    public static final int[] weekendCompounds = new int[3];
    /**
     * Lap numbers of the laps completed in the current session.
     */
    public static int[] lapArray = new int[0];

    private static volatile TelemetryLapsManager instance;
    private static RaceStore raceStore;
    private static volatile Diagnostics fastestLap;
    private static volatile ButtonFlag[] pressedButtons = {ButtonFlag.NONE};

    private static volatile boolean stateDirty = false;
    private static volatile boolean sessionOpen = false;
    private static volatile boolean lapDataChanged = false;
    private static volatile boolean uploadPending = false;
    private static volatile boolean resetRequested = false;
    private static volatile boolean referenceSet = false;
    private static volatile boolean fastestPending = false;

    /**
     * Time spent on each lap change, in nanoseconds.
     */
    public final RunningAverage lapChangeTimer = new RunningAverage();

    private final ArrayList<Diagnostics> laps = new ArrayList<>();
    private final GhostTracker ghostTracker = new GhostTracker();
    private SampleGrid telemetryLaps;
    private RaceHistory raceHistory = new RaceHistory();
    private DriverStatsTracker tracker = new DriverStatsTracker();
    private double[] carDistances;
    private double raceClock;
    private volatile Diagnostics currentLap;
    private volatile TelemetryPacket currentPacket;
    private volatile Diagnostics previousLap;
    private volatile Diagnostics sessionFastestLap;
    private volatile Diagnostics referenceLap;
    private volatile Diagnostics fileLap;
    private volatile Diagnostics selectedLap;
    private LapDataSource dataSource = LapDataSource.LIVE_DATA;
    private ReferenceLap referenceMode = ReferenceLap.FASTEST;

    /**
     * With a server, this is the live manager: it starts the thread that runs processLoop. Without
     * one (LapLoader) it only keeps the laps added to it.
     */
    public TelemetryLapsManager(F1Server server) {
        this.addSession(new Diagnostics());
        if (server != null) {
            instance = this;
            raceStore = new RaceStore();
            // The grid is shared by all SampleGrid instances, so only the live manager builds one.
            this.telemetryLaps = new SampleGrid();
            UpdateThread thread = new UpdateThread(this, "TelemetryLapsManager");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /**
     * Takes the queued packets one by one until the thread is interrupted. A packet that fails to
     * decode is logged and dropped.
     */
    public final void processLoop() {
        while (true) {
            try {
                this.processPacket(F1Server.takePacket());
            } catch (InterruptedException ex) {
                return;
            } catch (Exception ex) {
                Telemetry.logException(ex);
            }
        }
    }

    /**
     * Stores the packet in the current feed's holder. Once per frame (the lap data, the only
     * packet, or the physics packet, by feed) the holder fills RaceStore and its player snapshot
     * is added to the lap.
     */
    private void processPacket(byte[] data) {
        TelemetryPacket sample = null;
        switch (AppSettings.getFeed()) {
            case FEED_F12013: {
                f1.TelemetryPacket car = new f1.TelemetryPacket(data);
                FeedRouter.setF12013Data(car);
                car.fillRaceStore();
                sample = car.toAppPacket();
                break;
            }
            case FEED_F12014: {
                f12.CarPacket car = new f12.CarPacket(data);
                FeedRouter.setF12014Data(car);
                car.writeGameData();
                sample = car.toTelemetry();
                break;
            }
            case FEED_F12015: {
                circuit.CarTelemetry car = new circuit.CarTelemetry(data);
                FeedRouter.setF12015Data(car);
                car.fillDriverBuffers();
                sample = car.toDataPacket();
                break;
            }
            case FEED_F12016: {
                app.f1data.CarSetup car = new app.f1data.CarSetup(data);
                FeedRouter.setF12016Data(car);
                car.populateTables();
                sample = car.toRecord();
                break;
            }
            case FEED_F12017: {
                telemetry2.CarData car = new telemetry2.CarData(data);
                FeedRouter.setF12017Data(car);
                car.exportLapTable();
                sample = car.toTelemetryPacket();
                break;
            }
            case FEED_F12018: {
                packet.TelemetryManager holder = FeedRouter.getF12018Data();
                holder.setHeader(new packet.PacketHeader(Arrays.copyOfRange(data, 0, 21)));
                switch (packet.PacketType.fromCode(data[3])) {
                    case Motion:
                        holder.setMotion(new packet.CarModel(data));
                        break;
                    case Session:
                        holder.setSession(new packet.CarSetup3(data));
                        break;
                    case LapData:
                        holder.setLapData(new packet.LapDataPacket(data));
                        holder.update();
                        sample = holder.buildSnapshot();
                        break;
                    case Event:
                        holder.setEvent(new packet.EventPacket(data));
                        break;
                    case Participants:
                        holder.setParticipants(new packet.ParticipantList(data));
                        break;
                    case CarSetups:
                        holder.setCarSetups(new packet.CarSetupPacket(data));
                        break;
                    case CarTelemetry:
                        packet.CarTelemetryPacket carTelemetry = new packet.CarTelemetryPacket(data);
                        holder.setCarTelemetry(carTelemetry);
                        pressedButtons = packet.CarTelemetryPacket.decodeButtons(carTelemetry.getButtonStatus());
                        break;
                    case CarStatus:
                        holder.setCarStatus(new packet.CarStatusPacket(data));
                        break;
                    default:
                        break;
                }
                break;
            }
            case FEED_F12019: {
                telemetry3.TelemetryState holder = FeedRouter.getF12019Data();
                holder.setHeader(new telemetry3.PacketHeader(Arrays.copyOfRange(data, 0, 23)));
                switch (telemetry3.PacketType.fromId(data[5])) {
                    case Motion:
                        holder.setMotion(new telemetry3.MultilapView(data));
                        break;
                    case Session:
                        holder.setSession(new telemetry3.SessionPacket(data));
                        break;
                    case LapData:
                        holder.setLapData(new telemetry3.LapDataPacket(data));
                        holder.refresh();
                        sample = holder.buildSnapshot();
                        break;
                    case Event:
                        holder.setEvent(new telemetry3.EventPacket(data));
                        break;
                    case Participants:
                        holder.setParticipants(new telemetry3.ParticipantsPacket(data));
                        break;
                    case CarSetups:
                        holder.setCarSetups(new telemetry3.CarSetupsData(data));
                        break;
                    case CarTelemetry:
                        telemetry3.CarTelemetryPacket carTelemetry = new telemetry3.CarTelemetryPacket(data);
                        holder.setCarTelemetry(carTelemetry);
                        pressedButtons = telemetry3.CarTelemetryPacket.decodeButtons(carTelemetry.getFlags());
                        break;
                    case CarStatus:
                        holder.setCarStatus(new telemetry3.CarStatusPacket(data));
                        break;
                    default:
                        break;
                }
                break;
            }
            case FEED_F12020: {
                telemetry4.TelemetryBuilder holder = FeedRouter.getF12020Data();
                holder.setHeader(new telemetry4.PacketHeader(Arrays.copyOfRange(data, 0, 24)));
                switch (telemetry4.PacketType.fromCode(data[5])) {
                    case Motion:
                        holder.setMotion(new telemetry4.CarSetup(data));
                        break;
                    case Session:
                        holder.setSession(new telemetry4.SessionData(data));
                        break;
                    case LapData:
                        holder.setLapData(new telemetry4.LapDataPacket(data));
                        holder.update();
                        sample = holder.buildSnapshot();
                        break;
                    case Event:
                        holder.setEvent(new telemetry4.EventPacket(data));
                        break;
                    case Participants:
                        holder.setParticipants(new telemetry4.ParticipantList(data));
                        break;
                    case CarSetups:
                        holder.setCarSetups(new telemetry4.CarSetupsPack(data));
                        break;
                    case CarTelemetry:
                        telemetry4.CarTelemetryPacket carTelemetry = new telemetry4.CarTelemetryPacket(data);
                        holder.setCarTelemetry(carTelemetry);
                        pressedButtons = telemetry4.CarTelemetryPacket.decodeButtons(carTelemetry.getFlags());
                        break;
                    case CarStatus:
                        holder.setCarStatus(new telemetry4.CarStatusPack(data));
                        break;
                    case FinalClassification:
                        holder.setFinalClassification(new telemetry4.FinalClassificationPacket(data));
                        break;
                    case LobbyInfo:
                        holder.setLobbyInfo(new telemetry4.LobbyInfoPacket(data));
                        break;
                    default:
                        break;
                }
                break;
            }
            case FEED_DR2: {
                VehicleTelemetry car = FeedRouter.getDr2Data();
                car.loadBytes(data);
                sample = car.toRecord();
                break;
            }
            case FEED_PC2: {
                RaceSnapshot holder = FeedRouter.getPc2Data();
                holder.setTyreState(new telemetry6.TyreSetInfo(Arrays.copyOfRange(data, 0, 12)));
                // Byte 8 is the partial packet index: participants 16 and up come in the second
                // part.
                switch (telemetry6.PacketType.fromValue(data[10])) {
                    case E_CAR_PHYSICS:
                        holder.setCarState(new telemetry6.CarTelemetry(data));
                        holder.fillCarEntries();
                        holder.fillCarDefaults();
                        holder.fillDriverNames();
                        holder.resetSlotValues();
                        sample = holder.buildPacket();
                        break;
                    case E_RACE_DEFINITION:
                        holder.setSession(new telemetry6.MultilapView(data));
                        break;
                    case E_PARTICIPANTS:
                        if (data[8] > 1) {
                            holder.setSecondDrivers(new telemetry6.DriverList(data));
                        } else {
                            holder.setFirstDrivers(new telemetry6.DriverList(data));
                        }
                        break;
                    case E_TIMINGS:
                        holder.setCars(new telemetry6.TeamRecord(data));
                        break;
                    case E_GAME_STATE:
                        holder.setWeather(new telemetry6.CarStatus(data));
                        break;
                    case E_WEATHER_STATE:
                        holder.setStatistics(new telemetry6.HeaderRecord(data));
                        break;
                    case E_VEHICLENAMES:
                        holder.setMessageLog(new telemetry6.PcBoxRecord(data));
                        break;
                    case E_TIME_STATS:
                        holder.setParticipants(new telemetry6.BoxRecord(data));
                        break;
                    case E_PARTICIPANT_VEHICLE_NAMES:
                        // The same type carries the class names (1452 bytes) and the vehicle
                        // names of 16 participants (1164 bytes).
                        if (data.length == 1452) {
                            holder.setMessageLog(new telemetry6.PcBoxRecord(data));
                        } else if (data[8] > 1) {
                            holder.setSecondTiming(new telemetry6.ParticipantList(data));
                        } else {
                            holder.setFirstTiming(new telemetry6.ParticipantList(data));
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case FEED_AMS2: {
                app.cars.TelemetryBuilder holder = FeedRouter.getAms2Data();
                holder.setSessionInfo(new telemetry6.TyreSetInfo(Arrays.copyOfRange(data, 0, 12)));
                switch (telemetry6.PacketType.fromValue(data[10])) {
                    case E_CAR_PHYSICS:
                        holder.setCarData(new telemetry6.CarTelemetry(data));
                        holder.populateTimingData();
                        holder.populateCarStatus();
                        holder.populateDriverNames();
                        sample = holder.createCarTelemetry();
                        break;
                    case E_RACE_DEFINITION:
                        holder.setSession(new telemetry6.MultilapView(data));
                        break;
                    case E_PARTICIPANTS:
                        if (data[8] > 1) {
                            holder.setDriverIdsB(new telemetry6.DriverList(data));
                        } else {
                            holder.setDriverIdsA(new telemetry6.DriverList(data));
                        }
                        break;
                    case E_TIMINGS:
                        holder.setParticipants(new telemetry6.TeamRecord(data));
                        break;
                    case E_GAME_STATE:
                        holder.setWeather(new telemetry6.CarStatus(data));
                        break;
                    case E_WEATHER_STATE:
                        holder.setMotionData(new telemetry6.HeaderRecord(data));
                        break;
                    case E_VEHICLENAMES:
                        holder.setEventInfo(new telemetry6.PcBoxRecord(data));
                        break;
                    case E_TIME_STATS:
                        holder.setLapHistory(new telemetry6.BoxRecord(data));
                        break;
                    case E_PARTICIPANT_VEHICLE_NAMES:
                        if (data.length == 1452) {
                            holder.setEventInfo(new telemetry6.PcBoxRecord(data));
                        } else if (data[8] > 1) {
                            holder.setCarHistoryB(new telemetry6.ParticipantList(data));
                        } else {
                            holder.setCarHistoryA(new telemetry6.ParticipantList(data));
                        }
                        break;
                    default:
                        break;
                }
                break;
            }
            case FEED_SIMHUB: {
                telemetry7.CarTelemetry car = new telemetry7.CarTelemetry(data);
                FeedRouter.setSimHubData(car);
                sample = car.toTelemetryValues();
                break;
            }
            case FEED_ACC: {
                RaceTimingData holder = FeedRouter.getAccData();
                switch (MemoryPacketType.fromPacketId(data[0])) {
                    case PHYSICS:
                        holder.setTrackData(new app.timing.CarSetup(data));
                        holder.refreshTimingTables();
                        sample = holder.buildSnapshot();
                        break;
                    case GRAPHICS:
                        holder.setCarData(new app.timing.SessionEntry(data));
                        break;
                    case STATIC:
                        holder.setSessionData(new app.timing.CarSetup2(data));
                        break;
                    case RELAY_VERSION:
                        holder.setWeather(new app.timing.Reading(data));
                        break;
                    case BROADCAST_REALTIME_UPDATE:
                        holder.setSessionStats(new app.timing.WeatherForecast(data));
                        break;
                    case BROADCAST_ENTRY_LIST:
                        holder.setLapTable(new app.timing.EntryList(data));
                        break;
                    case BROADCAST_ENTRY_LIST_CAR: {
                        // Cars and their updates take the slot of their id in the entry list;
                        // until that list has come, they are skipped.
                        app.timing.EntryListCar car = new app.timing.EntryListCar(data);
                        if (holder.getLapTableValue(car.getCarId()) >= 0) {
                            app.timing.ReplayData.setEntry(holder.getLapTableValue(car.getCarId()), car);
                        }
                        break;
                    }
                    case BROADCAST_REALTIME_CAR_UPDATE: {
                        app.timing.RealTimeCarUpdate update = new app.timing.RealTimeCarUpdate(data);
                        if (holder.getLapTableValue(update.getCarId()) >= 0) {
                            app.timing.ReplayData.setUpdate(holder.getLapTableValue(update.getCarId()), update);
                        }
                        break;
                    }
                    case BROADCAST_TRACK_DATA:
                        app.timing.ReplayData.setSession(new app.timing.TrackData(data));
                        break;
                    case BROADCAST_BROADCASTING_EVENT: {
                        // Each message line shows the latest event of its kind; laps go to the
                        // player's line when they are the player's car.
                        app.timing.BroadcastingEvent event = new app.timing.BroadcastingEvent(data);
                        switch (event.getEventType()) {
                            case GREENFLAG:
                                holder.setFlagMessage(event);
                                break;
                            case SESSION_OVER:
                                holder.setSessionFlagMessage(event);
                                break;
                            case PENALTY_COMM_MSG:
                                holder.setPenaltyMessage(event);
                                break;
                            case ACCIDENT:
                                holder.setAccidentMessage(event);
                                break;
                            case LAP_COMPLETED:
                            case BEST_PERSONAL_LAP:
                                if (event.getCarId() == holder.getPlayerIndex()) {
                                    holder.setPlayerMessage(event);
                                } else {
                                    holder.setGeneralMessage(event);
                                }
                                break;
                            case BEST_SESSION_LAP:
                                holder.setGeneralMessage(event);
                                break;
                            default:
                                holder.setOtherMessage(event);
                                break;
                        }
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            default:
                break;
        }
        if (sample != null) {
            // F1 2018 to 2020 samples carry no session type (0) and no track id until a session
            // packet has come.
            if (AppSettings.getFeed() != FeedType.FEED_SIMHUB && (!AppSettings.isExtendedDataFeed() || sample.getEvent() > 0)) {
                this.followSession(sample);
            }
            // DR2 and SimHub carry the player's car only and leave RaceStore's car slots empty.
            if (!AppSettings.isFeedDr2() && AppSettings.getFeed() != FeedType.FEED_SIMHUB) {
                this.tracker.update();
            }
            this.addSample(sample);
            if (!AppSettings.isFeedDr2() && AppSettings.getFeed() != FeedType.FEED_SIMHUB) {
                this.recordGaps(sample);
            }
        }
    }

    /**
     * With automatic detection on, the current track follows the game's track id (-1 and ids the
     * feed doesn't know are skipped) and the series the session type of F1 2018 to 2020 and ACC;
     * a change reloads the fastest lap. A new track marks the state dirty, so the frame timer selects
     * it in the track combo, whose handler loads its files, as choosing it there does.
     */
    private void followSession(TelemetryPacket sample) {
        boolean changed = false;
        if (AppSettings.isAutomaticTrackDetection() && sample.getTrackId() >= 0 && sample.getTrackId() != Telemetry.getCurrentTrackId()) {
            CarSetup track = CarSetup.forId(sample.getTrackId());
            if (track != null && !"unknown".equalsIgnoreCase(track.getName()) && !"unknown".equalsIgnoreCase(track.getKey())) {
                Telemetry.setCurrentTrack(track);
                stateDirty = true;
                changed = true;
            }
        }
        EventType event = AppSettings.isExtendedDataFeed() ? EventType.fromId(sample.getEvent())
                : AppSettings.isFeedAcc() ? GameMode.fromCode(sample.getEvent()).getMode() : EventType.UNKNOWN;
        if (AppSettings.isAutomaticEventDetection() && event != EventType.UNKNOWN && event != EventType.NOT_SET && event != Telemetry.getCurrentSeries()) {
            Telemetry.setCurrentSeries(event);
            changed = true;
        }
        if (changed) {
            this.updateLaps();
        }
    }

    /**
     * Enters each car's total distance into the gap grid, timed by the player's race time: the lap
     * times of the laps completed in this session plus the current lap time.
     */
    private void recordGaps(TelemetryPacket sample) {
        int[] ids = new int[FeedSettings.getFeedCarSlots()];
        double[] distances = new double[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = RaceStore.getAiDataAt(i).getDriverId();
            distances[i] = RaceStore.getAiDataAt(i).getDistance();
        }
        if (this.carDistances != null && this.carDistances.length == ids.length) {
            this.telemetryLaps.recordSamples(this.raceClock + sample.getLapTime(), ids, this.carDistances, distances);
        }
        this.carDistances = distances;
    }

    /**
     * A higher lap number completes the current lap, a lower one means a new session. Either way
     * the sample starts a new lap. A DR2 stage is completed by its first sample at or past the
     * stage length, as VehicleTelemetry keeps the lap number there.
     */
    private void addSample(TelemetryPacket sample) {
        this.currentPacket = sample;
        TelemetryPacket last = this.currentLap.getCurrentSample();
        boolean finished = AppSettings.isFeedDr2() && last != null && sample.getLapDistance() >= sample.getTrackLength()
                && last.getLapDistance() < last.getTrackLength();
        if (last != null && (sample.getLap() != last.getLap() || finished)) {
            long start = System.nanoTime();
            if (sample.getLap() > last.getLap() || finished) {
                // the game's time of the lap just completed, or the last time seen in it
                this.raceClock += sample.getLastLapTime() > 0.0f ? sample.getLastLapTime() : last.getLapTime();
                this.completeLap(this.currentLap);
            } else {
                this.startSession();
            }
            this.addSession(new Diagnostics());
            this.lapChangeTimer.addSample(System.nanoTime() - start);
        }
        this.currentLap.appendSample(sample);
        if (AppSettings.getOpponentLapsToSave() != RecordMode.NONE) {
            this.ghostTracker.recordSamples();
        }
    }

    /**
     * Keeps the finished lap as the previous lap and, when valid and faster, as the session
     * fastest and the fastest lap. A new fastest lap is written to the fastest-laps file by a
     * ReportThread. The lap is saved as CSV when valid, or when invalid laps are to be saved. Its
     * split times and tyre wear go into the race history; a valid lap also goes into the lap-times
     * database and, when track files are saved, into the player's racing line.
     */
    private void completeLap(Diagnostics lap) {
        this.previousLap = lap;
        TelemetryPacket last = lap.getCurrentSample();
        lapArray = Arrays.copyOf(lapArray, lapArray.length + 1);
        lapArray[lapArray.length - 1] = last.getLap();
        // the lap file's header carries the lap number, which the reader gives each sample
        lap.getBasicData().setRank(last.getLap());
        boolean valid = last.isCurrentLapValid() && last.isValidLap() && lap.getLapTime() > 0.0f;
        if (valid && (this.sessionFastestLap == null || lap.getLapTime() < this.sessionFastestLap.getLapTime())) {
            this.sessionFastestLap = lap;
            resetRequested = true;
        }
        if (valid && (fastestLap == null || lap.getLapTime() < fastestLap.getLapTime())) {
            fastestLap = lap;
            uploadPending = true;
            fastestPending = true;
            new ReportThread(this, "ReportThread").start();
        }
        if (last.isCurrentLapValid() || AppSettings.isSaveInvalidLaps()) {
            lap.upload();
        }
        SplitTimes split = new SplitTimes(lap);
        this.raceHistory.addLap(split);
        this.raceHistory.computeStatistics();
        this.raceHistory.recordS1Event(lap.getSample(1), last);
        this.raceHistory.recordS2Event(lap.getSample(1), last);
        this.raceHistory.recordS3Event(lap.getSample(1), last);
        this.raceHistory.recordLapEvent(lap.getSample(1), last);
        if (valid) {
            try {
                Telemetry.insertCarStatById(split, last.getTeam());
            } catch (SQLException ex) {
                Telemetry.logException(ex);
            }
            if (AppSettings.isSaveTrackFiles()) {
                lap.analyze(true, last.getTrackLength());
            }
        }
        if (AppSettings.isTrackAndSaveAiData()) {
            this.raceHistory.updateEntries();
            this.raceHistory.addNewEntries();
        }
        lapDataChanged = true;
    }

    private void startSession() {
        if (AppSettings.isSaveRaceHistoryToFile()) {
            this.raceHistory.writeHistoryInBackground(Telemetry.getLaptimesDir());
        }
        this.previousLap = null;
        this.sessionFastestLap = null;
        this.raceHistory = new RaceHistory();
        this.tracker = new DriverStatsTracker();
        this.raceClock = 0;
        SampleGrid.clearEntries();
        lapArray = new int[0];
        stateDirty = true;
        sessionOpen = true;
    }

    /**
     * Adds the lap to the kept laps; it becomes the current lap.
     */
    public final synchronized void addSession(Diagnostics lap) {
        this.laps.add(lap);
        this.currentLap = lap;
    }

    public final synchronized int getLapCount() {
        return this.laps.size();
    }

    public final synchronized Diagnostics getLap(int index) {
        return this.laps.get(index);
    }

    public final synchronized int getActiveLapCount() {
        return this.laps.size();
    }

    public final Diagnostics getCurrentLap() {
        return this.currentLap;
    }

    /**
     * The latest live snapshot, null before data.
     */
    public final TelemetryPacket getCurrentPacket() {
        return this.currentPacket;
    }

    public final Diagnostics getPreviousLap() {
        return this.previousLap;
    }

    public final boolean hasPreviousLap() {
        return this.previousLap != null;
    }

    /**
     * The fastest lap of the current track and series: loaded by updateLaps, replaced by a faster
     * live lap.
     */
    public static Diagnostics getFastestLap() {
        return fastestLap;
    }

    public final boolean hasFastestLap() {
        return fastestLap != null;
    }

    public final Diagnostics getSessionFastestLap() {
        return this.sessionFastestLap;
    }

    public final boolean hasSessionFastestLap() {
        return this.sessionFastestLap != null;
    }

    public final Diagnostics getReferenceLap() {
        return this.referenceLap;
    }

    public final boolean hasReferenceLap() {
        return this.referenceLap != null;
    }

    /**
     * Loads a lap file as the reference lap.
     * @return false when the file cannot be read
     */
    public final boolean loadReferenceLap(String path) {
        TelemetryFileReader reader = new TelemetryFileReader();
        if (!reader.loadFile(path)) {
            return false;
        }
        this.referenceLap = reader.getSession();
        return true;
    }

    public final void setReferenceLap(ReferenceLap mode) {
        this.referenceMode = mode;
        referenceSet = true;
    }

    public final void applyFastestLap() {
        this.referenceLap = fastestLap;
    }

    public final void applySessionFastestLap() {
        this.referenceLap = this.sessionFastestLap;
    }

    public final Diagnostics getFileLap() {
        return this.fileLap;
    }

    public final boolean hasFileLap() {
        return this.fileLap != null;
    }

    public final void setFileLap(Diagnostics lap) {
        this.fileLap = lap;
    }

    public final void setDataSource(LapDataSource source) {
        this.dataSource = source;
    }

    public final void setSelectedLap(Diagnostics lap) {
        this.selectedLap = lap;
    }

    public final void clearLapOverride() {
        this.selectedLap = null;
    }

    /**
     * Loads the stored fastest lap of the current track and series, or clears it when there is
     * none.
     */
    public final void updateLaps() {
        File file = new File(Telemetry.getCurrentFastestLapsDir() + new Diagnostics().getCsvFileName());
        TelemetryFileReader reader = new TelemetryFileReader();
        if (file.exists() && reader.loadFile(file.getAbsolutePath())) {
            fastestLap = reader.getSession();
        } else {
            fastestLap = null;
        }
        lapDataChanged = true;
    }

    /**
     * The red and blue line sources with their lap times, then the previous, session fastest and
     * fastest lap times.
     */
    public final String getSummaryText() {
        StringBuilder text = new StringBuilder("RED: ").append(this.dataSource.getLabel());
        if (this.selectedLap != null) {
            text.append(" ").append(TimingFormat.formatClock(this.selectedLap.getLapTime()));
        }
        text.append(" - BLUE: ").append(this.referenceMode.getLabel());
        if (this.previousLap != null) {
            text.append(" | Previous: ").append(TimingFormat.formatClock(this.previousLap.getLapTime()));
        }
        if (this.sessionFastestLap != null) {
            text.append(" | Session fastest: ").append(TimingFormat.formatClock(this.sessionFastestLap.getLapTime()));
        }
        if (fastestLap != null) {
            text.append(" | Fastest: ").append(TimingFormat.formatClock(fastestLap.getLapTime()));
        }
        return text.toString();
    }

    public final GhostTracker getGhostTracker() {
        return this.ghostTracker;
    }

    public final SampleGrid getTelemetryLaps() {
        return this.telemetryLaps;
    }

    public final RaceHistory getRaceHistory() {
        return this.raceHistory;
    }

    /**
     * Replaces the race history with the one saved in the file, as written by HistoryWriter; one
     * that cannot be read leaves the history as it was.
     */
    public final void loadRaceHistory(File file) {
        try {
            this.raceHistory = RaceHistory.readHistory(file.getPath());
        } catch (java.io.IOException | RuntimeException ex) {
            Telemetry.logException(ex);
        }
    }

    /**
     * Per-car statistics of the opponents, updated once per frame.
     */
    public final DriverStatsTracker getTracker() {
        return this.tracker;
    }

    /**
     * The live manager, null before F1Server is created.
     */
    public static TelemetryLapsManager getInstance() {
        return instance;
    }

    public static RaceStore getRaceTable() {
        return raceStore;
    }

    /**
     * The DR2 data, whose stage selection the lap lists follow.
     */
    public static VehicleTelemetry getPrimaryLaps() {
        return FeedRouter.getDr2Data();
    }

    public static ButtonFlag[] getPressedButtons() {
        return pressedButtons;
    }

    /**
     * No car is followed in place of the feed's own player, so this is -1.
     */
    public static int getLeaderIndex() {
        return -1;
    }

    /**
     * The feed's own car count applies, so this is 0.
     */
    public static int getLapIndexCount() {
        return 0;
    }

    /**
     * @return the driver id of the leading running car, or -1 without one
     */
    public static int getLeaderId() {
        int leader = RaceStore.findFirstRunningCar();
        return leader >= 0 ? RaceStore.getDriverIdAt(leader) : -1;
    }

    public static boolean isStateDirty() {
        return stateDirty;
    }

    public static void clearStateDirty() {
        stateDirty = false;
    }

    public static boolean isSessionOpen() {
        return sessionOpen;
    }

    public static void closeSession() {
        sessionOpen = false;
    }

    public static boolean isLapDataChanged() {
        return lapDataChanged;
    }

    public static void clearLapDataChanged() {
        lapDataChanged = false;
    }

    public static boolean isUploadPending() {
        return uploadPending;
    }

    public static void clearUploadPending() {
        uploadPending = false;
    }

    public static boolean isResetRequested() {
        return resetRequested;
    }

    public static void clearResetRequested() {
        resetRequested = false;
    }

    public static boolean isReferenceSet() {
        return referenceSet;
    }

    public static void clearReferenceSet() {
        referenceSet = false;
    }

    public static boolean isFastestPending() {
        return fastestPending;
    }

    public static void clearFastestPending() {
        fastestPending = false;
    }
}

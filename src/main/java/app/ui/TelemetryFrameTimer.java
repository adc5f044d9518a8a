/*
 * Drives the live telemetry UI from a JavaFX AnimationTimer. On every pulse handle picks a branch
 * by AppSettings.getFeed() and consumes the one-shot flags kept by TelemetryLapsManager, reading
 * each and then clearing it. The private helpers turn those flags into view resets or lap reloads.
 * Each branch then fetches the current TelemetryPacket with Telemetry.getStintData(), usually
 * rebuilds summary, and pushes both to the panes of the shared MainApp, mostly only to panes that
 * are the selected page or visible. Redraws are gated by lastSessionStamp, a per-feed change
 * marker, and by lastUpdateNanos measured against AppSettings.cpuUse in milliseconds, which
 * adjustCpuTarget raises as frameTimer samples build up. Each pane update sits in its own try so
 * one failing pane does not stop the rest, and updateStatsText rebuilds the statistics text after
 * the switch.
 */
package app.ui;

import java.time.LocalTime;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import app.catalog.VehicleTelemetry;
import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.race2.ChartType;
import app.race2.RaceColors;
import app.telemetry.CarSetup;
import app.timing.CarControlAdjustment;
import app.timing.RaceTimingData;
import app.timing.SessionPhase;
import javafx.animation.AnimationTimer;
import javafx.application.Platform;
import javafx.scene.paint.Color;
import packet.ButtonFlag;
import packet.PacketType;
import packet.TelemetryManager;
import telemetry.AppSettings;
import telemetry.F1Server;
import telemetry.FeedRouter;
import telemetry.TelemetryLapsManager;
import telemetry2.CarData;
import telemetry3.TelemetryState;
import telemetry4.TelemetryBuilder;
import telemetry5.DriverPacket;
import telemetry5.GhostTracker;
import telemetry6.Button2;
import telemetry6.RaceSnapshot;
import telemetry6.SessionState;
import telemetry8.ReferenceLap;
import telemetry8.Telemetry;

/**
 * As an AnimationTimer, handle runs on the JavaFX application thread once per pulse, so every pane
 * update below happens inline on that thread and a long redraw delays the frame; the cpuUse
 * interval exists to bound that cost. Work handed to Platform.runLater is queued on the same
 * thread and runs only after the current handle call has returned, so anything it changes is seen
 * by the next pulse, not this one.
 */
final class TelemetryFrameTimer extends AnimationTimer {

    /**
     * Most recent packet from Telemetry.getStintData(). It starts as an empty packet rather than
     * null. The FEED_F12018 and FEED_F12019 paths set it back to null after each redraw, and
     * FEED_DR2 compares its getIndex() with lastSessionStamp to tell a new packet from one already
     * shown.
     */
    private TelemetryPacket packet = new TelemetryPacket();
    /**
     * Result of view.buildSummary for the last packet, kept across pulses and across feeds. It is
     * null until a build succeeds. The FEED_F12013 to FEED_F12017 paths never rebuild it and pass
     * whatever value it holds to the race info and time trial panes.
     */
    private TelemetryPacket summary;

    /**
     * nanoTime at which the current measured span began. Most branches reset it just before the
     * packet fetch, so elapsedNanos and adjustCpuTarget cover the fetch and the pane updates
     * rather than the flag handling that precedes them.
     */
    private long frameStartNanos;
    /**
     * AnimationTimer timestamp of the last redraw. Throttled branches redraw only when arg0 minus
     * this value exceeds cpuUse * 1,000,000, which is cpuUse milliseconds expressed in
     * nanoseconds. Because it starts at 0 and pulse timestamps are large, the first comparison
     * passes at once.
     */
    private long lastUpdateNanos = 0;
    /**
     * Duration in nanoseconds of the last measured redraw, as fed into view.frameTimer.
     * adjustCpuTarget overwrites it with its own measurement when CPU changes are allowed.
     */
    private long elapsedNanos = 0;
    /**
     * Last change marker seen. Its meaning differs by feed: getGridPosition for ACC,
     * the race time for AMS2 and PC2, the packet index for DR2, and the header frame identifier
     * for F1 2018 to 2020. Switching feeds compares the first value against the other feed's
     * marker.
     */
    private long lastSessionStamp = 0;
    /**
     * Owning MainApp. All panes, selectors and timing samplers (sessionA, sessionB, frameTimer)
     * live on it, as do the feedIdA to feedIdE values used for button debouncing and timing, so
     * this timer shares that state with the rest of the UI.
     */
    private MainApp view;

    // Animationtimer -- UI update
    TelemetryFrameTimer(MainApp e1) {
        // Only stores the reference; nothing is read from the view until the first pulse.
        this.view = e1;
    }

    /**
     * JavaFX passes arg0 as the pulse time in nanoseconds, and the branches compare it with
     * lastUpdateNanos to throttle redraws. Each case catches its own exceptions, and the outer try
     * catches whatever escapes, so no Exception leaves handle. A break inside a case leaves the
     * switch, which skips that case's remaining steps but still runs updateStatsText.
     */
    @Override
    public void handle(long arg0) {
        try {
            // The feed is read on every pulse, so a change of feed in the settings takes effect on
            // the next pulse without restarting the timer.
            switch ( AppSettings.getFeed()) {
                // Order in this branch: optional page switch, consume the flags, update the clock
                // label, act on the flags, then redraw only when getGridPosition differs from
                // lastSessionStamp and the cpuUse interval has passed.
                case FEED_ACC:
                    try {
                        this.frameStartNanos = System.nanoTime();

                        // feedIdB counts pulses in this branch. A page switch copies it into
                        // feedIdC, and the button-driven branches use the difference between the
                        // two as a pulse-count debounce.
                        view.feedIdB++;

                        // When getTabChangeActionAcc is anything but NONE, a pending fastest-lap
                        // flag is the page-switch trigger. The flag is cleared straight away, so
                        // each raised flag switches the page once.
                        if (AppSettings.getTabChangeActionAcc() != CarControlAdjustment.NONE) {                        
                            if (TelemetryLapsManager.isFastestPending()) {      
                                view.feedIdC = view.feedIdB;
                                
                                TelemetryLapsManager.clearFastestPending();
                                
                                // The page change is queued with Platform.runLater and so runs
                                // after this pulse. feedIdA records when it took effect, and the
                                // button-driven branches read it for their 400 ms check.
                                Platform.runLater(() -> {
                                    view.viewMode = PageType.firstEnabled( view.viewMode);
                                    view.rateSelector.setValue( view.viewMode);                                
                                    
                                    view.feedIdA = System.currentTimeMillis();
                                });                                
                            }
                        }

                        // Restarts the span timers after the page-switch step. feedIdD holds a
                        // start time here and becomes a duration before it is added to sessionA.
                        this.frameStartNanos = System.nanoTime();
                        view.feedIdD = System.nanoTime();

                        // Each TelemetryLapsManager flag is read and then cleared at once, so an
                        // event is acted on during one pulse only, even if the actions further
                        // down throw.
                        boolean resetSession = TelemetryLapsManager.isStateDirty();

                        if (resetSession) {
                            TelemetryLapsManager.clearStateDirty();
                        }

                        // sessionFinished holds the result of isSessionOpen(), and closeSession()
                        // consumes it. The value later selects resetGhostFrame when no dirty state
                        // is pending.
                        boolean sessionFinished = TelemetryLapsManager.isSessionOpen();

                        if (sessionFinished) {
                            TelemetryLapsManager.closeSession();
                        }

                        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

                        if (statusChanged) {
                            TelemetryLapsManager.clearLapDataChanged();
                        }

                        // fastestReady comes from isUploadPending and clockReady from
                        // isResetRequested; further down they trigger refreshFastestLap and
                        // refreshSessionFastestLap respectively.
                        boolean fastestReady = TelemetryLapsManager.isUploadPending();

                        if (fastestReady) {
                            TelemetryLapsManager.clearUploadPending();
                        }

                        boolean clockReady = TelemetryLapsManager.isResetRequested();

                        if (clockReady) {
                            TelemetryLapsManager.clearResetRequested();
                        }

                        // Runs before the flag actions, so a changed reference lap saves settings
                        // and queues the trace and map clears before any reload below.
                        this.flushPendingUpdates();

                        try {
                            // getTrackInfo() returns a SessionPhase, and the label is shown only
                            // for the two formation phases. Here the label is set directly on
                            // every pulse rather than through runLater, and a failure is printed
                            // only in debug mode so it cannot stop the rest of the branch.
                            SessionPhase safetyCar = FeedRouter.getAccData().getTrackInfo();
                            
                            if (safetyCar == SessionPhase.FORMATION_LAP || safetyCar == SessionPhase.PRE_FORMATION) {
                                view.clockLabel.setText( FeedRouter.getAccData().getTrackInfo().getLabel());
                                view.clockLabel.setVisible( true);
                            } else {
                                view.clockLabel.setText("");
                                view.clockLabel.setVisible( false);                                
                            } 
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        this.frameStartNanos = System.nanoTime();
                        view.feedIdD = System.nanoTime();

                        view.feedIdE = System.nanoTime();

                        // Acts on the lap-data change before the view resets, so the reference lap
                        // chosen by the rate mode is applied before the traces and lap list are
                        // rebuilt.
                        this.applySessionActions( statusChanged);

                        // Only one of the three resets runs. A dirty state wins over a closed
                        // session, which wins over changed lap data. Example: with isStateDirty
                        // and isLapDataChanged both set, only resetSelectionView runs, although
                        // applySessionActions above has already acted on the change.
                        if (resetSession) {
                            this.resetSelectionView();
                        } else if (sessionFinished) {
                            this.resetGhostFrame();
                        } else if (statusChanged) {
                            this.updateSecondaryViews();
                        }                      

                        // Independent of the reset chain above, so a fastest-lap upload and a
                        // reset request can both be handled in the same pulse as a reset.
                        if (fastestReady) {
                            this.refreshFastestLap();                           
                        }
                        
                        if (clockReady) {
                             this.refreshSessionFastestLap();  
                        } 

                        view.sessionB.addSample(view.feedIdE);

                        // Turns the start time into the nanoseconds spent on flag handling;
                        // updateStatsText shows sessionA's average as update().
                        view.feedIdD = System.nanoTime() - view.feedIdD;

                        view.sessionA.addSample(view.feedIdD);

                        // The redraw needs both a new getGridPosition marker and the cpuUse
                        // interval. Example: cpuUse 20 gives a 20,000,000 ns threshold. A new
                        // marker that arrives 15 ms after the last redraw is not drawn, and
                        // because lastSessionStamp is still updated below, that marker stays
                        // skipped until another change arrives after the interval.
                        if (this.lastSessionStamp != FeedRouter.getAccData().getGridPosition()) {
                            if (arg0 - this.lastUpdateNanos > AppSettings.cpuUse * 1000000.f) {
                                try {
                                    this.frameStartNanos = System.nanoTime();
                                    try {
                                        view.getHub();
                                        this.packet = Telemetry.getStintData();
                                    } catch (Exception e) {
                                        e.printStackTrace( System.out);
                                    }

                                    // A null packet breaks out of the switch, so neither
                                    // lastUpdateNanos nor lastSessionStamp is updated and the next
                                    // pulse tries again. The message is printed even outside debug
                                    // mode.
                                    if (this.packet == null) {
                                        System.out.println( LocalTime.now() + " acc(long now) : failed");
                                        break;
                                    }

                                    try {
                                        // If buildSummary throws, summary keeps its previous value
                                        // and the panes below still receive it.
                                        summary = view.buildSummary( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    // Not wrapped on its own. If the session summary fails, the
                                    // remaining panes are skipped for this pulse, the enclosing
                                    // catch absorbs the error, and lastUpdateNanos is still
                                    // advanced.
                                    view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

                                    // Red marks an invalid current lap; otherwise the theme's
                                    // contrast colour is used. Most redraw paths in this class
                                    // repeat the same rule.
                                    if (this.packet.isCurrentLapInvalid()) {
                                        view.statusLabel.setTextFill( RaceColors.brightRed);
                                    } else {
                                        view.statusLabel.setTextFill( RaceColors.getContrastColor());
                                    }

                                    FeedRouter.getAccData();

                                    try {
                                        // Traces and labels are drawn on every redraw whatever
                                        // page is selected, and so is the map below. Most other
                                        // panes update only when they are the current viewMode or
                                        // visible, which keeps hidden pages from costing frame
                                        // time.
                                        view.telemetryView.drawLapTraces( this.packet);

                                        view.telemetryView.updateLabels();
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        view.mapPane.updateCarPositions( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        // Either condition is enough: the page selected as
                                        // viewMode, or the pane reporting itself visible.
                                        if (view.viewMode == PageType.RACE_INFO || view.raceInfoPane.isVisible()) {
                                            view.raceInfoPane.update( summary, this.packet);
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    // view.handler is refreshed from its own state; no packet is
                                    // passed to it.
                                    if (view.viewMode == PageType.OPPONENT_STATS || view.handler.isVisible()) {
                                        try {
                                            view.handler.refresh();
                                        } catch (Exception e) {
                                            if (Telemetry.isDebugMode())
                                                e.printStackTrace(System.out);
                                        }
                                    }

                                    try {
                                        // For this feed the raw view fills itself through
                                        // showAccRelay, which takes no argument, instead of
                                        // reading the packet.
                                        if (view.viewMode == PageType.RAW_DATA || view.rawDataPane.isVisible()) {
                                            RawDataPane rawPane = view.rawDataPane;
                                            FeedRouter.getAccData();
                                            
                                            rawPane.showAccRelay();
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.RAW_BASE_DATA || view.rawBaseDataPane.isVisible()) {
                                            view.rawBaseDataPane.showPacket( this.packet);
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.STATISTICS || view.feedSelector.isVisible()) {
                                            view.feedSelector.refresh();
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.TIME_TRIAL_INFO || view.timeTrialPane.isVisible()) {
                                            view.timeTrialPane.update( summary, this.packet);
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        // The driving pane updates on every redraw, like the
                                        // traces and the map.
                                        view.drivingPane.update( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.RACE_TIMING || view.raceTimingPane.isVisible()) {
                                            view.raceTimingPane.refresh();
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    // The race history chart is redrawn from the packet in every
                                    // mode but DIFF_TO_LEADER, which no branch in this class
                                    // redraws.
                                    if ((view.viewMode == PageType.RACE_HISTORY || view.raceHistoryPane.isVisible()) && !(view.raceHistoryPane.viewType == ChartType.DIFF_TO_LEADER)) {
                                        try {
                                            view.raceHistoryPane.redraw( this.packet);
                                        } catch (Exception e) {
                                            if (Telemetry.isDebugMode())
                                                e.printStackTrace(System.out);
                                        }
                                    }

                                    // Every entry of itemList and of histogramPanes gets the
                                    // packet, each inside its own try, so one failing entry does
                                    // not stop the others.
                                    view.itemList.forEach(feedSample -> {
                                        try {
                                            feedSample.addSample( this.packet);
                                        } catch (Exception e) {
                                            if (Telemetry.isDebugMode())
                                                e.printStackTrace(System.out);
                                        }
                                    });

                                    view.histogramPanes.forEach(histogramPane -> {
                                        try {
                                            histogramPane.setLap( this.packet);
                                        } catch (Exception e) {
                                            if (Telemetry.isDebugMode())
                                                e.printStackTrace(System.out);
                                        }
                                    });

                                    // Measured from frameStartNanos, which was set just before the
                                    // fetch, to the end of the pane updates.
                                    this.elapsedNanos = System.nanoTime() - this.frameStartNanos;

                                    view.frameTimer.addSample( this.elapsedNanos);
                                    
                                    this.adjustCpuTarget();
                                    
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                // Set after the redraw attempt even if it threw, so a failing
                                // redraw still waits a full cpuUse interval before the next
                                // attempt.
                                this.lastUpdateNanos = arg0;
                            }

                            // Recorded whenever the marker changed, whether or not the interval
                            // allowed a redraw.
                            this.lastSessionStamp = FeedRouter.getAccData().getGridPosition();
                        }
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }

                    break;
                    
                // Same sequence as FEED_ACC, but the page switch is driven by a joypad button
                // mask, the clock label by the session type, and the change marker is
                // getCarPowerIndex.
                case FEED_AMS2:                    
                    try {                    
                        this.frameStartNanos = System.nanoTime();

                        view.feedIdB++;

                        // Joypad bit state of the player's car.
                        int buttons = FeedRouter.getAms2Data().getCarSetupIndex();
                        // getBitValue gives the configured button's mask; this branch reuses the
                        // getTabChangeButtonPc2 setting.
                        int buttonMatch = AppSettings.getTabChangeButtonPc2().getBitValue();

                        // A press counts only when every bit of the mask is set in buttons, more
                        // than 400 ms have passed since the last switch took effect (feedIdA), and
                        // more than 15 pulses have passed since the last accepted press (feedIdB
                        // minus feedIdC). Example: mask 0b0100 with buttons 0b0110 passes the bit
                        // test; a press accepted at pulse 100 blocks pulses 101 to 115, and pulse
                        // 116 passes if 400 ms have also elapsed.
                        if (AppSettings.getTabChangeButtonPc2() != Button2.BUTTON_NONE) {
                            if (System.currentTimeMillis() - view.feedIdA > 400 && view.feedIdB - view.feedIdC > 15) {
                                if ((buttons & buttonMatch) == buttonMatch) {
                                    // feedIdC is updated at once, before the queued switch runs,
                                    // so a button still held on the next pulses is rejected by the
                                    // 15-pulse rule.
                                    view.feedIdC = view.feedIdB;

                                    Platform.runLater(() -> {
                                        view.viewMode = PageType.firstEnabled(view.viewMode);
                                        view.rateSelector.setValue( view.viewMode);

                                        view.feedIdA = System.currentTimeMillis();
                                    });

                                }
                            }
                        }

                        // The text comparison means runLater is queued only when the label shows
                        // something else, rather than on every pulse. setVisible(true) is also
                        // applied directly on every formation-lap pulse.
                        if (FeedRouter.getAms2Data().getSessionType() == SessionState.SESSION_FORMATION_LAP) {
                            if (!view.clockLabel.getText().equalsIgnoreCase( FeedRouter.getAms2Data().getSessionType().getDisplayName())) {
                                Platform.runLater(() -> {
                                    view.clockLabel.setText( FeedRouter.getAms2Data().getSessionType().getDisplayName());
                                    view.clockLabel.setVisible( true);
                                });
                            }

                            view.clockLabel.setVisible( true);
                        } else {
                            // Outside a formation lap the label becomes "--" and is hidden, again
                            // queued only when its text differs.
                            if (!view.clockLabel.getText().equalsIgnoreCase( "--")) {
                                Platform.runLater(() -> {
                                    view.clockLabel.setText("--");
                                    view.clockLabel.setVisible( false);
                                });
                            }
                        }

                        this.frameStartNanos = System.nanoTime();
                        view.feedIdD = System.nanoTime();

                        // The flags are consumed in the same read-then-clear order as in FEED_ACC.
                        boolean resetSession = TelemetryLapsManager.isStateDirty();

                        if (resetSession) {
                            TelemetryLapsManager.clearStateDirty();
                        }

                        if (TelemetryLapsManager.isSessionOpen()) {
                            TelemetryLapsManager.closeSession();
                        }

                        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

                        if (statusChanged) {
                            TelemetryLapsManager.clearLapDataChanged();
                        }

                        boolean fastestReady = TelemetryLapsManager.isUploadPending();

                        if (fastestReady) {
                            TelemetryLapsManager.clearUploadPending();
                        }

                        boolean clockReady = TelemetryLapsManager.isResetRequested();

                        if (clockReady) {
                            TelemetryLapsManager.clearResetRequested();
                        }

                        this.flushPendingUpdates();

                        this.applySessionActions( statusChanged);

                        // Two outcomes only in this branch: a dirty state resets the selection
                        // view, and otherwise changed lap data rebuilds the secondary views.
                        if (resetSession) {
                            this.resetSelectionView();
                        } else if (statusChanged) {
                            this.updateSecondaryViews();
                        }

                        if (fastestReady) {
                            this.refreshFastestLap();
                        }

                        if (clockReady) {
                            this.refreshSessionFastestLap();
                        }

                        // The duration covers the flag handling only; the redraw below is measured
                        // separately through frameTimer.
                        view.feedIdD = System.nanoTime() - view.feedIdD;

                        view.sessionA.addSample(view.feedIdD);

                        // AMS2 redraws only when the race time has changed since the last pulse.
                        if (FeedRouter.getAms2Data().getCarPowerIndex() != this.lastSessionStamp) {
                            // Same two-part gate as FEED_ACC: a changed getCarPowerIndex plus an
                            // elapsed cpuUse interval. The marker is stored below even when the
                            // interval has not passed.
                            if (arg0 - this.lastUpdateNanos > AppSettings.cpuUse * 1000000.f) {
                                view.getHub();
                                // The fetch is not wrapped here. An exception leaves the branch
                                // through the outer catch, which logs it with
                                // Telemetry.logException and skips both timestamp updates.
                                this.packet = Telemetry.getStintData();

                                // A null packet breaks out of the switch silently and leaves
                                // lastUpdateNanos and lastSessionStamp unchanged, so the next
                                // pulse fetches again.
                                if (this.packet == null) {
                                    break;
                                }

                                try {
                                    summary = view.buildSummary( this.packet);
                                } catch (Exception e) {                                    
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                try {
                                    // Wrapped here, unlike in FEED_ACC, so a failing session
                                    // summary leaves the label text unchanged and the colouring
                                    // and panes still run.
                                    view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());
                                } catch (Exception e1) {
                                    if (Telemetry.isDebugMode())
                                        e1.printStackTrace(System.out);
                                }

                                if (this.packet.isCurrentLapInvalid()) {
                                    view.statusLabel.setTextFill( RaceColors.brightRed);
                                } else {
                                    view.statusLabel.setTextFill( RaceColors.getContrastColor());
                                }

                                try {
                                    view.telemetryView.drawLapTraces( this.packet);
                                    view.telemetryView.updateLabels();
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                try {
                                    view.mapPane.updateCarPositions( this.packet);
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if (view.viewMode == PageType.RACE_INFO || view.raceInfoPane.isVisible()) {
                                    try {
                                        view.raceInfoPane.update( summary, this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                if (view.viewMode == PageType.RAW_DATA || view.rawDataPane.isVisible()) {
                                    try {
                                        // The raw view for this feed reads getAms2Data() directly
                                        // rather than the packet.
                                        view.rawDataPane.showAms2(FeedRouter.getAms2Data());
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                try {
                                    if (view.viewMode == PageType.STATISTICS || view.feedSelector.isVisible()) {
                                        view.feedSelector.refresh();
                                    }
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if (view.viewMode == PageType.RAW_BASE_DATA || view.rawBaseDataPane.isVisible()) {
                                    try {
                                        view.rawBaseDataPane.showPacket( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                if (view.viewMode == PageType.TIME_TRIAL_INFO || view.timeTrialPane.isVisible()) {
                                    try {
                                        view.timeTrialPane.update( summary, this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                try {
                                    view.drivingPane.update( this.packet);
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if (view.viewMode == PageType.OPPONENT_STATS || view.handler.isVisible()) {

                                }

                                try {
                                    if (view.viewMode == PageType.RACE_TIMING || view.raceTimingPane.isVisible()) {
                                        view.raceTimingPane.refresh();
                                    }
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if ((view.viewMode == PageType.RACE_HISTORY || view.raceHistoryPane.isVisible()) && !(view.raceHistoryPane.viewType == ChartType.DIFF_TO_LEADER)) {
                                    try {
                                        view.raceHistoryPane.redraw( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                view.itemList.forEach(feedSample -> {
                                    try {
                                        feedSample.addSample( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                });

                                view.histogramPanes.forEach(histogramPane -> {
                                    try {
                                        histogramPane.setLap( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                });

                                // This branch does not restart frameStartNanos before the fetch,
                                // so the elapsed time also includes the flag handling that
                                // followed its last reset.
                                this.elapsedNanos = System.nanoTime() - this.frameStartNanos;

                                view.frameTimer.addSample( this.elapsedNanos);

                                this.adjustCpuTarget();
                                
                                // Advanced only after a complete redraw; an exception anywhere
                                // earlier in the redraw skips it along with the marker update.
                                this.lastUpdateNanos = arg0;
                            }

                            this.lastSessionStamp = FeedRouter.getAms2Data().getCarPowerIndex();
                        }
                    } catch (Exception e) {
                        Telemetry.logException(e);
                    }
                    
                    break;
                    
                // This branch has no page switch, clock label or closed-session handling. The
                // interval is checked first and the marker second: each fetched packet's
                // getIndex() is compared with lastSessionStamp, so once the interval has passed
                // every pulse fetches, even when nothing new has arrived.
                case FEED_DR2:
                    try {
                        // Local copy of the pulse time used for the interval test and stored as
                        // lastUpdateNanos after a redraw.
                        long action = arg0;

                        try {
                            this.frameStartNanos = System.nanoTime();
                            boolean statusChanged, fastestReady;

                            view.feedIdD = System.nanoTime();

                            boolean resetSession = TelemetryLapsManager.isStateDirty();

                            if (resetSession) {
                                TelemetryLapsManager.clearStateDirty();
                            }

                            statusChanged = TelemetryLapsManager.isLapDataChanged();

                            if (statusChanged) {
                                TelemetryLapsManager.clearLapDataChanged();
                            }

                            fastestReady = TelemetryLapsManager.isUploadPending();

                            if (fastestReady) {
                                TelemetryLapsManager.clearUploadPending();
                            }

                            boolean clockReady = TelemetryLapsManager.isResetRequested();

                            if (clockReady) {
                                TelemetryLapsManager.clearResetRequested();
                            }

                            // Also runs on pulses that later find no new packet, so reference-lap
                            // changes are never held back by the packet check.
                            this.flushPendingUpdates();

                            if (resetSession) {
                                this.resetSelectionView();
                            } else if (statusChanged) {
                                this.updateSecondaryViews();
                            }

                            if (fastestReady) {
                                this.refreshFastestLap();
                            }

                            if (clockReady) {
                                this.refreshSessionFastestLap();
                            }

                            // lastUpdateNanos is advanced only after a redraw, so once this test
                            // passes the fetch repeats on every pulse until a new packet index
                            // arrives.
                            if (action - this.lastUpdateNanos > AppSettings.cpuUse * 1000000.f) {
                                try {
                                    this.frameStartNanos = System.nanoTime();
                                    // A fetch error is ignored and this.packet keeps its previous
                                    // value, so the check below decides with the old packet.
                                    try {
                                        view.getHub();
                                        this.packet = Telemetry.getStintData();
                                    } catch (Exception exception) {
                                    }

                                    // Skip when there is no packet or it was already shown
                                    if (this.packet == null || this.packet.getIndex() == this.lastSessionStamp) {
                                        // break leaves the switch, so no frame-time sample, CPU
                                        // adjustment or stamp update happens on a pulse that has
                                        // nothing new to show.
                                        break;
                                    }

                                    try {
                                        summary = view.buildSummary( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    // Not wrapped. A failure here jumps to the catch below,
                                    // skipping the remaining panes and the lastUpdateNanos update,
                                    // but lastSessionStamp is still set to this packet's index, so
                                    // the packet counts as shown.
                                    view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

                                    if (this.packet.isCurrentLapInvalid()) {
                                        view.statusLabel.setTextFill( RaceColors.brightRed);
                                    } else {
                                        view.statusLabel.setTextFill( RaceColors.getContrastColor());
                                    }

                                    try {
                                        view.telemetryView.drawLapTraces( this.packet);

                                        view.telemetryView.updateLabels();
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        // For this feed the map updates only on the MAP_V2 page or
                                        // when visible, whereas most other branches update it on
                                        // every redraw.
                                        if (view.viewMode == PageType.MAP_V2 || view.mapPane.isVisible())
                                            view.mapPane.updateCarPositions( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.RACE_INFO || view.raceInfoPane.isVisible()) {

                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.RAW_DATA || view.rawDataPane.isVisible()) {
                                            // The raw view shows the primary laps from
                                            // TelemetryLapsManager instead of the packet.
                                            view.rawDataPane.showLapData(TelemetryLapsManager.getPrimaryLaps());
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.RAW_BASE_DATA || view.rawBaseDataPane.isVisible()) {
                                            view.rawBaseDataPane.showPacket( this.packet);
                                        }
                                    } catch (Exception e) {
                                        // Printed whether or not debug mode is on.
                                        e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.STATISTICS || view.feedSelector.isVisible()) {
                                            view.feedSelector.refresh();
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.TIME_TRIAL_INFO || view.timeTrialPane.isVisible()) {
                                            view.timeTrialPane.update( summary, this.packet);
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        view.drivingPane.update( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.OPPONENT_STATS || view.handler.isVisible()) {

                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.RACE_TIMING || view.raceTimingPane.isVisible()) {

                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    try {
                                        if (view.viewMode == PageType.RACE_HISTORY || view.raceHistoryPane.isVisible()) {
                                            RaceChartPane chart = view.raceHistoryPane;
                                            ChartType diffMode = ChartType.DIFF_TO_LEADER;
                                        }
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }

                                    view.itemList.forEach(feedSample -> {
                                        try {
                                            feedSample.addSample( this.packet);
                                        } catch (Exception e) {
                                            if (Telemetry.isDebugMode())
                                                e.printStackTrace(System.out);
                                        }
                                    });

                                    view.histogramPanes.forEach(histogramPane -> {
                                        try {
                                            histogramPane.setLap( this.packet);
                                        } catch (Exception e) {
                                            if (Telemetry.isDebugMode())
                                                e.printStackTrace(System.out);
                                        }
                                    });

                                    this.elapsedNanos = System.nanoTime() - this.frameStartNanos;

                                    view.frameTimer.addSample( this.elapsedNanos);

                                    // The adjustCpuTarget checkpoints done inline, applied whether
                                    // or not isAllowCpuUseChange is set, and through getCpuUse and
                                    // setCpuUse. Example at count 1000: an average of 25,000,000
                                    // ns against a 20 ms target sets 25 × 1.1 = 27.5 ms.
                                    if (view.frameTimer.getCount() == 10 && view.frameTimer.getAverage() > AppSettings.getCpuUse() * 1000000.f) {
                                        AppSettings.setCpuUse( view.frameTimer.getAverage() / 1000000.f);
                                        
                                        if (Telemetry.isDebugMode())
                                            MessageConsole.log("Adjusted CPU use to " + AppSettings.getCpuUse(), Color.CORAL);
                                    }

                                    // At 100 samples the target becomes 1.3 times the average, the
                                    // widest margin of the four checkpoints. The message is logged
                                    // without the debug-mode check used at 10 samples.
                                    if (view.frameTimer.getCount() == 100 && view.frameTimer.getAverage() > AppSettings.getCpuUse() * 1000000.f) {
                                        AppSettings.setCpuUse( view.frameTimer.getAverage() * 1.3f / 1000000.f);
                                        MessageConsole.log("Adjusted CPU use to " + AppSettings.getCpuUse(), Color.CORAL);
                                    }

                                    if (view.frameTimer.getCount() == 1000 && view.frameTimer.getAverage() > AppSettings.getCpuUse() * 1000000.f) {
                                        AppSettings.setCpuUse( view.frameTimer.getAverage() * 1.1f / 1000000.f);
                                        MessageConsole.log("Adjusted CPU use to " + AppSettings.getCpuUse(), Color.CORAL);
                                    }

                                    // At 10,000 samples the margin is 1.05 and nothing is logged.
                                    // Counts between or past the checkpoints leave the target
                                    // unchanged.
                                    if (view.frameTimer.getCount() == 10000 && view.frameTimer.getAverage() > AppSettings.getCpuUse() * 1000000.f) {
                                        AppSettings.setCpuUse( view.frameTimer.getAverage() * 1.05f / 1000000.f);
                                    }
                                    view.feedIdD = System.nanoTime();

                                    // Stored only after a full redraw, so a thrown redraw lets the
                                    // next pulse try again without waiting for the interval.
                                    this.lastUpdateNanos = action;

                                } catch (Exception pwe) {
                                    pwe.printStackTrace(System.out);
                                }

                                // Runs after a redraw or after a redraw failure, so a packet index
                                // is marked shown even when its panes were only partly updated. A
                                // break above skips it.
                                this.lastSessionStamp = this.packet.getIndex();
                            }
                        } catch (Exception ex) {
                            // Printed whether or not debug mode is on, unlike the per-pane
                            // failures.
                            ex.printStackTrace(System.out);
                        }
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;

                // Mirrors FEED_AMS2 with getPc2Data(): the buttons come from getCarSetting, the
                // change marker from getCarCount, and the raw view from showPc2.
                case FEED_PC2:
                    try {
                        long action = arg0;
                        this.frameStartNanos = System.nanoTime();

                        view.feedIdB++;

                        // Joypad bit state, as in AMS2.
                        int buttons = FeedRouter.getPc2Data().getCarSetting();
                        int buttonMatch = AppSettings.getTabChangeButtonPc2().getBitValue();
                        
                        // Same bit-mask test and 400 ms / 15-pulse debounce as FEED_AMS2.
                        if (AppSettings.getTabChangeButtonPc2() != Button2.BUTTON_NONE) {
                            if (System.currentTimeMillis() - view.feedIdA > 400 && view.feedIdB - view.feedIdC > 15) {
                                if ((buttons & buttonMatch) == buttonMatch) {
                                    view.feedIdC = view.feedIdB;

                                    Platform.runLater(() -> {
                                        view.viewMode = PageType.firstEnabled( view.viewMode);
                                        view.rateSelector.setValue( view.viewMode);

                                        view.feedIdA = System.currentTimeMillis();
                                    });

                                }
                            }
                        }

                        // The label is driven by getPc2Data().getSessionType(), with the same text
                        // check keeping runLater calls to changes only.
                        if (FeedRouter.getPc2Data().getSessionType() == SessionState.SESSION_FORMATION_LAP) {
                            if (!view.clockLabel.getText().equalsIgnoreCase( FeedRouter.getPc2Data().getSessionType().getDisplayName())) {
                                Platform.runLater(() -> {
                                    view.clockLabel.setText( FeedRouter.getPc2Data().getSessionType().getDisplayName());
                                    view.clockLabel.setVisible( true);
                                });
                            }

                            view.clockLabel.setVisible( true);
                        } else {
                            if (!view.clockLabel.getText().equalsIgnoreCase( "--")) {
                                Platform.runLater(() -> {
                                    view.clockLabel.setText("--");
                                    view.clockLabel.setVisible( false);
                                });
                            }
                        }

                        this.frameStartNanos = System.nanoTime();
                        view.feedIdD = System.nanoTime();

                        boolean resetSession = TelemetryLapsManager.isStateDirty();

                        if (resetSession) {
                            TelemetryLapsManager.clearStateDirty();
                        }

                        if (TelemetryLapsManager.isSessionOpen()) {
                            TelemetryLapsManager.closeSession();
                        }

                        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

                        if (statusChanged) {
                            TelemetryLapsManager.clearLapDataChanged();
                        }

                        boolean fastestReady = TelemetryLapsManager.isUploadPending();

                        if (fastestReady) {
                            TelemetryLapsManager.clearUploadPending();
                        }

                        boolean clockReady = TelemetryLapsManager.isResetRequested();

                        if (clockReady) {
                            TelemetryLapsManager.clearResetRequested();
                        }

                        this.flushPendingUpdates();

                        // Runs before the resets so the reference lap is applied first, as in the
                        // other branches.
                        this.applySessionActions( statusChanged);

                        if (resetSession) {
                            this.resetSelectionView();
                        } else if (statusChanged) {
                            this.updateSecondaryViews();
                        }

                        if (fastestReady) {
                            this.refreshFastestLap();
                        }

                        if (clockReady) {
                             this.refreshSessionFastestLap();                            
                        }

                        view.feedIdD = System.nanoTime() - view.feedIdD;

                        view.sessionA.addSample(view.feedIdD);

                        // PC2 redraws only when the race time has changed.
                        if (FeedRouter.getPc2Data().getCarCount() != this.lastSessionStamp) {
                            // lastSessionStamp is updated below whether or not the interval
                            // allowed a redraw, as in FEED_AMS2.
                            if (action - this.lastUpdateNanos > AppSettings.cpuUse * 1000000.f) {
                                this.frameStartNanos = System.nanoTime();

                                view.getHub();
                                // Not wrapped: a fetch exception reaches the case's catch, is
                                // logged, and skips both stamps.
                                this.packet = Telemetry.getStintData();

                                if (this.packet == null) {
                                    break;
                                }

                                try {
                                    summary = view.buildSummary( this.packet);
                                } catch (Exception e) {                                    
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                try {
                                    view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());
                                } catch (Exception e1) {
                                    if (Telemetry.isDebugMode())
                                        e1.printStackTrace(System.out);
                                }

                                if (this.packet.isCurrentLapInvalid()) {
                                    view.statusLabel.setTextFill( RaceColors.brightRed);
                                } else {
                                    view.statusLabel.setTextFill( RaceColors.getContrastColor());
                                }

                                try {
                                    view.telemetryView.drawLapTraces( this.packet);
                                    view.telemetryView.updateLabels();
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                try {
                                    view.mapPane.updateCarPositions( this.packet);
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if (view.viewMode == PageType.RACE_INFO || view.raceInfoPane.isVisible()) {
                                    try {
                                        view.raceInfoPane.update( summary, this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                if (view.viewMode == PageType.RAW_DATA || view.rawDataPane.isVisible()) {
                                    try {
                                        view.rawDataPane.showPc2(FeedRouter.getPc2Data());
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                try {
                                    if (view.viewMode == PageType.STATISTICS || view.feedSelector.isVisible()) {
                                        view.feedSelector.refresh();
                                    }
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if (view.viewMode == PageType.RAW_BASE_DATA || view.rawBaseDataPane.isVisible()) {
                                    try {
                                        view.rawBaseDataPane.showPacket( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                if (view.viewMode == PageType.TIME_TRIAL_INFO || view.timeTrialPane.isVisible()) {
                                    try {
                                        view.timeTrialPane.update( summary, this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                try {
                                    view.drivingPane.update( this.packet);
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if (view.viewMode == PageType.OPPONENT_STATS || view.handler.isVisible()) {

                                }

                                try {
                                    if (view.viewMode == PageType.RACE_TIMING || view.raceTimingPane.isVisible()) {
                                        view.raceTimingPane.refresh();
                                    }
                                } catch (Exception e) {
                                    if (Telemetry.isDebugMode())
                                        e.printStackTrace(System.out);
                                }

                                if ((view.viewMode == PageType.RACE_HISTORY || view.raceHistoryPane.isVisible()) && !(view.raceHistoryPane.viewType == ChartType.DIFF_TO_LEADER)) {
                                    try {
                                        view.raceHistoryPane.redraw( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                }

                                view.itemList.forEach(feedSample -> {
                                    try {
                                        feedSample.addSample( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                });

                                view.histogramPanes.forEach(histogramPane -> {
                                    try {
                                        histogramPane.setLap( this.packet);
                                    } catch (Exception e) {
                                        if (Telemetry.isDebugMode())
                                            e.printStackTrace(System.out);
                                    }
                                });

                                this.elapsedNanos = System.nanoTime() - this.frameStartNanos;

                                view.frameTimer.addSample( this.elapsedNanos);
                                
                                this.adjustCpuTarget();

                                this.lastUpdateNanos = action;
                            }

                            // Marks the current getCarCount value as seen even when the interval
                            // blocked the redraw.
                            this.lastSessionStamp = FeedRouter.getPc2Data().getCarCount();
                        }
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }

                    break;
                // No throttle and no change marker: every pulse consumes the flags, fetches a
                // packet and redraws. summary is not rebuilt here, so the race info and time trial
                // panes receive its value from an earlier build.
                case FEED_F12013:
                    try {
                        boolean resetSession = TelemetryLapsManager.isStateDirty();

                        if (resetSession) {
                            TelemetryLapsManager.clearStateDirty();
                        }

                        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

                        if (statusChanged) {
                            TelemetryLapsManager.clearLapDataChanged();
                        }

                        boolean fastestReady = TelemetryLapsManager.isUploadPending();

                        if (fastestReady) {
                            TelemetryLapsManager.clearUploadPending();
                        }

                        boolean clockReady = TelemetryLapsManager.isResetRequested();

                        if (clockReady) {
                            TelemetryLapsManager.clearResetRequested();
                        }

                        this.flushPendingUpdates();

                        this.applySessionActions( statusChanged);

                        if (resetSession) {
                            this.resetSelectionView();
                        } else if (statusChanged) {
                            this.updateSecondaryViews();
                        }

                        if (fastestReady) {
                            this.refreshFastestLap();
                        }

                        if (clockReady) {
                             this.refreshSessionFastestLap();                            
                        }

                        // Capture data points in this.packet
                        view.getHub();
                        this.packet = Telemetry.getStintData();

                        // A null packet leaves the switch after the flag actions have already run.
                        if (this.packet == null) {
                            break;
                        }

                        try {
                            this.view.telemetryView.drawLapTraces( this.packet);

                            this.view.telemetryView.updateLabels();
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        // Not wrapped: a failure in the session summary skips all the panes below,
                        // and the case's catch logs it with Telemetry.logException.
                        view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

                        try {
                            this.view.telemetryView.drawLapTraces( this.packet);

                            this.view.telemetryView.updateLabels();
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            this.view.mapPane.updateCarPositions( this.packet);
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) {
                                this.view.raceInfoPane.update( summary, this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                                // For the older feeds the raw view shows the packet itself through
                                // showTelemetry.
                                this.view.rawDataPane.showTelemetry( this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) {
                                this.view.rawBaseDataPane.showPacket( this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                                this.view.feedSelector.refresh();
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) {
                                this.view.timeTrialPane.update( summary, this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            this.view.drivingPane.update( this.packet);
                        } catch (Exception e) {
                            // Printed whether or not debug mode is on.
                            e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                                this.view.raceTimingPane.refresh();
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;

                // Same steps, in the same order, as FEED_F12013.
                case FEED_F12014:
                    try {
                        boolean resetSession = TelemetryLapsManager.isStateDirty();

                        if (resetSession) {
                            TelemetryLapsManager.clearStateDirty();
                        }

                        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

                        if (statusChanged) {
                            TelemetryLapsManager.clearLapDataChanged();
                        }

                        boolean fastestReady = TelemetryLapsManager.isUploadPending();

                        if (fastestReady) {
                            TelemetryLapsManager.clearUploadPending();
                        }

                        boolean clockReady = TelemetryLapsManager.isResetRequested();

                        if (clockReady) {
                            TelemetryLapsManager.clearResetRequested();
                        }

                        this.flushPendingUpdates();

                        this.applySessionActions( statusChanged);

                        if (resetSession) {
                            this.resetSelectionView();
                        } else if (statusChanged) {
                            this.updateSecondaryViews();
                        }

                        if (fastestReady) {
                            this.refreshFastestLap();
                        }

                        if (clockReady) {
                             this.refreshSessionFastestLap();                            
                        }

                        // Capture data points in this.packet
                        view.getHub();
                        this.packet = Telemetry.getStintData();

                        if (this.packet == null) {
                            break;
                        }

                        try {
                            this.view.telemetryView.drawLapTraces( this.packet);

                            this.view.telemetryView.updateLabels();
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

                        try {
                            this.view.telemetryView.drawLapTraces( this.packet);

                            this.view.telemetryView.updateLabels();
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            this.view.mapPane.updateCarPositions( this.packet);
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) {
                                this.view.raceInfoPane.update( summary, this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                                // The packet goes to showTelemetry, as in FEED_F12013.
                                this.view.rawDataPane.showTelemetry( this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) {
                                this.view.rawBaseDataPane.showPacket( this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                                this.view.feedSelector.refresh();
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) {
                                this.view.timeTrialPane.update( summary, this.packet);
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }

                        try {
                            this.view.drivingPane.update( this.packet);
                        } catch (Exception e) {
                            e.printStackTrace(System.out);
                        }

                        try {
                            if (this.view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                                this.view.raceTimingPane.refresh();
                            }
                        } catch (Exception e) {
                            if (Telemetry.isDebugMode())
                                e.printStackTrace(System.out);
                        }
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;
                // FEED_F12015 to FEED_F12020 each delegate to one method; any exception that
                // method lets through is logged with Telemetry.logException.
                case FEED_F12015:
                    try {
                        this.renderFrame();
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;
                case FEED_F12016:
                    try {
                        this.renderFrameAlt();
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;
                case FEED_F12017:
                    try {
                        this.renderFrameTimed( arg0);
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;
                case FEED_F12018:
                    try {
                        this.processSessionFrame( arg0);
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;
                case FEED_F12019:
                    try {
                        this.processLegacyFrame( arg0);
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;
                case FEED_F12020:
                    try {
                        this.processTelemetryFrame( arg0);
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                    break;
                    
                // No flags, throttle or visibility checks: each pulse that yields a packet fills
                // both raw panes. These calls have no try of their own, so an exception goes to
                // the outer catch and updateStatsText is skipped for that pulse.
                case FEED_SIMHUB:
					view.getHub();
					this.packet = Telemetry.getStintData();
					
					if (this.packet != null) {
						this.view.rawDataPane.showTelemetry( this.packet);
						this.view.rawBaseDataPane.showPacket( this.packet);
					}
					break;

                // A feed without a case only gets the statistics text.
                default:
                    break;
            } 
            
            // Runs after every case that ends normally, including one that ended with a break. Its
            // own failures are printed only in debug mode.
            try {
                this.updateStatsText();
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }
            
        } catch (Exception e2) {            
            if (Telemetry.isDebugMode())
                e2.printStackTrace(System.out);
        }
    }

    /**
     * Handles a reference-lap change. The flag is cleared first and settings are saved at once;
     * the trace and map clears are queued with runLater, so they run after this pulse's own
     * drawing. Nothing happens when the flag is not set.
     */
    private void flushPendingUpdates() {
        if (TelemetryLapsManager.isReferenceSet()) {
            TelemetryLapsManager.clearReferenceSet();
            MainApp.saveSettings();

            Platform.runLater(() -> {
                view.telemetryView.clearTraces();
                view.mapPane.resetDrawing();
            });
        }
    }

    /**
     * Applies the reference lap chosen in the UI when lap data changed, and does nothing when
     * statusChanged is false. The rate mode, shown as BLUE in the statistics text, picks the
     * fastest, session-fastest or ghost lap, and the data mode may reload the previous lap into
     * the telemetry view. All of this runs directly on the pulse, not through runLater.
     */
    private void applySessionActions(boolean statusChanged) {
        if (statusChanged) {
            // Clears the lap-data flag again. In the FEED_F12018 to FEED_F12020 paths the caller
            // reads the flag without clearing it, so this is where the flag is consumed there.
            TelemetryLapsManager.clearLapDataChanged();
            switch (view.getRateMode()) {
                case FASTEST:
                    // Each mode acts only when the session already holds such a lap, so an empty
                    // session leaves the current reference as it is.
                    if (Telemetry.getDataSource().getSession().hasFastestLap()) {
                        Telemetry.getDataSource().getSession().applyFastestLap();
                    }
                    break;
                case SESSION_FASTEST:
                    if (Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
                        Telemetry.getDataSource().getSession().applySessionFastestLap();
                    }
                    break;
                case GHOST:
                    // The ghost lap is requested only once the ghost tracker reports it as
                    // written.
                    if (Telemetry.getDataSource().getSession().getGhostTracker().isGhostWritten()) {
                        Telemetry.getDataSource().getSession().getGhostTracker().getFinishedLap();
                    }
                    break;
                default:
                    break;
            }
            switch (view.getDataMode()) {
                case PREV_LAP:
                    // In PREV_LAP mode the telemetry view is reloaded only when a previous lap
                    // exists.
                    if (Telemetry.getDataSource().getSession().hasPreviousLap()) {
                        Telemetry.getDataSource().getSession().getPreviousLap();
                        view.reloadTelemetryView();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Called when GhostTracker reports a finished ghost lap. The telemetry view and lap list are
     * reloaded later through runLater, and only when blueLineSource is GHOST; failures are printed
     * in debug mode only.
     */
    private void resetGhostView() {
        if (view.blueLineSource == ReferenceLap.GHOST) {
            Platform.runLater(() -> {
                try {
                    view.reloadTelemetryView();
                    view.lapListPane.refresh();
                } catch (Exception e) {
                    if (Telemetry.isDebugMode())
                        e.printStackTrace(System.out);
                }
            });
        }
    }

    /**
     * Reloads the telemetry view after a fastest-lap upload flag, but only when the rate mode is
     * FASTEST and the session holds such a lap. The reload is queued, and its failures are printed
     * in debug mode only.
     */
    private void refreshFastestLap() {
        if (view.getRateMode() == ReferenceLap.FASTEST && Telemetry.getDataSource().getSession().hasFastestLap()) {
            Platform.runLater(() -> {
                try {
                    view.reloadTelemetryView();
                } catch (Exception e) {
                    if (Telemetry.isDebugMode())
                        e.printStackTrace(System.out);
                }
            });
        }
    }

    /**
     * Both branches call refreshLapViews, so the lap views are refreshed every time the reset flag
     * is consumed. The condition only decides whether this happens later through runLater inside a
     * try, or right away on the pulse, where an exception propagates to the caller's catch.
     */
    private void refreshSessionFastestLap() {
        if (view.getRateMode() == ReferenceLap.SESSION_FASTEST && Telemetry.getDataSource().getSession().hasSessionFastestLap()) {
            Platform.runLater(() -> {
                try {
                    view.refreshLapViews();
                } catch (Exception e) {
                    if (Telemetry.isDebugMode())
                        e.printStackTrace(System.out);
                }
            });
        } else {
            view.refreshLapViews();
        }
    }

    /**
     * Full reset for a dirty state. It saves settings, resets the driving and lap list panes,
     * clears the traces and map drawing at once, reselects the current track in trackSelector, and
     * then queues the selector value and a layout refresh of the comparison pane.
     */
    private void resetSelectionView() {
        MainApp.saveSettings();
        view.drivingPane.reset();
        view.lapListPane.reset();
        view.telemetryView.clearTraces();
        view.mapPane.resetDrawing();

        // Items are matched on getId against the current track rather than by object identity, so
        // an item with the same id is selected even if it is a different instance.
        for (Iterator<CarSetup> iterator = view.trackSelector.getItems().iterator(); iterator.hasNext();) {
            CarSetup sample = iterator.next();

            if ((sample).getId() == Telemetry.getCurrentTrack().getId()) {
                view.trackSelector.getSelectionModel().select( (sample));
            }
        }

        // setValue is queued after the direct selection above. A failing onLayoutChanged is logged
        // without affecting the selector update.
        Platform.runLater(() -> {
            view.trackSelector.setValue( Telemetry.getCurrentTrack());

            try {
                view.comparisonPane.onLayoutChanged();
            } catch (Exception e) {
                Telemetry.logException( e);
            }
        });
    }

    /**
     * Clears the driving and lap panes and reloads the telemetry view. The lap list is then
     * redrawn once its contents are cleared.
     */
    private void resetGhostFrame() {
        // Runs directly on the pulse, not through runLater, and is reached only when a session was
        // closed and no dirty state was pending.
        view.drivingPane.reset();
        view.lapListPane.reset();
        view.reloadTelemetryView();
        view.mapPane.redraw();

        view.lapListPane.refresh();
    }

    /**
     * Used when lap data changed without a reset. It clears the traces and map drawing at once,
     * then gives the lap list the previous lap; a failure there is logged and does not undo the
     * clears.
     */
    private void updateSecondaryViews() {
        view.telemetryView.clearTraces();
        view.mapPane.resetDrawing();

        try {
            view.lapListPane.updateLaps( Telemetry.getDataSource().getSession().getPreviousLap());
        } catch (Exception e) {
            Telemetry.logException( e);            
        }
    }

    /**
     * Pulse handler for FEED_F12015. It consumes the four flags in the same order as the inline
     * branches, then redraws the panes when a packet exists, with no throttle or change check. A
     * null packet returns early, after the flag actions have already run.
     */
    private void renderFrame() {
        boolean resetSession = TelemetryLapsManager.isStateDirty();

        if (resetSession) {
            TelemetryLapsManager.clearStateDirty();
        }

        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

        if (statusChanged) {
            TelemetryLapsManager.clearLapDataChanged();
        }

        boolean fastestReady = TelemetryLapsManager.isUploadPending();

        if (fastestReady) {
            TelemetryLapsManager.clearUploadPending();
        }

        boolean clockReady = TelemetryLapsManager.isResetRequested();

        if (clockReady) {
            TelemetryLapsManager.clearResetRequested();
        }

        this.flushPendingUpdates();

        this.applySessionActions( statusChanged);

        if (resetSession) {
            this.resetSelectionView();
        } else if (statusChanged) {
            this.updateSecondaryViews();
        }

        if (fastestReady) {
            this.refreshFastestLap();
        }

        if (clockReady) {
             this.refreshSessionFastestLap();                           
        }

        // Capture data points in this.packet
        view.getHub();

        // Fetched on every pulse, so the full redraw cost is paid on every frame while this feed
        // is active.
        this.packet = Telemetry.getStintData();

        if (this.packet == null) {
            return;
        }        

        // UPDATE LIVE ANIMATION WINDOW
        try {
            view.telemetryView.drawLapTraces( this.packet);

            view.telemetryView.updateLabels();
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE INFO LABEL      
        view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

        // UPDATE LIVE WINDOW
        try {
            this.view.telemetryView.drawLapTraces( this.packet);

            this.view.telemetryView.updateLabels();
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE LIVE MAPPING CANVAS
        try {
            this.view.mapPane.updateCarPositions( this.packet);
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RACE INFO
        try {
            if (this.view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) {
                // summary may be null or left over from another feed here, because this method
                // never rebuilds it.
                this.view.raceInfoPane.update( summary, this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RAW DATA VIEW
        try {
            if (this.view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                this.view.rawDataPane.showTelemetry( this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RAW BASE DATA VIEW
        try {
            if (this.view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) {
                this.view.rawBaseDataPane.showPacket( this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE FEED SELECTOR
        try {
            if (this.view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                this.view.feedSelector.refresh();
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE TIME TRIAL PANE
        try {
            if (this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) {
                this.view.timeTrialPane.update( summary, this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE DRIVING PANE
        try {
            this.view.drivingPane.update( this.packet);
        } catch (Exception e) {
            // Printed whether or not debug mode is on.
            e.printStackTrace(System.out);
        }

        // UPDATE RACE TIMING
        try {
            if (this.view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                this.view.raceTimingPane.refresh();
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }
    }

    /**
     * Pulse handler for FEED_F12016; its steps match renderFrame one for one, including the
     * unthrottled redraw on every pulse with a packet.
     */
    private void renderFrameAlt() {
        boolean resetSession = TelemetryLapsManager.isStateDirty();

        if (resetSession) {
            TelemetryLapsManager.clearStateDirty();
        }

        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

        if (statusChanged) {
            TelemetryLapsManager.clearLapDataChanged();
        }

        boolean fastestReady = TelemetryLapsManager.isUploadPending();

        if (fastestReady) {
            TelemetryLapsManager.clearUploadPending();
        }

        boolean clockReady = TelemetryLapsManager.isResetRequested();

        if (clockReady) {
            TelemetryLapsManager.clearResetRequested();
        }

        this.flushPendingUpdates();

        this.applySessionActions( statusChanged);

        if (resetSession) {
            this.resetSelectionView();
        } else if (statusChanged) {
            this.updateSecondaryViews();
        }

        if (fastestReady) {
            this.refreshFastestLap();
        }

        if (clockReady) {
             this.refreshSessionFastestLap();                            
        }

        // Capture data points in this.packet
        view.getHub();

        // Without a packet the method returns after the flag actions, leaving every pane as it
        // was.
        this.packet = Telemetry.getStintData();

        if (this.packet == null) {
            return;
        }

        // UPDATE LIVE ANIMATION WINDOW
        try {
            view.telemetryView.drawLapTraces( this.packet);

            view.telemetryView.updateLabels();
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE INFO LABEL
        view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

        // UPDATE LIVE WINDOW
        try {
            this.view.telemetryView.drawLapTraces( this.packet);

            this.view.telemetryView.updateLabels();
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE LIVE MAPPING CANVAS
        try {
            this.view.mapPane.updateCarPositions( this.packet);
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RACE INFO
        try {
            if (this.view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) {
                this.view.raceInfoPane.update( summary, this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RAW DATA VIEW
        try {
            if (this.view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                this.view.rawDataPane.showTelemetry( this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RAW BASE DATA VIEW
        try {
            if (this.view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) {
                this.view.rawBaseDataPane.showPacket( this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE FEED SELECTOR
        try {
            if (this.view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                this.view.feedSelector.refresh();
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE TIME TRIAL PANE
        try {
            if (this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) {
                this.view.timeTrialPane.update( summary, this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE DRIVING PANE
        try {
            this.view.drivingPane.update( this.packet);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // UPDATE RACE TIMING
        try {
            if (this.view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                this.view.raceTimingPane.refresh();
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }
    }

    /**
     * Pulse handler for FEED_F12017. The interval test only restarts frameStartNanos: the fetch
     * and redraw below run on every pulse that yields a packet, and nothing in this method adds a
     * frameTimer sample or adjusts the CPU target.
     */
    private void renderFrameTimed( long arg0) {
        this.frameStartNanos = System.nanoTime();

        view.feedIdD = System.nanoTime();

        boolean resetSession = TelemetryLapsManager.isStateDirty();

        if (resetSession) {
            TelemetryLapsManager.clearStateDirty();
        }

        boolean statusChanged = TelemetryLapsManager.isLapDataChanged();

        if (statusChanged) {
            TelemetryLapsManager.clearLapDataChanged();
        }

        boolean fastestReady = TelemetryLapsManager.isUploadPending();

        if (fastestReady) {
            TelemetryLapsManager.clearUploadPending();
        }

        boolean clockReady = TelemetryLapsManager.isResetRequested();

        if (clockReady) {
            TelemetryLapsManager.clearResetRequested();
        }

        this.flushPendingUpdates();

        this.applySessionActions( statusChanged);

        if (resetSession) {
            this.resetSelectionView();
        } else if (statusChanged) {
            this.updateSecondaryViews();
        }

        if (fastestReady) {
            this.refreshFastestLap();
        }

        if (clockReady) {
             this.refreshSessionFastestLap();                            
        }

        if (arg0 - this.lastUpdateNanos > AppSettings.cpuUse * 1000000.f) {
            this.frameStartNanos = System.nanoTime();
        }

        // Capture data points in this.packet
        view.getHub();

        this.packet = Telemetry.getStintData();

        if (this.packet == null) {
            return;
        }

        // UPDATE INFO LABEL
        view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

        // The status colour is applied before the panes are drawn and set again the same way at
        // the end.
        if (this.packet.isCurrentLapInvalid()) {
            view.statusLabel.setTextFill( RaceColors.brightRed);
        } else {
            view.statusLabel.setTextFill( RaceColors.getContrastColor());
        }

        // UPDATE LIVE WINDOW
        try {
            this.view.telemetryView.drawLapTraces( this.packet);

            this.view.telemetryView.updateLabels();
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE LIVE MAPPING CANVAS
        try {
            this.view.mapPane.updateCarPositions( this.packet);
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RACE INFO
        try {
            if (this.view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) {
                this.view.raceInfoPane.update( this.summary, this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RAW DATA VIEW
        try {
            if (this.view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                try {
                    // The raw view for this feed fills itself through showF1_2017; its errors are
                    // printed even outside debug mode.
                    RawDataPane rawPane = this.view.rawDataPane;
                    FeedRouter.getF12017Data();
                    rawPane.showF1_2017();
                } catch (Exception e) {
                    e.printStackTrace(System.out);
                }
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE FEED SELECTOR
        try {
            if (this.view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                this.view.feedSelector.refresh();
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RAW BASE DATA VIEW
        try {
            if (this.view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) {
                this.view.rawBaseDataPane.showPacket( this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE TIME TRIAL PANE
        try {
            if (this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) {
                this.view.timeTrialPane.update( this.summary, this.packet);
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE DRIVING PANE
        try {
            this.view.drivingPane.update( this.packet);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        // UPDATE RACE TIMING
        try {
            if (this.view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                this.view.raceTimingPane.refresh();
            }
        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        // UPDATE RACE HISTORY
        try {
            // DIFF_TO_LEADER mode is excluded from redraws here as in the other paths.
            if ((this.view.viewMode == PageType.RACE_HISTORY || this.view.raceHistoryPane.isVisible()) && !(view.raceHistoryPane.viewType == ChartType.DIFF_TO_LEADER)) {
                this.view.raceHistoryPane.redraw( this.packet);
            }

        } catch (Exception e) {
            if (Telemetry.isDebugMode())
                e.printStackTrace(System.out);
        }

        if (this.packet.isCurrentLapInvalid()) {
            view.statusLabel.setTextFill( RaceColors.brightRed);
        } else {
            view.statusLabel.setTextFill( RaceColors.getContrastColor());
        }

    }

    /**
     * Pulse handler for FEED_F12018. It checks the tab-change button and the safety-car label,
     * flushes the reference-lap flag, and acts on the other flags only when one of three of them
     * is set. Redraws happen for every Motion or CarTelemetry header, for a frame identifier of
     * zero, or for a new frame identifier, with no cpuUse interval check.
     */
    private void processSessionFrame( long arg0) {
        view.feedIdB++;

        // TAB CHANGE BUTTON
        for (ButtonFlag buttonFlag : TelemetryLapsManager.getPressedButtons()) {
            // Entries that are NONE are skipped, and so is everything when no tab-change button is
            // configured; only the configured button reaches the debounce.
            if (buttonFlag == ButtonFlag.NONE || AppSettings.getTabChangeButton() == ButtonFlag.NONE) {
                continue;
            }

            if (buttonFlag != AppSettings.getTabChangeButton()) {
                continue;
            }

            // Same 400 ms and 15-pulse debounce as the joypad branches. The loop breaks after the
            // first matching button whether or not the debounce accepted it, so one press is
            // considered per pulse.
            if (System.currentTimeMillis() - view.feedIdA > 400 && view.feedIdB - view.feedIdC > 15) {
                view.feedIdC = view.feedIdB;

                Platform.runLater(() -> {
                    view.viewMode = PageType.firstEnabled( view.viewMode);
                    view.rateSelector.setValue( view.viewMode);

                    view.feedIdA = System.currentTimeMillis();
                });
            }

            break;
        }

        // SAFETY CAR STATUS
        switch ( FeedRouter.getSafetyCarStatus()) {
            // The three active statuses show their label. The label text is compared first, so
            // runLater is queued only on a change, while setVisible(true) is applied on every
            // pulse.
            case SC_FORMATION_LAP:
            case SC_VIRTUAL_SAFETY_CAR:
            case SC_SAFETY_CAR:
                if (!view.clockLabel.getText().equalsIgnoreCase( FeedRouter.getSafetyCarStatus().getLabel())) {
                    Platform.runLater(() -> {
                        view.clockLabel.setText( FeedRouter.getSafetyCarStatus().getLabel());
                        view.clockLabel.setVisible( true);
                    });
                }

                view.clockLabel.setVisible( true);
                break;
            // In this path an unset status and no safety car both show "--", hidden; the
            // FEED_F12019 and FEED_F12020 paths show "??" for the unset case.
            case SC_NOT_SET:
            case SC_NO_SAFETY_CAR:
                if (!view.clockLabel.getText().equalsIgnoreCase( "--")) {
                    Platform.runLater(() -> {
                        view.clockLabel.setText("--");
                        view.clockLabel.setVisible( false);
                    });
                }
                break;
            default:
                break;
        }

        view.feedIdD = System.nanoTime();

        // Flushed before the gate, so a reference-lap change is handled even on pulses with no
        // other flag.
        this.flushPendingUpdates();

        // ANY CHANGE THAT WE SHOULD PICK UP SHOULD BE HERE            
        if (TelemetryLapsManager.isSessionOpen() || TelemetryLapsManager.isLapDataChanged() || TelemetryLapsManager.isStateDirty()) {
            // Reached only when a session closed, lap data changed or the state is dirty. The
            // upload and reset flags are read only inside, so when raised alone they wait until
            // one of the three is also set.
            boolean statusChanged, sessionFinished, fastestReady, resetSession, clockReady;

            // Read without clearing; applySessionActions consumes the flag when it is true.
            statusChanged = TelemetryLapsManager.isLapDataChanged();

            sessionFinished = TelemetryLapsManager.isSessionOpen();

            if (sessionFinished) {
                TelemetryLapsManager.closeSession();
            }

            resetSession = TelemetryLapsManager.isStateDirty();

            if (resetSession) {
                TelemetryLapsManager.clearStateDirty();
            }

            fastestReady = TelemetryLapsManager.isUploadPending();

            if (fastestReady) {
                TelemetryLapsManager.clearUploadPending();
            }

            clockReady = TelemetryLapsManager.isResetRequested();

            if (clockReady) {
                TelemetryLapsManager.clearResetRequested();
            }

            view.feedIdE = System.nanoTime();

            this.applySessionActions( statusChanged);

            // Same priority as FEED_ACC: dirty state, then closed session, then changed lap data.
            if (resetSession) {
                this.resetSelectionView();
            } else if (sessionFinished) {
                this.resetGhostFrame();
            } else if (statusChanged) {
                this.updateSecondaryViews();
            }

            if (fastestReady) {
                this.refreshFastestLap();
            }

            if (clockReady) {
                 this.refreshSessionFastestLap();                    
            }

            // sessionB gets the time spent on the flag actions; sessionA below covers the whole
            // span from before the flush.
            view.feedIdE = System.nanoTime() - view.feedIdE;

            view.sessionB.addSample(view.feedIdE);
        }

        view.feedIdD = System.nanoTime() - view.feedIdD;

        view.sessionA.addSample(view.feedIdD);

        // Motion and CarTelemetry headers always redraw; other packet types redraw only when the
        // frame identifier is zero or differs from lastSessionStamp. Example: another packet type
        // carrying frame identifier 812 after 812 was stored is skipped, while 813 is drawn.
        if (FeedRouter.getF12018Data().getHeader().getPacketType() == PacketType.Motion
                || FeedRouter.getF12018Data().getHeader().getPacketType() == PacketType.CarTelemetry
                || FeedRouter.getF12018Data().getHeader().getFrameIdentifier() == 0
                || FeedRouter.getF12018Data().getHeader().getFrameIdentifier() != this.lastSessionStamp) {
            this.frameStartNanos = System.nanoTime();

            view.getHub();
            this.packet = Telemetry.getStintData();

            if (this.packet == null) {
                return;
            }

            // Not wrapped. If buildSummary throws, the rest of the redraw is skipped and the
            // caller logs the error; lastSessionStamp keeps its old value, so the same frame is
            // tried again on the next pulse.
            this.summary = view.buildSummary( this.packet);

            view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());

            if (this.packet.isCurrentLapInvalid()) {
                view.statusLabel.setTextFill( RaceColors.brightRed);
            } else {
                view.statusLabel.setTextFill( RaceColors.getContrastColor());
            }

            FeedRouter.getF12018Data();

            try {
                this.view.telemetryView.drawLapTraces( this.packet);

                this.view.telemetryView.updateLabels();
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                this.view.mapPane.updateCarPositions( this.packet);
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                // The race info, raw base, time trial and opponent panes are skipped while the
                // feed reports spectating; the traces, map, driving, timing and history views are
                // not.
                if ((view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) && !FeedRouter.getF12018Data().isSpectating()) {
                    this.view.raceInfoPane.update( this.summary, this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if (view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                    this.view.feedSelector.refresh();
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if (view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                    // The raw view receives the whole getF12018Data() object rather than the
                    // packet.
                    this.view.rawDataPane.showF1_2018( FeedRouter.getF12018Data());
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if ((view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) && !FeedRouter.getF12018Data().isSpectating()) {
                    this.view.rawBaseDataPane.showPacket( this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if ((this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) && !FeedRouter.getF12018Data().isSpectating()) {
                    this.view.timeTrialPane.update( this.summary, this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                this.view.drivingPane.update( this.packet);
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if ((this.view.viewMode == PageType.OPPONENT_STATS || this.view.handler.isVisible()) && !FeedRouter.getF12018Data().isSpectating()) {
                    this.view.handler.refresh();
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if (view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                    this.view.raceTimingPane.refresh();
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if ((view.viewMode == PageType.RACE_HISTORY || this.view.raceHistoryPane.isVisible()) && !(this.view.raceHistoryPane.viewType == ChartType.DIFF_TO_LEADER)) {
                    this.view.raceHistoryPane.redraw( this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            this.view.itemList.forEach(feedSample -> {
                try {
                    feedSample.addSample( this.packet);
                } catch (Exception e) {
                    if (Telemetry.isDebugMode())
                        e.printStackTrace(System.out);
                }
            });

            this.view.histogramPanes.forEach(histogramPane -> {
                try {
                    histogramPane.setLap( this.packet);
                } catch (Exception e) {
                    if (Telemetry.isDebugMode())
                        e.printStackTrace(System.out);
                }
            });

            // Measures from frameStartNanos, set just before the fetch, and only when CPU changes
            // are allowed; this path adds no other frameTimer sample.
            this.adjustCpuTarget();

            // Leaves this.packet null between redraws; the next fetch fills it again.
            this.packet = null;
            this.lastUpdateNanos = arg0;
            // The frame identifier of the drawn header becomes the marker for the next comparison.
            this.lastSessionStamp = FeedRouter.getF12018Data().getHeader().getFrameIdentifier();
        }
    }

    /**
     * Pulse handler for FEED_F12019. It works like processSessionFrame, but the button and
     * safety-car steps sit in their own try, a finished ghost lap reloads the ghost view, and a
     * redraw needs both a new frame identifier and the elapsed cpuUse interval.
     */
    private void processLegacyFrame( long arg0) {
        // TAB CHANGE BUTTON
        try {
            view.feedIdB++;

            for (ButtonFlag buttonFlag : TelemetryLapsManager.getPressedButtons()) {
                if (buttonFlag == ButtonFlag.NONE || AppSettings.getTabChangeButton() == ButtonFlag.NONE) {
                    continue;
                }

                if (buttonFlag != AppSettings.getTabChangeButton()) {
                    continue;
                }

                if (System.currentTimeMillis() - view.feedIdA > 400 && view.feedIdB - view.feedIdC > 15) {
                    view.feedIdC = view.feedIdB;

                    Platform.runLater(() -> {
                        view.viewMode = PageType.firstEnabled( view.viewMode);
                        view.rateSelector.setValue( view.viewMode);

                        view.feedIdA = System.currentTimeMillis();
                    });
                }

                break;
            }
        } catch (Exception e) {
            // A failure while reading buttons is printed and the safety-car step still runs.
            e.printStackTrace(System.out);
        }

        // SAFETY CAR STATUS
        try {
            switch ( FeedRouter.getSafetyCarStatus()) {
                case SC_FORMATION_LAP:
                case SC_VIRTUAL_SAFETY_CAR:
                case SC_SAFETY_CAR:
                    if (!view.clockLabel.getText().equalsIgnoreCase( FeedRouter.getSafetyCarStatus().getLabel())) {
                        Platform.runLater(() -> {
                            view.clockLabel.setText( FeedRouter.getSafetyCarStatus().getLabel());
                            view.clockLabel.setVisible( true);
                        });
                    }

                    view.clockLabel.setVisible( true);
                    break;
                case SC_NOT_SET:
                    // An unset status is kept apart from no safety car: the hidden label holds
                    // "??" instead of "--".
                    if (!view.clockLabel.getText().equalsIgnoreCase( "??")) {
                        Platform.runLater(() -> {
                            view.clockLabel.setText("??");
                            view.clockLabel.setVisible( false);
                        });
                    }
                    break;
                case SC_NO_SAFETY_CAR:
                    if (!view.clockLabel.getText().equalsIgnoreCase( "--")) {
                        Platform.runLater(() -> {
                            view.clockLabel.setText("--");
                            view.clockLabel.setVisible( false);
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        view.feedIdD = System.nanoTime();

        this.flushPendingUpdates();

        // ghostReady separates consuming GhostTracker's finished flag from acting on it; the flag
        // is cleared before the reload is queued, so one finished ghost lap queues one reload.
        boolean ghostReady = false;

        // Ghost lap finished
        if (GhostTracker.isGhostFinished()) {
            ghostReady = true;

            GhostTracker.resetGhostFinished();
        }

        if (ghostReady) {
            this.resetGhostView();
        }

        // ANY CHANGE THAT WE SHOULD PICK UP SHOULD BE HERE
        if (TelemetryLapsManager.isSessionOpen() || TelemetryLapsManager.isLapDataChanged() || TelemetryLapsManager.isStateDirty()) {
            boolean statusChanged, sessionFinished, fastestReady, resetSession, clockReady;

            statusChanged = TelemetryLapsManager.isLapDataChanged();

            sessionFinished = TelemetryLapsManager.isSessionOpen();

            if (sessionFinished) {
                TelemetryLapsManager.closeSession();
            }

            resetSession = TelemetryLapsManager.isStateDirty();

            if (resetSession) {
                TelemetryLapsManager.clearStateDirty();
            }

            fastestReady = TelemetryLapsManager.isUploadPending();

            if (fastestReady) {
                TelemetryLapsManager.clearUploadPending();
            }

            clockReady = TelemetryLapsManager.isResetRequested();

            if (clockReady) {
                TelemetryLapsManager.clearResetRequested();
            }

            // Called with a statusChanged that was read but not cleared, so the lap-data flag is
            // consumed inside.
            this.applySessionActions( statusChanged);

            if (resetSession) {
                this.resetSelectionView();
            } else if (sessionFinished) {
                this.resetGhostFrame();
            } else if (statusChanged) {
                this.updateSecondaryViews();
            }

            if (fastestReady) {
                this.refreshFastestLap();
            }

            if (clockReady) {
                 this.refreshSessionFastestLap();                        
            }

            view.feedIdE = System.nanoTime();

            view.feedIdE = System.nanoTime() - view.feedIdE;

            view.sessionB.addSample(view.feedIdE);
        }

        view.feedIdD = System.nanoTime() - view.feedIdD;

        view.sessionA.addSample(view.feedIdD);

        // Only update the info on each new packetID after the next interval is passed
        if (FeedRouter.getF12019Data().getHeader().getFrameIdentifier() != this.lastSessionStamp && arg0 - this.lastUpdateNanos > AppSettings.cpuUse * 1000000.f) {
            // Both conditions share one test, so a new frame that arrives before the interval has
            // passed is not marked seen and is drawn on the first pulse after the interval.
            // Example: with cpuUse 20, frame 813 arriving 15 ms after the last redraw is drawn
            // about 5 ms later.
            this.frameStartNanos = System.nanoTime();

            try {
                view.getHub();

                this.packet = Telemetry.getStintData();

                // No lap tracked yet: use an empty packet
                if (this.packet == null) {
                    // An empty TelemetryPacket lets every pane still update, so the session text
                    // and race views refresh before any lap is tracked.
                    this.packet = new TelemetryPacket();
                }
            } catch (Exception e) {
                // On a fetch error the method returns with no stamp change, and since
                // lastUpdateNanos is old the same frame is retried on the next pulse.
                e.printStackTrace(System.out);

                return;
            }

            try {
                this.summary = view.buildSummary( this.packet);
            } catch (Exception e1) {
                if (Telemetry.isDebugMode())
                    e1.printStackTrace(System.out);
            }

            // UPDATE INFO LABEL
            try {
                // Wrapped separately so a failing session summary still lets the colouring and
                // panes run.
                view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            if (this.packet.isCurrentLapInvalid()) {
                view.statusLabel.setTextFill( RaceColors.brightRed);
            } else {
                view.statusLabel.setTextFill( RaceColors.getContrastColor());
            }

            try {
                FeedRouter.getF12019Data();
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }

            try {
                this.view.telemetryView.drawLapTraces( this.packet);
                
                this.view.telemetryView.updateLabels();
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                this.view.mapPane.updateCarPositions( this.packet);
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            // UPDATE RACE INFO
            try {
                if (view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) {
                    this.view.raceInfoPane.update( this.summary, this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if (view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                    // The raw view receives the whole getF12019Data() object.
                    this.view.rawDataPane.showF1_2019( FeedRouter.getF12019Data());
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }
            
            try {
                if (view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) {
                    this.view.rawBaseDataPane.showPacket( this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if (view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                    this.view.feedSelector.refresh();
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            // UPDATE TT PANE
            try {
                if (this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) {
                    this.view.timeTrialPane.update( this.summary, this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            // DRIVING PANE
            try {
                this.view.drivingPane.update( this.packet);
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            // OPPONENT STATISTICS
            try {
                if (this.view.viewMode == PageType.OPPONENT_STATS || this.view.handler.isVisible()) {
                    this.view.handler.refresh();
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if (view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                    this.view.raceTimingPane.refresh();
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            try {
                if ((view.viewMode == PageType.RACE_HISTORY || this.view.raceHistoryPane.isVisible()) && !(this.view.raceHistoryPane.viewType == ChartType.DIFF_TO_LEADER)) {
                    this.view.raceHistoryPane.redraw( this.packet);
                }
            } catch (Exception e) {
                if (Telemetry.isDebugMode())
                    e.printStackTrace(System.out);
            }

            // Failures in these samples are dropped without printing, even in debug mode.
            this.view.itemList.forEach(feedSample -> {
                try {
                    feedSample.addSample( this.packet);
                } catch (Exception e) {
                }
            });

            this.view.histogramPanes.forEach(histogramPane -> {
                try {
                    histogramPane.setLap( this.packet);
                } catch (Exception e) {
                    if (Telemetry.isDebugMode())
                        e.printStackTrace(System.out);
                }
            });
            
            this.adjustCpuTarget();

            // As in processSessionFrame, the packet is released and both stamps are updated only
            // after a redraw.
            this.packet = null;
            this.lastUpdateNanos = arg0;                
            this.lastSessionStamp = FeedRouter.getF12019Data().getHeader().getFrameIdentifier();
        }
    }

    /**
     * Pulse handler for FEED_F12020, with the same pre-steps as processLegacyFrame but with errors
     * logged through Telemetry.logException. A pending frame only refreshes the raw data view and
     * is then consumed; otherwise a new frame identifier may trigger a full redraw once the cpuUse
     * interval has passed.
     */
    private void processTelemetryFrame( long arg0) {
        // TAB CHANGE BUTTON
        try {
            view.feedIdB++;

            for (ButtonFlag buttonFlag : TelemetryLapsManager.getPressedButtons()) {
                if (buttonFlag == ButtonFlag.NONE || AppSettings.getTabChangeButton() == ButtonFlag.NONE) {
                    continue;
                }

                if (buttonFlag != AppSettings.getTabChangeButton()) {
                    continue;
                }

                if (System.currentTimeMillis() - view.feedIdA > 400 && view.feedIdB - view.feedIdC > 15) {
                    view.feedIdC = view.feedIdB;

                    Platform.runLater(() -> {
                        view.viewMode = PageType.firstEnabled( view.viewMode);
                        view.rateSelector.setValue( view.viewMode);

                        view.feedIdA = System.currentTimeMillis();
                    });
                }

                break;
            }
        } catch (Exception e) {
            Telemetry.logException( e);
        }

        // SAFETY CAR STATUS
        try {
            switch ( FeedRouter.getSafetyCarStatus()) {
                case SC_FORMATION_LAP:
                case SC_VIRTUAL_SAFETY_CAR:
                case SC_SAFETY_CAR:
                    if (!view.clockLabel.getText().equalsIgnoreCase( FeedRouter.getSafetyCarStatus().getLabel())) {
                        Platform.runLater(() -> {
                            view.clockLabel.setText( FeedRouter.getSafetyCarStatus().getLabel());
                            view.clockLabel.setVisible( true);
                        });
                    }

                    view.clockLabel.setVisible( true);
                    break;
                case SC_NOT_SET:
                    if (!view.clockLabel.getText().equalsIgnoreCase( "??")) {
                        Platform.runLater(() -> {
                            view.clockLabel.setText("??");
                            view.clockLabel.setVisible( false);
                        });
                    }
                    break;
                case SC_NO_SAFETY_CAR:
                    if (!view.clockLabel.getText().equalsIgnoreCase( "--")) {
                        Platform.runLater(() -> {
                            view.clockLabel.setText("--");
                            view.clockLabel.setVisible( false);
                        });
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Telemetry.logException( e);
        }

        view.feedIdD = System.nanoTime();

        try {
            // Wrapped here so a failing flush still lets the ghost and flag handling run.
            this.flushPendingUpdates();
        } catch (Exception e) {
            Telemetry.logException( e);
        }

        boolean ghostReady = false;

        // Ghost lap finished
        if (GhostTracker.isGhostFinished()) {
            ghostReady = true;

            GhostTracker.resetGhostFinished();
        }

        // Queues the ghost view reload before the flag actions, as in processLegacyFrame.
        if (ghostReady) {
            this.resetGhostView();
        }

        // ANY CHANGE THAT WE SHOULD PICK UP SHOULD BE HERE
        if (TelemetryLapsManager.isSessionOpen() || TelemetryLapsManager.isLapDataChanged() || TelemetryLapsManager.isStateDirty()) {
            boolean statusChanged, fastestReady, sessionFinished, resetSession, clockReady;

            statusChanged = TelemetryLapsManager.isLapDataChanged();

            sessionFinished = TelemetryLapsManager.isSessionOpen();

            if (sessionFinished) {
                TelemetryLapsManager.closeSession();
            }

            resetSession = TelemetryLapsManager.isStateDirty();

            if (resetSession) {
                TelemetryLapsManager.clearStateDirty();
            }

            fastestReady = TelemetryLapsManager.isUploadPending();

            if (fastestReady) {
                TelemetryLapsManager.clearUploadPending();
            }

            clockReady = TelemetryLapsManager.isResetRequested();

            if (clockReady) {
                TelemetryLapsManager.clearResetRequested();
            }

            // The lap-data flag is consumed inside, as in the other F1 paths.
            this.applySessionActions( statusChanged);

            if (resetSession) {
                this.resetSelectionView();
            } else if (sessionFinished) {
                this.resetGhostFrame();
            } else if (statusChanged) {
                this.updateSecondaryViews();
            }

            if (fastestReady) {
                this.refreshFastestLap();
            }

            if (clockReady) {
                 this.refreshSessionFastestLap();                        
            }

            view.feedIdE = System.nanoTime();

            view.feedIdE = System.nanoTime() - view.feedIdE;

            view.sessionB.addSample(view.feedIdE);
        }

        view.feedIdD = System.nanoTime() - view.feedIdD;

        view.sessionA.addSample(view.feedIdD);

        // A pending frame takes the pulse: only the raw view is refreshed, consumePendingFrame
        // clears the pending state, and lastSessionStamp stays unchanged, so the current frame can
        // still be redrawn on a later pulse.
        if (FeedRouter.getF12020Data().hasPendingFrame()) {
            // UPDATE RAW DATA VIEW
            try {
                if (this.view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                    this.view.rawDataPane.showF1_2020( FeedRouter.getF12020Data());
                }
            } catch (Exception e) {
                Telemetry.logException( e);
            }

            FeedRouter.getF12020Data().consumePendingFrame();
        } 
        else if (FeedRouter.getF12020Data().getHeader().getFrameIdentifier() != this.lastSessionStamp) {
            // Only update the info on each new packetID after the next interval is passed
            if (arg0 - this.lastUpdateNanos > AppSettings.cpuUse * 1000000.f) {
                // Unlike processLegacyFrame, the marker is stored below even when the interval has
                // not passed, so a frame that arrives too early is skipped until a newer one
                // comes. Example: with cpuUse 20, frame 813 arriving 15 ms after the last redraw
                // is marked seen and not drawn, and the next redraw waits for 814.
                this.frameStartNanos = System.nanoTime();

                try {
                    view.getHub();
                    this.packet = Telemetry.getStintData();

                    // No lap tracked yet: use an empty packet
                    if (this.packet == null) {
                        // An empty packet stands in until a lap is tracked, so the panes still
                        // refresh.
                        this.packet = new TelemetryPacket();
                    }                    
                } catch (Exception e) {
                    Telemetry.logException( e);
                    
                    return;
                }

                try {
                    this.summary = view.buildSummary( this.packet);
                } catch (Exception e1) {
                    Telemetry.logException( e1);
                }

                // UPDATE INFO LABEL
                try {
                    view.statusLabel.setText( Telemetry.getDataSource().getSession().getSummaryText());
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                // A getPlayerIndex result above zero for FeedRouter.getPosition() takes precedence
                // and gives the label the positive colour, even on an invalid lap.
                if (FeedRouter.getF12020Data().getPlayerIndex( FeedRouter.getPosition()) > 0) {
                    view.statusLabel.setTextFill( RaceColors.getPositiveColor());
                } else if (this.packet.isCurrentLapInvalid()) {
                    view.statusLabel.setTextFill( RaceColors.brightRed);
                } else {
                    view.statusLabel.setTextFill( RaceColors.getContrastColor());
                }

                try {
                    FeedRouter.getF12020Data();
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                try {
                    this.view.telemetryView.drawLapTraces( this.packet);
                    
                    this.view.telemetryView.updateLabels();
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                try {
                    this.view.mapPane.updateCarPositions( this.packet);
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                // UPDATE RACE INFO
                try {
                    if (view.viewMode == PageType.RACE_INFO || this.view.raceInfoPane.isVisible()) {
                        this.view.raceInfoPane.update( this.summary, this.packet);
                    }
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                try {
                    if (view.viewMode == PageType.RAW_DATA || this.view.rawDataPane.isVisible()) {
                        // Refreshed again as part of the full redraw, independently of the
                        // pending-frame path above.
                        this.view.rawDataPane.showF1_2020( FeedRouter.getF12020Data());
                    }
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                try {
                    if (view.viewMode == PageType.RAW_BASE_DATA || this.view.rawBaseDataPane.isVisible()) {
                        this.view.rawBaseDataPane.showPacket( this.packet);
                    }
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                try {
                    if (view.viewMode == PageType.STATISTICS || this.view.feedSelector.isVisible()) {
                        this.view.feedSelector.refresh();
                    }

                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                // UPDATE TT PANE
                try {
                    if (this.view.viewMode == PageType.TIME_TRIAL_INFO || this.view.timeTrialPane.isVisible()) {
                        this.view.timeTrialPane.update( this.summary, this.packet);
                    }
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                // DRIVING PANE
                try {
                    this.view.drivingPane.update( this.packet);
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                // OPPONENT STATISTICS
                try {
                    if (this.view.viewMode == PageType.OPPONENT_STATS || this.view.handler.isVisible()) {
                        this.view.handler.refresh();
                    }

                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                try {
                    if (view.viewMode == PageType.RACE_TIMING || this.view.raceTimingPane.isVisible()) {
                        this.view.raceTimingPane.refresh();
                    }

                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                try {
                    if ((view.viewMode == PageType.RACE_HISTORY || this.view.raceHistoryPane.isVisible()) && !(this.view.raceHistoryPane.viewType == ChartType.DIFF_TO_LEADER)) {
                        this.view.raceHistoryPane.redraw( this.packet);
                    }
                } catch (Exception e) {
                    Telemetry.logException( e);
                }

                this.view.itemList.forEach(feedSample -> {
                    try {
                        feedSample.addSample( this.packet);
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                });

                this.view.histogramPanes.forEach(histogramPane -> {
                    try {
                        histogramPane.setLap( this.packet);
                    } catch (Exception e) {
                        Telemetry.logException( e);
                    }
                });

                this.adjustCpuTarget();

                this.lastUpdateNanos = arg0;
            }

            // Runs for every new frame identifier, drawn or not, which is what makes early frames
            // skipped.
            this.lastSessionStamp = FeedRouter.getF12020Data().getHeader().getFrameIdentifier();
        }
    }

    /**
     * Raises AppSettings.cpuUse, the redraw interval in milliseconds, from the average redraw time
     * in frameTimer, and never lowers it. It records one more sample from frameStartNanos, then
     * acts only at counts of exactly 10, 100, 1000 and 10000, and each time only if the average
     * exceeds the current target. Nothing happens when isAllowCpuUseChange is false.
     */
    private void adjustCpuTarget() {
        if (AppSettings.isAllowCpuUseChange()) {
            this.elapsedNanos = System.nanoTime() - this.frameStartNanos;

            view.frameTimer.addSample( this.elapsedNanos);
            
            if (!AppSettings.isAllowCpuUseChange())
                return;
            
            // At 10 samples the target becomes the average itself. Example: an average of
            // 24,000,000 ns with cpuUse 20 gives 24,000,000 > 20,000,000, so cpuUse becomes 24.
            if (view.frameTimer.getCount() == 10 && view.frameTimer.getAverage() > AppSettings.cpuUse * 1000000.f) {
                AppSettings.cpuUse = view.frameTimer.getAverage() / 1000000.f;
                Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Set CPUtargeUse to {0}", AppSettings.cpuUse);
            }

            // Later checkpoints add a margin above the average: ×1.3 at 100 samples, ×1.1 at 1000
            // and ×1.05 at 10000. Example at 100: an average of 30,000,000 ns against a 24 ms
            // target sets 30 × 1.3 = 39 ms.
            if (view.frameTimer.getCount() == 100 && view.frameTimer.getAverage() > AppSettings.cpuUse * 1000000.f) {
                AppSettings.cpuUse = view.frameTimer.getAverage() * 1.3f / 1000000.f;
                Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Set CPUtargeUse to {0}", AppSettings.cpuUse);
            }

            // Because the new target is always above the average, a checkpoint changes it only
            // when the average has grown past the earlier setting.
            if (view.frameTimer.getCount() == 1000 && view.frameTimer.getAverage() > AppSettings.cpuUse * 1000000.f) {
                AppSettings.cpuUse = view.frameTimer.getAverage() * 1.1f / 1000000.f;
                Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Set CPUtargeUse to {0}", AppSettings.cpuUse);
            }

            if (view.frameTimer.getCount() == 10000 && view.frameTimer.getAverage() > AppSettings.cpuUse * 1000000.f) {
                AppSettings.cpuUse = view.frameTimer.getAverage() * 1.05f / 1000000.f;
                Logger.getLogger(Telemetry.class.getName()).log(Level.INFO, "Set CPUtargeUse to {0}", AppSettings.cpuUse);
            }
        }
    }

    /**
     * Builds the statistics text shown in infoText, and only while contentPane is visible. Times
     * from frameTimer, sessionA, sessionB, lapChangeTimer and SharedStatePane.state are nanosecond
     * averages divided by 1,000,000 to show milliseconds. A NullPointerException from any lookup
     * abandons the whole text for this pulse and leaves infoText as it was; other exceptions reach
     * the catch in handle.
     */
    private void updateStatsText() {
        try {
            if (view.contentPane.isVisible()) {
                // Forces at least two fraction digits on every call, so 0.5 formats as 0.50.
                view.numberFormat.setMinimumFractionDigits( 2);

                String statusString = "STATISTICS\n-------------------------------------------------------";
                statusString += "\n" + Telemetry.getCurrentSeries().getDisplayName();

                // RED shows getDataMode and BLUE shows getRateMode.
                statusString += "\nRED: " + view.getDataMode() + " - BLUE: " + view.getRateMode();

                statusString += "\nDistance left: ";
                view.getHub();
                statusString += view.numberFormat.format( Telemetry.getTimingData().getCurrentSample().getRemainingDistanceLaps()) + " - Lap fraction ";
                view.getHub();
                statusString += view.numberFormat.format( Telemetry.getTimingData().getCurrentSample().getLapFraction());
                statusString += "\n-------------------------------------------------------";
                statusString += "\nClosestCheckAverage: ";
                view.getHub();
                Telemetry.getTimingData();
                statusString += view.numberFormat.format( Diagnostics.getSectorSearchCost()) + " steps";
                // frameTimer's nanosecond average divided by 1,000,000; for example 12,340,000 ns
                // shows as 12.34ms, followed by the number of samples.
                statusString += "\nTimer: " + view.numberFormat.format( view.frameTimer.getAverage() / 1000000.f) + "ms - run " + view.frameTimer.getCount() + " times";
                statusString += "\nCreateGraphs: " + RacePane.getLaptimeRedrawCount() + " vs. " + RacePane.getLapGraphDrawAttempts();

                statusString += "\nBase TelemetryPackets: " + TelemetryPacket.getInstanceCount();

                // Only the current feed's own packet counter is added. FEED_AMS2, FEED_SIMHUB and
                // FEED_F12013 to FEED_F12016 fall to default and add none.
                switch ( AppSettings.getFeed()) {
                    case FEED_ACC:
                        statusString += "\nACC TelemetryPackets: " + RaceTimingData.getInstanceCount();
                        break;
                    case FEED_DR2:						
                        statusString += "\nDirt Rally TelemetryPackets: " + VehicleTelemetry.getInstanceCount();
                        break;
                    case FEED_PC2:
                        statusString += "\nPC2 TelemetryPackets: " + RaceSnapshot.getInstanceCount();
                        break;
                    case FEED_F12017:
                        statusString += "\nF1 2017 TelemetryPackets: " + CarData.getCreatedCount();

                        break;
                    case FEED_F12018:
						statusString += "\nF1 2018 TelemetryPackets: " + TelemetryManager.getInstanceCount();
						break;
						
                    case FEED_F12019:
                        statusString += "\nF1 2019 TelemetryPackets: " + TelemetryState.getCounterValue();
                        break;

                    case FEED_F12020:
                        statusString += "\nF1 2020 TelemetryPackets: " + TelemetryBuilder.getInstanceCount();
                        break;
						
					default:
						break;
                }
                statusString += "\nAiVehiclePackets: " + DriverPacket.getInstanceCount();

                statusString += " - ByteArray size: ";
                view.getHub();
                // F1Server's queue size, appended on the same line as the AI vehicle packet count.
                statusString += F1Server.queueSize();
                statusString += "\nAnimationTimer avg: " + view.numberFormat.format( view.frameTimer.getAverage() / 1000000.f) + " ms";
                statusString += "\nTelemetryLaps: " + Diagnostics.getInstanceCount() + " - Active TelemetryLaps: " + Telemetry.getDataSource().getSession().getActiveLapCount();
                statusString += "\nLap change time: " + view.numberFormat.format( Telemetry.getDataSource().getSession().lapChangeTimer.getAverage() / 1000000.f) + "ms - run " + Telemetry.getDataSource().getSession().lapChangeTimer.getCount();
                statusString += "\nScaleY: " + view.numberFormat.format( SharedStatePane.state.getAverage() / 1000000.f) + " ms";
                // The current redraw interval in milliseconds, as raised by adjustCpuTarget or the
                // FEED_DR2 checkpoints.
                statusString += "\nCPU Target: " + view.numberFormat.format( AppSettings.cpuUse);

                statusString += "\nDELTA distance: " + view.numberFormat.format( AppSettings.getTimingPointDistance());
                // update() shows sessionA's average and update.RunLater shows sessionB's, both in
                // milliseconds.
                statusString += "\nupdate(): " + view.numberFormat.format( (view.sessionA.getAverage() / 1000000.f)) + " update.RunLater " + view.numberFormat.format( (view.sessionB.getAverage() / 1000000.f));

                statusString += "\n";
                // After the separator, a second block repeats several counters.
                statusString += "\n-------------------------------------------------------";
                statusString += "\nAIVehiclePackets " + DriverPacket.getInstanceCount();
                statusString += "\nF1 2018 Packets " + TelemetryManager.getInstanceCount();
                statusString += "\nBase TelemetryPackets: " + TelemetryPacket.getInstanceCount();

                statusString += "\nTelemetryLaps: " + Diagnostics.getInstanceCount() + " -- Active: " + Telemetry.getDataSource().getSession().getActiveLapCount();

                // The whole text is replaced in one call, so a partial text is never shown.
                view.infoText.setText( statusString);
            }
        } catch (NullPointerException e) {

        }
    }
}

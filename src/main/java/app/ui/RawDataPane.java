/*
 * Renders a feed's raw telemetry as two JavaFX Text nodes that share the pane's origin. dataText
 * holds grey section and column headings, and captionText holds the values in a contrast color,
 * starting with extra newlines so each value row falls on a blank line left under its headings.
 * The constructor picks the heading text from the feed in AppSettings. showTelemetry, or a
 * feed-specific show method, later reads that feed's state from FeedRouter and rewrites both
 * texts. For the F1 2018 and 2019 feeds a ComboBox of NamedIndex entries picks the car slot the
 * caption describes, and picking reruns the show method. The builders share one StringBuilder and
 * the owner's number format, so they run one after another and leave the format's digit settings
 * as they last set them.
 */
package app.ui;

import java.util.Arrays;

import javafx.event.ActionEvent;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import app.catalog.CarCatalog;
import app.catalog.TelemetryField;
import app.catalog.VehicleTelemetry;
import game.EventType;
import app.f1data.Circuit;
import packet.ButtonFlag;
import telemetry4.Driver;
import packet.TelemetryManager;
import telemetry3.CarSetupsData;
import telemetry3.CarStatusPacket;
import telemetry3.CarTelemetryPacket;
import telemetry3.EventPacket;
import telemetry3.LapDataPacket;
import telemetry3.SessionPacket;
import telemetry3.TelemetryState;
import telemetry4.CarSetupsPack;
import telemetry4.CarStatusPack;
import telemetry4.EventCode;
import telemetry4.TelemetryBuilder;
import telemetry4.FinalClassificationPacket;
import telemetry4.LobbyInfoPacket;
import telemetry4.SessionData;
import telemetry6.Button2;
import telemetry6.CarLight;
import telemetry6.CarTelemetry;
import telemetry6.CrashDamage;
import telemetry6.Joypad;
import telemetry6.TyreFlag;
import telemetry6.RaceSnapshot;
import telemetry6.Wheel;
import app.race.TelemetryChannel;
import app.race.TelemetryPacket;
import app.race2.RaceColors;
import app.telemetry.TrackLoader;
import app.timing.ReplayData;
import app.timing.CarSetup;
import app.timing.CarSetup2;
import app.timing.EntryList;
import app.timing.EntryListCar;
import app.timing.MemoryPacketType;
import app.timing.RealTimeCarUpdate;
import app.timing.WeatherForecast;
import app.timing.SessionEntry;
import app.timing.TrackData;
import codec.Bytes;
import codec.TimingFormat;
import telemetry.AppSettings;
import telemetry.FeedRouter;
import telemetry.FeedSettings;
import telemetry.FeedType;
import telemetry.RaceStore;
import app.timing.WheelPosition;
import telemetry8.Telemetry;

public final class RawDataPane extends Pane {

    /**
     * Owner window. Its numberFormat is used by formatTelemetry, formatLapData, buildAccDetails
     * and the AMS2 and PC2 formatters. All but formatTelemetry change its fraction digits and
     * leave them changed, so a later formatter inherits whatever setting ran last.
     */
    private MainApp owner;
    /**
     * Side panel with a "Raw data" label, built in the constructor and handed out by getSidebar.
     * It is not one of this pane's children, so the caller decides where it goes.
     */
    private VBox sidebar;

    /**
     * Value text in the contrast color, shifted up 2 pixels. It sits at the same origin as
     * dataText, so every builder for it begins with newlines that push each value row onto a blank
     * line of the heading text.
     */
    private Text captionText;
    /**
     * Heading text in light grey, replaced on each update by the header builder for the active
     * feed.
     */
    private Text dataText;
    /**
     * Font size in pixels for both texts. It also drives the pane's vertical offset, zoomLevel +
     * 30, so the default 16 gives 46 and a size of 20 gives 50.
     */
    private int zoomLevel = 16;

    /**
     * Car picker holding NamedIndex entries. It is created empty in the constructor and only joins
     * the pane when rebuildSelector replaces it for ACC, F1 2018 or F1 2019.
     */
    ComboBox<NamedIndex> selector;
    /**
     * Text beside the picker that starts as "Flags". The F1 formatters rewrite it with pressed
     * controller buttons, and the AMS2 and PC2 formatters rewrite it with d-pad and joypad bits.
     */
    private Text controllerLabel;

    /**
     * Scratch buffer shared by most header and value builders. Each one clears it with
     * setLength(0) and returns toString(), so within this class they run strictly one after
     * another and never nest; a nested call would wipe the outer builder's text.
     */
    private StringBuilder textBuffer = new StringBuilder();
    /**
     * Slot of the car shown by the ACC view. buildAccDetails sets it to the focus index, and
     * buildAccHeader prints it in the "Car data" and "Car update" titles; it stays 0 until the
     * first details build.
     */
    private int currentIndex;
    /**
     * Car id used for the ReplayData entry-list and car-update lookups in buildAccDetails.
     */
    private int selectedCarIndex;

    /**
     * Builds the pane hidden, with the heading text for the current feed, the caption, the
     * scroll-zoom handler, the controller label and the sidebar. The car picker is created empty
     * and left off the pane; the first showF1_2018, showF1_2019 or showF1_2020 call finds it empty
     * and fills it.
     */
    public RawDataPane(MainApp owner, String name, String style) {
        this.owner = owner;

        this.setId(name);
        this.getStyleClass().add(style);

        // The vertical offset here uses the default zoomLevel of 16 (16 + 30 = 46). The stored
        // font size is only read further down, and only the scroll handler recomputes the offset
        // from it.
        this.setTranslateX(10);
        this.setTranslateY(this.zoomLevel + 30);
        this.setVisible(false);
        // Chooses the heading text by feed. The ACC, AMS2, PC2, F1 2019 and F1 2020 builders
        // called here read the feed's holder from FeedRouter for versions, ids or instance counts,
        // so that holder is read while the pane is being constructed.
        switch (AppSettings.getFeed()) {
            case FEED_ACC:
                dataText = new Text(buildAccHeader());
                break;
            case FEED_AMS2:
                dataText = new Text(buildAms2Text());
                break;
            case FEED_DR2:
                dataText = new Text(buildVehicleHeader());
                break;
            case FEED_PC2:
                dataText = new Text(buildPc2Text());
                break;
            case FEED_F12013:
                // F1 2013 to 2016 start with a fixed placeholder. Later, showTelemetry replaces it
                // with a "TRACK" heading for 2016, while 2013 to 2015 fall to its default branch
                // and get the generic channel view.
                dataText = new Text("F1 2013 Raw data here");
                break;
            case FEED_F12014:
                dataText = new Text("F1 2014 Raw data here");
                break;
            case FEED_F12015:
                dataText = new Text("F1 2015 Raw data here");
                break;
            case FEED_F12016:
                dataText = new Text("F1 2016 Raw data here");
                break;
            case FEED_F12017:
                dataText = new Text(buildF1_2017Text());
                break;
            case FEED_F12018:
                // The F1 2018 heading is assembled inline from fourteen fixed lines. showF1_2018
                // rebuilds the same fourteen lines on every update, so an edit here has to be
                // repeated there, or the heading changes after the first packet.
                String line1 = "Header 2018";
                String line2 = "Form   Ver ID  Sess         S-T   Frame   PcId   P-id";
                String line3 = "Motion:\n"
                        + "  X     Y    Z   WVelX  WVelY  WVelZ  FoDiX  FoDiY  FoDiZ  WRdiX  WRdiY  WRdiY GLat Glon GVer Yaw "
                        + "Pitch Roll";
                String line4 = "Session:\n"
                        + "We Ttemp Atemp totL Len Ses Tid    Era Tlft Sdur pLmt p  spec specId Sli MZns SC  Net";
                String line5 = "Marshallzones";
                String line6 = "Lapdata:\nLast   Cur  Best   S1   S2   LDis Tdis  SC-D Pos Lap Pit Sec Inv Pen Grd Sta resStas";
                String line7 = "Event:\nCode";
                String line8 = "Participants\nAI? Did Tid R-N Nat Name  ";
                String line9 = "Setups\n FW   RW   OnTh OffT FC   RC   FT   RT   FS   RS  ";
                String line10 = " Far  Rar  FSH  RSH  B-P  B-B FTP  RTP    Bal  Fuel";
                String line11 = "Telemetry\nKMH   Thro   Stee   Brak  Clu   Gear RPM    DRS  %% BTRL BTRR BTFL BTFR ";
                String line12 = "TTRL TTRR TTFL TTFR TIRL TIRR TIFL TIFR ENG-t   TPRL   TPRR   TPFL   TPFR";
                String line13 = "Status\n Tc ABS FMx Bbia pitL Fuel fCap  mxRPM mnRPM  Gears DRS+ TWRL TWRR TWFL TWFR ";
                String line14 = "Tyre TDRL TDRR TDFL TDFR FLWD FRWD RWD  EnD  GbD  ExD  Flag  Ers  Mode  MGUK  MGUH  Used";
                dataText = new Text(line1 + "\n" + line2 + "\n\n" + line3 + "\n\n" + line4 + "\n\n" + line5 + "\n\n"
                        + line6 + "\n\n" + line7 + "\n\n" + line8 + "\n\n" + line9 + "\n\n" + line10 + "\n\n"
                        + line11 + "\n\n" + line12 + "\n\n" + line13 + "\n\n" + line14);
                break;
            case FEED_F12019:
                dataText = new Text(buildF1_2019Text());
                break;
            case FEED_F12020:
                new TelemetryBuilder();
                dataText = new Text(buildF1_2020Text());
                break;
            default:
                // Outside debug mode an unsupported feed gets an empty text.
                if (Telemetry.isDebugMode()) {
                    // In debug mode this exception leaves the constructor, so no pane is built for
                    // an unsupported feed.
                    throw new UnsupportedOperationException("Not supported yet for Feed ");
                }
                dataText = new Text();
                break;
        }
        // Grey headings against contrast-colored values tell the two overlaid texts apart on
        // screen.
        dataText.setFill(RaceColors.getLightGreyTone());
        dataText.getStyleClass().add("rawdataheader");
        // CaptionText
        captionText = new Text("\n\nraw data");
        captionText.setFill(RaceColors.getContrastColor());
        captionText.getStyleClass().add("rawdata");

        // The stored size replaces the default only now, after the pane offset above was already
        // set from 16. setFontSize applies it to both texts.
        this.zoomLevel = AppSettings.getFxRawDataFontSize();
        setFontSize(zoomLevel);
        // The caption sits 2 pixels above the heading text, which has no offset of its own.
        captionText.setTranslateY(-2);

        // zoom in and out
        this.setOnScroll((ScrollEvent event) -> {
            // A positive deltaY adds one pixel and a negative one removes one, down to a floor of
            // 1. A zero delta changes nothing but still stores and reapplies the size. Example:
            // from 16, two notches up give 18 and a pane offset of 48.
            double delta = event.getDeltaY();
            if (delta > 0) {
                this.zoomLevel++;
            } else if (delta < 0 && this.zoomLevel > 1) {
                this.zoomLevel--;
            }
            // Saved on every scroll, so the next pane built reads the new size at construction.
            AppSettings.setFxRawDataFontSize(zoomLevel);
            setFontSize(zoomLevel);
            // Only the pane's offset follows the size. The picker's and controller label's
            // counter-offsets were fixed when they were created, so after a size change they move
            // down or up together with the pane.
            this.setTranslateY(this.zoomLevel + 30);
        });
        this.getChildren().add(captionText);
        this.getChildren().add(dataText);

        selector = new ComboBox();

        // The label's offset cancels the pane's own. With zoomLevel 16 the pane sits at 46 and the
        // label at -16 - 30 + 18 = -28, so the label ends 18 pixels below the pane's origin.
        controllerLabel = new Text("Flags");
        controllerLabel.setTranslateX(300);
        controllerLabel.setTranslateY(-this.zoomLevel - 30 + 18);
        this.getChildren().add(controllerLabel);
        if (AppSettings.getFeed() != FeedType.FEED_F12017) {
            controllerLabel.setVisible(true);
        }

        // Built here but not added to this pane; getSidebar hands it to the caller.
        sidebar = new VBox();

        Label text = new Label("Raw data");

        this.sidebar.setId("rawdatasidebar");
        this.sidebar.getStyleClass().add("sidebar");

        this.sidebar.getChildren().add(text);
    }

    /**
     * Replaces the car picker with a new ComboBox filled for the current feed, selects
     * FeedRouter's position, wires the display converter and action handler, and adds it to the
     * pane. ACC lists one entry per active car; F1 2018 and 2019 list every Driver constant.
     */
    private void rebuildSelector() {
        // The old box is removed first so repeated rebuilds do not stack boxes in the pane.
        // Removing the never-attached box from the constructor changes nothing.
        this.getChildren().remove(selector);
        selector = new ComboBox();
        if (AppSettings.isFeedAcc()) {
            for (int s = 0; s < FeedRouter.getAccData().getActiveCount(); s++) {
                try {
                    // The entry's index is RaceStore's car-status id at slot s, and its label is
                    // that slot's driver name. A NullPointerException from either lookup falls
                    // back to the slot number, so slot 3 becomes "3 no name".
                    selector.getItems().add(new NamedIndex(RaceStore.getCarStatusIdAt(s), RaceStore.getDriverName(s)));
                } catch (java.lang.NullPointerException npe) {
                    selector.getItems().add(new NamedIndex(s, s + " no name"));
                }
            }
        } else if (AppSettings.isFeedF12018()) {
            try {
                // One entry per Driver constant, whether or not that driver is in the session.
                for (Driver b : Driver.values()) {
                    selector.getItems().add(new NamedIndex(b.getId(), b.getFullName()));
                }
            } catch (java.lang.NullPointerException npe) {
                try {
                    selector.getItems().add(new NamedIndex(Driver.Player.getId(), Driver.Player.getFullName()));
                } catch (Exception e) {
                }
            }

        } else if (AppSettings.isFeedF12019()) {
            // Same list and fallback as for F1 2018.
            try {
                for (Driver b : Driver.values()) {
                    selector.getItems().add(new NamedIndex(b.getId(), b.getFullName()));
                }
            } catch (java.lang.NullPointerException npe) {
                try {
                    selector.getItems().add(new NamedIndex(Driver.Player.getId(), Driver.Player.getFullName()));
                } catch (Exception e) {
                }
            }

        } else {
            // Any other feed returns here. The field then holds the new box, empty, without
            // converter or action handler, and outside the pane's children.
            return;
        }
        // Selection is by list position, not by the NamedIndex value, so FeedRouter's position
        // names a row in the list.
        selector.getSelectionModel().select(FeedRouter.getPosition());
        selector.setConverter(new SourceItemConverter(this));
        // Picking a car reruns the show method for the active feed, so the caption switches
        // without waiting for the next packet. Any exception from that refresh is dropped.
        selector.setOnAction((ActionEvent event) -> {
            try {
                if (AppSettings.isFeedAcc()) {
                    FeedRouter.getAccData();
                    showAccRelay();
                }
                if (AppSettings.isFeedF12018()) {
                    showF1_2018(FeedRouter.getF12018Data());
                }
                if (AppSettings.isFeedF12019()) {
                    showF1_2019(FeedRouter.getF12019Data());
                }
                if (AppSettings.isFeedF12020()) {
                    showF1_2020(FeedRouter.getF12020Data());
                }
            } catch (Exception e) {
            }

        });
        // Counter-offset to the pane. With zoomLevel 16 the pane sits at 46 and the box at -43,
        // which puts the box 3 pixels below the pane's origin and 15 above the controller label.
        selector.setTranslateY(-this.zoomLevel - 30 + 3);
        this.getChildren().add(selector);
    }

    /**
     * Replaces the inline style of both texts with one font-size rule, for example "-fx-font-size:
     * 16px;". Any other inline style they had is lost; style-class rules still apply.
     */
    private void setFontSize(int size) {
        dataText.setStyle(new StringBuilder("-fx-font-size: ").append(size).append("px;").toString());
        captionText.setStyle(new StringBuilder("-fx-font-size: ").append(size).append("px;").toString());
    }

    /**
     * Refreshes the F1 2019 view. The picker is rebuilt when its entries stop matching the feed's
     * driver ids slot by slot. Then the caption is formatted for the selected slot and the heading
     * is rebuilt. Picker errors are printed and do not stop the text refresh.
     */
    public final void showF1_2019(TelemetryState data) {
        try {
            boolean rebuiltSelector = false;
            if (selector.getItems().isEmpty()) {
                rebuildSelector();
            }
            // Compares the first getFeedCarSlots() entries with the feed's position table.
            // Negative positions never trigger a rebuild. Fewer entries than the car slot count throw
            // here, the outer catch logs it, and the text below is still refreshed.
            for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
                if (((NamedIndex) selector.getItems().get(i)).getIndex() != data.getDriverId(i) && data.getDriverId(i) >= 0) {
                    rebuiltSelector = true;
                    break;
                }
            }
            // The rebuild lists one entry per car slot in slot order, negative driver ids
            // included. So list position p is slot p, and formatF1_2019 uses the selected position
            // directly as the slot.
            if (rebuiltSelector & selector != null) {
                try {
                    if (!selector.getItems().isEmpty()) {
                        selector.getItems().clear();
                    }
                    for (int p = 0; p < FeedSettings.getFeedCarSlots(); p++) {
                        int index = data.getDriverId(p);
                        // The name comes from RaceStore's cache, keyed by the driver id, and an
                        // empty name shows as "- UNKOWN -". A null name throws here; the exception
                        // is swallowed below and the entries added so far are kept.
                        NamedIndex ni = new NamedIndex(index, (RaceStore.getDriverNameCached(index).equalsIgnoreCase("") ? "- UNKOWN -" : RaceStore.getDriverNameCached(index)));
                        selector.getItems().add(ni);
                    }
                    // Selecting the player's slot index by list position picks the player's entry,
                    // because the list is in slot order.
                    selector.getSelectionModel().select(data.getPlayerIndex());
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        // A separate try, so a picker failure above still lets both texts update. formatF1_2019
        // also rewrites the controller label.
        try {
            captionText.setText(formatF1_2019(data));
            dataText.setText(buildF1_2019Text());
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Refreshes the F1 2020 view. The picker is refilled when needed, then the caption is built
     * for the player's car and the heading is rebuilt with current packet counts.
     */
    public final void showF1_2020(TelemetryBuilder data) {
        try {
            boolean rebuiltSelector = false;
            // An empty picker is always refilled from the feed, because rebuildSelector adds no
            // entries for this feed.
            if (selector.getItems().isEmpty()) {
                rebuildSelector();
                rebuiltSelector = true;
            }
            // stop at the first entry that differs
            for (int i = 0; i < selector.getItems().size(); i++) {
                // Only the first mismatch decides. A negative team value there does not trigger a
                // rebuild, even if later entries differ. Example: entries [4, 7, 9] against values
                // [4, 7, -1] stop at i = 2 and keep the list as it is.
                if (((NamedIndex) selector.getItems().get(i)).getIndex() != data.getDriverTeam(i)) {
                    if (data.getDriverTeam(i) >= 0) {
                        rebuiltSelector = true;
                    }
                    break;
                }
            }
            if (rebuiltSelector & selector != null) {
                try {
                    if (!selector.getItems().isEmpty()) {
                        selector.getItems().clear();
                    }
                    for (int p = 0; p < FeedSettings.getFeedCarSlots(); p++) {
                        int index = data.getDriverTeam(p);
                        // In debug mode the label also shows the slot and the value, for example
                        // "2 - 14 | " followed by the name. Otherwise it shows only the driver
                        // name.
                        NamedIndex ni = new NamedIndex(index, (Telemetry.isDebugMode() ? p + " - " + index + " | " + data.getDriverName(p) : data.getDriverName(p)));
                        // Slots with a negative value are left out. The list can then be shorter
                        // than the car slot count, and list positions stop matching slot numbers.
                        if (index >= 0) {
                            Telemetry.isDebugMode();
                            selector.getItems().add(ni);
                        }
                    }
                    selector.getSelectionModel().select(data.getPlayerIndex());
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        // formatF1_2020 handles NullPointerException itself. Any other exception lands here before
        // either setText runs, so both texts keep their previous content.
        try {
            captionText.setText(formatF1_2020(data));
            dataText.setText(buildF1_2020Text());
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Refreshes the F1 2018 view. The picker is rebuilt when an entry's index differs from the
     * participant's driver id in the same slot. The refill takes ids and names from RaceStore by
     * slot and selects the player's slot.
     */
    public final void showF1_2018(TelemetryManager data) {
        try {
            boolean rebuiltSelector = false;
            if (selector.getItems().isEmpty()) {
                rebuildSelector();
            }
            // Reads getFeedCarSlots() entries. A shorter list throws, the outer catch prints it,
            // and the text refresh below still runs.
            for (int i = 0; i < FeedSettings.getFeedCarSlots(); i++) {
                if (((NamedIndex) selector.getItems().get(i)).getIndex() != data.getParticipants().getParticipant(i).getDriverId()) {
                    rebuiltSelector = true;
                    break;
                }
            }
            if (rebuiltSelector) {
                try {
                    selector.getItems().clear();
                    for (int p = 0; p < FeedSettings.getFeedCarSlots(); p++) {
                        // Ids come from RaceStore's car-status table and names from RaceStore's
                        // driver names, both by slot. An empty name shows as "- UNKOWN -".
                        NamedIndex ni = new NamedIndex(RaceStore.getCarStatusIdAt(p),
                                (RaceStore.getDriverName(p).equalsIgnoreCase("") ? "- UNKOWN -" : RaceStore.getDriverName(p)));
                        selector.getItems().add(ni);
                    }
                    selector.getSelectionModel().select(data.getPlayerIndex());
                } catch (NullPointerException npe) {
                    selector.getItems().add(new NamedIndex(Driver.Player.getId(), Driver.Player.getFullName()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        // The heading is the same fourteen fixed lines the constructor uses for this feed, rebuilt
        // on each call.
        try {
            captionText.setText(formatF1_2018(data));
            String line1 = "Header 2018";
            String line2 = "Form   Ver ID  Sess         S-T   Frame   PcId   P-id";
            String line3 = "Motion:\n"
                    + "  X     Y    Z   WVelX  WVelY  WVelZ  FoDiX  FoDiY  FoDiZ  WRdiX  WRdiY  WRdiY GLat Glon GVer Yaw "
                    + "Pitch Roll";
            String line4 = "Session:\n"
                    + "We Ttemp Atemp totL Len Ses Tid    Era Tlft Sdur pLmt p  spec specId Sli MZns SC  Net";
            String line5 = "Marshallzones";
            String line6 = "Lapdata:\nLast   Cur  Best   S1   S2   LDis Tdis  SC-D Pos Lap Pit Sec Inv Pen Grd Sta resStas";
            String line7 = "Event:\nCode";
            String line8 = "Participants\nAI? Did Tid R-N Nat Name  ";
            String line9 = "Setups\n FW   RW   OnTh OffT FC   RC   FT   RT   FS   RS  ";
            String line10 = " Far  Rar  FSH  RSH  B-P  B-B FTP  RTP    Bal  Fuel";
            String line11 = "Telemetry\nKMH   Thro   Stee   Brak  Clu   Gear RPM    DRS  %% BTRL BTRR BTFL BTFR ";
            String line12 = "TTRL TTRR TTFL TTFR TIRL TIRR TIFL TIFR ENG-t   TPRL   TPRR   TPFL   TPFR";
            String line13 = "Status\n Tc ABS FMx Bbia pitL Fuel fCap  mxRPM mnRPM  Gears DRS+ TWRL TWRR TWFL TWFR ";
            String line14 = "Tyre TDRL TDRR TDFL TDFR FLWD FRWD RWD  EnD  GbD  ExD  Flag  Ers  Mode  MGUK  MGUH  Used";
            dataText.setText(line1 + "\n" + line2 + "\n\n" + line3 + "\n\n" + line4 + "\n\n" + line5 + "\n\n"
                    + line6 + "\n\n" + line7 + "\n\n" + line8 + "\n\n" + line9 + "\n\n" + line10 + "\n\n" + line11
                    + "\n\n" + line12 + "\n\n" + line13 + "\n\n" + line14);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Rewrites the PC2 caption and heading and drops any exception. If formatting fails, the
     * caption keeps its old text; if buildPc2Text fails, only the heading does.
     */
    public final void showPc2(RaceSnapshot data) {
        try {
            captionText.setText(formatPc2Car(data));
            dataText.setText(buildPc2Text());

        } catch (Exception e) {

        }
    }

    /**
     * Same as showPc2 for AMS2, except that failures are passed to Telemetry.logException.
     */
    public final void showAms2(app.cars.TelemetryBuilder data) {

        try {
            captionText.setText(formatAms2Car(data));
            dataText.setText(buildAms2Text());

        } catch (Exception e) {
            Telemetry.logException(e);
        }
    }

    /**
     * The details are built before the header, because buildAccDetails sets currentIndex and the
     * header then prints it in its car titles. Reversing the calls would show the slot from the
     * previous update.
     */
    public final void showAccRelay() {
        try {
            captionText.setText(buildAccDetails());
            dataText.setText(buildAccHeader());
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Rewrites the F1 2017 view from FeedRouter's 2017 data. Exceptions are dropped and leave the
     * texts as they were.
     */
    public final void showF1_2017() {
        try {
            captionText.setText(formatF1_2017Details());
            dataText.setText(buildF1_2017Text());
        } catch (Exception e) {

        }
    }

    /**
     * Rewrites the DR2 view from a VehicleTelemetry record, under the heading from
     * buildVehicleHeader.
     */
    public final void showLapData(VehicleTelemetry data) {
        try {
            captionText.setText(formatLapData(data));
            dataText.setText(buildVehicleHeader());
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Entry point per packet: picks the show method by the feed in AppSettings. Only the default
     * branch uses the packet passed in; every named feed reads its own state from FeedRouter.
     */
    public final void showTelemetry(TelemetryPacket data) {
        try {
            switch (AppSettings.getFeed()) {
                case FEED_ACC:
                    FeedRouter.getAccData();
                    showAccRelay();
                    break;
                case FEED_AMS2:
                    app.cars.TelemetryBuilder ams2 = FeedRouter.getAms2Data();
                    showAms2(ams2);
                    break;
                case FEED_DR2:
                    VehicleTelemetry vehicle = FeedRouter.getDr2Data();
                    showLapData(vehicle);
                    break;
                case FEED_PC2:
                    RaceSnapshot pc2 = FeedRouter.getPc2Data();
                    showPc2(pc2);
                    break;
                case FEED_F12016:
                    FeedRouter.getF12016Data();
                    // F1 2016 shows only the circuit name, looked up from the track id, under a
                    // fixed "TRACK" heading. Failures leave both texts unchanged.
                    try {
                        captionText.setText("\n\n" + Circuit.fromId(FeedRouter.getF12016Data().getTrackId()).name());
                        dataText.setText("\nTRACK");
                    } catch (Exception e) {
                    }
                    break;
                case FEED_F12017:
                    FeedRouter.getF12017Data();
                    showF1_2017();
                    break;
                case FEED_F12018:
                    TelemetryManager f18data = FeedRouter.getF12018Data();
                    showF1_2018(f18data);
                    break;
                case FEED_F12019:
                    TelemetryState f19data = FeedRouter.getF12019Data();
                    showF1_2019(f19data);
                    break;
                case FEED_F12020:
                    TelemetryBuilder f20data = FeedRouter.getF12020Data();
                    showF1_2020(f20data);
                    break;
                default:

                    // Feeds without a case here, such as F1 2013 to 2015, arrive in this branch.
                    // In debug mode the exception is caught by the catch at the end of this method
                    // and nothing is redrawn; otherwise the generic channel view is drawn from the
                    // packet.
                    if (Telemetry.isDebugMode()) {
                        throw new IllegalArgumentException("bad not implemented for this feed ");
                    }
                    captionText.setText(formatTelemetry(data));
                    dataText.setText(buildTelemetryHeader());
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lists TelemetryChannel names four to a row, with rows separated by a blank line. Example:
     * six channels A to F give "A, B, C, D", a blank line, then "E, F, " with a trailing
     * separator.
     */
    private String buildTelemetryHeader() {
        textBuffer.setLength(0);
        int i = 1;
        for (TelemetryChannel value : TelemetryChannel.values()) {
            textBuffer.append(value.name());
            if (i % 4 == 0) {
                textBuffer.append("\n\n");
            } else {
                textBuffer.append(", ");
            }
            i++;
        }
        return textBuffer.toString();
    }

    /**
     * Formats the packet's values in the same four-per-row order as buildTelemetryHeader, indexing
     * the packet's array by each channel's getIndex().
     */
    private String formatTelemetry(TelemetryPacket data) {
        try {
            float[] values = data.toPacketArray();
            textBuffer.setLength(0);

            int i = 1;
            textBuffer.append("\n");
            for (TelemetryChannel value : TelemetryChannel.values()) {
                textBuffer.append(owner.numberFormat.format(values[value.getIndex()]));
                if (i % 4 == 0) {
                    textBuffer.append("\n\n");
                } else {
                    textBuffer.append(", ");
                }
                i++;
            }
            return textBuffer.toString();
        } catch (NullPointerException npe) {
            return "\nBasic Telemetry Packet";
        }
    }

    /**
     * DR2 heading: "id, " and then the TelemetryField names four per row, followed by a row of
     * titles for the extra values that formatLapData appends. The "id" entry makes the first row
     * five entries wide, matched by the instance count that formatLapData puts first.
     */
    private String buildVehicleHeader() {
        textBuffer.setLength(0);
        int i = 1;
        textBuffer.append("id, ");
        for (TelemetryField value : TelemetryField.values()) {
            textBuffer.append(value.name());
            if (i % 4 == 0) {
                textBuffer.append("\n\n");
            } else {
                textBuffer.append(", ");
            }
            i++;
        }
        textBuffer.append("\n\nFixed, Sector, Last, Len");
        return textBuffer.toString();
    }

    /**
     * Formats a VehicleTelemetry record to sit under buildVehicleHeader. It sets the owner's
     * fraction digits per field, switches to exactly three digits for the trailing line, and
     * leaves that setting in place.
     */
    private String formatLapData(VehicleTelemetry data) {
        try {
            float[] values = data.toFloatArray();
            textBuffer.setLength(0);

            int i = 1;
            textBuffer.append("\n").append(VehicleTelemetry.getInstanceCount()).append(", ");

            for (TelemetryField value : TelemetryField.values()) {
                // trackLenth uses 1 to 8 fraction digits, lapTime exactly 3, maxRpm 1 to 2, and
                // every other field exactly 1. So 1.26 is rounded to one digit in a plain field
                // and padded to three (1.260) as lapTime.
                if (value.getIndex() == TelemetryField.trackLenth.getIndex()) {
                    owner.numberFormat.setMaximumFractionDigits(8);
                    owner.numberFormat.setMinimumFractionDigits(1);
                } else if (value.getIndex() == TelemetryField.lapTime.getIndex()) {
                    owner.numberFormat.setMaximumFractionDigits(3);
                    owner.numberFormat.setMinimumFractionDigits(3);
                } else if (value.getIndex() == TelemetryField.maxRpm.getIndex()) {
                    owner.numberFormat.setMaximumFractionDigits(2);
                    owner.numberFormat.setMinimumFractionDigits(1);
                } else {
                    owner.numberFormat.setMaximumFractionDigits(1);
                    owner.numberFormat.setMinimumFractionDigits(1);
                }

                textBuffer.append(owner.numberFormat.format(values[value.getIndex()]));
                if (i % 4 == 0) {
                    textBuffer.append("\n\n");
                } else {
                    textBuffer.append(", ");
                }
                i++;
            }
            owner.numberFormat.setMaximumFractionDigits(3);
            owner.numberFormat.setMinimumFractionDigits(3);

            // The trailing line holds the primary time, then the cached code over the track's
            // sector count (for example "2/3"), the best time in lap format, the record's and the
            // current track's lengths, and the car name. formatSectors adds one more line after
            // it.
            textBuffer.append("\n\n")
                    .append(owner.numberFormat.format(data.getPrimaryTime()))
                    .append(", ")
                    .append(data.getCachedCode())
                    .append("/")
                    .append(TrackLoader.getSectorCount())
                    .append(", ")
                    .append(TimingFormat.formatLapSeconds(data.getBestTime()))
                    .append(", ")
                    .append(owner.numberFormat.format(data.getTrackLength()))
                    .append(", ")
                    .append(owner.numberFormat.format(Telemetry.getCurrentTrack().getLength()))
                    .append(", ")
                    .append(CarCatalog.getName(data.getCode()))
                    .append("\n")
                    .append(VehicleTelemetry.formatSectors(TrackLoader.getSectorCount()));

            return textBuffer.toString();
        } catch (NullPointerException npe) {
            if (Telemetry.isDebugMode()) {
                npe.printStackTrace(System.out);
            }
            return "\nBasic Telemetry Packet";
        }
    }

    /**
     * Same four-per-row name layout as buildTelemetryHeader, over the telemetry2 channel set used
     * for F1 2017.
     */
    private String buildF1_2017Text() {

        textBuffer.setLength(0);
        int i = 1;
        for (telemetry2.TelemetryChannel value : telemetry2.TelemetryChannel.values()) {
            textBuffer.append(value.name());
            if (i % 4 == 0) {
                textBuffer.append("\n\n");
            } else {
                textBuffer.append(", ");
            }
            i++;
        }
        return textBuffer.toString();
    }

    /**
     * Values come from FeedRouter's 2017 data, indexed by each channel's getOffset(), so they line
     * up under buildF1_2017Text. After them comes one line of lap data per car.
     */
    private String formatF1_2017Details() {
        try {
            float[] values = FeedRouter.getF12017Data().toFloatArray();
            textBuffer.setLength(0);

            int i = 1;
            textBuffer.append("\n");
            for (telemetry2.TelemetryChannel value : telemetry2.TelemetryChannel.values()) {
                textBuffer.append(owner.numberFormat.format(values[value.getOffset()]));
                if (i % 4 == 0) {
                    textBuffer.append("\n\n");
                } else {
                    textBuffer.append(", ");
                }
                i++;
            }

            // getTeamId() serves as the car count here. It is printed and also bounds the per-car
            // loop, so 0 prints no car lines.
            textBuffer.append("\n\nNumber of cars: ").append(FeedRouter.getF12017Data().getTeamId());
            for (int c = 0; c < FeedRouter.getF12017Data().getTeamId(); c++) {
                textBuffer.append("\n").append(TimingFormat.formatFloats(FeedRouter.getF12017Data().getLapData(c).toFloats()));
            }
            return textBuffer.toString();
        } catch (NullPointerException npe) {
            return "\nF1 2017";
        }
    }

    /**
     * Builds the F1 2020 caption for the player's car. The sections run header, motion, session,
     * marshal zones, weather, lap data, event, participant, setup, telemetry, status,
     * classification and lobby, following buildF1_2020Text's titles. It also rewrites the
     * controller label, and in raw or debug mode it appends events, lobby names and per-car dumps.
     */
    private String formatF1_2020(TelemetryBuilder data) {
        try {
            int position = data.getPlayerIndex();
            // A player index above the active car count falls back to slot 0, while an index equal
            // to the count is kept. Example: 22 with 20 active cars gives 0; 20 stays 20.
            if (position > data.getNumActiveCars()) {
                position = 0;
            }
            // The controller label is rewritten before the caption text is built, so it updates
            // even when a later section fails.
            controllerLabel.setText(new StringBuilder("Controller: ").append(buttonMaskNames(data.getButtonStatus())).toString());
            controllerLabel.setFill(RaceColors.getContrastColor());

            textBuffer.setLength(0);
            // The header line ends with "|" and the player's driver-team value, formatted by
            // TimingFormat.
            textBuffer.append("\n\n").append(TimingFormat.joinLines(data.getHeader().toStrings())).append("|").append(TimingFormat.formatFloat(data.getDriverTeam(position), 0, 3));
            try {
                // Missing motion data for the car is reported in place, so the sections after it
                // still print.
                textBuffer.append("\n\n\n").append(TimingFormat.joinLines(data.getMotion(position).toStrings()));
            } catch (Exception e) {
                textBuffer.append("\n\n\n").append(" No motiondata for driver ").append(position);
            }
            textBuffer.append("\n\n\n").append(TimingFormat.joinLines(data.getSessionValues()));
            textBuffer.append("\n").append("              ").append(data.getSessionInfo());
            textBuffer.append("\n").append(TimingFormat.joinLines(data.getMarshalZoneValues()));
            textBuffer.append("\n").append("                 ").append(data.getSessionDetails());
            // Forecast entries 0 to 3 are read unconditionally. A null entry ends the build with
            // the no-data text, and other failures reach showF1_2020's catch.
            textBuffer.append("\n").append(data.getWeatherForecast(0).describe()).append(" | ")
                    .append(data.getWeatherForecast(1).describe()).append(" | ")
                    .append(data.getWeatherForecast(2).describe()).append(" | ")
                    .append(data.getWeatherForecast(3).describe());
            textBuffer.append("\n\n\n").append(TimingFormat.joinLines(data.getLapData(position).toStrings()));
            textBuffer.append("\n\n\n").append(data.getEventCode());
            textBuffer.append("\n").append("              ").append(data.getNumActiveCars());
            textBuffer.append("\n\n").append(data.getDriverName(position));
            // Setup and telemetry arrays get a blank line after their middle word, and status gets
            // one two words before its middle. Each section is thus split into two rows, like the
            // two title rows that section has in the heading.
            textBuffer.append("\n\n\n").append(wrapAtCenter(data.getCarSetup(position).toStrings()));
            textBuffer.append("\n\n\n").append(wrapAtCenter(data.getCarTelemetry(position).toStrings()));
            textBuffer.append("\n\n\n").append(wrapBeforeCenter(data.getCarStatus(position).toStrings()));
            textBuffer.append("\n").append("                       ").append(data.getNumClassified());
            textBuffer.append("\n").append(TimingFormat.joinLines(data.getFinalClassification(position).toStringArray()));
            // Lobby line: the lobby player count, then the player car index taken from the lobby
            // packet's own header.
            textBuffer.append("\n").append("                         ").append(data.getNumLobbyPlayers()).append("   ").append(data.getLobbyInfo().getHeader().getPlayerCarIndex());
            textBuffer.append("\n").append(TimingFormat.joinLines(data.getLobbyPlayer(position).toStrings()));

            // With raw data on, the latest events are listed. A player event of type NTST or SPTP,
            // a session or general event of type NTST, and a null speed-trap event each print as
            // empty.
            if (AppSettings.isShowRawData()) {
                textBuffer.append("\n\n\nPlayer   : ").append(TelemetryBuilder.getPlayerEvent().getEventType() != EventCode.NTST && TelemetryBuilder.getPlayerEvent().getEventType() != EventCode.SPTP ? TelemetryBuilder.getPlayerEvent().describe() : "");
                textBuffer.append("\nPlayer ST: ").append(TelemetryBuilder.getPlayerSessionEvent().getEventType() != EventCode.NTST ? TelemetryBuilder.getPlayerSessionEvent().describe() : "");
                textBuffer.append("\nGeneral  : ").append(TelemetryBuilder.getGeneralEvent().getEventType() != EventCode.NTST ? TelemetryBuilder.getGeneralEvent().describe() : "");
                textBuffer.append("\nSpeedTrap: ").append(TelemetryBuilder.getSpeedTrapEvent() != null ? TelemetryBuilder.getSpeedTrapEvent().describe() : "");

            }

            textBuffer.append("\n");
            // Debug lobby list: names four per line. For example, six players give "a | b | c |
            // d", a newline, then "e | f | ".
            if (Telemetry.isDebugMode()) {
                textBuffer.append("\n ## LOBBY DATA ##\n ");
                for (int index = 0; index < data.getNumLobbyPlayers(); index++) {
                    textBuffer.append(data.getLobbyPlayer(index).getName());
                    if (index % 4 == 3) {
                        textBuffer.append("\n");
                    } else {
                        textBuffer.append(" | ");
                    }

                }
            }

            // The debug dumps run only when EventType supports the current series.
            if (Telemetry.isDebugMode()
                    && EventType.supports(Telemetry.getCurrentSeries())) {
                textBuffer.append("\nLAPDATA");

                // The per-car debug dumps cover every slot up to the maximum car slot count but print
                // only cars whose stored speed is above zero.
                for (int p = 0; p < FeedSettings.getMaxCarSlots(); p++) {
                    // RaceStore's stored speed acts as the filter, so a stopped or absent car in a
                    // slot is left out of all three dumps.
                    if (RaceStore.getCarTelemetry(p).getSpeed() > 0.0d) {
                        textBuffer.append("\n").append(Integer.toString(p)).append(" : ").append(TimingFormat.joinLines(data.getLapData(p).toStrings()));
                    }
                }
                textBuffer.append("\nTELEMETRY");
                for (int p = 0; p < FeedSettings.getMaxCarSlots(); p++) {
                    if (RaceStore.getCarTelemetry(p).getSpeed() > 0.0d) {
                        textBuffer.append("\n").append(Integer.toString(p)).append(" : ").append(TimingFormat.joinLines(data.getCarTelemetry(p).toStrings()));
                    }
                }
                textBuffer.append("\nMOTION");
                for (int p = 0; p < FeedSettings.getMaxCarSlots(); p++) {
                    if (RaceStore.getCarTelemetry(p).getSpeed() > 0.0d) {
                        textBuffer.append("\n").append(Integer.toString(p)).append(" : ").append(TimingFormat.joinLines(data.getMotion(p).toStrings()));
                    }
                }

            }
            return textBuffer.toString();
        } catch (NullPointerException npe) {
            npe.printStackTrace(System.out);
            return "\n\nF1 2020 feed, no data coming in";
        }
    }

    /**
     * Joins the words, with a blank line after the middle word.
     */
    private static String wrapAtCenter(String[] fullText) {
        // Example: five words a to e give half 2 and "a b c ", a blank line, then "d e ". Four
        // words give "a b c ", a blank line, then "d ". An empty array gives an empty string.
        int half = fullText.length / 2;
        String thisline = "";
        for (int word = 0; word < fullText.length; word++) {
            thisline += fullText[word] + " ";
            if (word == half) {
                thisline += "\n\n";
            }
        }
        return thisline;
    }

    /**
     * Joins the words, with a blank line two words before the middle.
     */
    private static String wrapBeforeCenter(String[] fullText) {
        // Example: ten words give 3, so the break follows the fourth word. Four or five words give
        // 0 and break after the first. Fewer than four give a negative value and no break.
        int half = fullText.length / 2 - 2;
        String thisline = "";
        for (int word = 0; word < fullText.length; word++) {
            thisline += fullText[word] + " ";
            if (word == half) {
                thisline += "\n\n";
            }
        }
        return thisline;
    }

    /**
     * F1 2020 heading: section titles with the live instance count of each packet class, and fixed
     * column abbreviations for the caption's values to sit under. The header comes from
     * FeedRouter, using entries 0 and 3 of its string form.
     */
    private String buildF1_2020Text() {
        textBuffer.setLength(0);
        // A header with version and player id
        textBuffer.append("Header 2020    ")
                .append(FeedRouter.getF12020Data().getHeader().toStrings()[0])
                .append("   ")
                .append(FeedRouter.getF12020Data().getHeader().toStrings()[3]);
        textBuffer.append("\nForm   Maj Min Ver ID  Sess              S-T Frame PcId P-id");
        // Each count is appended straight after its title, so the number changes as packets of
        // that class are created while the title line stays put.
        textBuffer.append("\n\nMotion: ")
                .append(telemetry4.CarSetup.getInstanceCount());
        textBuffer.append("\n  X     Y    Z   WVelX  WVelY  "
                + "WVelZ  FoDiX  FoDiY  FoDiZ  WRdiX  WRdiY  WRdiY GLat "
                + "Glon GVer Yaw Pitch Roll");

        textBuffer.append("\n\nSession: ")
                .append(SessionData.getInstanceCount());
        textBuffer.append("\nWe Ttemp Atemp totL Len Ses Tid    Era "
                + "Tlft Sdur pLmt p  spec specId Sli MZns SC  Net");
        textBuffer.append("\n\nMarshallzones");
        textBuffer.append("\n\nWeatherForecast");

        textBuffer.append("\n\nLapdata: ")
                .append(telemetry4.LapDataPacket.getInstanceCount());
        textBuffer.append("\nLast   Cur  Best   S1   S2   LDis Tdis  SC-D"
                + " Pos Lap Pit Sec Inv Pen Grd Sta resStas");

        textBuffer.append("\n\nEvent: ")
                .append(telemetry4.EventPacket.getInstanceCount());
        textBuffer.append("\nCode");

        textBuffer.append("\n\nParticipants");
        textBuffer.append("\nAI Did Tid R-N Nat Name Pub");

        textBuffer.append("\n\nSetups: ")
                .append(CarSetupsPack.getInstanceCount());
        textBuffer.append("\n FW   RW   OnTh OffT FC   RC   FT   RT   FS   "
                + "RS  ");

        textBuffer.append("\n\n Far  Rar  FSH  RSH  B-P  B-B FTP  RTP    Bal "
                + " Fuel");

        textBuffer.append("\n\nTelemetry: ")
                .append(telemetry4.CarTelemetryPacket.getInstanceCount());
        textBuffer.append("\nKMH   Thro   Stee   Brak  Clu   Gear RPM    DRS "
                + " %% BTRL BTRR BTFL BTFR ");

        textBuffer.append("\n\nTTRL TTRR TTFL TTFR TIRL TIRR TIFL TIFR ENG-t "
                + "  TPRL   TPRR   TPFL   TPFR");

        textBuffer.append("\n\nStatus: ")
                .append(CarStatusPack.getInstanceCount());
        textBuffer.append("\n Tc ABS FMx Bbia pitL Fuel fCap fLaps mxRPM mnRPM"
                + "  Gears DRS+ TWRL TWRR TWFL TWFR ");

        textBuffer.append("\n\nTyre tCol TDRL TDRR TDFL TDFR FLWD FRWD RWD  "
                + "EnD  GbD Flag Ers  Mode  MGUK  MGUH  Used");

        // The classification and lobby titles carry counts but no column line; formatF1_2020
        // prints their values unaligned.
        textBuffer.append("\n\nFinal Classification ")
                .append(FinalClassificationPacket.getInstanceCount());

        textBuffer.append("\n\nLobby Info ")
                .append(LobbyInfoPacket.getInstanceCount())
                .append(" - players ");
        textBuffer.append("\n\n\nMisc");

        return textBuffer.toString();
    }

    /**
     * Builds the F1 2019 caption for the car slot at the picker's selected position, in the order
     * of buildF1_2019Text's titles. It also rewrites the controller label from the button status.
     */
    private String formatF1_2019(TelemetryState telemetry) {
        try {
            int index = selector.getSelectionModel().getSelectedIndex();
            // No selection (-1) or a position above 20 falls back to slot 0, so positions 0 to 20
            // can be shown. Example: 21 becomes 0.
            if (index < 0 || index > 20) {
                index = 0;
            }
            controllerLabel.setText(new StringBuilder("Controller: ").append(buttonMaskNames(telemetry.getButtonStatus())).toString());
            controllerLabel.setFill(RaceColors.getContrastColor());

            // Setup, telemetry and status arrays go through formatStatusFloats, formatLapFloats
            // and formatSessionFloats. Each of these breaks its values into two rows, under the
            // two title rows of its section.
            return new StringBuilder("\n\n").append(TimingFormat.joinLines(telemetry.getHeader().toStrings())).append("| ")
                    .append(TimingFormat.formatFloat(telemetry.getDriverId(index), 0, 3)).append("\n\n\n")
                    .append(TimingFormat.joinLines(telemetry.getMotionDataAt(index).toStringArray())).append("\n\n\n")
                    .append(TimingFormat.formatFloats(telemetry.getSessionRawData())).append("\n").append("              ").append(telemetry.getSessionInfo())
                    .append("\n").append(TimingFormat.joinLines(telemetry.getMarshalZoneNamesOf())).append("\n\n\n")
                    .append(TimingFormat.formatFloats(telemetry.getLapDataAt(index).toFloats())).append("\n\n\n")
                    .append(telemetry.getEventType()).append("\n").append("              ").append(telemetry.getParticipantCount()).append("\n\n")
                    .append(telemetry.getParticipantName(index)).append("\n\n\n")
                    .append(formatStatusFloats(telemetry.getCarSetup(index).toFloatArray())).append("\n\n\n")
                    .append(formatLapFloats(telemetry.getCarTelemetry(index).toFloats())).append("\n\n\n")
                    .append(formatSessionFloats(telemetry.getCarStatusData(index).toFloatArray())).toString();
        } catch (java.lang.NullPointerException npe) {
            npe.printStackTrace(System.out);
            return "\n\nF1 2019 feed, no data coming in";
        }
    }

    /**
     * Static F1 2019 heading: header entries 0 and 3 cast to int, then titles with the instance
     * counts of the 2019 packet classes and fixed column lines. It reads FeedRouter directly and
     * uses no pane state.
     */
    private static String buildF1_2019Text() {
        return "Header 2019  " + (int) FeedRouter.getF12019Data().getHeader().toFloats()[0] + "   " + (int) FeedRouter.getF12019Data().getHeader().toFloats()[3] + "\n" + "Form   Maj Min Ver ID  Sess              S-T Frame PcId P-id\n\nMotion: " + telemetry3.MultilapView.getInstanceCount() + "\n  X     Y    Z   WVelX  WVelY  WVelZ  FoDiX  FoDiY  FoDiZ  WRdiX  WRdiY  WRdiY GLat Glon GVer Yaw Pitch Roll\n\nSession: " + SessionPacket.getInstanceCount() + "\n" + "We Ttemp Atemp totL Len Ses Tid    Era Tlft Sdur pLmt p  spec specId Sli MZns SC  Net\n\nMarshallzones\n\nLapdata: " + LapDataPacket.getInstanceCount() + "\n" + "Last   Cur  Best   S1   S2   LDis Tdis  SC-D Pos Lap Pit Sec Inv Pen Grd Sta resStas\n\nEvent: " + EventPacket.getInstanceCount() + "\n" + "Code\n\nParticipants\nAI? Did  Tid R-N Nat Name\n\nSetups: " + CarSetupsData.getInstanceCount() + "\n" + " FW   RW   OnTh OffT FC   RC   FT   RT   FS   RS  \n\n Far  Rar  FSH  RSH  B-P  B-B FTP  RTP    Bal  Fuel\n\nTelemetry: " + CarTelemetryPacket.getInstanceCount() + "\n" + "KMH   Thro   Stee   Brak  Clu   Gear RPM    DRS  %% BTRL BTRR BTFL BTFR \n\nTTRL TTRR TTFL TTFR TIRL TIRR TIFL TIFR ENG-t   TPRL   TPRR   TPFL   TPFR\n\nStatus: " + CarStatusPacket.getInstanceCount() + "\n" + " Tc ABS FMx Bbia pitL Fuel fCap fLaps mxRPM mnRPM  Gears DRS+ TWRL TWRR TWFL TWFR \n\nTyre tCol TDRL TDRR TDFL TDFR FLWD FRWD RWD  EnD  GbD Flag Ers  Mode  MGUK  MGUH  Used";
    }

    /**
     * Builds the F1 2018 caption for the slot at the picker's position. It covers header and
     * player index, motion, session values, circuit name, session strings, one lap-data line,
     * event, participant, setup, telemetry and status.
     */
    private String formatF1_2018(TelemetryManager telemetry) {
        try {
            int index = selector.getSelectionModel().getSelectedIndex();
            if (index < 0 || index > 20) {
                // Same clamp as for 2019: no selection or a position above 20 shows slot 0.
                index = 0;
            }
            controllerLabel.setText(new StringBuilder("Controller: ").append(buttonMaskNames(telemetry.getCarTelemetry().getButtonStatus())).toString());
            controllerLabel.setFill(RaceColors.getContrastColor());

            StringBuilder builder;
            builder = new StringBuilder();

            // No separator stands between the header strings and the player index here, unlike the
            // "|" used for 2019 and 2020.
            builder.append("\n\n").append(TimingFormat.joinLines(telemetry.getHeader().toStrings())).append(TimingFormat.formatFloat(telemetry.getPlayerIndex(), 0, 3));

            // Session values start at entry 7 of toSizedFloatArray(false); entries 0 to 6 are not
            // printed.
            builder.append("\n\n\n")
                    .append(TimingFormat.formatFloats(telemetry.getMotion().getCar(index).toFloats())).append("\n\n\n")
                    .append(TimingFormat.formatFloats(Arrays.copyOfRange(telemetry.getSession().toSizedFloatArray(false), 7, telemetry.getSession().toSizedFloatArray(false).length))).append("\n")
                    .append("              ").append(Circuit.fromId(telemetry.getSession().getTrackId()).name()).append("\n")
                    .append(TimingFormat.joinLines(telemetry.getSession().toStrings())).append("\n\n\n");

            packet.LapDataPacket lap = telemetry.getLapData();

            // The lap-data line is built field by field in the order of the "Lapdata" column
            // titles, from last lap time to result status, each with its own TimingFormat
            // settings.
            String bs = "";
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getLastLapTime(), 1, 6);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getCurrentLapTime(), 1, 6);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getBestLapTime(), 1, 6);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getSector1Time(), 1, 5);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getSector2Time(), 1, 5);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getLapDistance(), 0, 5);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getTotalDistance(), 0, 7);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getSafetyCarDelta(), 1, 4);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getCarPosition(), 0, 4);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getCurrentLapNum(), 0, 4);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getPitStatus(), 0, 4);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getSector(), 0, 4);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getCurrentLapInvalid(), 0, 4);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getPenalties(), 0, 4);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getGridPosition(), 0, 4);
            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getDriverStatus(), 0, 4);

            bs = bs + TimingFormat.formatDouble((double) lap.getLapData(index).getResultStatus(), 0, 4);

            // The event's toString and the participant count follow, in the same two-line shape as
            // 2019 and 2020.
            builder.append(bs)
                    .append("\n\n\n").append(telemetry.getEvent().toString()).append("\n").append("              ")
                    .append(telemetry.getParticipants().getNumActiveCars()).append("\n\n");

            // Car status goes through formatMotionFloats here, the 32-value layout, while 2019
            // status uses formatSessionFloats with 33 values.
            builder.append(telemetry.getParticipants().getParticipant(index).toString()).append("\n\n\n")
                    .append(formatStatusFloats(telemetry.getCarSetups().getCarSetup(index).toFloats())).append("\n\n\n")
                    .append(formatLapFloats(telemetry.getCarTelemetry().getCar(index).toFloats())).append("\n\n\n")
                    .append(formatMotionFloats(telemetry.getCarStatus().getCarStatus(index).toFloats()));
            return builder.toString();
        } catch (java.lang.NullPointerException npe) {
            return "\n\nF1 2018 feed, no data coming in";
        }
    }

    /**
     * Formats 32 values in two rows, with the break after value 14; each value is padded by
     * TimingFormat and followed by a space. A too-short array is caught: the trace is printed and
     * the part built so far is returned.
     */
    private static String formatMotionFloats(float[] values) {
        String bs = "";
        try {
            bs = bs + TimingFormat.formatFloat(values[0], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[1], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[2], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[3], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[4], 0, 3) + " ";

            bs = bs + TimingFormat.formatFloat(values[5], 1, 6) + " ";
            bs = bs + TimingFormat.formatFloat(values[6], 0, 5) + " ";
            bs = bs + TimingFormat.formatFloat(values[7], 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat(values[8], 0, 5) + " ";

            bs = bs + TimingFormat.formatFloat(values[9], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[10], 0, 3) + " ";

            bs = bs + TimingFormat.formatFloat(values[11], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[12], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[13], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[14], 0, 4) + " ";
            bs = bs + "\n\n";

            bs = bs + TimingFormat.formatFloat(values[15], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[16], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[17], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[18], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[19], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[20], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[21], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[22], 0, 4) + " ";

            bs = bs + TimingFormat.formatFloat(values[23], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[24], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[25], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[26], 0, 4) + " ";

            // Values 27 and 29 to 31 are divided by 1000 before formatting, so 12500 is passed on
            // as 12.5.
            bs = bs + TimingFormat.formatFloat((float) values[27] / 1000F, 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat(values[28], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat((float) values[29] / 1000F, 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat((float) values[30] / 1000F, 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat((float) values[31] / 1000F, 0, 6) + " ";
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return bs;
    }

    /**
     * Same scheme for 33 values: the break comes after value 15, and values 28 and 30 to 32 are
     * divided by 1000. A too-short array returns the part built so far, after printing the trace.
     */
    private static String formatSessionFloats(float[] values) {
        String bs = "";
        try {
            bs = bs + TimingFormat.formatFloat(values[0], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[1], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[2], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[3], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[4], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[5], 2, 6) + " ";
            bs = bs + TimingFormat.formatFloat(values[6], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[7], 2, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[8], 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat(values[9], 0, 5) + " ";
            bs = bs + TimingFormat.formatFloat(values[10], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[11], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[12], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[13], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[14], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[15], 0, 4) + " ";

            bs = bs + "\n\n";

            bs = bs + TimingFormat.formatFloat(values[16], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[17], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat(values[18], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[19], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[20], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[21], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[22], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[23], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[24], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[25], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[26], 0, 4) + " ";
            bs = bs + TimingFormat.formatFloat(values[27], 0, 4) + " ";

            bs = bs + TimingFormat.formatFloat((float) values[28] / 1000F, 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat(values[29], 0, 3) + " ";
            bs = bs + TimingFormat.formatFloat((float) values[30] / 1000F, 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat((float) values[31] / 1000F, 0, 6) + " ";
            bs = bs + TimingFormat.formatFloat((float) values[32] / 1000F, 0, 6) + " ";
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }
        return bs;
    }

    /**
     * Formats 26 values, with the break after value 12 and values 21 to 25 formatted with one
     * setting of their own. There is no catch here, so an array shorter than 26 throws to the
     * caller.
     */
    private static String formatLapFloats(float[] values) {

        String bs = "";
        bs = bs + TimingFormat.formatFloat(values[0], 0, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[1], 0, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[2], 0, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[3], 0, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[4], 0, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[5], 0, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[6], 0, 6) + " ";
        bs = bs + TimingFormat.formatFloat(values[7], 0, 3) + " ";
        bs = bs + TimingFormat.formatFloat(values[8], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[9], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[10], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[11], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[12], 0, 4) + " ";
        bs = bs + "\n\n";
        bs = bs + TimingFormat.formatFloat(values[13], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[14], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[15], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[16], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[17], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[18], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[19], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[20], 0, 4) + " ";

        bs = bs + TimingFormat.formatFloat(values[21], 1, 6) + " ";
        bs = bs + TimingFormat.formatFloat(values[22], 1, 6) + " ";
        bs = bs + TimingFormat.formatFloat(values[23], 1, 6) + " ";
        bs = bs + TimingFormat.formatFloat(values[24], 1, 6) + " ";
        bs = bs + TimingFormat.formatFloat(values[25], 1, 6) + " ";

        return bs;
    }

    /**
     * Formats 20 values, with the break after value 9. Unlike formatMotionFloats it does not
     * catch, so a shorter array throws to the caller.
     */
    private static String formatStatusFloats(float[] values) {
        String bs = "";
        bs = bs + TimingFormat.formatFloat(values[0], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[1], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[2], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[3], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[4], 1, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[5], 1, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[6], 1, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[7], 1, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[8], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[9], 0, 4) + " ";
        bs = bs + "\n\n";
        bs = bs + TimingFormat.formatFloat(values[10], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[11], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[12], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[13], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[14], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[15], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[16], 1, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[17], 1, 5) + " ";
        bs = bs + TimingFormat.formatFloat(values[18], 0, 4) + " ";
        bs = bs + TimingFormat.formatFloat(values[19], 1, 5) + " ";
        return bs;
    }

    /**
     * Lists the names of the controller buttons set in the mask.
     */
    private static String buttonMaskNames(int currentButtons) {
        String buttonNames = "";
        // CROSS_OR_A is tested through ButtonFlag's mask; the other buttons use fixed bit values
        // from 2 to 16384. Example: a mask with bits 4 and 1024 set adds CIRCLE_OR_B and R1_OR_RB,
        // each name followed by a space.
        if ((currentButtons & ButtonFlag.CROSS_OR_A.mask) == ButtonFlag.CROSS_OR_A.mask) {
            buttonNames += ButtonFlag.CROSS_OR_A.name() + " ";
        }
        if ((currentButtons & 2) == 2) {
            buttonNames += "TRIANGLE_OR_Y ";
        }
        if ((currentButtons & 4) == 4) {
            buttonNames += "CIRCLE_OR_B ";
        }
        if ((currentButtons & 8) == 8) {
            buttonNames += "SQUARE_OR_X ";
        }
        if ((currentButtons & 16) == 16) {
            buttonNames += "D_PAD_LEFT ";
        }
        if ((currentButtons & 32) == 32) {
            buttonNames += "D_PAD_RIGHT ";
        }
        if ((currentButtons & 64) == 64) {
            buttonNames += "D_PAD_UP ";
        }
        if ((currentButtons & 128) == 128) {
            buttonNames += "D_PAD_DOWN ";
        }
        // Bit 256 is not tested, so it never adds a name.
        if ((currentButtons & 512) == 512) {
            buttonNames += "L1_OR_LB ";
        }
        if ((currentButtons & 1024) == 1024) {
            buttonNames += "R1_OR_RB ";
        }
        if ((currentButtons & 2048) == 2048) {
            buttonNames += "L2_OR_LT ";
        }
        if ((currentButtons & 4096) == 4096) {
            buttonNames += "R2_OR_RT ";
        }
        if ((currentButtons & 8192) == 8192) {
            buttonNames += "LEFT_STICK_CLICK ";
        }
        if ((currentButtons & 16384) == 16384) {
            buttonNames += "RIGHT_STICK_CLICK ";
        }
        return buttonNames;
    }

    /**
     * ACC heading: versions first, then packet titles with their ids and instance counts. The
     * titles are separated by runs of newlines that leave room for the multi-line values
     * buildAccDetails prints at the same origin.
     */
    private String buildAccHeader() {
        final int playerCarIndex = FeedRouter.getAccData().getFocusIndex();

        int index = 0;
        try {
            // Car id of the focused car. An IllegalArgumentException from the lookup leaves it at
            // 0; the id appears with currentIndex in the car titles.
            index = FeedRouter.getAccData().getCarIdAt(playerCarIndex);
        } catch (IllegalArgumentException iae) {

        }
        textBuffer.setLength(0);

        // The first line shows the relay version, the game version and the broadcast version.
        textBuffer.append("Header ACC - relay version ")
                .append((FeedRouter.getAccData().getRelay().getVersion()))
                .append("   ")
                .append(FeedRouter.getAccData().getGameVersion())
                .append("  ")
                .append(FeedRouter.getAccData().getBroadcastVersion());

        textBuffer.append("\nPhysics (")
                .append(MemoryPacketType.PHYSICS.getPacketId())
                .append(",")
                .append(CarSetup.getInstanceCount())
                .append(")");
        // The eleven newlines before the Graphics title leave space for the physics values printed
        // above it in the caption.
        textBuffer.append("\n\n\n\n\n\n\n\n\n\n\nGraphics (")
                .append(MemoryPacketType.GRAPHICS.getPacketId())
                .append(",")
                .append(SessionEntry.getInstanceCount())
                .append("), PlayerCarId ")
                .append(FeedRouter.getAccData().getPlayerIndex())
                .append(" - PlayerCarIndex ")
                .append(FeedRouter.getAccData().getFocusIndex());

        textBuffer.append("\n\n\n\n\n   Coordinates - Active cars ")
                .append(FeedRouter.getAccData().getActiveCount());
        textBuffer.append("\n\n \n\n \n\n \nStatic (")
                .append(MemoryPacketType.STATIC.getPacketId())
                .append(") - ")
                .append(CarSetup2.getInstanceCount());
        textBuffer.append("\n\n");

        textBuffer.append("\n\nTrack (")
                .append(MemoryPacketType.BROADCAST_TRACK_DATA.getPacketId())
                .append(") - ")
                .append(TrackData.getInstanceCount());

        textBuffer.append("\n\nRace update -")
                .append(WeatherForecast.getInstanceCount());
        textBuffer.append("\n\nEntrylist - ")
                .append(EntryList.getInstanceCount());

        // currentIndex is whatever the last buildAccDetails call set; during construction it is
        // still 0.
        textBuffer
                .append("\n\n")
                .append("\nCar data (").append(currentIndex).append(", ").append(index).append(") - ")
                .append(EntryListCar.getInstanceCount());
        textBuffer
                .append("\n\nCar update (").append(currentIndex).append(", ").append(index).append(") - ")
                .append(RealTimeCarUpdate.getInstanceCount());

        textBuffer
                .append("\n\nBroadcast");
        textBuffer.append("\n\n\n\n\n\n\n\n\nMisc ");
        return textBuffer.toString();
    }

    /**
     * ACC caption: physics, graphics, coordinates, session, static and track blocks, race-update
     * values, the entry and update of the chosen car, then pit and message lines. With raw data
     * on, a block of player car details follows. It sets the owner's number format to exactly two
     * fraction digits and leaves it so.
     */
    private String buildAccDetails() {
        owner.numberFormat.setMaximumFractionDigits(2);
        owner.numberFormat.setMinimumFractionDigits(2);

        final int playerCarIndex = FeedRouter.getAccData().getFocusIndex();
        int playerCarId = FeedRouter.getAccData().getPlayerIndex();
        // The selected entry's index becomes the car id, and its position in the feed becomes the
        // slot. With nothing selected the cast value is null and throws; the handler then selects
        // the focus index by list position and uses slot 0.
        try {
            selectedCarIndex = ((NamedIndex) selector.getSelectionModel().getSelectedItem()).getIndex();
            currentIndex = FeedRouter.getAccData().getPositionOf(selectedCarIndex);
        } catch (java.lang.NullPointerException npe) {
            selector.getSelectionModel().select(playerCarIndex);
            currentIndex = 0;
        }
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        // Whatever the picker gave, both values are then taken from the feed, as the player's car
        // id and the focus index, so everything below follows the player's car.
        selectedCarIndex = FeedRouter.getAccData().getPlayerIndex();
        currentIndex = FeedRouter.getAccData().getFocusIndex();
        textBuffer.setLength(0);
        // buildAccHeader's titles run in the same order (Physics, Graphics, Coordinates, Static,
        // Track, Race update, Entrylist, Car data, Car update). Inserting or dropping a block here
        // moves every later value away from its title.
        textBuffer.append("\n\n").append(TimingFormat.formatFloatArray(FeedRouter.getAccData().getPhysics(), 2, 20));
        textBuffer.append("\n\n").append(TimingFormat.joinWithBreaks(FeedRouter.getAccData().getGraphics(), 20));
        textBuffer.append("\n\n").append(TimingFormat.joinWithBreaks(FeedRouter.getAccData().getGraphicsStatus(), 5));
        textBuffer.append("\n").append(TimingFormat.joinWithBreaks(FeedRouter.getAccData().getCarCoordinates(), 20));
        textBuffer.append("\n\n").append(ReplayData.getSession());
        textBuffer.append("\n\n").append(FeedRouter.getAccData().getStaticInfo());
        textBuffer.append("\n\n");
        // Track data is printed only when the feed has it; otherwise " ? " stands in its place.
        textBuffer.append((FeedRouter.getAccData().hasTrackData() ? TimingFormat.joinWithBreaks(FeedRouter.getAccData().getTrackData(), 34) : " ? "));
        textBuffer.append("\n").append(TimingFormat.joinLines(FeedRouter.getAccData().getRaceUpdateValues()));
        // The ReplayData entry-list and car-update lookups take the car id.
        // ReplayData.getUpdate and RaceStore take the slot index.
        textBuffer.append("\n\n").append(TimingFormat.joinLines(ReplayData.getEntry(selectedCarIndex).toStrings()));
        textBuffer.append("\n\n");
        textBuffer.append(TimingFormat.joinLines(ReplayData.getUpdateById(selectedCarIndex).toStrings()));
        textBuffer.append("\n");

        textBuffer.append("\nMandatory Pit done: ").append(FeedRouter.getAccData().isMandatoryPitDone())
                .append("  - PIT STOPS left: ").append(FeedRouter.getAccData().getPitStopsLeft());
        textBuffer.append(" - PIT OPENS: ").append(FeedRouter.getAccData().getPitWindowStart());
        textBuffer.append("\n");
        // Each message slot prints empty when its message is null, or for the general slot when
        // hasGeneralMessage is false, so the labels always appear in the same rows.
        textBuffer.append("General |").append((FeedRouter.getAccData().hasGeneralMessage() ? FeedRouter.getAccData().getGeneralMessage() : ""));
        textBuffer.append("\nPlayer  |").append((FeedRouter.getAccData().getPlayerMessage() != null ? FeedRouter.getAccData().getPlayerMessage().getText() : ""));
        textBuffer.append("\nSessionF|").append((FeedRouter.getAccData().getSessionFlagMessage() != null ? FeedRouter.getAccData().getSessionFlagMessage().getText() : ""));
        textBuffer.append("\nPenalty |").append((FeedRouter.getAccData().getPenaltyMessage() != null ? FeedRouter.getAccData().getPenaltyMessage().getText() : ""));
        textBuffer.append("\nAccident|").append((FeedRouter.getAccData().getAccidentMessage() != null ? FeedRouter.getAccData().getAccidentMessage().getText() : ""));
        textBuffer.append("\nFlags   |").append((FeedRouter.getAccData().getFlagMessage() != null ? FeedRouter.getAccData().getFlagMessage().getText() : ""));
        textBuffer.append("\n ?????? |").append((FeedRouter.getAccData().getOtherMessage() != null ? FeedRouter.getAccData().getOtherMessage().getText() : ""));

        if (AppSettings.isShowRawData()) {
            textBuffer.append("\n\n");
            textBuffer.append(FeedRouter.getAccData().getTyreInfo(Wheel.FRONT_LEFT)).append("|").append(FeedRouter.getAccData().getTyreInfo(Wheel.FRONT_RIGHT));
            textBuffer.append("\n\n");
            textBuffer.append("G:").append(FeedRouter.getAccData().getGameVersion());
            textBuffer.append(" B:").append(FeedRouter.getAccData().getBroadcastVersion());
            textBuffer.append(" A:").append(Telemetry.getCurrentSeries());
            textBuffer.append("(").append(Telemetry.getCurrentSeries().getCode()).append(")");
            // Rules name with car model id, then team name with team id, then lap validity.
            textBuffer.append("\n").append(FeedRouter.getAccData().getRules().getDisplayName()).append("(").append(FeedRouter.getAccData().getCarModelId()).append("), ");
            textBuffer.append(FeedRouter.getAccData().getTeamName()).append("(").append(FeedRouter.getAccData().getTeamId()).append(") ");
            // Validity here comes from ReplayData by slot (currentIndex), shown next to the game's
            // own flag from isValidInGame.
            textBuffer.append("| VfB:").append(ReplayData.getUpdate(currentIndex).getLastLap().isValidForBest()).append(" - Valid:").append(!ReplayData.getUpdate(currentIndex).getLastLap().isInvalid());
            textBuffer.append(" - ValidG:").append(FeedRouter.getAccData().isValidInGame());
            textBuffer.append("\n").append(FeedRouter.getAccData().getSessionType().name()).append("(").append(FeedRouter.getAccData().getSessionIndex()).append(")| ");
            textBuffer.append("Pos ").append(FeedRouter.getAccData().getPosition()).append(" - ");
            textBuffer.append("Cur ").append(FeedRouter.getAccData().getCurrentLapTime());
            textBuffer.append(" Left ").append(FeedRouter.getAccData().getSessionTimeLeft());
            // The distance the game reports and the distance RaceStore stores for the same car
            // are shown side by side; RaceStore looks the car up by its id.
            textBuffer.append(" Travelled ").append((int) FeedRouter.getAccData().getDistanceTravelled()).append("m vs ");
            textBuffer.append((int) RaceStore.getCarStatusDistance(selectedCarIndex)).append("m ");
            textBuffer.append("Mi:").append(FeedRouter.getAccData().getMapIndex());
            textBuffer.append(" Si:").append(FeedRouter.getAccData().getSetupIndex());
            textBuffer.append(" TC:").append(FeedRouter.getAccData().getTc()).append("#").append(FeedRouter.getAccData().getTcCut());
            textBuffer.append(" ABS:").append(FeedRouter.getAccData().getAbs()).append("#").append(FeedRouter.getAccData().getAbsLevel());

            // Fuel line: engine map, fuel mode name, target and estimate, then the used fuel and
            // the laps left.
            textBuffer.append("\nFuel mode: ECU ").append(FeedRouter.getAccData().getEngineMap());
            textBuffer.append(" | ").append(FeedRouter.getAccData().getFuelMode().name());
            textBuffer.append(" | ").append(FeedRouter.getAccData().getFuelTarget());
            textBuffer.append(" | ").append(FeedRouter.getAccData().getFuelEstimate());
            textBuffer.append("\nFuel used: ").append(FeedRouter.getAccData().getFuelUsed());
            // Laps left goes through the two-digit format set at the top of this method.
            textBuffer.append(" - Fuel laps left ").append(owner.numberFormat.format(FeedRouter.getAccData().getFuelLapsLeft()));
            textBuffer.append(" | used after last pit ").append(FeedRouter.getAccData().getFuelUsed());
            textBuffer.append("\nFBc: ").append(FeedRouter.getAccData().getFrontBrakeCompound());
            textBuffer.append(" RBc: ").append(FeedRouter.getAccData().getRearBrakeCompound());
            // Pad and disc life are printed in the order front left, front right, rear left, rear
            // right.
            textBuffer.append(" PL:(").append(FeedRouter.getAccData().getPadLife(Wheel.FRONT_LEFT)).append(", ").append(FeedRouter.getAccData().getPadLife(Wheel.FRONT_RIGHT));
            textBuffer.append(", ").append(FeedRouter.getAccData().getPadLife(Wheel.REAR_LEFT)).append(", ").append(FeedRouter.getAccData().getPadLife(Wheel.REAR_RIGHT)).append(")");
            textBuffer.append(" | DL:(").append(FeedRouter.getAccData().getDiscLife(Wheel.FRONT_LEFT)).append(", ").append(FeedRouter.getAccData().getDiscLife(Wheel.FRONT_RIGHT));
            textBuffer.append(", ").append(FeedRouter.getAccData().getDiscLife(Wheel.REAR_LEFT)).append(", ").append(FeedRouter.getAccData().getDiscLife(Wheel.REAR_RIGHT)).append(")");

            textBuffer.append("\n");

            // Update lookups by id: the player's id for the lap number, and the selected id, also
            // the player's after the reset above, for the invalid flag and the location.
            textBuffer.append("\nPhyG ").append(FeedRouter.getAccData().getPhysicsPacketId()).append(" BroaRC ").append(ReplayData.getUpdateById(playerCarId).getLapNumber());
            textBuffer.append("\nRaceDuration ").append(ReplayData.getElapsedMs()).append(" inv ").append(ReplayData.getUpdateById(selectedCarIndex).getCurrentLap().isInvalid()).append(" ");
            textBuffer.append("Laptime: ").append(FeedRouter.getAccData().getCurrentLapTime()).append(" lastSect(").append(FeedRouter.getAccData().getLastSectorIndex()).append("): ");
            textBuffer.append(FeedRouter.getAccData().getLastSectorTime()).append(" curSect: ").append(FeedRouter.getAccData().getCurrentSector());
            textBuffer.append(" - split: ").append(TimingFormat.formatLapSeconds(FeedRouter.getAccData().getSplit())).append(" lastLap: ").append(FeedRouter.getAccData().getLastLapTime());
            textBuffer.append("\n").append(ReplayData.getUpdateById(selectedCarIndex).getCarLocation().getName());
            textBuffer.append(" inPitL ").append(FeedRouter.getAccData().isInPitLane()).append(" inPit ").append(FeedRouter.getAccData().isInPit());
            // The feed's speed is printed beside RaceStore's stored speed for the focus slot, both
            // with two fraction digits.
            textBuffer.append(" Speed ").append(owner.numberFormat.format(FeedRouter.getAccData().getSpeed())).append(" vs ").append(owner.numberFormat.format(RaceStore.getCarTelemetry(currentIndex).getSpeed())).append("\n");
            textBuffer.append("\nPLAYER CAR DATA\nDamage: ").append(FeedRouter.getAccData().getDamage(WheelPosition.FRONT));
            textBuffer.append(", ").append(FeedRouter.getAccData().getDamage(WheelPosition.REAR));
            textBuffer.append(", ").append(FeedRouter.getAccData().getDamage(WheelPosition.LEFT));
            textBuffer.append(", ").append(FeedRouter.getAccData().getDamage(WheelPosition.RIGHT));
            textBuffer.append(", ").append(FeedRouter.getAccData().getDamage(WheelPosition.CENTER));
            textBuffer.append("\nWheelSlip FL ").append(owner.numberFormat.format(FeedRouter.getAccData().getWheelSlip(Wheel.FRONT_LEFT)));
            textBuffer.append(" - WheelSlip FR ").append(owner.numberFormat.format(FeedRouter.getAccData().getWheelSlip(Wheel.FRONT_RIGHT)));
            textBuffer.append("\nWheelSlip RL ").append(owner.numberFormat.format(FeedRouter.getAccData().getWheelSlip(Wheel.REAR_LEFT)));
            textBuffer.append(" - WheelSlip RR ").append(owner.numberFormat.format(FeedRouter.getAccData().getWheelSlip(Wheel.REAR_RIGHT)));
            // Turbo boost is scaled by 100 before formatting, so 0.35 prints as 35 with two
            // fraction digits.
            textBuffer.append("\nturboBoost ").append(owner.numberFormat.format(FeedRouter.getAccData().getTurboBoost() * 100.0F));

            textBuffer.append("\nGRIP: ").append(FeedRouter.getAccData().getGrip());
        }
        return textBuffer.toString();
    }

    /**
     * AMS2 heading: header entries from the session info, then numbered packet titles. Because
     * this text and the caption share one origin, the runs of newlines set each title's row;
     * changing one count moves every later title against the caption.
     */
    private String buildAms2Text() {
        textBuffer.setLength(0);
        // A header with version and player id
        textBuffer.append("Header AMS2    ")
                .append(FeedRouter.getAms2Data().getSessionInfo().getPrimary())
                .append("   ")
                .append(FeedRouter.getAms2Data().getSessionInfo().getQuinary());
        textBuffer.append("\n\nCar physics (0)");
        textBuffer.append("\n\n\n\n\n\n\n\nRace definition (1)");
        textBuffer.append("\n\nParticipants (2,1)");
        textBuffer.append("\n\nParticipants2 (2,2)");
        textBuffer.append("\n\nTimings (3)");
        textBuffer.append("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nGame State (4)");
        textBuffer.append("\n\nWeather State (5)");
        textBuffer.append("\n\nTime stats (7)   ").append(telemetry6.BoxRecord.getInstanceCount());
        textBuffer.append("\n\nParticipant vehicle class info (8,3, 1452 len)");
        textBuffer.append("\n\nParticipant vehicle names(8,1, 1164 len)");
        textBuffer.append("\n\nParticipant vehicle names (8,2, 1164 len)");

        return textBuffer.toString();
    }

    /**
     * AMS2 caption for the player's car. It rewrites the controller label first, then appends
     * sections, each in its own NullPointerException guard, so a missing part prints "---" and the
     * rest still prints. The raw-data block has no guard, so a failure there reaches showAms2 and
     * the caption keeps its old text.
     */
    private String formatAms2Car(app.cars.TelemetryBuilder car) {
        int position = car.getPlayerCarIndex();
        // Each line shows the byte in binary, its number, and the names of its set bits, via
        // controllerBits for the d-pad and joyMaskNames for the joypad.
        controllerLabel.setText(new StringBuilder("dPad: ").append(Bytes.byteToBinaryString(car.getCarModelIndex())).append("  ").append(car.getCarModelIndex())
                .append(" ").append(controllerBits(car.getCarModelIndex())).append("\njoyPad: ").append(Bytes.byteToBinaryString(car.getCarSetupIndex()))
                .append(" ").append(car.getCarSetupIndex()).append(" ").append(joyMaskNames(car.getCarSetupIndex())).toString());
        controllerLabel.setFill(RaceColors.getContrastColor());
        textBuffer.setLength(0);

        try {
            textBuffer.append("\n").append(TimingFormat.joinLines(car.getCarNames()));
        } catch (NullPointerException npe) {
            textBuffer.append("---");
        }

        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getSessionName());

        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getDriverIdsASummary());

        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getDriverIdsBSummary());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getParticipantCount());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");

        // Participant names, team names and the player's name share one guard. A null in one of
        // the later two still leaves the names already appended, followed by "---".
        try {
            textBuffer.append(TimingFormat.joinLines(car.getParticipantNames()));
            textBuffer.append("\n").append(TimingFormat.joinWithBreaks(car.getParticipantTeamNames(), 34));
            textBuffer.append(car.getParticipantName(position));
        } catch (NullPointerException npe) {
            textBuffer.append("---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(TimingFormat.joinLines(car.getWeatherForecastNames()));
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(TimingFormat.joinLines(car.getMotionData().toStrings()));
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(TimingFormat.joinLines(car.getLapHistoryStrings()));
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getEventInfoText());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getCarHistoryA().toString());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getCarHistoryB().toString());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        // The raw block prints getter values next to their binary form, so individual bits can be
        // checked against the labels.
        if (AppSettings.isShowRawData()) {
            textBuffer.append("\nMax ").append(car.getMaxRpm()).append(" gear: ").append(car.getCarRevLimit()).append(" cur: ").append(car.getCarMaxRpm());
            textBuffer.append(" vs ").append(car.getCarMaxGear()).append(" | val ").append(Bytes.byteToBinaryString(car.getCarMaxGear()));
            // Limits the shared format to two fraction digits for the values below; the minimum
            // stays at whatever was set last.
            owner.numberFormat.setMaximumFractionDigits(2);
            owner.numberFormat.setMaximumFractionDigits(2);
            textBuffer.append("\nFUEL: ").append(car.getCarFuelCapacity()).append(" vs ").append(car.getCarGearCount()).append(" vs ").append(car.getCarFuelCapacity() * car.getCarGearCount());
            textBuffer.append("\nSECTOR ").append(car.getParticipantFuelRemaining(position));
            textBuffer.append(" xPrec:").append(car.getParticipantSectorTime(position));
            textBuffer.append(" wX: ").append(owner.numberFormat.format(car.getParticipantDistance(position)));
            textBuffer.append(" tFuX:").append(owner.numberFormat.format(car.getCarTyreWearMax()));
            textBuffer.append(" | zPrec:").append(car.getParticipantLapTime(position));
            textBuffer.append(" wZ: ").append(owner.numberFormat.format(car.getParticipantSpeed(position)));
            textBuffer.append(" tFuZ:").append(owner.numberFormat.format(car.getCarCoolantTemp()));
            textBuffer.append(" | ").append(Bytes.byteToBinaryString(car.getParticipantDrsLevel(position)));
            textBuffer.append("\nMP: ").append(car.getLapRecord(position).getFlags()).append("rank:").append(car.getLapRecord(position).getRankLabel());
            textBuffer.append(", str:").append(car.getLapRecord(position).getRankValue()).append(" | ").append(Bytes.byteToBinaryString(car.getLapRecord(position).getRank()));
            textBuffer.append("\n").append(car.getSafetyCarStatus()).append(" - ").append(car.getSessionType());
            textBuffer.append(" | GAME_STATE ").append(Bytes.byteToBinaryString(car.getWeatherTimeOffset()));

            textBuffer.append("\n");
            // Each CarLight from getCarTyreCompounds is printed by its toString, then the
            // getCarTyreWearIndex byte in binary.
            for (CarLight lights : car.getCarTyreCompounds()) {
                textBuffer.append(lights).append(" ");
            }
            textBuffer.append("| CAR_LIGHTS ").append(Bytes.byteToBinaryString(car.getCarTyreWearIndex()));
            textBuffer.append("\nFL");
            textBuffer.append(" | ").append(car.getWheelLabel(Wheel.FRONT_LEFT)).append(" - ");
            textBuffer.append(" |").append(car.getWheelBrakeTemp(Wheel.FRONT_LEFT)).append(", ").append(Bytes.byteToBinaryString(car.getWheelBrakeTemp(Wheel.FRONT_LEFT))).append(" | ");
            // decodeStatusFlags turns the front-left byte into TyreFlag values, printed after its
            // number and binary form.
            for (TyreFlag flags : CarTelemetry.decodeStatusFlags(car.getWheelBrakeTemp(Wheel.FRONT_LEFT))) {
                textBuffer.append(flags).append(" ");
            }
            textBuffer.append(" | ").append(car.getWheelSurface(Wheel.FRONT_LEFT).name());
            textBuffer.append("\n").append(car.getParticipantNationality(position));
            textBuffer.append(" | ").append(car.getParticipantNumber(position));
            textBuffer.append(" | FLAG ").append(car.getParticipantGridPosition(position));
            textBuffer.append("\n").append(car.getParticipantTyre(position));
            textBuffer.append(" | ").append(car.getParticipantDriverStatus(position));
            textBuffer.append(" | PIT_MODE ").append(Bytes.byteToBinaryString(car.getParticipantGapFront(position)));
            textBuffer.append("\n");
            textBuffer.append(car.getParticipantStatus(position)).append(" ").append(car.getParticipantWingDamage(position)).append(" | ").append((car.isParticipantInPits(position) ? "invalid" : "valid")).append(" | RACE_STATE ").append(Bytes.byteToBinaryString(car.getParticipantPosition(position)));
            textBuffer.append("\n");
            // CrashDamage values from getCarAeroData, then the getCarFuelMix byte in binary.
            for (CrashDamage crash : car.getCarAeroData()) {
                textBuffer.append(crash).append(" ");
            }
            textBuffer.append(" | CRASH_STATE ").append(Bytes.byteToBinaryString(car.getCarFuelMix()));

            // The laps-or-time value is split into two bytes and shown in binary.
            final byte[] timeIn = Bytes.shortToBytes(car.getSessionTotalLaps());

            textBuffer.append("\nLAPS_TIMEIN ").append(Bytes.byteToBinaryString(timeIn[0])).append(" ").append(Bytes.byteToBinaryString(timeIn[1]));
            // When isSessionLive is true the value is read as 5-minute units, so 12 prints "60
            // min"; otherwise it prints "12 laps".
            textBuffer.append(" ").append(car.isSessionLive()).append(" ").append((car.isSessionLive() ? car.getSessionTotalLaps() * 5 : car.getSessionTotalLaps())).append(" ").append((car.isSessionLive() ? "min" : "laps"));

            // Participant lap count, shown as two binary bytes and as a number.
            final byte[] carIndex = Bytes.shortToBytes(car.getParticipantLapCount(position));
            textBuffer.append("\nCAR_INDEX 0 :").append(Bytes.byteToBinaryString(carIndex[0])).append(" ").append(Bytes.byteToBinaryString(carIndex[1])).append(" -- ").append(car.getParticipantLapCount(position));

            // The last line shows the player index, getLeadCarIndex and getCarSlot, so the car the
            // caption describes can be checked.
            textBuffer.append("\nPindex ").append(position);
            textBuffer.append(" | PId ").append(car.getLeadCarIndex());
            textBuffer.append(" | Viewed ").append(car.getCarSlot());
        }
        return textBuffer.toString();
    }

    /**
     * PC2 heading with the same titles and spacing as buildAms2Text; the header entries come from
     * the tyre state.
     */
    private String buildPc2Text() {
        textBuffer.setLength(0);
        // A header with version and player id
        textBuffer.append("Header PC2      ")
                .append(FeedRouter.getPc2Data().getTyreState().getPrimary())
                .append("   ")
                .append(FeedRouter.getPc2Data().getTyreState().getQuinary());
        textBuffer.append("\n\nCar physics (0)");
        textBuffer.append("\n\n\n\n\n\n\n\nRace definition (1)");
        textBuffer.append("\n\nParticipants (2,1)");
        textBuffer.append("\n\nParticipants2 (2,2)");
        textBuffer.append("\n\nTimings (3)");
        textBuffer.append("\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\n\nGame State (4)");
        textBuffer.append("\n\nWeather State (5)");
        textBuffer.append("\n\nTime stats (7)   ").append(telemetry6.BoxRecord.getInstanceCount());
        textBuffer.append("\n\nParticipant vehicle class info (8,3, 1452 len)");
        textBuffer.append("\n\nParticipant vehicle names(8,1, 1164 len)");
        textBuffer.append("\n\nParticipant vehicle names (8,2, 1164 len)");

        return textBuffer.toString();
    }

    /**
     * Lists the names of the d-pad buttons set in the mask.
     */
    private static String controllerBits(int controllerBits) {
        String bits = "";
        for (Button2 s : Button2.values()) {
            // A Button2 value is listed when all of its bits are set in the mask; each name is
            // followed by a space, in enum order.
            if ((controllerBits & s.getBitValue()) == s.getBitValue()) {
                bits += s.name() + " ";
            }
        }
        return bits;
    }

    /**
     * A Joypad value is listed when all of its mask bits are set; each name is followed by a
     * space, in enum order.
     */
    private static String joyMaskNames(int currentJoypad) {
        String buttonNames = "";
        for (Joypad pad : Joypad.values()) {
            if ((currentJoypad & pad.getMask()) == pad.getMask()) {
                buttonNames += pad.name() + " ";
            }
        }
        return buttonNames;
    }

    /**
     * PC2 caption with the same layout and guards as formatAms2Car, reading PC2 getters instead.
     * The controller label takes its d-pad byte from getCarLapCount and its joypad byte from
     * getCarSetting.
     */
    private String formatPc2Car(RaceSnapshot car) {
        int position = car.getPlayerIndex();
        controllerLabel.setText(new StringBuilder("dPad: ").append(Bytes.byteToBinaryString(car.getCarLapCount())).append("  ").append(car.getCarLapCount()).append(" ")
                .append(controllerBits(car.getCarLapCount())).append("\njoyPad: ").append(Bytes.byteToBinaryString(car.getCarSetting())).append(" ").append(car.getCarSetting())
                .append(" ").append(joyMaskNames(car.getCarSetting())).toString());
        controllerLabel.setFill(RaceColors.getContrastColor());
        textBuffer.setLength(0);

        // Each section below has its own NullPointerException guard printing "---", so one missing
        // part does not blank the rest.
        try {
            textBuffer.append("\n").append(TimingFormat.joinLines(car.getCarNames()));
        } catch (NullPointerException npe) {
            textBuffer.append("---");
        }

        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getTrackName());

        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getFirstDriverNames());

        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getSecondDriverNames());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getCarSlots());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");

        try {
            textBuffer.append(TimingFormat.joinLines(car.getDriverNames()));
            textBuffer.append("\n").append(TimingFormat.joinWithBreaks(car.getCarDisplayNames(), 34));
            textBuffer.append(car.getCarDriverName(position));
        } catch (NullPointerException npe) {
            textBuffer.append("---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(TimingFormat.joinLines(car.getWeatherForecast()));
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(TimingFormat.joinLines(car.getStatistics().toStrings()));
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(TimingFormat.joinLines(car.getParticipantNames()));
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getMessageLogText());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getFirstTiming().toString());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        textBuffer.append("\n\n");
        try {
            textBuffer.append(car.getSecondTiming().toString());
        } catch (NullPointerException npe) {
            textBuffer.append(" ---");
        }
        // The raw block is unguarded, so a failure here reaches showPc2, which drops it, and the
        // caption keeps its old text.
        if (AppSettings.isShowRawData()) {
            textBuffer.append("\nMax ").append(car.getMaxRpm()).append(" gear: ").append(car.getRpm()).append(" cur: ").append(car.getSteeringAngle());
            textBuffer.append(" vs ").append(car.getThrottleLevel()).append(" | val ").append(Bytes.byteToBinaryString(car.getThrottleLevel()));
            owner.numberFormat.setMaximumFractionDigits(2);
            owner.numberFormat.setMaximumFractionDigits(2);
            textBuffer.append("\nFUEL: ").append(car.getFuelCapacity()).append(" vs ").append(car.getGear()).append(" vs ").append(car.getFuelCapacity() * car.getGear());
            textBuffer.append("\nSECTOR ").append(car.getCarRacePosition(position));
            textBuffer.append(" xPrec:").append(car.getCarLapsCompleted(position));
            textBuffer.append(" wX: ").append(owner.numberFormat.format(car.getCarGap(position)));
            textBuffer.append(" tFuX:").append(owner.numberFormat.format(car.getTyreWearMax()));
            textBuffer.append(" | zPrec:").append(car.getCarPitLap(position));
            textBuffer.append(" wZ: ").append(owner.numberFormat.format(car.getCarGapAhead(position)));
            textBuffer.append(" tFuZ:").append(owner.numberFormat.format(car.getSuspensionPosition()));
            textBuffer.append(" | ").append(Bytes.byteToBinaryString(car.getCarGapLaps(position)));
            textBuffer.append("\nMP: ").append(car.getParticipant(position).getFlags()).append("rank:").append(car.getParticipant(position).getRankLabel());
            textBuffer.append(", str:").append(car.getParticipant(position).getRankValue()).append(" | ").append(Bytes.byteToBinaryString(car.getParticipant(position).getRank()));
            textBuffer.append("\n").append(car.getTrackGrip()).append(" - ").append(car.getSessionType());
            textBuffer.append(" | GAME_STATE ").append(Bytes.byteToBinaryString(car.getTimeOfDay()));

            textBuffer.append("\n");
            for (CarLight lights : car.getDamageZones()) {
                textBuffer.append(lights).append(" ");
            }
            textBuffer.append("| CAR_LIGHTS ").append(Bytes.byteToBinaryString(car.getPosition()));
            textBuffer.append("\nFL");
            textBuffer.append(" | ").append(car.getTyreCompound(Wheel.FRONT_LEFT)).append(" - ");
            textBuffer.append(" |").append(car.getTyreCondition(Wheel.FRONT_LEFT)).append(", ").append(Bytes.byteToBinaryString(car.getTyreCondition(Wheel.FRONT_LEFT))).append(" | ");
            // decodeStatusFlags turns the front-left condition byte into TyreFlag values, printed
            // after its number and binary form.
            for (TyreFlag flags : CarTelemetry.decodeStatusFlags(car.getTyreCondition(Wheel.FRONT_LEFT))) {
                textBuffer.append(flags).append(" ");
            }
            textBuffer.append(" | ").append(car.getTyreType(Wheel.FRONT_LEFT).name());
            textBuffer.append("\n").append(car.getCarDriverStatus(position));
            textBuffer.append(" | ").append(car.getCarPenalty(position));
            textBuffer.append(" | FLAG ").append(car.getCarGridPosition(position));
            textBuffer.append("\n").append(car.getCarBoard(position));
            textBuffer.append(" | ").append(car.getCarFlag(position));
            textBuffer.append(" | PIT_MODE ").append(Bytes.byteToBinaryString(car.getCarSpeedTrap(position)));
            textBuffer.append("\n");
            textBuffer.append(car.getCarRaceState(position)).append(" ").append(car.getCarTyreSet(position)).append(" | ").append((car.isCarRunning(position) ? "invalid" : "valid")).append(" | RACE_STATE ").append(Bytes.byteToBinaryString(car.getCarSectorTime(position)));
            textBuffer.append("\n");
            for (CrashDamage crash : car.getWheelStates()) {
                textBuffer.append(crash).append(" ");
            }
            textBuffer.append(" | CRASH_STATE ").append(Bytes.byteToBinaryString(car.getLapCount()));

            final byte[] timeIn = Bytes.shortToBytes(car.getSessionMode());

            textBuffer.append("\nLAPS_TIMEIN ").append(Bytes.byteToBinaryString(timeIn[0])).append(" ").append(Bytes.byteToBinaryString(timeIn[1]));
            // Same 5-minute reading as the AMS2 block, keyed on isOnlineSession: 12 prints "60
            // min", otherwise "12 laps".
            textBuffer.append(" ").append(car.isOnlineSession()).append(" ").append((car.isOnlineSession() ? car.getSessionMode() * 5 : car.getSessionMode())).append(" ").append((car.isOnlineSession() ? "min" : "laps"));

            final byte[] carIndex = Bytes.shortToBytes(car.getCarBestLap(position));
            textBuffer.append("\nCAR_INDEX 0 :").append(Bytes.byteToBinaryString(carIndex[0])).append(" ").append(Bytes.byteToBinaryString(carIndex[1])).append(" -- ").append(car.getCarBestLap(position));

            // Player index, findLeadingCar and getCarIndex close the block, for checking which car
            // is described.
            textBuffer.append("\nPindex ").append(position);
            textBuffer.append(" | PId ").append(car.findLeadingCar());
            textBuffer.append(" | Viewed ").append(car.getCarIndex());
        }
        return textBuffer.toString();
    }

    /**
     * Sidebar built in the constructor; the caller places it, since it is not part of this pane.
     */
    public final VBox getSidebar() {
        return sidebar;
    }

}

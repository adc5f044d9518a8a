/*
 * Builds a clipped diagnostics pane whose inner content can be rotated or stretched with the mouse
 * wheel, plus a separate sidebar of buttons that dump telemetry state. The constructor does all
 * the wiring; the sidebar is not attached here and reaches the scene only through getSidebar. Each
 * button reads the static telemetry accessors at click time: one writes a text report into
 * statusText and the console, two overlay new lists on this pane, and two print tables to standard
 * output.
 */
package app.ui;

import java.time.LocalTime;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.shape.Rectangle;
import javafx.scene.text.Text;

import app.metrics.DriveStats;
import app.metrics.FlightStats;
import app.metrics.LapData;
import app.race2.RaceColors;
import telemetry.FeedRouter;
import telemetry.LapRecord;
import telemetry.RaceStore;
import telemetry.TelemetryLapsManager;
import telemetry3.Team;
import telemetry6.CarClassData;
import telemetry8.Telemetry;

public final class DashboardPane extends Pane {
    /**
     * Used only for its shared numberFormat, which the brake-stats button reconfigures and then
     * restores.
     */
    private final MainApp owner;
    /**
     * Created in the constructor and handed out by getSidebar; it is never added to this pane's
     * own children.
     */
    private VBox sidebar;
    /**
     * Holds the texts and receives the scroll transforms, so rotating or stretching it never moves
     * the overlay lists, which are added to this pane instead.
     */
    private final Pane content;
    private Text hintText, statusText;

    DashboardPane(final MainApp owner, final String paneId, final String paneClass) {
        super();
        this.owner = owner;
        this.content = new Pane();
        setId(paneId);
        getStyleClass().add(paneClass);

        // The clip keeps rotated or stretched content from drawing outside this pane; binding its
        // size makes it follow every later resize, whatever the size at construction.
        final var content_clip = new Rectangle(getWidth(), getHeight());
        setClip(content_clip);
        content_clip.widthProperty().bind(widthProperty());
        content_clip.heightProperty().bind(heightProperty());
        getChildren().add(this.content);
        // Ctrl + scroll rotates the content, plain scroll stretches it horizontally
        this.content.setOnScroll((final ScrollEvent event) -> {
            content.getWidth();
            // Each wheel event turns the content by 10 degrees; a zero delta falls into the else
            // branch and counts as scrolling down.
            if (event.isControlDown()) {
                if (event.getDeltaY() > 0) {
                    content.setRotate(content.getRotate() + 10);
                } else {
                    content.setRotate(content.getRotate() - 10);
                }
            } else {
                if (event.getDeltaY() > 0) {
                    content.setScaleX(content.getScaleX() + 0.1);
                } else {
                    // Shrinking is clamped at scale 1, so the content can be stretched wider but
                    // never narrower than its layout width; growing has no upper limit.
                    content.setScaleX(content.getScaleX() - 0.1);
                    if (content.getScaleX() < 1) {
                        content.setScaleX(1);
                    }
                }
                // JavaFX scales around the node's centre, which pushes the left edge out by half
                // the extra width; translating by that amount pins the left edge at x = 0.
                // Example: width 400 and scale 1.5 give 1.5 * 400 / 2 - 200 = 100.
                final var xoffset = (content.getScaleX() * content.getWidth() / 2) - (content.getWidth() / 2);
                content.setTranslateX(xoffset);
            }
        });
        hintText = new Text("Text here, click on the box and scroll with mouse");

        hintText.setTranslateX(40);
        hintText.setTranslateY(40);
        content.getChildren().add(hintText);

        // Receives the Updatedata report; it sits at x 0 below the hint, filled with the contrast
        // colour.
        statusText = new Text("TEXT HERE");
        statusText.setTranslateY(80);
        statusText.setFill(RaceColors.getContrastColor());
        content.getChildren().add(statusText);

        sidebar = new VBox();
        sidebar.setId("testsidebar");
        final var t = new Text("TEST");
        sidebar.getStyleClass().add("sidebar");
        sidebar.getChildren().add(t);
        final var button1 = new Button("Updatedata");
        // Rebuilds the whole report on every click from the current session, driver infos, lap
        // array, minisectors and current track, then replaces statusText's text.
        button1.setOnAction((final ActionEvent event) -> {
            int i = 0;
            // The lap count is read once for the loop bound; the header line reads it again
            // separately.
            final int listCount = Telemetry.getDataSource().getSession().getLapCount();
            String str = "Items: " + Telemetry.getDataSource().getSession().getLapCount() + "\n";
            while (i < listCount) {
                if (listCount > 0) {
                    final int j = i++;
					if (j != -1) {
						// Indexes below 10 get an extra space so the separator lines up for one-
						// and two-digit indexes, e.g. "3  | " and "12 | ".
						str += j + (j < 10 ? " " : "") + " | " + Telemetry.getDataSource().getSession().getLap(j) + "\n";
					}
                }
            }
            str += "\n";
            i = 0;
            for (final LapRecord info : (java.util.Collection<LapRecord>) RaceStore.getDriverInfos()) {
                // A newline before entries 0, 4, 8 and so on puts four driver entries on each
                // line.
                if (i % 4 == 0) {
                    str += "\n";
                }
                str += i + (i < 10 ? " " : "") + " | " + info.getLapNumber() + " |" + info.getTrack() + "| |" + info.getCar().toUpperCase() + "|  - ";
                i++;
            }

            // Inside the lambda, this is the enclosing DashboardPane. Only the text built so far
            // reaches the console; the lap array, minisectors and track are appended afterwards
            // and appear only in statusText.
            System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": \n-------\n" + str);

            str += "\n\n[";
            for (int l = 0; l < TelemetryLapsManager.lapArray.length; l++) {
                str += TelemetryLapsManager.lapArray[l] + " ";
            }
            str += "]";

            str += "\n\n\n";
            str += "Minisectors: " + RaceStore.getMinisectorCount() + "\n";
            // Each minisector is written as [value,count]; the count is re-read on every
            // iteration.
            for (int l = 0; l < RaceStore.getMinisectorCount(); l++) {
                str += "[" + RaceStore.getMinisectorAt(l).getValue() + "," + RaceStore.getMinisectorAt(l).getCount() + "]";
            }
            str += "\n\n";
            str += Telemetry.getCurrentTrack().getName() + " " + Telemetry.getCurrentTrack().getId();
            statusText.setText(str);
        });
        sidebar.getChildren().add(button1);
        final var button2 = new Button("Car colors");
        // Each click adds a new list pane to this pane, outside the scrolled content, without
        // removing earlier ones, so repeated clicks stack identical lists at the same spot.
        // Entries start at y 15 and step down 15 pixels, one per Team constant in declaration
        // order, drawn in the team's colour.
        button2.setOnAction((final ActionEvent event) -> {
            final Pane carlist = new Pane();
            int y = 15;
            for (final Team team : Team.values()) {
                final Text text = new Text(team.getShortName());
                text.setTranslateY(y);
                text.setFill(team.getColor());
                carlist.getChildren().add(text);
                y += 15;

            }
            getChildren().add(carlist);
        });
        sidebar.getChildren().add(button2);
        final var button3 = new Button("PC2 data");
        // Lists every class message from the feed router as hash and class name, laid out like the
        // team list and likewise stacked anew on each click.
        button3.setOnAction((final ActionEvent event) -> {
            final Pane classlist = new Pane();
            int y = 15;
            for (final CarClassData c : FeedRouter.getPc2Data().getMessages()) {
                final Text text = new Text(c.getClassHash() + " | " + c.getCarClassName());
                text.setTranslateY(y);
                text.setFill(RaceColors.getContrastColor());
                classlist.getChildren().add(text);
                y += 15;

            }
            getChildren().add(classlist);
        });
        sidebar.getChildren().add(button3);
        final var button4 = new Button("Brake stats");
        button4.setOnAction((final ActionEvent event) -> {

            // The owner's formatter is shared, so its digit limits are saved, forced to exactly
            // four decimals for this table and put back in the finally block even if a getter
            // throws.
            final int df = owner.numberFormat.getMaximumFractionDigits();
            final int df2 = owner.numberFormat.getMinimumFractionDigits();
            owner.numberFormat.setMaximumFractionDigits(4);
            owner.numberFormat.setMinimumFractionDigits(4);
            try {
            System.out.println("Change                                 Ratio\nMIN  AVG   MAX         MIN     AVG     MAX");
            // The loop covers i = 1 to 7, so only the gear 1 to 7 branches of the switch are
            // taken.
            for (int i = 1; i < 8; i++) {
                // Stats are fetched again from the session's current lap for every gear.
                final DriveStats driveStats = Telemetry.getDataSource().getSession().getCurrentLap().getSectorTracker();
                final FlightStats stats;
                switch (i) {
                    case -1: {
                        stats = driveStats.getReverseStats();
                        break;
                    }
                    case 0: {
                        stats = driveStats.getNeutralStats();
                        break;
                    }
                    case 1: {
                        stats = driveStats.getGear1Stats();
                        break;
                    }
                    case 2: {
                        stats = driveStats.getGear2Stats();
                        break;
                    }
                    case 3: {
                        stats = driveStats.getGear3Stats();
                        break;
                    }
                    case 4: {
                        stats = driveStats.getGear4Stats();
                        break;
                    }
                    case 5: {
                        stats = driveStats.getGear5Stats();
                        break;
                    }
                    case 6: {
                        stats = driveStats.getGear6Stats();
                        break;
                    }
                    case 7: {
                        stats = driveStats.getGear7Stats();
                        break;
                    }
                    case 8: {
                        stats = driveStats.getGear8Stats();
                        break;
                    }
                    case 9: {
                        stats = driveStats.getGear9Stats();
                        break;
                    }
                    default:
                        stats = new FlightStats();
                        break;
                }
                System.out.println("   GEAR " + i);
                // Each gear prints four rows tagged 10, 50, 70 and 90, each with min, average and
                // max of a ratio and then of a relative ratio, matching the header printed above;
                // the getters' numeric suffixes run 4, 3, 2, 1 down the rows.
                System.out.println("10 " + owner.numberFormat.format(stats.getMinRatio4()) + " "
                        + owner.numberFormat.format(stats.getAvgRatio4()) + " "
                        + owner.numberFormat.format(stats.getMaxRatio4()) + " | "
                        + owner.numberFormat.format(stats.getMinRelRatio4()) + " "
                        + owner.numberFormat.format(stats.getAvgRelRatio4()) + " "
                        + owner.numberFormat.format(stats.getMaxRelRatio4()));
                System.out.println("50 " + owner.numberFormat.format(stats.getMinRatio3()) + " "
                        + owner.numberFormat.format(stats.getAvgRatio3()) + " "
                        + owner.numberFormat.format(stats.getMaxRatio3()) + " | "
                        + owner.numberFormat.format(stats.getMinRelRatio3()) + " "
                        + owner.numberFormat.format(stats.getAvgRelRatio3()) + " "
                        + owner.numberFormat.format(stats.getMaxRelRatio3()));
                System.out.println("70 " + owner.numberFormat.format(stats.getMinRatio2()) + " "
                        + owner.numberFormat.format(stats.getAvgRatio2()) + " "
                        + owner.numberFormat.format(stats.getMaxRatio2()) + " | "
                        + owner.numberFormat.format(stats.getMinRelRatio2()) + " "
                        + owner.numberFormat.format(stats.getAvgRelRatio2()) + " "
                        + owner.numberFormat.format(stats.getMaxRelRatio2()));
                System.out.println("90 " + owner.numberFormat.format(stats.getMinRatio()) + " "
                        + owner.numberFormat.format(stats.getAvgRatio1()) + " "
                        + owner.numberFormat.format(stats.getMaxRatio()) + " | "
                        + owner.numberFormat.format(stats.getMinRelRatio1()) + " "
                        + owner.numberFormat.format(stats.getAvgRelRatio1()) + " "
                        + owner.numberFormat.format(stats.getMaxRelRatio1()));
            }
            } finally {
                owner.numberFormat.setMaximumFractionDigits(df);
                owner.numberFormat.setMinimumFractionDigits(df2);
            }
        });
        sidebar.getChildren().add(button4);
        final var button5 = new Button("Opponent stats");
        button5.setOnAction((final ActionEvent event) -> {

            // Prints one line per tracked entry with its sector index, offset and steer max, then
            // index and average of sectors 0 to 3; each entry's sector array must hold at least
            // four elements or indexing throws.
            for (final LapData lapData : (java.util.Collection<LapData>) Telemetry.getDataSource().getSession().getTracker().statsById.values()) {
                System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": " + lapData.getSectorIndex() + " " + lapData.getOffset() + " " + lapData.getSteerMax()
                        + " | "
                        + lapData.getSectors()[0].getIndex() + " " + lapData.getSectors()[0].getAverage() + " | "
                        + lapData.getSectors()[1].getIndex() + " " + lapData.getSectors()[1].getAverage() + " | "
                        + lapData.getSectors()[2].getIndex() + " " + lapData.getSectors()[2].getAverage() + " | "
                        + lapData.getSectors()[3].getIndex() + " " + lapData.getSectors()[3].getAverage());
            }
        });
        sidebar.getChildren().add(button5);
    }

    /**
     * Returns the one sidebar built in the constructor, for the caller to place in the scene.
     */
    public final VBox getSidebar() {
        return sidebar;
    }
}

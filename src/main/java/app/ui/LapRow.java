/*
 * Builds one sidebar row for a lap in a MultilapView: a show/hide checkbox with a label and
 * tooltip, a remove button and a color picker. The constructor picks the initial selection from
 * the lap's data and the settings, and adds itself to view.laps. Each control updates the row's
 * state and then calls view.redraw.
 */
package app.ui;

import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.Label;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import app.race.Diagnostics;
import app.race2.RaceColors;
import codec.TimingFormat;
import game.EventType;
import telemetry.AppSettings;
import telemetry.FeedRouter;

/**
 * 
 * A line representing a single lap.
 * 
 */
final class LapRow {
    /** The lap this row represents. */
    private final Diagnostics lap;

    /** should we draw this lap? */
    boolean selected;

    private Color color;

    private HBox row;

    private CheckBox box;

    private MultilapView view;

    public LapRow(final MultilapView view, final Diagnostics lap, final Color color,
            boolean detailedInformation) {
        this.view = view;
        this.selected = true;
        this.row = new HBox();
        // The row takes the sidebar's width at construction time only, and later resizing of the
        // sidebar doesn't change it.
        this.row.setPrefWidth(this.view.sidebar.getWidth());
        this.lap = lap;

        // show the lap if the setting is set OR if the lap is valid and
        // has more than one sample
        if ((lap.isInPitsAtEnds() || lap.getLapCount() <= 1)
                && !AppSettings.isMultilapPitlapVisible()) {
            this.selected = false;
        }

        // create checkbox (show/hide)
        String lapMessage = "(" + lap.getLapStart() + ") "
                + TimingFormat.formatClock(lap.getLastDistance());

        box = new CheckBox(lapMessage);
        // Without detailed information, the label shows the clock value followed by the pit-stop
        // count in parentheses instead of the lap start.
        if (!detailedInformation)
            box.setText(" " + TimingFormat.formatClock(lap.getLastDistance()) + " (" + lap.getPitStops() + ")");

        // different label for special laps
        if (lap.getLastDistance() <= 0 || lap.getLastDistance() > 2.1474797E9f) {
            box.setText("Out lap/no time");
            // out lap - don't show
            this.selected = false;
        }

        // show a tooltip
        try {
            // Any null along these getter chains drops the whole tooltip, including the simpler
            // non-detailed one, since both are built inside the same try.
            Tooltip tt = new Tooltip(EventType.getEventName(lap.getCurrentSample().getEvent()) + " "
                    + lap.getCurrentSample().getTeam() + " \n"
                    + FeedRouter.getDriverName(lap.getLapLength()));
            if (!detailedInformation)
                tt = new Tooltip(lap.getSessionTypeEnum().getDisplayName() + " "
                        + lap.getStartTime() + " \n" + FeedRouter.getDriverName(lap.getLapLength()));
            box.setTooltip(tt);
        } catch (NullPointerException e) {
            // tooltip data not available, leave the lap without a tooltip
        }

        box.setSelected(this.selected);
        if (selected) {
            this.row.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
        } else {
            this.row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
        }

        // Flips the field rather than reading the checkbox, which works because the box was set
        // from the same field just above.
        box.setOnAction(event -> {
            this.selected = !this.selected;
            if (this.selected) {
                this.row.setBackground(RaceColors.toBackground(AppSettings.getEnabledColor()));
            } else {
                this.row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
            }
            view.redraw();
        });

        // "remove" button at the end
        final Button button = new Button("remove");
        button.setMaxHeight(12);
        button.setMaxWidth(64);
        button.setPadding(new Insets(0, 2, 0, 2));
        // Removes the row node from view.lapList and this object from view.laps. If the row was
        // placed anywhere else, the first removal does nothing.
        button.setOnAction(event -> {
            this.view.lapList.getChildren().remove(this.row);
            this.view.laps.remove(this);
            this.view.redraw();
        });

        // store the color, create a color picker
        this.color = color;
        final ColorPicker colorPicker = new ColorPicker(this.color);
        colorPicker.setPadding(new Insets(0, 1, 0, 1));
        colorPicker.setMaxWidth(45);
        colorPicker.setTranslateY(2);
        colorPicker.setMinHeight(15);
        colorPicker.setMaxHeight(15);
        colorPicker.setOnAction(event -> {
            this.color = colorPicker.getValue();
            view.redraw();
        });

        // add this lap to the list
        view.laps.add(this);

        this.row.getChildren().addAll(box, new Label("  "), button, new Label("  "), colorPicker);

    }

    /**
     * Hides the lap without redrawing, so the caller has to call view.redraw for the change to
     * show. setSelected here doesn't fire the checkbox's action handler, so the field isn't
     * flipped back.
     */
    public final void deselect() {
        this.selected = false;
        this.box.setSelected(false);
        this.row.setBackground(RaceColors.toBackground(AppSettings.getDisabledColor()));
    }

    /**
     * @return the selected
     */
    public final boolean isSelected() {
        return selected;
    }

    /**
     * @return the lap
     */
    public final Diagnostics getLap() {
        return lap;
    }

    /**
     * @return the color
     */
    public final Color getColor() {
        return color;
    }

    public final HBox getRow() {
        return row;
    }
}

/*
 * Loads laps for the current track on a background thread: it reads the chosen lap count, sets the
 * track name filter, sort and pit-lap options from AppSettings, and runs the loader synchronously.
 * The Draw DNA button and lap count box are re-enabled whether or not loading throws. Status text
 * and the repaint are then posted with Platform.runLater in order, so the final status appears
 * after the redraw has run. The finished loader stays in the owner's lapData for redraw and the
 * mouse handler.
 */
package app.ui;

import javafx.application.Platform;
import javafx.scene.control.Button;
import telemetry.AppSettings;
import telemetry.LapLoader;
import telemetry8.Telemetry;

/**
 * Loads laps for current track and displays them.
 */
final class LapLoadThread extends Thread {

	private Button drawButton;
	private DriverDnaPane owner;

	LapLoadThread(DriverDnaPane ddb, Button drawDnaButton) {
		owner = ddb;
		drawButton = drawDnaButton;
	}

	@Override
	public final void run() {
		// To load, I need a tweakable number of laps to load
		int howMany = (Integer) owner.lapCountBox.getSelectionModel().getSelectedItem();
		Platform.runLater(() -> {
			owner.statusLabel.setText("Started loading laps ...\nBE PATIENT");
		});
		// Replaces any earlier loader on the pane, so redraw shows only this load.
		owner.lapData = new LapLoader(howMany);
		owner.lapData.setNameFilter(Telemetry.getCurrentTrack().getName());
		// LATEST_BY_LAPTIME turns on both date and version sort; the other modes turn on one or
		// none.
		switch (AppSettings.getDriverDnaSortMode()) {
		case LATEST_BY_LAPTIME:
			owner.lapData.enableDateSort();
			owner.lapData.enableVersionSort();
			break;
		case BY_LAPTIME:
			owner.lapData.enableVersionSort();
			break;
		case LATEST_LAPS:
			owner.lapData.enableDateSort();
			break;
		default:
			// do nothing/ no sort wanted
		}
		if (AppSettings.isDriverDnaShowPitlaps()) {
			owner.lapData.enableIgnoreDone();
		}
		try {
			owner.lapData.run();
		} finally {
			drawButton.setDisable(false);
			owner.lapCountBox.setDisable(false);
		}
		// Queued in this order, the messages bracket the repaint.
		Platform.runLater(() -> {
			owner.statusLabel
					.setText("Loaded " + owner.lapData.getLoadedCount() + " laps...\nNow preparing visuals ...");
		});
		Platform.runLater(() -> {
			owner.redraw();
		});
		Platform.runLater(() -> {
			owner.statusLabel.setText("Loaded " + owner.lapData.getLoadedCount() + " laps\nDrawing ready");
		});
	}
}

/*
 * Writes the text of a RaceHistory to a file on its own thread. The file name joins the directory,
 * the current track's group in lower case and a minute-precision timestamp, so two writes in the
 * same minute produce the same name.
 */
package app.metrics;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javafx.scene.paint.Color;

import app.ui.MessageConsole;
import app.ui.MessagePane;
import telemetry8.Telemetry;

final class HistoryWriter extends Thread {
  private String directory;

  private RaceHistory history;

  HistoryWriter(RaceHistory history, String threadName, String dir) {
    super(threadName);
    this.history = history;
    this.directory = dir;
  }

  @Override
  public final void run() {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HHmm");
    Date currentTime = new Date();
    String filename = this.directory + "race_history_"
              + Telemetry.getCurrentTrack().getGroup().toLowerCase()
              + "_"
              + sdf.format(currentTime) + ".history";
    MessageConsole.log("wrote " + filename, Color.GREEN);
    MessagePane.log("wrote " + filename, Color.GREEN);
    // The success message is logged before the write, so a failed write shows both the success and
    // the failure message. The directory is joined without a separator, so it must end with one.
    try (BufferedWriter writer = new BufferedWriter(new FileWriter(filename))) {
      writer.write(this.history.toHistoryText());
    } catch (IOException ioe) {
      // write failures are reported
      MessageConsole.log("failed to write " + filename + ": " + ioe.getMessage(), Color.RED);
      MessagePane.log("failed to write " + filename + ": " + ioe.getMessage(), Color.RED);
    }
  }
}

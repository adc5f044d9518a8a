/*
 * Writes the owning TrackRecorder's point list to a .track file on whatever thread runs it. run
 * builds the target name through buildFileName, which picks a prefix from the current feed and
 * track. It then writes a header line, a fixed column line and one formatted line per point.
 * TrackRecorder.saveAsync calls setRacingLine and setStartDistance before starting the thread, and
 * both of these only affect the file name.
 */
package app.telemetry;

import app.catalog.StageCatalog;
import telemetry.AppSettings;
import telemetry.TelemetryLapsManager;
import telemetry8.Telemetry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalTime;

final class TrackFileWriter implements Runnable {
    private TrackRecorder owner;
    private final DecimalFormat numberFormat;
    /**
     * When true the file name gets no time suffix, so each racing-line save reuses the same path.
     */
    private boolean racingLine;
    private float startDistance;

    TrackFileWriter(TrackRecorder trackStrip) {
        this.owner = trackStrip;
        this.numberFormat = new DecimalFormat("######.#####");
        this.racingLine = false;
        this.startDistance = 0.0f;
    }

    public final void setStartDistance(float startDistance) {
        this.startDistance = startDistance;
    }

    public final void setRacingLine() {
        this.racingLine = true;
    }

    @Override
    public final void run() {
        final String fileName = buildFileName();
        LocalTime now = LocalTime.now();
        // Other saves add seconds and nanoseconds after the extension, so "x_trackfile.track"
        // saved at second 7, nano 250 becomes "x_trackfile.track7_250".
        String fileNameTimed = fileName + (racingLine ? "" : (now.getSecond() + "_" + now.getNano()));
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileNameTimed))) {
            String headerLine = "";
            try {
                //base output format... set default on header and columns - the temp track file header and columns, used to assemble a new file
                headerLine = this.owner.track.getHeader().toHeaderLine();
            } catch (NullPointerException npe) {
                //default header when no header is set
                headerLine = "\"Trackfile\",\" \",0.000,90,0,\"" + this.owner.version + "\"";
            }
            writer.write(headerLine + "\n");
            writer.write("\"dist\",\"pos_x\",\"pos_y\",\"pos_z\",\"drs\",\"sector\"" + "\n");
			// Starts at index 1, so point 0 of the list is never written.
			for (int i = 1; i < this.owner.track.getPointCount(); i++) {
                    //write next TrackPoint to stream, using a buffer
                    writer.write(TrackRecorder.formatPoint(owner.track.getPoint(i)) +"\n" );
			}
            writer.close();
        } catch (IOException io) {
            // Errors are printed to standard output, and a partly written file is left in place.
            io.printStackTrace(System.out);
        }
        TrackPointList trackList = owner.track;
    }

    /**
     * Returns the directory plus a prefix and a fixed suffix. Any exception while deriving the
     * prefix, such as a null point 1 or no current track, falls back to "failed_to_get_name_".
     */
    private String buildFileName() {
        this.numberFormat.setMaximumFractionDigits(3);
        String trackDir;
        String accFileName;
        try {
            DecimalFormatSymbols sym = new DecimalFormatSymbols();
            sym.setDecimalSeparator('.');
            this.numberFormat.setDecimalFormatSymbols(sym);
            this.numberFormat.setGroupingUsed(false);
            if (AppSettings.isFeedDr2()) {
                    // A positive start distance picks the slug from that distance. The exception
                    // is the stage whose name matches the one for 5175.91f: there, a Y above -200
                    // at point 1 selects the slug for 5175.919f instead.
                    if (startDistance > 0) {
                        String stage = StageCatalog.getStageName(TelemetryLapsManager.getPrimaryLaps().getTrackLength());
                        if (stage.equalsIgnoreCase(StageCatalog.getStageName(5175.91f))) {
                            if (this.owner.track.getPoint(1).getPosY() > -200)
                                trackDir = StageCatalog.stageSlug(5175.919f)  +  "_";
                            else
                                trackDir = StageCatalog.stageSlug(startDistance) +  "_";
                        } else {
                            trackDir = StageCatalog.stageSlug(startDistance) +  "_";
                        }
                    } else {
                        //use track length
                        trackDir = StageCatalog.stageSlug(Telemetry.getCurrentTrack().getLength()) + "_";
                    }
            } else {
                //use circuit name
                    trackDir = Telemetry.getCurrentTrack().getSubgroup() + "_";

            }
        } catch (Exception e) {
         trackDir = "failed_to_get_name_";
        }
        if ( racingLine ) {
            accFileName = trackDir + "racingline_player.track";
        } else {
            accFileName = trackDir + "trackfile.track";
        }
        this.numberFormat.setMaximumFractionDigits(5);
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        sym.setDecimalSeparator('.');
        this.numberFormat.setDecimalFormatSymbols(sym);
        this.numberFormat.setGroupingUsed(false);
        String path = Telemetry.getTrackDir();
        File directory = new File(path);
        // The directory string is joined to the file name without a separator, so it needs its own
        // trailing one.
        if (!directory.exists()) directory.mkdirs();
        return path + accFileName;
    }

}

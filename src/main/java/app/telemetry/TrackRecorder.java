package app.telemetry;

import app.race.CarInfo;
import app.race.Diagnostics;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalTime;
import telemetry.TelemetryFileReader;
import telemetry8.Telemetry;

/**
 * Data object representing the track as a series of coordinates
 */

public final class TrackRecorder {

    /**
     * Both objects are static, so every instance and every writer thread shares them. formatPoint
     * clears and reconfigures them on each call.
     */
    private static DecimalFormat numberFormat = new DecimalFormat("######.#####");
    private static StringBuilder lineBuilder = new StringBuilder(50);
    /**
     * parseHeader replaces this value. Any version other than v2 or v3 makes parseRow swap pos_z
     * and pos_y.
     */
    String version = "v3";
    TrackPointList track;

    private static String separator = ",";
    /**
     * Indexed by Column.getIndex(). Each entry holds the csv position of that column. A null entry
     * leaves its slot at 0.
     */
    private ColumnIndex[] columns;
    private float[] currentValues;

    public TrackRecorder() {
        track = new TrackPointList();
        columns = new ColumnIndex[6];
    }

    /**
     * Track Recorder instantiated without track coords but by initial lap... to resemble a real track file data
     *
     * @param lap Diagnostics
     */
    public TrackRecorder(Diagnostics lap) {
        //create PointList
        track = new TrackPointList();
        //header first
        track.setHeader(lap.getBasicData());
        //then points
        addPointsFrom(lap);
        columns = new ColumnIndex[6];
    }

    /**
     * Keeps the given list itself, so later changes through getTrack show up in the caller's list
     * too.
     */
    public TrackRecorder(TrackPointList telemetryTrack) {
        track = new TrackPointList();
        this.track = telemetryTrack;
        columns = new ColumnIndex[6];
    }

    /**
     * support method to add the samples of a lap as track points, skipping samples without a position
     * @param lap Diagnostics object
     */
    private void addPointsFrom(Diagnostics lap) {
        // Reads samples 1 through getLapCount() inclusive. A null sample stops the loop, and the
        // points added before it are kept.
        TrackPoint point;
        for (int i = 1; i <= lap.getLapCount(); i++) {
            try {
                point = new TrackPoint(lap.getSample(i).getDistance(),
                        lap.getSample(i).getPosX(), lap.getSample(i).getPosZ(), lap.getSample(i).getPosY(), lap.getSample(i).getDrs(), lap.getSample(i).getSector());
            } catch (NullPointerException e) {
                Telemetry.logException(e);
                break;
            }
            // Skips samples whose distance lies outside 0..trackLength, e.g. 5100 on a 5000 track.
            // It also skips samples sitting exactly at the origin.
            if ((lap.getSample(i).getDistance() > lap.getSample(i).getTrackLength())
                    || (lap.getSample(i).getDistance() < 0)
                    || (lap.getSample(i).getPosX() == 0 && lap.getSample(i).getPosZ() ==0 && lap.getSample(i).getPosY() == 0 )
            ) continue;
            this.addPoint(point);
        }
    }

    /**
     * Adds a point to the track
     *
     * @param point TrackPoint
     * @return true if added
     */
    private boolean addPoint(TrackPoint point) {
        return track.addPoint(point);
    }

    /**
     * Stores the track path as header line
     *
     * @param trackPath String
     * @return true if stored
     */
    private boolean tryLoadFile(String trackPath) {

        // Only stores the path as the header line; no file is opened here. The result is false
        // only if setHeaderLine throws.
        try {
            track.setHeaderLine(trackPath);
        } catch (Exception e) {
            return false;
        }
        return true;
    }



    public final TrackPointList getTrack() {
        return track;
    }

    /**
     * Support method to get a new float array.
     *
     * @return float array representing the current track row
     */
    private float[] parseRow(String[] row) {
        // A row with exactly six fields parses every mapped column, and a bad number makes load
        // return false. Other rows parse only the first four slots, and failures there leave 0.
        float[] trackarray = new float[6];
        //ver specific overrides
        if (row.length == Column.values().length) {
            for (int i=0; i < trackarray.length; i++) {
                if (columns[i] == null) continue;
                trackarray[i] = Float.parseFloat(row[columns[i].getIndex()]);
            }
        } else {
            for (int i = 0; i < 4; i++) {
                if (columns[i] == null) continue;
                try {
                    trackarray[i] = Float.parseFloat(row[columns[i].getIndex()]);
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException outOfBounds) {
                    // not parsed
                }
            }
        }
        // For v1 and unknown versions the stored z and y are exchanged, e.g. z=5, y=7 is kept as
        // z=7, y=5.
        if (!version.equalsIgnoreCase("v2") && !version.equalsIgnoreCase("v3")) {
            float z = trackarray[Column.pos_z.getIndex()];
            trackarray[ Column.pos_z.getIndex()] = trackarray[ Column.pos_y.getIndex()];
            trackarray[ Column.pos_y.getIndex()] = z;
        }
        return trackarray;
    }

    /**
     * Load track from file path
     *
     * @param trackPath String path
     */
    public final boolean load(String trackPath) {
        /* 0. dist = GetLapDistance,
           1. posX = GetX,
           2. posZ = GetY,
           3. posY = GetZ,
           4. drs = GetCanUseDRS,
           5. sector = GetSector */
        boolean loaded = true;
        // Line 1 is the header, line 2 names the columns, and every further line is a data row.
        int lineId = 0;
        currentValues = new float[6];
        BufferedReader reader;
        String line;
        String[] row;
        try {
            reader = new BufferedReader(new FileReader(trackPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace(System.out);
            return false;
        }

        // The header line is set to the path before any content is read.
        tryLoadFile(trackPath);
        try {
            while ((line = reader.readLine()) != null) {
                lineId++;
                row = line.split(separator);
                if (lineId == 1) {
                    //Header parseHeader
                    track.setHeader(parseHeader(line));
                } else if (lineId == 2) {
                    //Column names
                    parseColumns(line);
                } else if (row != null){
                    //Track data
                    currentValues = parseRow(row);
                    this.addPoint(new TrackPoint(currentValues));
                }
            }
            // After the loop the last parsed values are added once more. With no data rows this
            // adds a point of all zeros.
            addPoint(new TrackPoint(currentValues));
            reader.close();

        } catch (IOException | NullPointerException | NumberFormatException e) {
            // An IOException, NullPointerException or bad number gives false, and the points read
            // so far stay in the list.
            loaded = false;
        } finally {
            try {
                reader.close();
            } catch (IOException ignore) {
                // already closed or not closable
            }
        }
        return loaded;
    }

    /**
     * Parse version specific header line and set the version for further use
     *
     * @param line Header TrackLine as loaded from file
     * @return CarInfo object
     */
    private CarInfo parseHeader(String line) {
        // Commas inside double quotes are handed to TelemetryFileReader.insertDashAt before splitting.
        boolean inQuotes = false;
        for (int i = 0, len = line.length(); i < len; i++) {
            char c = line.charAt(i);
            if (inQuotes && inQuotes && c == ',') {
                line = TelemetryFileReader.insertDashAt(line, i);
            }
            if (c == '\"') {
                inQuotes = !inQuotes;
            }
        }
        // Quotes are removed before splitting. Integer.parseInt does not accept spaces, so the
        // rank strips spaces first.
        String[] values = line.replace("\"", "").split(separator);
        CarInfo basicData = new CarInfo();
        // Five fields mean v1, and six take the version from the sixth field. Any other count
        // leaves the header empty and the version unchanged. Field 3 is never read.
        if (values.length == 5) {
            basicData.setName(values[0]);
            basicData.setLabel(values[1]);
            basicData.setOffset(Float.parseFloat(values[2]));
            basicData.setRank(Integer.parseInt(values[4].replace(" ", "")));
            version = "v1";
        } else if (values.length == 6) {
            basicData.setName(values[0]);
            basicData.setLabel(values[1]);
            basicData.setOffset(Float.parseFloat(values[2]));
            basicData.setRank(Integer.parseInt(values[4].replace(" ", "")));
            version = values[5].replace(" ", "");
        }
        // set header
        track.setHeader(basicData);
        return basicData;
    }

    /**
     * Column names must match the enum exactly, case included, once quotes are removed. Unknown
     * names are ignored, and a repeated name keeps its last position.
     */
    private void parseColumns(String line) {
        line = line.replace("\"", "");
        String[] colNames = line.split(separator);
        // map each known column to its position in the csv
        for (int position = 0; position < colNames.length; position++) {
            for (Column col : Column.values()) {
                if (colNames[position].equals(col.name()) && col.getIndex() >= 0) {
                    //set the colIds
                    int index = col.getIndex();
                    this.columns[index] = new ColumnIndex(position);
                }
            }
        }
    }

    /**
     * Returns at once. The file is written on its own thread, and errors there are only printed.
     */
    public final void saveAsync(boolean racingLine, float startDistance) {
        TrackFileWriter writer = new TrackFileWriter(this);
        if (racingLine) writer.setRacingLine();
        writer.setStartDistance(startDistance);
        new Thread(writer,"WriteToTrackFile").start();
    }
    /**
     * support method to always use the same accurate number format
     *
     * @param trackPoint TrackPoint
     * @return formatted number
     */
    static String formatPoint(TrackPoint trackPoint) {
        // Always uses '.' as the decimal separator whatever the locale, with no grouping and at
        // most five fraction digits, e.g. 1234.5 gives "1234.5". A null point yields an empty
        // string.
        lineBuilder.setLength(0);
        numberFormat.setMaximumFractionDigits(5);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        numberFormat.setDecimalFormatSymbols(symbols);
        numberFormat.setGroupingUsed(false);
        try {
            lineBuilder.append(numberFormat.format(trackPoint.getDistance())).append(",")
                    .append(numberFormat.format(trackPoint.getPosX())).append(",")
                    .append(numberFormat.format(trackPoint.getPosY())).append(",")
                    .append(numberFormat.format(trackPoint.getPosZ())).append(",")
                    .append((trackPoint.getDrs())).append(",").append(trackPoint.getSector());
        } catch (NullPointerException ignore) {
        // do nothing
        }
        return lineBuilder.toString();
    }

    /**
     * Saves the track points to a file, skipping points that hardly differ from the last written one
     */

    public final void save(String fileName) {
        int linesWritten=0;
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(fileName))) {
            //base output format... set on header and columns
            String headerLine = track.getHeader().toCsvLine();
            writer.write(headerLine + ",v3\n");
            linesWritten++;

            writer.write("\"dist\",\"pos_z\",\"pos_x\",\"pos_y\",\"drs\",\"sector\"" + "\n");
            linesWritten++;
            //TrackPoint
            TrackPoint point = null;
            TrackPoint lastPoint = null;
            float distance = 0.0f;
            float x = 0.0f;
            float y = 0.0f;
            float rpp = 10.0f;
            int lastWrittenPoint = 0;
            for (int i = 0; i < track.getPointCount() - 1; i++) {
                point = track.getPoint(i);
                if (i == 0) {
                    System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": wrote first ...");
                } else {
                    if (lastPoint == null
                            || point == null
                    ) continue;
                    if (!(i - lastWrittenPoint > rpp
                            || (point.getDistance() - distance > 0.01f
                            && Math.abs(point.getPosX() - x) > 0.001f
                            && Math.abs(point.getPosZ() - y) > 0.001f))) continue;
                }

                    lastPoint=point;
                    // Fields follow the column line above: dist, z, x, y. Plain float
                    // concatenation can produce exponent form, e.g. 1.0E-4.
                    writer.write(lastPoint.getDistance() +"," + point.getPosZ() + "," + point.getPosX() + "," + point.getPosY()
                            + "," + point.getDrs() + "," + point.getSector() +  "\n");

                distance = point.getDistance();
                x = point.getPosX();
                // y tracks posZ, because the movement test compares posZ.
                y = point.getPosZ();
                lastWrittenPoint = i;
                linesWritten++;
            }
            writer.close();
            System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + "from " + track.getPointCount()
                    + " to " + linesWritten);
        } catch (IOException io) {
            // IO errors are printed only in debug mode.
            if (Telemetry.isDebugMode()) io.printStackTrace(System.out);
        }
    }

}

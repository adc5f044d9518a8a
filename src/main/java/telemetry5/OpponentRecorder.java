/*
 * Records one opponent car's samples through a lap and hands them on as a CSV export or a replay.
 * add() keeps a sample only when its speed changes or its gear falls to 0 from above, and on the
 * ACC feed sets its brake from the deceleration since the previous stored sample. save() builds a
 * file name from the session, car and date and exports through LapExporter once 500 or more
 * samples are held, clearing them afterwards. toReplay() copies every sample into a Diagnostics
 * object, rescaling lap distance to the track length.
 */
package telemetry5;

import app.race.Diagnostics;
import app.race.TelemetryPacket;
import app.ui.MessageConsole;
import game.EventType;
import telemetry.AppSettings;
import telemetry.RaceStore;
import telemetry.VehicleSnapshot;
import telemetry8.Telemetry;

import java.io.File;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;

import javafx.scene.paint.Color;

public final class OpponentRecorder {

    ArrayList<CarSample> samples = new ArrayList<CarSample>();
    public VehicleSnapshot buffer = new VehicleSnapshot();

    public DriverKey driverKey;

    /**
     * Holds the lap time of the last stored sample; save() writes it into the file name.
     */
    private double lastDistance = 0d;
    private double offsetX;
    private double offsetY;

    public OpponentRecorder(DriverKey driverKey) {
        this.driverKey = driverKey;
    }

    /**
     * Returns true only when the sample was stored. The first sample is always kept and makes
     * opponent the key.
     */
    public final boolean add(CarSample sample, DriverKey opponent) {
        boolean set = false;

        if (samples.isEmpty()) {
            driverKey = opponent;

            if (!(set = samples.add(sample))) {
                System.out.println(LocalTime.now() + " " + this.getClass().getSimpleName() + ": adding to empty packet failed");
            }
        } else {
            // driver ids are read but not compared
            opponent.getDriverId();
            driverKey.getDriverId();

            if (sample.getSpeed() != lastSample().getSpeed() ||
                    (sample.getGear() == 0 && lastSample().getGear() > 0)) {

                // Brake is estimated only when lap distance changed, lap time rose and the ACC
                // feed is active; otherwise the sample keeps its own brake.
                if (sample.getLapDistance() != lastSample().getLapDistance() &&
                        sample.getLapTime() != lastSample().getLapTime() &&
                        (sample.getLapTime() > lastSample().getLapTime()) &&
                        AppSettings.isFeedAcc()) {

                    CarSample previous = lastSample();
                    double speedDrop = previous.getSpeed() - sample.getSpeed();
                    double timeStep = sample.getLapTime() - previous.getLapTime();
                    double brake;

                    if (!(timeStep < 0.0)) {
                        // Gear 0 carries the previous brake over, and an upshift between positive
                        // gears counts as no braking.
                        if (sample.getGear() == 0) {
                            brake = previous.getBrake();
                        } else if (previous.getGear() <= 0 || sample.getGear() <= 0 || previous.getGear() >= sample.getGear()) {
                            // estimate the brake input from the deceleration (km/h converted to m/s)
                            double deceleration = speedDrop / 3.6 / timeStep;
                            if (deceleration > 7.5) {
                                brake = 100.0;
                            } else if (deceleration > 5.5) {
                                brake = 90.0;
                            } else if (deceleration > 4.0) {
                                brake = 70.0;
                            } else if (deceleration > 1.5) {
                                brake = 40.0;
                            } else {
                                brake = 0.0;
                            }
                        } else {
                            brake = 0.0;
                        }
                    } else {
                        brake = 0.0;
                    }

                    sample.setBrake(brake);

                    // lastSample() is still the previous sample here, so a one-sample spike is
                    // cleared: brakes 0, 40, 0 become 0, 0, 0.
                    if (sample.getBrake() < 5 && lastSample().getBrake() > 5) {
                        if (samples.size() > 1 && samples.get(samples.size() - 2).getBrake() < 5) {
                            lastSample().setBrake(0);
                        }
                    }
                }

                lastDistance = sample.getLapTime();

                set = samples.add(sample);
            }
        }

        return set;
    }

    public final CarSample lastSample() {
        if (samples.size() > 0) {
            return samples.get(samples.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Does nothing when fewer than 500 samples are held or the path already exists as anything but
     * a directory; the samples then stay for a later call. Any NullPointerException is swallowed
     * and nothing is saved.
     */
    public final void save(String comment) {
        try {
            String filename = "";

            if (EventType.isGhost(Telemetry.getCurrentSeries())) {
                filename += "ghost_";
            }
            filename += Telemetry.getCurrentTrack().getName()
                    + "_"
                    + Telemetry.getCurrentSeries().getSeriesName();

            if (EventType.isGhost(Telemetry.getCurrentSeries())) {
                filename += "_" + Telemetry.getCurrentWeather().getCategory();
            }

            filename += "_" + lastDistance;
            filename += "_" + RaceStore.getDriverCarName(RaceStore.getCarSlotIndex((driverKey.getDriverId()))).toLowerCase().replace(" ", "_");
            filename += "_" + LocalDate.now();
            filename += "_" + "opponent" + ".csv";

            File exportFile = new File(Telemetry.getOpponentLapsDir() + filename);

            if (!exportFile.isFile() && (!exportFile.exists() || exportFile.isDirectory())) {
                if (samples.size() >= 500) {
                    new LapExporter(this).exportLap(filename, comment);
                    // With the list empty, the next add() takes a new driver key.
                    samples.clear();
                }
            }
        } catch (NullPointerException noPointerException) {

        }
    }

    /**
     * Needs at least one sample: on an empty list lastSample() returns null and the distance read
     * throws.
     */
    public final Diagnostics toReplay() {
        System.nanoTime();

        Diagnostics tl = new Diagnostics();

        double distance = lastSample().getLapDistance();
        double track = Telemetry.getCurrentTrack().getLength();
        double scale = 1;

        double range = Math.max(distance, track);
        double shortDistance = Math.min(distance, track);

        // Example: a 5000 m track and a 5100 m last lap distance differ by 100, above 25, so every
        // distance is scaled by 5000/5100; 5020 m stays unscaled.
        if (range - shortDistance > track * 0.005) {
            scale = track / distance;
        }

        final double finalScale = scale;

        // A failing sample is logged to MessageConsole and the loop moves on; offsetX and offsetY
        // are stored as every sample's sector 1 and 2 times.
        samples.forEach((cs) -> {
            try {
                TelemetryPacket tp = new TelemetryPacket();
                tp.setSpeedAlias(cs.getSpeed());
                tp.setSteer(cs.getSteer());
                tp.setThrottle(cs.getThrottle());
                tp.setBrake(cs.getBrake());
                tp.setHandbrake(cs.getClutch());
                tp.setGear(cs.getGear());
                tp.setDrs(cs.getDrs());
                tp.setLapDistance(cs.getLapDistance() * finalScale);
                tp.setLapTime(cs.getLapTime());
                tp.setPosX(cs.getPosX());
                tp.setPosY(cs.getPosY());
                tp.setPosZ(cs.getPosZ());
                tp.setDistance(cs.getTrackDistance());
                tp.setEngineRevs(cs.getRevs());

                tl.appendSample(tp);
                tl.getCurrentSample().setSector1Time(offsetX);
                tl.getCurrentSample().setSector2Time(offsetY);

            } catch (Exception e) {
                MessageConsole.log("fail at 0.1", Color.RED);
            }

            try {
                tl.getCurrentSample().setSector1Time(offsetX);
                tl.getCurrentSample().setSector2Time(offsetY);
            } catch (Exception ex) {
                MessageConsole.log("fail at 1", Color.RED);
            }
        });

        return tl;
    }

    final void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public final double getOffsetX() {
        return offsetX;
    }

    final void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }

}

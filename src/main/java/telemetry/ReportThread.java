/*
 * Writes the fastest-lap file on its own named thread. It asks the TelemetryLapsManager for its
 * fastest lap and wraps that lap in a TelemetryFileReader. It attaches a car's telemetry as the
 * listener, then writes the file.
 */
package telemetry;

import app.race.Diagnostics;

final class ReportThread extends Thread {

    private TelemetryLapsManager updater;

    ReportThread(TelemetryLapsManager runner, String name) {
        super(name);
        this.updater = runner;
    }

    @Override
    public final void run() {
        try{
        Diagnostics primary = updater.getFastestLap();
        
        TelemetryFileReader tfr = new TelemetryFileReader(primary);

        // ERS games and PC2 listen to the car at FeedRouter.getPosition(), while all other feeds
        // use car 0. A NullPointerException anywhere in the block ends the run without writing.
        if (AppSettings.isErsGame()) {
            tfr.setListener(RaceStore.getCarTelemetry(FeedRouter.getPosition()));
        } else if (AppSettings.isFeedPc2()) {
            tfr.setListener(RaceStore.getCarTelemetry(FeedRouter.getPosition()));
        } else {
            
             tfr.setListener(RaceStore.getCarTelemetry(0));
        }
        
        
        
        tfr.writeFastestLapFile();
        }
        catch(NullPointerException ex){
        }
    }

}

/*
 * Runs the given TelemetryLapsManager's processLoop on its own named thread.
 */
package telemetry;

final class UpdateThread extends Thread {

    private TelemetryLapsManager updater;

    UpdateThread(TelemetryLapsManager runner, String name) {
        super(name);
        this.updater = runner;
    }

    @Override
    public final void run() {
        updater.processLoop();
    }

}

/*
 * Timer task that reports bulk lap-loading progress in the LoadingThread's status label. Each run
 * reads the loader's state and queues a text update on the JavaFX application thread. While
 * loading, it shows loaded/total counts and elapsed seconds; once the loader is finished, it shows
 * the final count, the total time and the report.
 */
package app.ui;

import java.util.TimerTask;

import javafx.application.Platform;
import javafx.scene.control.Label;

import codec.TimingFormat;
import telemetry.LapLoader;

final class LoadProgressTask extends TimerTask {

    private LoadingThread owner;
    private LapLoader loader;
    private long startTime;

    LoadProgressTask( final LoadingThread owner, final LapLoader loader, final long startTime ) {
        super();
        this.owner = owner;
        this.loader = loader;
        this.startTime = startTime;
    }

    @Override
    public final void run() {

        final LapLoader loader = this.loader;
        final Label statusLabel = owner.statusLabel;
        final long startTime = this.startTime;

        // The label is a JavaFX node, so its text is changed only on the application thread, and
        // the timer thread just queues the update.
        Platform.runLater( () -> {

            if( loader.isFinished() ) {
                // The total time comes from host.lastRefresh, which LoadingThread sets in
                // nanoseconds after the loader returns. Dividing by 1e9 gives seconds, e.g.
                // 12,500,000,000 ns gives 12.5.
                statusLabel.setText( new StringBuilder().append( "\nLoaded " )
                        .append( loader.getLoadedCount() )
                        .append( " laps in " )
                        .append( TimingFormat
                                .formatClockDefault( (float) ( owner.host.lastRefresh / 1e9 ) ) )
                        .append( " s \n" )
                        .append( loader.getReport() )
                        .toString() );

            } else {
                // Integer division truncates the elapsed nanoseconds to whole seconds, so 3.9 s
                // shows as 3.
                final long totalTime = ( System.nanoTime() - startTime ) / 1000000000;

                statusLabel.setText( new StringBuilder().append( "\nLaps loaded " )
                        .append( loader.getLoadedCount() ).append( "/" ).append( loader.getFileCount() )
                        .append( "\nTime spent " )
                        .append( TimingFormat.formatClockDefault( totalTime ) ).append( " \n... Still loading ...\n" )
                        .append( loader.getReport() )
                        .toString() );
            }
        } );

    }
}

/*
 * Background thread that runs a bulk lap import with a LapLoader. It disables the host's bulk-load
 * button, its own button and two checkboxes on the JavaFX thread, and optionally backs up tables.
 * It then configures and runs the loader while a LoadProgressTask updates the status label every 2
 * seconds. Afterwards it records the elapsed time in host.lastRefresh, stops the timer and
 * re-enables the controls, adding a CLOSE button that closes the stage.
 */
package app.ui;

import java.time.LocalTime;
import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import codec.TimingFormat;
import telemetry.LapLoader;
import telemetry8.Telemetry;

final class LoadingThread extends Thread {

    /**
     * Package-visible so LoadProgressTask can write progress text to it.
     */
    final Label statusLabel;
    final DatabasePane host;

    private Stage stage;
    private CheckBox optionA;
    private CheckBox optionB;
    private Button button;
    private VBox panel;

    LoadingThread( final DatabasePane host,
                   final Button bootBtn, final CheckBox optionA, final CheckBox optionB,
                   final Label statusLabel, final Stage stage, final VBox parent ) {
        super();
        this.host = host;
        this.button = bootBtn;
        this.optionA = optionA;
        this.optionB = optionB;
        this.statusLabel = statusLabel;
        this.stage = stage;
        this.panel = parent;
    }

    @Override
    public final void run() {

        // Start time shared with the progress task and also used for the final elapsed time.
        final long startTime = System.nanoTime();

        // The controls are disabled on the application thread so they cannot start another load
        // while this one runs.
        Platform.runLater( () -> {
            host.bulkLoadButton.setDisable( true );

            button.setDisable( true );
            optionA.setDisable( true );
            optionB.setDisable( true );
        } );

        if( host.makeBackup )
            DatabasePane.backupTables();

        System.out.println( LocalTime.now() + " " + this.getClass().getSimpleName() + ": started loading thread" );

        final LapLoader loader = new LapLoader( 0 );
        final Timer timer = new Timer();
        // The first report fires at once and then every 2000 ms, on the timer's own thread.
        timer.scheduleAtFixedRate( new LoadProgressTask( this, loader, startTime ), 0, 2000 );

        loader.enableSubdirectories();
        loader.setNameFilter( "" );
        // These are static calls on LapLoader, not settings of this loader instance.
        LapLoader.addSkipPattern( ".db" );
        LapLoader.addSkipPattern( ".txt" );
        LapLoader.addSkipPattern( ".ods" );
        // With host.testRun set, the loader is switched to load-only mode.
        if( host.testRun )
            loader.enableLoadOnly();
        loader.enableDateSort();

        loader.disablePersist();
        loader.enableExport();

        try {
            // The finally block runs even if the loader throws, so in every case the time is
            // recorded, the timer stopped and the controls re-enabled.
            loader.run();
        } finally {
        // The finished message in LoadProgressTask reads this field.
        host.lastRefresh = System.nanoTime() - startTime;

        try {
            // The 2 s pause equals the timer period, giving the progress task one more run after
            // loading ends so the finished message appears before the timer is cancelled. An
            // interrupt only logs and cuts the pause short.
            Thread.sleep( 2000 );
        } catch( InterruptedException ex ) {
            Logger.getLogger( DatabasePane.class.getName() ).log( Level.SEVERE, null, ex );
        }
        timer.cancel();

        final Button button = this.button;
        final CheckBox optionA = this.optionA;
        final CheckBox optionB = this.optionB;
        final Stage stage = this.stage;
        final VBox panel = this.panel;

        Platform.runLater( () -> {

            host.bulkLoadButton.setDisable( false );

            button.setDisable( false );
            optionA.setDisable( false );
            optionB.setDisable( false );

            // A new CLOSE button is appended to the panel at the end of each run.
            final Button close = new Button( " CLOSE " );
            close.setOnAction( (e) -> {
                stage.close();
            } );

            panel.getChildren().add( close );
        } );
        }

        // The elapsed seconds are printed only in debug mode. This line is reached only if the
        // loader did not throw, since an exception leaves run after the finally block.
        if( Telemetry.isDebugMode() ) {
            System.out.println( LocalTime.now() + " " + this.getClass().getSimpleName() + ": spent " +
                    TimingFormat.formatClock( host.lastRefresh / 1000000000f ) + " " );
        }
    }
}//LoadingThread

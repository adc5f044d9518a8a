/*
 * Panel, hidden at first, that prints a TelemetryPacket's raw values as comma-separated text, four
 * channels per row, under a header of channel names in the same layout. Both texts share one font
 * size read from AppSettings. The mouse wheel changes that size, stores it back and moves the
 * panel's vertical offset to match. A side bar with a "Base data" label is built for the caller to
 * place. Header and values reuse one StringBuilder, cleared at the start of each build.
 */
package app.ui;

import javafx.scene.control.Label;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import app.race.TelemetryChannel;
import app.race.TelemetryPacket;
import app.race2.RaceColors;
import telemetry.AppSettings;
import telemetry8.Telemetry;

public final class RawDataPanel extends Pane {

    private MainApp source;
    /**
     * Package-visible and not added to this pane's children.
     */
    VBox sidebar;

    private int fontSize = 16;
    private StringBuilder textBuffer;
    private Text baseDataText;
    private Text headerText;

    public RawDataPanel( final MainApp source, final String id, final String class2Add ) {

        super();
        this.textBuffer = new StringBuilder();

        this.source = source;
        this.setId( id );
        this.getStyleClass().add( class2Add );
        this.setTranslateX( 10 );
        // The vertical offset is the font size plus 30 px, e.g. 46 px at 16 px. It is set again
        // once the stored size is read.
        this.setTranslateY( fontSize + 30 );
        this.setVisible( false );

        // headerText must be created before setFontSize below, which styles both texts.
        this.headerText = new Text( this.buildHeader() );
        this.headerText.setFill( RaceColors.getLightGreyTone() );
        this.headerText.getStyleClass().add( "rawdataheader" );

        this.baseDataText = new Text( "\nbase data" );
        this.baseDataText.setFill( RaceColors.getContrastColor() );
        this.baseDataText.getStyleClass().add( "rawdata" );
        this.baseDataText.setTranslateY( -2 );
        this.fontSize = AppSettings.getFxRawBaseFontSize();
        this.setFontSize( this.fontSize );
        this.setTranslateY( this.fontSize + 30 );
        this.setOnScroll( ( ScrollEvent e ) -> {

            final double deltaY = e.getDeltaY();

            // Each step changes the size by 1 px with a floor of 1, and the offset follows, e.g.
            // size 20 gives a 50 px shift.
            if( deltaY > 0 ) {
                this.fontSize++;
            } else if( deltaY < 0 && this.fontSize > 1 ) {
                this.fontSize--;
            }

            AppSettings.setFxRawBaseFontSize( fontSize );
            setFontSize( fontSize );
            setTranslateY( fontSize + 30 );
        } );

        // baseDataText is added first, so headerText is drawn above it.
        this.getChildren().add( this.baseDataText );
        this.getChildren().add( this.headerText );

        {
            this.sidebar = new VBox();
            final Label label = new Label( "Base data" );

            sidebar.setId( "rawbasedatasidebar" );
            sidebar.getStyleClass().add( "sidebar" );
            sidebar.getChildren().add( label );
        }
    }

    /**
     * Builds "id, " followed by every TelemetryChannel name in enum order. After every fourth name
     * a blank line replaces the comma, e.g. names 4 and 8 end rows, so the header lines up with
     * formatPacket's value rows.
     */
    private String buildHeader() {

        // Clears the shared buffer. The returned String is a separate copy, so later reuse of the
        // buffer does not change it.
        textBuffer.setLength( 0 );

        int c = 1;
        textBuffer.append( "id, " );

        for( final TelemetryChannel e : TelemetryChannel.values() ) {

            textBuffer.append( e.name() );

            if( ( c % 4 ) == 0 ) {
                textBuffer.append( "\n\n" );
            } else {
                textBuffer.append( ", " );
            }

            ++c;
        }

        return textBuffer.toString();
    }

    private void setFontSize( final int size ) {

        this.headerText.setStyle( "-fx-font-size: " + size + "px;" );
        this.baseDataText.setStyle( "-fx-font-size: " + size + "px;" );
    }

    /**
     * On any exception the previous text stays on screen, and the stack trace is printed only in
     * debug mode.
     */
    public final void showPacket( final TelemetryPacket packet ) {

        try {
            this.baseDataText.setText( formatPacket( packet ) );
        } catch( final Exception e ) {

            if( Telemetry.isDebugMode() ) e.printStackTrace( System.out );
            return;
        }
    }

    /**
     * Each channel's value is read from the packet array at that channel's index and formatted
     * with MainApp's number format. That format is set here to at most one fraction digit (e.g.
     * 3.14159 gives 3.1), a change that stays on the shared format. The first value is the
     * TelemetryPacket instance count.
     */
    private String formatPacket( final TelemetryPacket packet ) {

        try {
            final float[] array = packet.toPacketArray();

            this.textBuffer.setLength( 0 );

            int c = 1;
            source.numberFormat.setMaximumFractionDigits( 1 );

            textBuffer.append( "\n" );
            textBuffer.append( TelemetryPacket.getInstanceCount() ).append( ", " );

            for( final TelemetryChannel e : TelemetryChannel.values() ) {

                final float val = array[ e.getIndex() ];
                textBuffer.append( source.numberFormat.format( val ) );

                if( ( c % 4 ) == 0 ) {
                    textBuffer.append( "\n\n" );
                } else {
                    textBuffer.append( ", " );
                }

                ++c;
            }

            return textBuffer.toString();

        } catch( final NullPointerException ex ) {
        }

        // A null packet, or a null inside it, raises a NullPointerException that is caught above,
        // and this placeholder is returned instead.
        return "\nBasic Telemetry Packet";
    }

}

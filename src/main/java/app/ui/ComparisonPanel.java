/*
 * Shows the red-line and blue-line texts from MainApp side by side, each in its own scroll pane in
 * a two-column grid. The grid's width follows the panel's width minus the side panel's width. A
 * mouse-wheel scroll over the panel changes one font size shared by both texts and stores it in
 * AppSettings. refresh re-reads both texts from the source.
 */
package app.ui;

import javafx.geometry.HPos;
import javafx.scene.control.ScrollPane;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import telemetry.AppSettings;
import telemetry8.Telemetry;

public final class ComparisonPanel extends Pane {

    private final MainApp source;

    private VBox sidePanel;
    private Text redText;
    private Text blueText;
    private GridPane grid;

    private int fontSize = 16;

    public ComparisonPanel( final MainApp source, final String id, final String class2Add ) {
        super();
        this.source = source;
        this.setId( id );
        this.getStyleClass().add( class2Add );

        // The side panel must exist before buildLayout, which binds the grid width to the side
        // panel's width property.
        this.sidePanel = new VBox();
        buildLayout();
    }

    private void buildLayout() {

        this.grid = new GridPane();

        this.grid.prefWidthProperty().bind( this.widthProperty().subtract( sidePanel.widthProperty() ) );
        this.grid.prefHeightProperty().bind( this.heightProperty() );

        this.redText = new Text( "RED LINE" );
        this.redText.setId( "red" );

        final ScrollPane p1 = new ScrollPane( redText );
        this.grid.add( p1, 0, 0 );

        this.blueText = new Text( "BLUE LINE" );
        this.blueText.setId( "blue" );

        final ScrollPane p2 = new ScrollPane( blueText );
        this.grid.add( p2, 1, 0 );

        // Two columns at 50% each split the grid evenly, and left alignment keeps each scroll pane
        // at its column's left edge.
        for( int i = 0; i < 2; ++i ) {

            final ColumnConstraints cc = new ColumnConstraints();
            cc.setPercentWidth( 50 );
            cc.setHalignment( HPos.LEFT );

            this.grid.getColumnConstraints().add( cc );
        }

        // Applies the starting size of 16 px before any scroll has happened.
        applyFontSize( fontSize );

        setOnScroll( ( ScrollEvent e ) -> {

            final double deltaY = e.getDeltaY();

            // One wheel step up adds 1 px and one step down removes 1 px, with a floor of 1, so at
            // size 1 a downward scroll leaves it at 1. A zero delta changes nothing but still
            // writes the setting.
            if( deltaY > 0 ) {
                this.fontSize++;

            } else if( deltaY < 0 && this.fontSize > 1 ) {
                this.fontSize--;
            }

            AppSettings.setFxStatisticsFontSize( fontSize );
            applyFontSize( fontSize );
            // The panel is shifted down by as many pixels as the font size, e.g. 18 px at size 18.
            setTranslateY( fontSize );
        } );

        this.getChildren().add( grid );
    }

    /**
     * Each text is set in its own try block, so if fetching the red text fails, the error is
     * logged and the blue text is still updated. A failed text keeps its previous content.
     */
    public final void refresh() {

        try {
            this.redText.setText( source.getRedLineText() );
        } catch( final Exception e ) {
            Telemetry.logException( e );
        }

        try {
            this.blueText.setText( source.getBlueLineText() );
        } catch( final Exception e ) {
            Telemetry.logException( e );
        }
    }

    private void applyFontSize( final int size ) {

        this.blueText.setStyle( "-fx-font-size: " + size + "px;" );
        this.redText.setStyle( "-fx-font-size: " + size + "px;" );
    }

    public final VBox getSidePanel() {
        return sidePanel;
    }

}

/*
 * Axis tick formatter that labels each value as whole seconds, truncating toward zero, so 12.7
 * reads "12s" and -0.5 reads "0s".
 */
package app.ui;

import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.NumberAxis.DefaultFormatter;

final class SecondsAxisFormatter extends DefaultFormatter {
    
    SecondsAxisFormatter( final NumberAxis owner ) {
        super( owner );
    }

    @Override
    public final String toString( final Number object ) {
        return Integer.toString( object.intValue() ) + "s";
    }
}

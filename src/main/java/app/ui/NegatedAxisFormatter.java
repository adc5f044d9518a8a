/*
 * Axis tick formatter that truncates each value to an int and flips its sign, so a tick at 12.7
 * reads "-12" and one at -30 reads "30".
 */
package app.ui;

import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.NumberAxis.DefaultFormatter;

final class NegatedAxisFormatter extends DefaultFormatter {

    NegatedAxisFormatter( final NumberAxis owner ) {
        super( owner );
    }

    @Override
    public final String toString( final Number object ) {
        return Integer.toString( - object.intValue() );
    }
}

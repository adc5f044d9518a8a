/*
 * Empty pane whose static RunningAverage is a single instance shared by all code that reads
 * SharedStatePane.state.
 */
package app.ui;

import javafx.scene.layout.Pane;

import codec.RunningAverage;

public final class SharedStatePane extends Pane {

    public static RunningAverage state = new RunningAverage();

    public SharedStatePane() {
        super();
    }
}

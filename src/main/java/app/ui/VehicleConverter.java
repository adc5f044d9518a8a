/*
 * Converts EventType items in the owner's eventBox to and from their names. A name gives the first
 * item with an equal name, or null if there is none, and a null item gives an empty string.
 */
package app.ui;

import javafx.util.StringConverter;

import game.EventType;

final class VehicleConverter extends StringConverter {

    private DatabasePane owner;

    VehicleConverter( DatabasePane owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public final Object fromString(final String vehicleName) {

        return
                this.owner.eventBox.getItems().stream()
                        .filter((item) -> item.getName().equals(vehicleName))
                        .findFirst()
                        .orElse(null);
    }

    @Override
    public final String toString(final Object genericItem) {
        return genericItem == null ? "" : ((EventType) genericItem).getName();
    }
}

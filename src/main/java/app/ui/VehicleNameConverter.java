/*
 * Turns EventType items in the owner's eventBox into their names and names back into items. The
 * earliest match is used, no match yields null, and null converts to an empty string.
 */
package app.ui;

import javafx.util.StringConverter;

import game.EventType;

final class VehicleNameConverter extends StringConverter {

    private DatabasePane owner;

    VehicleNameConverter(DatabasePane owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final Object fromString(final String vehicleName) {

        return owner.eventBox.getItems().stream()
                .filter((item) -> item.getName().equals(vehicleName))
                .findFirst()
                .orElse(null);
    }

    @Override
    public final String toString(final Object genericItem) {
        return genericItem == null ? "" : ((EventType) genericItem).getName();
    }
}

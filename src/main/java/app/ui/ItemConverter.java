package app.ui;

import javafx.util.StringConverter;

import app.telemetry.CarSetup;

/**
 * Maps CarSetup items in trackBox to and from their spaced names. The first equal name wins, and
 * an unknown name gives null.
 */
final class ItemConverter extends StringConverter {

    private DatabasePane owner;

    ItemConverter( DatabasePane owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public final Object fromString( final String spacedName ) {

        return owner.trackBox.getItems().stream()
                .filter( ( item ) -> item.getSpacedName().equals( spacedName ) )
                .findFirst()
                .orElse( null );
    }

    @Override
    public final String toString( final Object genericItem ) {
        return genericItem == null ? "" : ( (CarSetup) genericItem ).getSpacedName();
    }
}

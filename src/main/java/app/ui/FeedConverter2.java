/*
 * Converts FeedType items in the owner's gameBox to and from their short names. A name gives the
 * first item with an equal short name, or null if none matches, and a null item gives an empty
 * string.
 */
package app.ui;

import javafx.util.StringConverter;

import telemetry.FeedType;

final class FeedConverter2 extends StringConverter {

    private DatabasePane owner;

    FeedConverter2( DatabasePane owner ) {
        super();
        this.owner = owner;
    }

    @Override
    public final Object fromString( final String shortName ) {

        return owner.gameBox.getItems().stream()
                .filter( ( item ) -> item.getShortName().equals( shortName ) )
                .findFirst()
                .orElse( null );
    }

    @Override
    public final String toString( final Object genericItem ) {

        if ( genericItem == null ) {
            return "";
        }
        return ( (FeedType) genericItem ).getShortName();
    }
}

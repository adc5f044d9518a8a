/*
 * Converts NamedIndex items in the owner's selector to and from their names without letting
 * exceptions escape. A name gives the first item with that name, or null when none matches. If the
 * lookup throws, the selector's current value is returned instead. An item whose name cannot be
 * read, including a null item, shows as "EXCEP".
 */
package app.ui;

import javafx.util.StringConverter;

final class SourceItemConverter extends StringConverter {

    private RawDataPane owner;

    SourceItemConverter( RawDataPane owner ) {

        super();
        this.owner = owner;
    }

    private static String safeString( final NamedIndex item ) {
        try {
            return item.getName();
        } catch( final Exception e ) {}

        return "EXCEP";
    }

    private NamedIndex findItem( final String spacedName ) {

        try {

            return owner.selector.getItems().stream()
                    .filter( ( item ) -> item.getName().equals( spacedName ) )
                    .findFirst()
                    .orElse( null );

        } catch( Exception e ) {}

        return (NamedIndex) owner.selector.getValue();
    }

    @Override
    public final Object fromString( final String spacedName ) {
        return this.findItem( spacedName );
    }

    @Override
    public final String toString( final Object genericItem ) {
        return SourceItemConverter.safeString( (NamedIndex) genericItem );
    }
}

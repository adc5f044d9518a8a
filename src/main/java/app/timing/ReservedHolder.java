/*
 * Final class holding no state, with only a public no-argument constructor.
 */
package app.timing;

import java.util.ArrayList;

public final class ReservedHolder {
    public ReservedHolder() {
        new ArrayList();
    }
}

/*
 * Converts a ready-state code into a constant with a one-letter label using a fixed switch instead
 * of a lookup map.
 */
package telemetry4;

public enum ReadyStatus {
    NOT_SET(" "),
    NOT_READY("N"),
    READY("R"),
    SPETATING("S");

    private final String label; 
            
    private ReadyStatus(String label) {
        this.label = label;
    }
        
    public static ReadyStatus fromCode(int c) {
        switch(c) {
            case 0: return NOT_READY;
            case 1: return READY;
            case 2: return SPETATING;
            // Any other code, including negatives, gives NOT_SET, silently.
            default: return NOT_SET;
            }
        }
        
    public final String getLabel() {
        return label;
    }
}

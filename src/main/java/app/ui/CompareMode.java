package app.ui;

/**
 * How a sample value is compared against the limit slider of TelemetryGraphPane.
 */
enum CompareMode {
   ALL("All"),
   EQUAL("="),
   LESS_OR_EQUAL("<="),
   LESS("<"),
   MORE_OR_EQUAL(">="),
   MORE(">");

   /**
    * ComboItemConverter matches this text, so labels must stay distinct.
    */
   private final String label;

   CompareMode(String label) {
      this.label = label;
   }

   public final String getLabel() {
      return this.label;
   }
}

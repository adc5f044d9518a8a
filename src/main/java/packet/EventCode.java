/*
 * Names two event codes, each carrying its four-letter string.
 */
package packet;

enum EventCode {

	SSTA("SSTA"),
	SEND("SEND");

	private final String code;

	EventCode(String code) { this.code = code; }

	public final String getCode() {
		return code;
	}
}

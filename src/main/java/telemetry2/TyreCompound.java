package telemetry2;

/**
 * F1 2017 tyre compound codes, as sent in each car block.
 */
public enum TyreCompound {
	UltraSoft	(0),
	SuperSoft	(1),
	Soft		(2),
	Medium		(3),
	Hard		(4),
	Inter		(5),
	Wet			(6),
	Not_set		(-1);
	
	private final int code;
	
	private TyreCompound(int compoundCode) {
		code = compoundCode;
	}
	
	public final int getCode() {return code;}
}

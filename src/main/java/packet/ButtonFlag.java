package packet;

/**
 * Controller buttons as bits of the buttonStatus word. NONE is 0 and stands for no button pressed.
 */
public enum ButtonFlag {
	NONE(0x0000),
	CROSS_OR_A(0x0001),
	TRIANGLE_OR_Y(0x0002),
	CIRCLE_OR_B(0x0004),
	SQUARE_OR_X(0x0008),
	D_PAD_LEFT(0x0010),
	D_PAD_RIGHT(0x0020),
	D_PAD_UP(0x0040),
	D_PAD_DOWN(0x0080),
	OPTIONS_OR_MENU(0x0100),
	L1_OR_LB(0x0200),
	R1_OR_RB(0x0400),
	L2_OR_LT(0x0800),
	R2_OR_RT(0x1000),
	LEFT_STICK_CLICK(0x2000),
	RIGHT_STICK_CLICK(0x4000);

	public final int mask;

	ButtonFlag(int mask) {
		this.mask = mask;
	}
}

/* Stand-in for Eclipse CDT's serial port support (org.eclipse.cdt.serial.BaudRate): the line speeds a port can be
 * set to. Only the members that are called. */
package org.eclipse.cdt.serial;

public enum BaudRate {
	B110(110), B300(300), B600(600), B1200(1200), B2400(2400), B4800(4800), B9600(9600), B14400(14400),
	B19200(19200), B38400(38400), B57600(57600), B115200(115200);

	private final int rate;

	BaudRate(int rate) {
		this.rate = rate;
	}

	/** The rates as text, in the order of the constants. */
	public static String[] getStrings() {
		BaudRate[] values = values();
		String[] strings = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strings[i] = Integer.toString(values[i].rate);
		}
		return strings;
	}

	/** The rate at the index of {@link #getStrings()}. */
	public static BaudRate fromStringIndex(int index) {
		return values()[index];
	}

	public static BaudRate getDefault() {
		return B115200;
	}
}

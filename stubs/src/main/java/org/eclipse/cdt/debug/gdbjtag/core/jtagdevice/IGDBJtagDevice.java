/* Stand-in for Eclipse CDT's GDB hardware debugging (org.eclipse.cdt.debug.gdbjtag.core.jtagdevice.IGDBJtagDevice): the GDB commands of a JTAG device. Only the members that are called. */
package org.eclipse.cdt.debug.gdbjtag.core.jtagdevice;

import java.util.Collection;

public interface IGDBJtagDevice {
	void doDelay(int delay, Collection<String> commands);

	void doReset(Collection<String> commands);

	void doHalt(Collection<String> commands);

	void doContinue(Collection<String> commands);

	void doLoadImage(String imageFileName, String imageOffset, Collection<String> commands);

	void doLoadSymbol(String symbolFileName, String symbolOffset, Collection<String> commands);

	void doRemote(String ip, int port, Collection<String> commands);

	void doSetPC(String pc, Collection<String> commands);

	int getDefaultDelay();
}

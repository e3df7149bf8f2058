/* Stand-in for the maker's hardware debug component (com.velrator.hardwaredebug.RHardwareDebugCore): emulator
 * drivers are not rebuilt; the list it gives holds the serial ports ("COM") found among the device files of
 * /dev (ttyS*, ttyUSB*, ttyACM*). Only the members that are called. */
package com.velrator.hardwaredebug;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;

public class RHardwareDebugCore {
	private static final Pattern SERIAL_DEVICE = Pattern.compile("tty(S|USB|ACM)\\d+"); //$NON-NLS-1$

	/** The debug connections of this machine. */
	public static IEmulatorList getEmulatorList() throws CoreException {
		return type -> {
			if (!"COM".equals(type)) { //$NON-NLS-1$
				return new IEmulatorInfo[0];
			}
			List<IEmulatorInfo> ports = new ArrayList<>();
			String[] names = new File("/dev").list(); //$NON-NLS-1$
			if (names != null) {
				Arrays.sort(names);
				for (String name : names) {
					if (SERIAL_DEVICE.matcher(name).matches()) {
						String id = "/dev/" + name; //$NON-NLS-1$
						ports.add(() -> id);
					}
				}
			}
			return ports.toArray(new IEmulatorInfo[0]);
		};
	}
}

/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.gdb.internal): CoreList. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.internal.core.ICoreInfo;

/** The cores listed in a /proc/cpuinfo style file ("processor : N", "physical id : M"). */
public class CoreList {
	private String fCoreFileName;
	private ICoreInfo[] fCoreList;

	protected CoreList() {
	}

	public CoreList(String fileName) {
		fCoreFileName = fileName;
	}

	public synchronized ICoreInfo[] getCoreList() {
		if (fCoreList != null) {
			return fCoreList;
		}
		List<ICoreInfo> cores = new ArrayList<>();
		try (BufferedReader reader = new BufferedReader(new FileReader(fCoreFileName))) {
			String processorId = null;
			String line;
			while ((line = reader.readLine()) != null) {
				int colon = line.indexOf(':');
				if (colon < 0) {
					continue;
				}
				String key = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();
				if ("processor".equals(key)) { //$NON-NLS-1$
					if (processorId != null) {
						cores.add(new CoreInfo(processorId, "0")); //$NON-NLS-1$
					}
					processorId = value;
				} else if ("physical id".equals(key) && processorId != null) { //$NON-NLS-1$
					cores.add(new CoreInfo(processorId, value));
					processorId = null;
				}
			}
			if (processorId != null) {
				cores.add(new CoreInfo(processorId, "0")); //$NON-NLS-1$
			}
		} catch (IOException e) {
			// an unreadable file lists no cores
		}
		fCoreList = cores.toArray(new ICoreInfo[0]);
		return fCoreList;
	}
}


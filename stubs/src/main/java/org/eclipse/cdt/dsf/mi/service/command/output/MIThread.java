/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output.MIThread): one thread of
 * a -thread-info answer. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIThread {

	private final String fThreadId;
	private final String fOsId;
	private final String fName;
	private final String fDetails;
	private final String fCore;

	public MIThread(String threadId, String osId, String name, String details, String core) {
		fThreadId = threadId;
		fOsId = osId;
		fName = name;
		fDetails = details;
		fCore = core;
	}

	public String getThreadId() {
		return fThreadId;
	}

	public String getOsId() {
		return fOsId;
	}

	public String getName() {
		return fName;
	}

	public String getDetails() {
		return fDetails;
	}

	public String getCore() {
		return fCore;
	}
}

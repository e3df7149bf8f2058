/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): CLIShowEndianInfo,
 * the answer to GDB's "show endian", read from its console stream output
 * (e.g. "The target endianness is set automatically (currently little endian)"). */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class CLIShowEndianInfo extends MIInfo {
	private final boolean bigEndian;

	public CLIShowEndianInfo(MIOutput out) {
		super(out);
		StringBuilder text = new StringBuilder();
		if (out != null) {
			for (MIOOBRecord oob : out.getMIOOBRecords()) {
				if (oob instanceof MIConsoleStreamOutput) {
					text.append(((MIConsoleStreamOutput) oob).getString());
				}
			}
		}
		bigEndian = text.toString().contains("big endian"); //$NON-NLS-1$
	}

	public boolean isBigEndian() {
		return bigEndian;
	}
}

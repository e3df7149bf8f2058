/*
 * Holds the raw text that a memory-region mismatch query printed. Only a done result is read. When
 * several target stream records arrive, the last one overwrites the earlier ones. With none, or on
 * error, the text stays null.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MITargetStreamOutput;

public class CLIMonitorQueryMemRegionsInfo extends MIInfo {
	/**
	 * The record text is stored untrimmed, so an equal string must include this line ending.
	 */
	public static final String MEM_REGIONS_MATCHED = "matched\r\n";
	private String memRegionsChanged;

	public CLIMonitorQueryMemRegionsInfo(MIOutput record) {
		super(record);
		parse();
	}
	
	private void parse() {
		if (isDone()) {
			MIOutput out = getMIOutput();
			MIOOBRecord[] oobs = out.getMIOOBRecords();
			for (final MIOOBRecord oob : oobs) {
				if (oob instanceof MITargetStreamOutput) {
					final MITargetStreamOutput miTargetStreamOutput = (MITargetStreamOutput) oob;
					memRegionsChanged = miTargetStreamOutput.getString();
				}
			}
		}
	}
	
	public String getMemRegionsChanged() {
		return memRegionsChanged;
	}
}

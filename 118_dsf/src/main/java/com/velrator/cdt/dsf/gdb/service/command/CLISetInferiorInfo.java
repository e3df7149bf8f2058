/*
 * Holds the MI output of an inferior-setting reply as an MIInfo, running parse in the constructor
 * and offering getInferior as an accessor.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class CLISetInferiorInfo extends MIInfo {

	public CLISetInferiorInfo(MIOutput record) {
		super(record);
		parse();
	}

	private void parse() {
		if (isDone()) {
			getMIOutput();
		}
	}

	public String getInferior() {
		return currentInferior;
	}

	private String currentInferior;

}

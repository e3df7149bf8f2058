/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIInfo. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

import org.eclipse.cdt.dsf.debug.service.command.ICommandResult;

public class MIInfo implements ICommandResult {
	private final MIOutput miOutput;

	public MIInfo(MIOutput record) {
		miOutput = record;
	}

	public MIOutput getMIOutput() {
		return miOutput;
	}

	private boolean hasClass(String cls) {
		if (miOutput != null) {
			MIResultRecord rr = miOutput.getMIResultRecord();
			return rr != null && cls.equals(rr.getResultClass());
		}
		return false;
	}

	public boolean isDone() {
		return hasClass(MIResultRecord.DONE);
	}

	public boolean isRunning() {
		return hasClass(MIResultRecord.RUNNING);
	}

	public boolean isConnected() {
		return hasClass(MIResultRecord.CONNECTED);
	}

	public boolean isError() {
		return hasClass(MIResultRecord.ERROR);
	}

	/** The "msg" field of an error result, or "". */
	public String getErrorMsg() {
		if (miOutput != null && miOutput.getMIResultRecord() != null) {
			for (MIResult r : miOutput.getMIResultRecord().getMIResults()) {
				if ("msg".equals(r.getVariable()) && r.getMIValue() instanceof MIConst) {
					return ((MIConst) r.getMIValue()).getString();
				}
			}
		}
		return "";
	}

	@Override
	public <V extends ICommandResult> V getSubsetResult(org.eclipse.cdt.dsf.debug.service.command.ICommand<V> command) {
		return null;
	}
}


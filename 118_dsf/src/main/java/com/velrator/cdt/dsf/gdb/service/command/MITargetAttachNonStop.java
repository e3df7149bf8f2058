/*
 * Builds the MI command `-target-attach-no-stop` for a process id, with an optional newline after
 * the command text. The shorter constructors chain to the full one: interrupt defaults to true and
 * extraNewline to false.
 */
package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.mi.service.IMIContainerDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;

/**
 * Implements MI -target-attach-no-stop
 * 
 * 
 */
public class MITargetAttachNonStop extends MICommand<MIInfo> {

	private boolean extraNewline = false;

	public MITargetAttachNonStop(IMIContainerDMContext ctx, String pid) {
		this(ctx, pid, true);
	}

	public MITargetAttachNonStop(IMIContainerDMContext ctx, String pid,
			boolean interrupt) {
		this(ctx, pid, interrupt, false);
	}

	public MITargetAttachNonStop(IMIContainerDMContext ctx, String pid,
			boolean interrupt, boolean extraNewline) {
		// When interrupt is false, "&" is appended to the pid, so pid "1234" becomes the parameter
		// "1234&".
		super(ctx, "-target-attach-no-stop", new String[] {//$NON-NLS-1$
					pid + (interrupt ? "" : "&") });
		this.extraNewline = extraNewline;
	}

	public boolean isExtraNewline() {
		return extraNewline;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj)) {
			return false;
		}

		// Two commands that are already equal to the base class are told apart only by
		// extraNewline.
		MITargetAttachNonStop fobj = (MITargetAttachNonStop) obj;
		if (extraNewline == fobj.isExtraNewline()) {
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Adds 1 when the flag is set, so commands that differ only in extraNewline still differ
		// in hash, in line with equals.
		return super.hashCode() + (extraNewline ? 1 : 0);
	}

	@Override
	public String constructCommand(String groupId, String threadId,
			int frameId) {
		String command = super.constructCommand(groupId, threadId, frameId);

		// The newline goes after the full string that the base class builds.
		if (extraNewline) {
			command += "\n";
		}
		return command;
	}
}

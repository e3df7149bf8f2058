/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands): MIStackListFrames,
 * the "-stack-list-frames" command. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStackListFramesInfo;

public class MIStackListFrames extends MICommand<MIStackListFramesInfo> {
	public MIStackListFrames(IMIExecutionDMContext execDmc) {
		super(execDmc, "-stack-list-frames"); //$NON-NLS-1$
	}

	@Override
	public MIStackListFramesInfo getResult(MIOutput out) {
		return new MIStackListFramesInfo(out);
	}
}

/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands.MIAddInferior):
 * -add-inferior. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIAddInferiorInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIAddInferior extends MICommand<MIAddInferiorInfo> {

	public MIAddInferior(ICommandControlDMContext dmc) {
		super(dmc, "-add-inferior"); //$NON-NLS-1$
	}

	@Override
	public MIAddInferiorInfo getResult(MIOutput output) {
		return new MIAddInferiorInfo(output);
	}
}

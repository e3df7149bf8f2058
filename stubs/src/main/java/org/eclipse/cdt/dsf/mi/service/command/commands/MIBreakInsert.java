/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.commands.MIBreakInsert):
 * -break-insert with its options (-t temporary, -h hardware, -c condition, -i ignore count, -p thread,
 * -d disabled, -a tracepoint, -f pending) and the location. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.commands;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakInsertInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

public class MIBreakInsert extends MICommand<MIBreakInsertInfo> {

	public MIBreakInsert(IBreakpointsTargetDMContext ctx, boolean isTemporary, boolean isHardware, String condition,
			int ignoreCount, String location, String tid, boolean disabled) {
		this(ctx, isTemporary, isHardware, condition, ignoreCount, location, tid, disabled, false, false);
	}

	public MIBreakInsert(IBreakpointsTargetDMContext ctx, boolean isTemporary, boolean isHardware, String condition,
			int ignoreCount, String location, String tid, boolean disabled, boolean isTracepoint, boolean allowPending) {
		super(ctx, "-break-insert", options(isTemporary, isHardware, condition, ignoreCount, tid, disabled, //$NON-NLS-1$
				isTracepoint, allowPending), new String[] { location });
	}

	private static String[] options(boolean isTemporary, boolean isHardware, String condition, int ignoreCount,
			String tid, boolean disabled, boolean isTracepoint, boolean allowPending) {
		List<String> opts = new ArrayList<>();
		if (isTemporary) {
			opts.add("-t"); //$NON-NLS-1$
		}
		if (isHardware) {
			opts.add("-h"); //$NON-NLS-1$
		}
		if (condition != null && !condition.isEmpty()) {
			opts.add("-c"); //$NON-NLS-1$
			opts.add(condition);
		}
		if (ignoreCount > 0) {
			opts.add("-i"); //$NON-NLS-1$
			opts.add(Integer.toString(ignoreCount));
		}
		if (tid != null && !tid.isEmpty() && !"0".equals(tid)) { //$NON-NLS-1$
			opts.add("-p"); //$NON-NLS-1$
			opts.add(tid);
		}
		if (disabled) {
			opts.add("-d"); //$NON-NLS-1$
		}
		if (isTracepoint) {
			opts.add("-a"); //$NON-NLS-1$
		}
		if (allowPending) {
			opts.add("-f"); //$NON-NLS-1$
		}
		return opts.toArray(new String[0]);
	}

	@Override
	public MIBreakInsertInfo getResult(MIOutput output) {
		return new MIBreakInsertInfo(output);
	}
}

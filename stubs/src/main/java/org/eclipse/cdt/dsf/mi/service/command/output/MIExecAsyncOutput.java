/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output.MIExecAsyncOutput): an exec
 * async record (*running, *stopped) of GDB's output, the target's run state. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIExecAsyncOutput extends MIAsyncRecord {
}

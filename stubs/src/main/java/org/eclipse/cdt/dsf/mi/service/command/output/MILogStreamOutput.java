/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output.MILogStreamOutput): a
 * log stream record (&"...") of GDB's output. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MILogStreamOutput extends MIStreamRecord {
}

/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIConsoleStreamOutput. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConsoleStreamOutput extends MIStreamRecord {
}


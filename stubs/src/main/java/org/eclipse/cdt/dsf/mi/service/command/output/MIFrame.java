/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIFrame, one
 * frame={level,addr,func,file,line} tuple of a stack answer. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIFrame {
	private final MITuple frame;

	public MIFrame(MITuple frame) {
		this.frame = frame;
	}

	@Override
	public String toString() {
		return String.valueOf(frame);
	}
}

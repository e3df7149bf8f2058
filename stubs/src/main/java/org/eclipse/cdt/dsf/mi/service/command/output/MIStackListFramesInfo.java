/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIStackListFramesInfo,
 * the answer to "-stack-list-frames": ^done,stack=[frame={...},frame={...}]. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

import java.util.ArrayList;
import java.util.List;

public class MIStackListFramesInfo extends MIInfo {
	private final MIFrame[] frames;

	public MIStackListFramesInfo(MIOutput out) {
		super(out);
		List<MIFrame> list = new ArrayList<>();
		if (isDone() && out.getMIResultRecord() != null) {
			for (MIResult result : out.getMIResultRecord().getMIResults()) {
				if ("stack".equals(result.getVariable()) && result.getMIValue() instanceof MIList) { //$NON-NLS-1$
					for (MIResult frame : ((MIList) result.getMIValue()).getMIResults()) {
						if ("frame".equals(frame.getVariable()) && frame.getMIValue() instanceof MITuple) { //$NON-NLS-1$
							list.add(new MIFrame((MITuple) frame.getMIValue()));
						}
					}
				}
			}
		}
		frames = list.toArray(new MIFrame[0]);
	}

	public MIFrame[] getMIFrames() {
		return frames;
	}
}

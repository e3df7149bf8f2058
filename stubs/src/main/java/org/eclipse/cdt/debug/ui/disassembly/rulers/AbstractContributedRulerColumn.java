/* Stand-in for Eclipse CDT's debug UI (org.eclipse.cdt.debug.ui.disassembly.rulers.AbstractContributedRulerColumn):
 * base of a ruler column that a plug-in contributes to the disassembly view. Only the members that are called. */
package org.eclipse.cdt.debug.ui.disassembly.rulers;

import org.eclipse.jface.text.source.IVerticalRulerColumn;

public abstract class AbstractContributedRulerColumn implements IVerticalRulerColumn {
}

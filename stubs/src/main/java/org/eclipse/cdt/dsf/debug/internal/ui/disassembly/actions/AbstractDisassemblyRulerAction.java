/* Stand-in for Eclipse CDT's DSF disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerAction):
 * base of the actions on the disassembly view's ruler. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.IUpdate;

public abstract class AbstractDisassemblyRulerAction extends Action implements IUpdate {
	private final IDisassemblyPart fDisassemblyPart;
	private final IVerticalRulerInfo fRulerInfo;

	protected AbstractDisassemblyRulerAction(IDisassemblyPart disassemblyPart, IVerticalRulerInfo rulerInfo) {
		fDisassemblyPart = disassemblyPart;
		fRulerInfo = rulerInfo;
	}

	public final IDisassemblyPart getDisassemblyPart() {
		return fDisassemblyPart;
	}

	public final IVerticalRulerInfo getRulerInfo() {
		return fRulerInfo;
	}

	/** The document of the disassembly viewer, or null. */
	protected final IDocument getDocument() {
		ISourceViewer viewer = fDisassemblyPart.getTextViewer();
		return viewer == null ? null : viewer.getDocument();
	}

	/** The annotation model of the disassembly viewer, or null. */
	protected final IAnnotationModel getAnnotationModel() {
		ISourceViewer viewer = fDisassemblyPart.getTextViewer();
		return viewer == null ? null : viewer.getAnnotationModel();
	}

	@Override
	public abstract void update();
}

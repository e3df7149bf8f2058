/* Stand-in for Eclipse CDT's DSF disassembly view (org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions.AbstractDisassemblyRulerActionDelegate):
 * contributed ruler action that hands on to the action its subclass creates for the disassembly part. Only the members that are called. */
package org.eclipse.cdt.dsf.debug.internal.ui.disassembly.actions;

import org.eclipse.cdt.dsf.debug.internal.ui.disassembly.provisional.IDisassemblyPart;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionDelegate;
import org.eclipse.ui.texteditor.IUpdate;

public abstract class AbstractDisassemblyRulerActionDelegate extends ActionDelegate implements IEditorActionDelegate, IViewActionDelegate {
	private IAction fDelegate;

	/** Creates the action for the part's ruler. */
	protected abstract IAction createAction(IDisassemblyPart disassemblyPart, IVerticalRulerInfo rulerInfo);

	@Override
	public void setActiveEditor(IAction callerAction, IEditorPart targetEditor) {
		setTargetPart(callerAction, targetEditor);
	}

	@Override
	public void init(IViewPart view) {
		setTargetPart(null, view);
	}

	/**
	 * No mouse or menu listener is hooked on the ruler here, so the action is updated only on a
	 * new target or selection; CDT's delegate also listens to the ruler's clicks and context menu.
	 */
	private void setTargetPart(IAction callerAction, IWorkbenchPart part) {
		fDelegate = null;
		if (part instanceof IDisassemblyPart) {
			IVerticalRulerInfo rulerInfo = part.getAdapter(IVerticalRulerInfo.class);
			if (rulerInfo != null) {
				fDelegate = createAction((IDisassemblyPart) part, rulerInfo);
			}
		}
		if (callerAction != null) {
			update(callerAction);
		}
	}

	private void update(IAction callerAction) {
		if (fDelegate instanceof IUpdate) {
			((IUpdate) fDelegate).update();
		}
		callerAction.setEnabled(fDelegate != null && fDelegate.isEnabled());
		if (fDelegate != null && fDelegate.getText() != null) {
			callerAction.setText(fDelegate.getText());
		}
	}

	@Override
	public void run(IAction action) {
		if (fDelegate != null) {
			fDelegate.run();
		}
	}

	@Override
	public void selectionChanged(IAction action, ISelection selection) {
		update(action);
	}

	@Override
	public void dispose() {
		fDelegate = null;
	}
}

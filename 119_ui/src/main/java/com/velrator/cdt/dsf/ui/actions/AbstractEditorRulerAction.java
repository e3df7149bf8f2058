package com.velrator.cdt.dsf.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;

/**
 * An action of a text editor's ruler context menu: it acts on the line the ruler was last clicked
 * at, and updates itself each time the menu is shown.
 */
public abstract class AbstractEditorRulerAction extends Action implements IUpdate {
	private final ITextEditor editor;
	private final IVerticalRulerInfo rulerInfo;

	protected AbstractEditorRulerAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		this.editor = editor;
		this.rulerInfo = rulerInfo;
	}

	/** The editor whose ruler holds the action. */
	protected ITextEditor getTargetPart() {
		return editor;
	}

	/** The 1-based line the ruler was last clicked at. */
	protected int getLineNumber() {
		return rulerInfo.getLineOfLastMouseButtonActivity() + 1;
	}
}

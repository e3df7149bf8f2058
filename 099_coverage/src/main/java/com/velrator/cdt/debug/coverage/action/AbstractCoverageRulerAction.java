package com.velrator.cdt.debug.coverage.action;

import com.velrator.cdt.debug.eventpoints.actions.AbstractRulerAction;

import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Root of the coverage actions of a text editor's ruler menu: the editor, its file and the line
 * clicked come from the editor ruler actions.
 */
public abstract class AbstractCoverageRulerAction extends AbstractRulerAction {

	public AbstractCoverageRulerAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
		super(editor, rulerInfo);
	}
}

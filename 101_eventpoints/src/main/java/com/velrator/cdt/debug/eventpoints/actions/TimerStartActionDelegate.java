package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Delegate class to handle adding Performance Start event points.
 * 
 * @see org.eclipse.ui.IEditorActionDelegate
 */
public class TimerStartActionDelegate extends AbstractRulerActionDelegate {

    /**
     * Performance start event point marker type.
     */
    public final static String MARKER_ID = "com.velrator.cdt.debug.eventpoints.timerStartEventPointMarker"; //$NON-NLS-1$

    /**
     * Constructor for TimerStartActionDelegate.
     */
    public TimerStartActionDelegate() {
        // The inherited delegate logic does all the work; this class only chooses which action to
        // create.
        super();
    }

    /**
     * @see org.eclipse.ui.texteditor.AbstractRulerActionDelegate#createAction(org.eclipse.ui.texteditor.ITextEditor, org.eclipse.jface.text.source.IVerticalRulerInfo)
     */
    protected IAction createAction(ITextEditor editor, IVerticalRulerInfo rulerInfo) {
        // A new action is created for each editor and ruler pair.
        return new TimerStartAction(editor, rulerInfo);
    }
}

package com.velrator.cdt.debug.eventpoints.actions;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.text.source.IVerticalRulerInfo;
import org.eclipse.ui.texteditor.AbstractRulerActionDelegate;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Action delegate for the PerfStop ruler action thru the popup menu
 */
public class TimerStopActionDelegate
	extends AbstractRulerActionDelegate
{
	/** The marker ID for this type of eventpoint.  Note that this is not actually an ID 
	 * but a marker TYPE ID. */
	public static final String MARKER_ID = 
		"com.velrator.cdt.debug.eventpoints.timerStopEventPointMarker";

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.texteditor.AbstractRulerActionDelegate#createAction(org.eclipse.ui.texteditor.ITextEditor, org.eclipse.jface.text.source.IVerticalRulerInfo)
	 */
	@Override
	protected IAction createAction( ITextEditor editor, IVerticalRulerInfo rulerInfo )
	{
		// Each popup invocation creates a new timer-stop action bound to the editor and its ruler.
		return new TimerStopAction( editor, rulerInfo );
	}
	
}

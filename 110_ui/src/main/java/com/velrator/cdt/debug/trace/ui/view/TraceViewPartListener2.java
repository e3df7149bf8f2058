/*
 * Keeps a TraceView's visibility flag in step with the workbench. When the part with the trace
 * view's id is hidden or becomes visible, it fetches that view from the reference without
 * restoring it and calls setVisible with false or true; the other part events do nothing.
 */
package com.velrator.cdt.debug.trace.ui.view;

import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPartReference;

public class TraceViewPartListener2 implements IPartListener2
{
	/**
	 * Replaced on each matching hide or visible event, so the constructor's value only holds until
	 * the first such event.
	 */
	private TraceView traceView;
	
	public TraceViewPartListener2 (TraceView traceView)
	{
		this.traceView = traceView;
	}
	
	public void partActivated (IWorkbenchPartReference partRef)
	{
		
	}

	public void partBroughtToTop(IWorkbenchPartReference partRef)
	{
		
	}

	public void partClosed(IWorkbenchPartReference partRef)
	{
		
	}

	public void partDeactivated(IWorkbenchPartReference partRef)
	{
		
	}

	public void partOpened(IWorkbenchPartReference partRef)
	{
		
	}

	public void partHidden(IWorkbenchPartReference partRef)
	{
		// Matching on the id means hiding any other part leaves the trace view's flag unchanged.
		if (partRef.getId().equals("com.velrator.cdt.debug.trace.ui.view.TraceView")
				&& partRef instanceof IViewReference)
		{
			IViewReference viewRef = (IViewReference)partRef;
			this.traceView = (TraceView)viewRef.getView(false);
			this.traceView.setVisible(false);
		}
	}

	public void partVisible(IWorkbenchPartReference partRef)
	{
		if (partRef.getId().equals("com.velrator.cdt.debug.trace.ui.view.TraceView"))
		{
			IViewReference viewRef = (IViewReference)partRef;
			this.traceView = (TraceView)viewRef.getView(false);
			this.traceView.setVisible(true);
		}
	}

	public void partInputChanged(IWorkbenchPartReference partRef)
	{
		
	}
}

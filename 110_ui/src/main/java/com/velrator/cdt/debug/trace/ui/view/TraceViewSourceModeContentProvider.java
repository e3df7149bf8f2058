package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.trace.ui.model.ITraceNode;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class TraceViewSourceModeContentProvider implements IStructuredContentProvider
{
	private List<ITraceNode> sourceNodes;
	
	public Object[] getElements(Object inputElement)
	{
		// Any input other than a List yields null instead of an element array.
		if (inputElement instanceof List<?>)
		{
			// The inputElement for this class, should be the Source Nodes
			sourceNodes = (List<ITraceNode>)inputElement;
			return sourceNodes.toArray();
		}
		
		return null;
	}
	
	/**
	 * Keeps sourceNodes in step with the viewer's input, which may be null when the viewer is
	 * cleared.
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
	{
		// This method is called by the Framework whenever the input for the
		// Table Viewer changes, So whenever this method is called, we need to
		// update [from the new input] the data which is tied to the content
		// provider
		
		// SourceNodes should contain the new List of Source TraceNodes
		sourceNodes = (List<ITraceNode>)newInput;
	}
	
	public void dispose()
	{
		// There is no cleanup here which needs to be done
	}
}

package com.velrator.cdt.debug.trace.ui.view;

import com.velrator.cdt.debug.trace.ui.model.SourceTraceNode;
import com.velrator.cdt.debug.trace.ui.model.TraceViewModel;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

/**
 * Supplies four table columns: line number, address, step marker and source text.
 */
public class TraceViewSourceModeLabelProvider implements ITableLabelProvider
{
	private TraceViewModel viewModel;
	
	private static final String STEP_MARKER = ">>";
	private static final String ADDRESS_MARKER = "-";
	private static final String EMPTY_STRING = "";
	
	public TraceViewSourceModeLabelProvider(TraceViewModel viewModel)
	{
		this.viewModel = viewModel;
	}
	
	/**
	 * Returns null for non-source nodes or for column indexes outside 0 to 3.
	 */
	public String getColumnText(Object node, int columnIndex)
	{
		if (node instanceof SourceTraceNode)
		{
			SourceTraceNode sourceNode = (SourceTraceNode)node;
			// line number column
			if (columnIndex == TraceConstants.SOURCE_LINE_COLUMN)
			{
				return Long.toString(sourceNode.getLineNumber());
			}
			// address column
			else if (columnIndex == TraceConstants.SOURCE_ADDRESS_COLUMN)
			{
				// since some source-lines for this source file may not have
				// any associated Instructions, their address is null
				return sourceNode.getAddress();
			}
			// address indicator column
			else if (columnIndex == TraceConstants.SOURCE_NOW_COLUMN)
			{
				// Only lines that have an address get a marker, and only while a source node is
				// being stepped; otherwise the column is blank.
				if ((viewModel.getSteppingModel().getSourceNodeBeingStepped() != null) &&
					(sourceNode.getAddress() != null))
				{
					// Draw [in the ViewPart] either '" >> "' or '" - "'
					// when this(this object [which is the SourceNode]) is
					// the SourceNode being stepped in from the Instruction View
					if (sourceNode.getLineNumber() == viewModel.getSteppingModel().
							getSourceNodeBeingStepped().getLineNumber())
					{
						// i.e. if this is the Source Node and if it is also
						// the node which is being Stepped
						return STEP_MARKER;
					}
					else
					{
						return ADDRESS_MARKER;
					}
				}
				else
				{
					return EMPTY_STRING;
				}
			}
			// source code column
			else if (columnIndex == TraceConstants.SOURCE_SOURCE_COLUMN)
			{
				return sourceNode.getSource();
			}
		}
		
		return null;
	}

	public void addListener(ILabelProviderListener listener)
	{
		// There are no listeners to be added here
	}

	public void dispose()
	{
		// No cleanup to be done here
	}

	/**
	 * No property change ever forces a label update; the viewer relabels only on a full refresh.
	 */
	public boolean isLabelProperty(Object element, String property)
	{
		return false;
	}

	public void removeListener(ILabelProviderListener listener)
	{
		// no listeners to be removed here
	}

	public Image getColumnImage(Object element, int columnIndex)
	{
		return null;
	}
}

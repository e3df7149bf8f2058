/*
 * Draws an enabled or disabled status text into a tree column for binaries and address ranges,
 * leaving other rows blank. The text comes from formatting a localized pattern with the status
 * word.
 */
package com.velrator.cdt.debug.coverage.view;

import com.velrator.cdt.debug.coverage.model.CoverageAddressRange;
import com.velrator.cdt.debug.coverage.model.CoverageBinary;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Event;

public class StatusLabelProvider extends OwnerDrawLabelProvider {
	private TreeViewer viewer;

	public StatusLabelProvider(TreeViewerColumn column2, TreeViewer commonViewer) {
		this.viewer = commonViewer;
	}

	/**
	 * Empty, so the cell keeps the size the viewer computes.
	 */
	@Override
	protected void measure(Event event, Object element) {

	}

	@Override
	protected void paint(Event event, Object element) {
		// The text is drawn two pixels below and one pixel right of the cell's top-left corner,
		// with a transparent background so the cell's own background and selection stay visible.
		int offset=2;
		String status = Messages.StatusLabelProvider_0;
		GC gc = event.gc;
		if(element instanceof CoverageBinary){
			CoverageBinary c = (CoverageBinary)element;
			boolean enabled = c.getIsEnabled();
			if(enabled)
				status =  Messages.StatusLabelProvider_Enabled;
			else
				status = Messages.StatusLabelProvider_Disabled;
		}
		else if(element instanceof CoverageAddressRange ){
			CoverageAddressRange c = (CoverageAddressRange)element;
			boolean enabled = c.getIsEnabled();

			if(enabled)
				status =  Messages.StatusLabelProvider_Enabled;
			else
				status = Messages.StatusLabelProvider_Disabled;
		}
		else{
			return;}
		String str = String.format(Messages.StatusLabelProvider_5, status);
		viewer.getControl().getDisplay();
		gc.drawText(str, event.x + 1,event.y + offset,true);
	}
}

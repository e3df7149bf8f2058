/*
 * Control-list viewer whose rows are PGCProjTypeControlListItem widgets, sorted case-insensitively
 * by template name. It holds two display flags that each item reads once while building itself, so
 * changing a flag affects only rows created afterwards.
 */
package com.velrator.cdt.ddsc.projectwizard.pages.projectemplates.ui;

import com.velrator.cdt.ddsc.internal.projectgen.template.PredefinedProjectTemplate;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListItem;
import com.velrator.cdt.synergy.pagescore.internal.ui.projecttemplates.epl.ControlListViewer;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class PGCProjTypeControlListViewer extends ControlListViewer
{
	/**
	 * Defaults: icons are shown and separator lines are not.
	 */
	private boolean showImagesInList = true;
	private boolean showSeparatorLinesBetweenEntries = false;
	
	public PGCProjTypeControlListViewer(Composite parent, int style) {
		super(parent, style);
		// Casts both elements unconditionally, so every input element must be a
		// PredefinedProjectTemplate. Here "alpha" sorts before "Beta".
		setComparator(new ViewerComparator() {
            public int compare(Viewer viewer, Object e1, Object e2) {
            	PredefinedProjectTemplate t1 = (PredefinedProjectTemplate)e1;
            	PredefinedProjectTemplate t2 = (PredefinedProjectTemplate)e2;
                return t1.getName().compareToIgnoreCase(t2.getName());
            }
		});
	}

	@Override
	protected ControlListItem<PredefinedProjectTemplate> doCreateItem(Composite parent, final Object element)
	{
		// Every item shares the resources object returned by getInstance for this control's
		// display.
		return new PGCProjTypeControlListItem(parent, SWT.NONE, this, (PredefinedProjectTemplate)element, 
				PGCControlListResources.getInstance(getControl().getDisplay()));
	}

	public void setShowImages(boolean showImages) {
		showImagesInList = showImages;
	}

	public boolean getShowImages() {
		return showImagesInList;
	}

	public void setShowSeparatorLines(boolean showLines) {
		showSeparatorLinesBetweenEntries = showLines;
	}

	public boolean getShowSeparatorLines() {
		return showSeparatorLinesBetweenEntries;
	}
}

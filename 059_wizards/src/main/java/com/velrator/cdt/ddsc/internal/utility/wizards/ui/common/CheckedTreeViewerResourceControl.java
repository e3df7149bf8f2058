/*
 * Wraps a checkbox tree viewer that shows one project's resources inside a composite that fills
 * its grid cell. The constructor stores the project and label provider, then builds the viewer.
 * The viewer gets a resource content provider, the shared type-then-name sorter and the project as
 * its input. The auto-check flag starts off and is changed through setAutoCheckChildren. While it
 * is on, checking or unchecking an element gives its whole subtree the same state.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.common;

import com.velrator.cdt.ddsc.project.IDDSCProject;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

public class CheckedTreeViewerResourceControl extends Composite
{
	private IDDSCProject project;
	private ILabelProvider labelProvider;
	
	private CheckboxTreeViewer treeViewer;
	private boolean autoCheckChildren = false;
	
	/**
	 * Create the composite.
	 * @param parent
	 * @param containerStyle
	 * @param treeStyle
	 * @param project
	 * @param labelProvider
	 */
	public CheckedTreeViewerResourceControl(Composite parent, int containerStyle, int treeStyle, IDDSCProject project, ILabelProvider labelProvider)
	{
		super(parent, containerStyle);
		
		this.project = project;
		this.labelProvider = labelProvider;
		
		// Must run after the fields are assigned, because the viewer setup reads project and
		// labelProvider.
		createContents(parent, treeStyle);
	}

	/**
	 * Create contents of the composite.
	 */
	private void createContents(Composite parent, int style)
	{
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		setLayout(new TreeColumnLayout());
		setFont(parent.getFont());
		
		treeViewer = new CheckboxTreeViewer(this, style | SWT.V_SCROLL | SWT.H_SCROLL);
		treeViewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Level 1 shows only the input's top-level children until the user expands them.
		treeViewer.setAutoExpandLevel(1);
		treeViewer.setContentProvider(new ProjectResourceContentProvider());
		treeViewer.setLabelProvider(labelProvider);
		treeViewer.setSorter(new ProjectResourceViewerSorter());
		treeViewer.setInput(project);
		// With this on, the viewer applies its filters when deciding whether a node can be
		// expanded.
		treeViewer.setExpandPreCheckFilters(true);
		
		treeViewer.addCheckStateListener(new ICheckStateListener()
		{
			@Override
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				// The flag is read when each event arrives, so a change made through
				// setAutoCheckChildren applies to the very next check or uncheck.
				if( event.getChecked() == true && autoCheckChildren )
					treeViewer.setSubtreeChecked(event.getElement(), true);
				else if( event.getChecked() == false && autoCheckChildren )
					treeViewer.setSubtreeChecked(event.getElement(), false);					
			}
		} );
	}
	
	public CheckboxTreeViewer getTreeViewer()
	{
		return treeViewer;
	}
	
	public Tree getTree()
	{
		return treeViewer.getTree();
	}
	
	/**
	 * Applies only to later check events; items checked before the change are not updated.
	 */
	public void setAutoCheckChildren(boolean enableAutoCheck)
	{
		autoCheckChildren = enableAutoCheck;
	}
}

package com.velrator.cdt.synergy.utility.wizards.ui.common;

import com.velrator.cdt.synergy.project.ISynergyProject;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

/**The class to display a CheckTreeViewer of project resources within a Composite. */
public class CheckedTreeViewerResourceControl extends Composite {
	
	private ISynergyProject project;
	private ILabelProvider labelProvider;
	private CheckboxTreeViewer treeViewer;
	/**
	 * Off by default, so checking a node changes only that node until setAutoCheckChildren(true)
	 * is called.
	 */
	private boolean autoCheckChildren = false;

	public CheckedTreeViewerResourceControl(Composite parent, int containerStyle, int treeStyle,
											ISynergyProject project, ILabelProvider labelProvider) {
		super(parent, containerStyle);
		this.project = project;
		this.labelProvider = labelProvider;
		// The layout data and font in createContents come from the parent passed here, so it must
		// be the composite this control is placed in.
		createContents(parent, treeStyle);
	}
	
	private void createContents(Composite parent, int style) {
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		// TreeColumnLayout sizes the tree's columns to fill this composite, so the tree should
		// stay its only child.
		setLayout(new TreeColumnLayout());
		setFont(parent.getFont());
		
		treeViewer = new CheckboxTreeViewer(this, (SWT.H_SCROLL | SWT.V_SCROLL) | style);
		
		Tree tree = treeViewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		// Level 1 shows only the input's top-level children at first; deeper folders stay
		// collapsed until opened.
		treeViewer.setAutoExpandLevel(1);
		treeViewer.setContentProvider(new ProjectResourceContentProvider());
		treeViewer.setLabelProvider(labelProvider);
		treeViewer.setSorter(new ProjectResourceViewerSorter());
		// The input is set after the content provider, label provider and sorter, so the first
		// fill is already sorted and labelled.
		treeViewer.setInput(project);
		treeViewer.setExpandPreCheckFilters(true);
		
		treeViewer.addCheckStateListener(new ICheckStateListener() {
			
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				//Check if we need to auto check all the child elements of a folder that was checked...
				if(event.getChecked() && autoCheckChildren) {
					// The flag is read on every event, so changing it later takes effect at once
					// without rebuilding the tree.
					treeViewer.setSubtreeChecked(event.getElement(), true);
				}else if(!event.getChecked() && autoCheckChildren){//or uncheck all the child elements of a folder that was unchecked.
					treeViewer.setSubtreeChecked(event.getElement(), false);
				}
			}
		});
	}
	
	public CheckboxTreeViewer getTreeViewer() {
		return this.treeViewer;
	}
	
	public Tree getTree() {
		return this.treeViewer.getTree();
	}
	
	/** Sets option allowing child nodes of a selected node to be auto-checked.
	 * @param enableAutoCheck - true if auto check is required, false otherwise. */
	public void setAutoCheckChildren(boolean enableAutoCheck) {
		this.autoCheckChildren = enableAutoCheck;
	}

}

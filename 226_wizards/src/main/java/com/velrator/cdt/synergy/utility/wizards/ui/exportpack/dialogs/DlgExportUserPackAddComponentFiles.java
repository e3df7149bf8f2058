/*
 * A modal dialog for editing which project files and include paths belong to one pack component.
 * The left tree shows the project's files, minus SPP and hidden or config folders; checking files
 * and pressing Add copies them into the component-files tree. A lower pane lists include paths,
 * which are added, edited and removed through a separate dialog. Both trees are built from the
 * same ModuleDetails and hold their own tree models. Every selection, check or toolbar action ends
 * in updateControlStates, which enables buttons from the current selection. Only when OK is
 * pressed are the two models' entries written back into the component, as a single replacement
 * list.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleFileDetails;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.project.resource.ISynergyFile;
import com.velrator.cdt.synergy.project.resource.ISynergyResource;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.utility.wizards.ui.common.CheckedTreeViewerResourceControl;
import com.velrator.cdt.synergy.utility.wizards.ui.common.TreeModelNode;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ViewerPreventHiddenAndConfigFoldersFilter;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ViewerPreventSPPFileFilter;
import com.velrator.cdt.synergy.utility.wizards.ui.common.ViewerPreventSPPFolderFilter;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ComponentFilesContentProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ComponentFilesLabelProvider;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ComponentFilesTreeModel;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui.ComponentFilesViewerSorter;
import com.velrator.cdt.synergy.workbenchui.ISynergyWorkbenchUISupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class DlgExportUserPackAddComponentFiles extends Dialog {

	private static final String DIALOG_TITLE = "Add/Edit Component Files";

	private static final String COMPONENTFILES_TB_REMOVEFILES = "Remove the selected files";
	private static final String COMPONENTFILES_TB_EDITFILE = "Edit file properties";

	private static final String COMPONENTINCLUDES_TB_ADD = "Add new include path";
	private static final String COMPONENTINCLUDES_TB_REMOVE = "Remove selected include paths";
	private static final String COMPONENTINCLUDES_TB_EDIT = "Edit selected include path";
	
	private static final String COMMON_TB_EXPANDALL = "Expand all folders";
	private static final String COMMON_TB_COLLAPSEALL = "Collapse all folders";
	
	/**
	 * Matched as a suffix of the lower-cased extension, both to pick the initial attribute and
	 * properties of new files and as the value stored under "select".
	 */
	private static final String PINCFG_FILE_EXTENSION = "pincfg";

	private ISynergyProject project;
	/**
	 * The component being edited; both tree models are built from it, and it is overwritten from
	 * them in saveComponentDetails.
	 */
	private ModuleDetails component;
	private ISynergyWorkbenchUISupport synergyWorkbenchUISupport=null;

	/**
	 * A private copy of the caller's condition sets, so a null argument behaves like an empty
	 * list; it is handed to the file-properties and include-path dialogs.
	 */
	private List<ConditionSet> conditions = new ArrayList<>();

	/**
	 * The component's source-side files, shown in treeViewerComponentSrc; new files are added here
	 * by addFilesToComponent.
	 */
	private ComponentFilesTreeModel componentFilesTreeModel;
	/**
	 * The component's include paths, kept apart from the files so that the include toolbar acts on
	 * this model alone.
	 */
	private ComponentFilesTreeModel componentTreeModelIncludes;

	private TreeViewer treeViewerComponentSrc;
	private TreeViewer treeViewerComponentIncludes;
	/**
	 * The checkbox tree of project resources; its checked elements drive both the Add button's
	 * enabled state and what addFilesToComponent adds.
	 */
	private CheckedTreeViewerResourceControl treeViewerAvailableSrc;

	private ToolBar toolbarComponentFiles;
	private ToolBar toolbarAvailableFiles;
	private ToolBar toolbarIncludes;

	private Button buttonAddFiles;

	private ToolItem tbComponentFilesRemove;
	private ToolItem tbComponentFilesEdit;
	
	private ToolItem tbComponentFilesExpandAll;
	private ToolItem tbComponentFilesCollapseAll;
	
	private ToolItem tbAvailableFilesExpandAll;
	private ToolItem tbAvailableFilesCollapseAll;
	
	private ToolItem tbIncludeFilesAdd;
	private ToolItem tbIncludeFilesRemove;
	private ToolItem tbIncludeFilesEdit;

	/**
	 * Stores the project, UI support and component for use when the dialog area is built later; no
	 * widgets exist until createDialogArea runs.
	 */
	public DlgExportUserPackAddComponentFiles(Shell parentShell, ISynergyProject project,
			ISynergyWorkbenchUISupport synergyWorkbenchUISupport, ModuleDetails component,
			List<ConditionSet> availableConditions) {
		super(parentShell);
		// Application-modal and resizable, with a close box and title but no minimize or maximize.
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);

		this.project = project;
		this.component = component;
		this.synergyWorkbenchUISupport = synergyWorkbenchUISupport;
		if(availableConditions!=null){
			this.conditions.addAll(availableConditions);
		}
	}


	/**
	 * Configure the shell
	 */
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	/**
	 * Create contents of the dialog
	 * 
	 * @param parent
	 */
	@Override
	protected Control createDialogArea(Composite parent) {
		// Lays out a vertical sash: the top holds available files, an Add column and component
		// files in three grid columns; the bottom holds include paths. Tool items are created
		// after all viewers exist, and updateControlStates runs last because it uses every tool
		// item and the Add button.
		Composite containerModule = (Composite) super.createDialogArea(parent);
		containerModule.setLayout(new GridLayout(1, false));

		SashForm sashForm = new SashForm(containerModule, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
		Composite compositeSourceFiles = new Composite(sashForm, SWT.NONE);
		compositeSourceFiles.setLayout(new GridLayout(3, false));
		
		Group groupFilesAvailableSrc = new Group(compositeSourceFiles, SWT.NONE);
		groupFilesAvailableSrc.setText("Available project files: ");
		groupFilesAvailableSrc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupFilesAvailableSrc.setLayout(new GridLayout(1, false));

		Composite compositeAvailableSource = new Composite(groupFilesAvailableSrc, SWT.NONE);
		GridData gd_compositeAvailableSource = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compositeAvailableSource.widthHint = 110;
		gd_compositeAvailableSource.minimumWidth = 100;
		compositeAvailableSource.setLayoutData(gd_compositeAvailableSource);
		compositeAvailableSource.setLayout(new GridLayout(1, false));
		toolbarAvailableFiles = new ToolBar(compositeAvailableSource, SWT.FLAT | SWT.RIGHT);
		toolbarAvailableFiles.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		// synergyWorkbenchUISupport must be non-null here, since its label provider is fetched
		// while the tree is built.
		treeViewerAvailableSrc = new CheckedTreeViewerResourceControl(compositeAvailableSource, SWT.BORDER,
				SWT.MULTI, project, synergyWorkbenchUISupport.getSynergyResourceLabelProvider());
		treeViewerAvailableSrc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Tree treeAvailableSrc = treeViewerAvailableSrc.getTree();
		treeAvailableSrc.setHeaderVisible(false);
		treeAvailableSrc.setLinesVisible(false);
		// Hide SPP files/folders and hidden/config folders
		treeViewerAvailableSrc.getTreeViewer()
				.setFilters(new ViewerFilter[] { new ViewerPreventSPPFileFilter(), new ViewerPreventSPPFolderFilter(),
						new ViewerPreventHiddenAndConfigFoldersFilter() });
		// Enable auto check of children
		treeViewerAvailableSrc.setAutoCheckChildren(true);

		Composite compositeSrcButtons = new Composite(compositeSourceFiles, SWT.NONE);
		compositeSrcButtons.setLayout(new GridLayout(1, false));
		
		buttonAddFiles = new Button(compositeSrcButtons, SWT.NONE);
		buttonAddFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		buttonAddFiles.setText("Add >");
		buttonAddFiles.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addFilesToComponent();
			}
		});

		Group groupFilesComponent = new Group(compositeSourceFiles, SWT.NONE);
		groupFilesComponent.setText("Component files: ");
		groupFilesComponent.setLayout(new GridLayout(1, false));
		groupFilesComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Composite compositeComponentSrc = new Composite(groupFilesComponent, SWT.NONE);
		GridData gd_compositeComponentSrc = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compositeComponentSrc.widthHint = 110;
		compositeComponentSrc.setLayoutData(gd_compositeComponentSrc);
		compositeComponentSrc.setLayout(new GridLayout(1, false));
		toolbarComponentFiles = new ToolBar(compositeComponentSrc, SWT.FLAT | SWT.RIGHT);
		toolbarComponentFiles.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		// Built from the component, so the tree opens showing files the component already has.
		componentFilesTreeModel = ComponentFilesTreeModel.getFilesTreeModel(component);
		treeViewerComponentSrc = new TreeViewer(compositeComponentSrc,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A zero width hint keeps the tree's preferred width from growing with long file names;
		// its width then comes only from the grab space of its grid cell.
		gridData.widthHint = 0;
		treeViewerComponentSrc.getTree().setLayoutData(gridData);
		// -1 expands every level when input is set or refreshed, so newly added nodes show up
		// without manual expansion.
		treeViewerComponentSrc.setAutoExpandLevel(-1);
		treeViewerComponentSrc.setContentProvider(new ComponentFilesContentProvider());
		treeViewerComponentSrc.setLabelProvider(new ComponentFilesLabelProvider());
		treeViewerComponentSrc.setSorter(new ComponentFilesViewerSorter());
		treeViewerComponentSrc.setExpandPreCheckFilters(true);
		// Hash lookup maps elements to tree items through equals/hashCode, so TreeModelNode
		// instances must keep those stable while shown.
		treeViewerComponentSrc.setUseHashlookup(true);


		// Three empty labels fill the second row of the three-column grid, one per column.
		new Label(compositeSourceFiles, SWT.NONE);
		new Label(compositeSourceFiles, SWT.NONE);
		new Label(compositeSourceFiles, SWT.NONE);

		treeViewerComponentSrc.setInput(componentFilesTreeModel);

		treeViewerComponentSrc.getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControlStates();
			}
		});

		Group groupIncludePaths = new Group(sashForm, SWT.NONE);
		groupIncludePaths.setLayout(new GridLayout(1, false));
		groupIncludePaths.setText("Include paths: ");
		
		Composite compositeComponentIncludes = new Composite(groupIncludePaths, SWT.NONE);
		compositeComponentIncludes.setLayout(new GridLayout(1, false));
		GridData gd_compositeComponentIncludes = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compositeComponentIncludes.heightHint = 100;
		compositeComponentIncludes.setLayoutData(gd_compositeComponentIncludes);
		
		componentTreeModelIncludes = ComponentFilesTreeModel.getIncludesTreeModel(component);
		toolbarIncludes = new ToolBar(compositeComponentIncludes, SWT.FLAT | SWT.RIGHT);
		toolbarIncludes.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		
		treeViewerComponentIncludes = new TreeViewer(compositeComponentIncludes,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		treeViewerComponentIncludes.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		treeViewerComponentIncludes.setAutoExpandLevel(-1);
		treeViewerComponentIncludes.setContentProvider(new ComponentFilesContentProvider());
		treeViewerComponentIncludes.setLabelProvider(new ComponentFilesLabelProvider());
		treeViewerComponentIncludes.setExpandPreCheckFilters(true);
		treeViewerComponentIncludes.setUseHashlookup(true);
		treeViewerComponentIncludes.setInput(componentTreeModelIncludes);
		
		// Gives the file panes two thirds of the height and include paths one third.
		sashForm.setWeights(new int[] { 2, 1 });
		
		addToolBarItems_Component();
		addToolBarItems_AvailableFiles();
		addToolBarItems_Includes();
		
		// Checking or unchecking in the available tree changes whether Add is enabled, so state is
		// refreshed on every check event.
		treeViewerAvailableSrc.getTreeViewer().addCheckStateListener(new ICheckStateListener() {
			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				updateControlStates();
			}
		});
		
		treeViewerAvailableSrc.getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControlStates();
			}
		});

		treeViewerComponentIncludes.getTree().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				updateControlStates();
			}
		});
		
		updateControlStates();

		return containerModule;
	}

	/**
	 * Create contents of the button bar
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog
	 */
	@Override
	protected Point getInitialSize() {
		// A fixed starting size in pixels; the shell stays resizable through its style.
		return new Point(724, 558);
	}

	/**
	 * Builds Remove, Edit, Expand all and Collapse all for the component-files tree; the null
	 * guard skips all of them if the toolbar was never created.
	 */
	private void addToolBarItems_Component(){
		if(toolbarComponentFiles!=null){
			tbComponentFilesRemove = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesRemove.setImage(SynergySharedImages.getImageFilesRemove());
			tbComponentFilesRemove.setToolTipText(COMPONENTFILES_TB_REMOVEFILES);
			tbComponentFilesRemove.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Remove works on every selected row, folders included, so several files can
					// be removed at once; rows whose data is not a TreeModelNode are skipped.
					TreeItem[] tiSelected = treeViewerComponentSrc.getTree().getSelection();
					for (TreeItem ti : tiSelected){
						if(ti.getData()!=null&&ti.getData() instanceof TreeModelNode){
							TreeModelNode node = (TreeModelNode)ti.getData();
							componentFilesTreeModel.removeNode(node);
						}
					}
					updateControlStates();
				}
			});

			new ToolItem(toolbarComponentFiles, SWT.SEPARATOR);
			tbComponentFilesEdit = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesEdit.setImage(SynergySharedImages.getImageEdit());
			tbComponentFilesEdit.setToolTipText(COMPONENTFILES_TB_EDITFILE);
			tbComponentFilesEdit.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Edit needs exactly one selected row holding a ModuleFileDetails; otherwise
					// getSelectedTreeViewerItem returns null and nothing opens.
					TreeModelNode node = getSelectedTreeViewerItem(treeViewerComponentSrc);
					if(node!=null&&node.getData() instanceof ModuleFileDetails){
						ModuleFileDetails moduleFile = (ModuleFileDetails)node.getData();
						DlgExportUserPackFileProperties dlgEditFileProp = 
								new DlgExportUserPackFileProperties(getShell(),moduleFile,conditions);
						if(dlgEditFileProp.open()==IDialogConstants.OK_ID){
							// The model is told of the change only on OK, so the viewer can
							// refresh that node's label; Cancel leaves the tree as it was.
							componentFilesTreeModel.notifyNodeEdited(node);
						}
					}
					updateControlStates();
				}
			});
			
			new ToolItem(toolbarComponentFiles, SWT.SEPARATOR);
			tbComponentFilesExpandAll = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesExpandAll.setImage(SynergySharedImages.getImageExpandAll());
			tbComponentFilesExpandAll.setToolTipText(COMMON_TB_EXPANDALL);
			tbComponentFilesExpandAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					treeViewerComponentSrc.expandAll();
					updateControlStates();
				}
			});

			tbComponentFilesCollapseAll = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesCollapseAll.setImage(SynergySharedImages.getImageCollapseAll());
			tbComponentFilesCollapseAll.setToolTipText(COMMON_TB_COLLAPSEALL);
			tbComponentFilesCollapseAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					treeViewerComponentSrc.collapseAll();
					updateControlStates();
				}
			});
			
		}
	}
	
	/**
	 * Only expand and collapse act on the available-files tree; both stay enabled at all times in
	 * updateControlStates.
	 */
	private void addToolBarItems_AvailableFiles(){
		if(toolbarAvailableFiles!=null){
			tbAvailableFilesExpandAll = new ToolItem(toolbarAvailableFiles, SWT.PUSH);
			tbAvailableFilesExpandAll.setImage(SynergySharedImages.getImageExpandAll());
			tbAvailableFilesExpandAll.setToolTipText(COMMON_TB_EXPANDALL);
			tbAvailableFilesExpandAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					treeViewerAvailableSrc.getTreeViewer().expandAll();
					updateControlStates();
				}
			});

			tbAvailableFilesCollapseAll = new ToolItem(toolbarAvailableFiles, SWT.PUSH);
			tbAvailableFilesCollapseAll.setImage(SynergySharedImages.getImageCollapseAll());
			tbAvailableFilesCollapseAll.setToolTipText(COMMON_TB_COLLAPSEALL);
			tbAvailableFilesCollapseAll.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					treeViewerAvailableSrc.getTreeViewer().collapseAll();
					updateControlStates();
				}
			});
			
		}

	}
	
	/**
	 * Builds Add, Edit and Remove for the include-path tree; each opens or changes
	 * componentTreeModelIncludes and then refreshes control states.
	 */
	private void addToolBarItems_Includes(){
		if(toolbarIncludes!=null){
			tbIncludeFilesAdd = new ToolItem(toolbarIncludes, SWT.PUSH);
			tbIncludeFilesAdd.setImage(SynergySharedImages.getImageSymbolAdd());
			tbIncludeFilesAdd.setToolTipText(COMPONENTINCLUDES_TB_ADD);
			tbIncludeFilesAdd.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The current include entries go to the dialog together with the conditions; a
					// null second argument opens it to create a new entry.
					List<ModuleFileDetails> existingIncludes = componentTreeModelIncludes.getFileDetailsFromTree();

					DlgExportUserPackAddIncludePath dlgAddInc = new DlgExportUserPackAddIncludePath(getShell(),
							null, project, synergyWorkbenchUISupport, existingIncludes, conditions);
					if (dlgAddInc.open() == IDialogConstants.OK_ID) {
						ModuleFileDetails moduleFileDetails = dlgAddInc.getFileDetails();
						// The new entry is placed under the tree root, keyed by the file path name
						// the dialog returned.
						componentTreeModelIncludes.addFileName(
								moduleFileDetails.getFilePathName(), 
								componentTreeModelIncludes.getTreeRoot(), 
								moduleFileDetails);
					}

					updateControlStates();
				}
			});

			tbIncludeFilesEdit = new ToolItem(toolbarIncludes, SWT.PUSH);
			tbIncludeFilesEdit.setImage(SynergySharedImages.getImageEdit());
			tbIncludeFilesEdit.setToolTipText(COMPONENTINCLUDES_TB_EDIT);
			tbIncludeFilesEdit.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					TreeModelNode node = getSelectedTreeViewerItem(treeViewerComponentIncludes);
					if (node != null && node.getData() instanceof ModuleFileDetails) {
						ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
						if(moduleFile!=null){
							// Editing passes the selected entry itself instead of null, so the
							// dialog works on that object and only notifyNodeEdited is needed
							// afterwards to refresh the tree.
							List<ModuleFileDetails> existingIncludes = componentTreeModelIncludes.getFileDetailsFromTree();
							DlgExportUserPackAddIncludePath dlgEditInc = new DlgExportUserPackAddIncludePath(getShell(),
									moduleFile, project, synergyWorkbenchUISupport, existingIncludes, conditions);
							if (dlgEditInc.open() == IDialogConstants.OK_ID) {
								componentTreeModelIncludes.notifyNodeEdited(node);
							}
						}
					}
					updateControlStates();
				}
			});
			
			tbIncludeFilesRemove = new ToolItem(toolbarIncludes, SWT.PUSH);
			tbIncludeFilesRemove.setImage(SynergySharedImages.getImageSymbolRemove());
			tbIncludeFilesRemove.setToolTipText(COMPONENTINCLUDES_TB_REMOVE);
			tbIncludeFilesRemove.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// Each selected row holding a TreeModelNode whose data is non-null is removed
					// through removeFileName, so several include paths can go in one press.
					TreeItem[] tiSelected = treeViewerComponentIncludes.getTree().getSelection();
					for (TreeItem ti : tiSelected){
						if(ti.getData()!=null&&ti.getData() instanceof TreeModelNode){
							TreeModelNode node = (TreeModelNode)ti.getData();
							ModuleFileDetails moduleFile = (ModuleFileDetails)node.getData();
							if(moduleFile!=null){
								componentTreeModelIncludes.removeFileName(node);									
							}
						}
					}
					updateControlStates();				
				}
			});
		}
	}
	
	@Override
	protected void okPressed() {
		// The component is rebuilt before the superclass closes the dialog and sets the OK return
		// code, so callers see the updated file list once open returns OK.
		saveComponentDetails();
		super.okPressed();
	}
	
	/**
	 * Returns the TreeModelNode of the single selected row; an empty selection, a selection of two
	 * or more rows, or non-node data all give null. Edit actions rely on this to act only on one
	 * item.
	 */
	private TreeModelNode getSelectedTreeViewerItem(TreeViewer treeViewer){
		TreeItem[] tiList = treeViewer.getTree().getSelection();
		if(tiList.length==1){
			TreeItem ti = tiList[0];
			if(ti.getData()!=null&&ti.getData() instanceof TreeModelNode){
				return (TreeModelNode)ti.getData();
			}
		}		
		return null;
	}

	/**
	 * Remove buttons need any selection (one or more rows), Edit buttons need exactly one selected
	 * file entry, and Add needs at least one checked resource. For example, selecting two
	 * component files enables Remove but disables Edit. Expand, collapse and include Add are
	 * always enabled.
	 */
	private void updateControlStates(){
		boolean isComponentTreeAnySelections = treeViewerComponentSrc.getTree().getSelection().length>0;
		TreeModelNode nodeComponent = getSelectedTreeViewerItem(treeViewerComponentSrc);
		boolean isComponentSelected = nodeComponent!=null&&nodeComponent.getData() instanceof ModuleFileDetails;
		
		boolean availableFilesTicked = treeViewerAvailableSrc.getTreeViewer().getCheckedElements().length>0;
		
		boolean isIncludesTreeAnySelections = treeViewerComponentIncludes.getTree().getSelection().length>0;
		TreeModelNode nodeIncludes = getSelectedTreeViewerItem(treeViewerComponentIncludes);
		boolean isIncludeSelected = nodeIncludes!=null&&nodeIncludes.getData() instanceof ModuleFileDetails;

		tbComponentFilesRemove.setEnabled(isComponentTreeAnySelections);
		
		tbComponentFilesEdit.setEnabled(isComponentSelected);
		
		tbAvailableFilesExpandAll.setEnabled(true);
		tbAvailableFilesCollapseAll.setEnabled(true);
		
		buttonAddFiles.setEnabled(availableFilesTicked);
		
		tbIncludeFilesAdd.setEnabled(true);
		tbIncludeFilesRemove.setEnabled(isIncludesTreeAnySelections);
		tbIncludeFilesEdit.setEnabled(isIncludeSelected);
		
	}

	private void addFilesToComponent() {
		// Checked elements may include folders and files, because checking a folder checks its
		// children automatically.
		Object[] selectedResources = treeViewerAvailableSrc.getTreeViewer().getCheckedElements();
		if (selectedResources.length == 0)
			return;

		List<Object> elementsToExpand = new ArrayList<>();
		for (int index = 0; index < selectedResources.length; index++) {
			ISynergyResource resource = (ISynergyResource) selectedResources[index];
			// Type 1 is a file resource
			if (resource.getType() == 1) {
				ISynergyFile file = (ISynergyFile) resource;
				IPath pathRelative = file.getProjectRelativePath();
				// Add the file if it has not been already added.
				if (!componentFilesTreeModel.existPath(pathRelative.toPortableString())) {
					// Create the module details based on file extension
					ModuleFileDetails fileDetails = createModuleDetails(file);
					// Store the original file location into the additional data.
					fileDetails.setData("ORIGINAL_FILE_SOURCE", file.getLocation());
					TreeModelNode node = componentFilesTreeModel.addPath(pathRelative.toPortableString(),
							componentFilesTreeModel.getTreeRoot(), fileDetails);
					// The parent of each new node is gathered into elementsToExpand as it is
					// added.
					elementsToExpand.add(node.getParent());
				}
			}
		}
		// Checks are cleared after adding so the same files are not offered again. Setting them in
		// code fires no check event, so control states are refreshed directly to turn Add off.
		treeViewerAvailableSrc.getTreeViewer().setCheckedElements(new Object[]{});
		updateControlStates();
	}

	/**
	 * Builds the entry for a newly added file: its portable project-relative path, a category from
	 * its extension, version "1.0.0", empty select and condition, and an attribute and properties
	 * that depend on the extension. For "board.pincfg" this gives category "other", attribute
	 * "template" and properties {select=pincfg}; for "main.c" it gives category "source", an empty
	 * attribute and no properties.
	 */
	private ModuleFileDetails createModuleDetails(ISynergyFile file) {
		String category = getComponentCategoryFromfileName(file);
		String extension = file.getFileExtension();
		// A missing extension becomes the empty string, so the suffix tests below see "" instead
		// of null and match nothing.
		String fileExtension = extension == null ? "" : extension.toLowerCase(Locale.getDefault());
		String attribute = getInitialAttribute(fileExtension);
		Map<String,String> properties = getInitialProperties(fileExtension);
		return new ModuleFileDetails(
				// Path
				file.getProjectRelativePath().toPortableString(),
				// Category
				category,
				// Attribute
				attribute,
				// Select
				"",
				// Version
				"1.0.0",
				// Condition
				"",
				// Extra properties
				properties);
	}
	
	/**
	 * Returns "template" when the extension ends with "pincfg", and an empty string for every
	 * other extension.
	 */
	private String getInitialAttribute(String fileExtension ){
		if (fileExtension.endsWith(PINCFG_FILE_EXTENSION)) {
			return "template";
		}
		return "";
	}
	
	/**
	 * Returns a new map on each call, so entries never share one properties map; it has only the
	 * select key, and only for pincfg extensions.
	 */
	private Map<String,String> getInitialProperties(String fileExtension ) {
		Map<String,String> properties = new HashMap<>();
		if (fileExtension.endsWith(PINCFG_FILE_EXTENSION)) {
			properties.put("select", PINCFG_FILE_EXTENSION);
		}
		return properties;
	}

	/**
	 * Picks a category by suffix tests on the lower-cased extension, checked in order. "c", "cpp",
	 * "h" and "hpp" give "source". "src" ends with "c" but is excluded there, so it falls to the
	 * next test and gives "sourceAsm" along with "s" and "asm". "a" and "lib" give "library", and
	 * anything else, including no extension, gives "other". Because these are suffix tests, an
	 * extension such as "cc" also ends with "c" and yields "source".
	 */
	private String getComponentCategoryFromfileName(ISynergyFile file) {
		String extension = file.getFileExtension();
		String fileExtension = extension == null ? "" : extension.toLowerCase();
		if ((fileExtension.endsWith("c") && !fileExtension.endsWith("src")) || fileExtension.endsWith("cpp") ||
				fileExtension.endsWith("h") || fileExtension.endsWith("hpp")) {
			return "source";
		}

		if (fileExtension.endsWith("s") || fileExtension.endsWith("asm") ||
				fileExtension.endsWith("src")) {
			return "sourceAsm";
		}

		if (fileExtension.endsWith("a") || fileExtension.endsWith("lib")) {
			return "library";
		}

		return "other";
	}

	/**
	 * Replaces the component's whole file list: it clears the list, then adds the component-files
	 * entries followed by the include-path entries. Anything removed from either tree in the
	 * dialog is therefore dropped from the component.
	 */
	private void saveComponentDetails(){
		component.clearFiles();
		List<ModuleFileDetails> listFileDetails = new ArrayList<>();
		listFileDetails.addAll(componentFilesTreeModel.getFileDetailsFromTree());
		listFileDetails.addAll(componentTreeModelIncludes.getFileDetailsFromTree());
		component.addFiles(listFileDetails);
	}
}

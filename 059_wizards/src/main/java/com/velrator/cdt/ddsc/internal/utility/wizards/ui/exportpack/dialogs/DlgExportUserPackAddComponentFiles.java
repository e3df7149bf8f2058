/*
 * A modal dialog for building a component's file list. The user ticks files in a filtered project
 * tree and adds them to the component-files tree, where each file gets a default category,
 * attribute and properties based on its extension. Files in that tree can be edited or removed,
 * and a second pane manages include paths through a separate dialog. Each tree is backed by its
 * own ComponentFilesTreeModel, built from the component in createDialogArea. Every selection,
 * check and toolbar action ends in updateControlStates. The component's files are rewritten only
 * in okPressed, through saveComponentDetails.
 */
package com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.dialogs;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.ui.resources.DDSCSharedImages;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.internal.packscore.model.ModuleFileDetails;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCFile;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.CheckedTreeViewerResourceControl;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.TreeModelNode;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ViewerPreventFSPFileFilter;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ViewerPreventFSPFolderFilter;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.common.ViewerPreventHiddenAndConfigFoldersFilter;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ComponentFilesContentProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ComponentFilesLabelProvider;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ComponentFilesTreeModel;
import com.velrator.cdt.ddsc.internal.utility.wizards.ui.exportpack.ui.ComponentFilesViewerSorter;
import com.velrator.cdt.ddsc.internal.workbenchui.IDDSCWorkbenchUISupport;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet;
import com.velrator.cdt.ddsc.project.IDDSCProject;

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

/**
 * Dialog: Add/Edit component files
 *
 */
public class DlgExportUserPackAddComponentFiles extends Dialog
{
	private static final String DIALOG_TITLE = Messages.DlgExportUserPackAddComponentFiles_Title;
	private static final String COMPONENTFILES_TB_REMOVEFILES = Messages.DlgExportUserPackAddComponentFiles_ComponentFiles_Tooltip_RemoveSelectedFiles;
	private static final String COMPONENTFILES_TB_EDITFILE = Messages.DlgExportUserPackAddComponentFiles_ComponentFiles_Tooltip_EditFile;

	private static final String COMPONENTINCLUDES_TB_ADD = Messages.DlgExportUserPackAddComponentFiles_ComponentIncludes_Tooltip_AddInclude;
	private static final String COMPONENTINCLUDES_TB_REMOVE = Messages.DlgExportUserPackAddComponentFiles_ComponentIncludes_Tooltip_RemoveIncludes;
	private static final String COMPONENTINCLUDES_TB_EDIT = Messages.DlgExportUserPackAddComponentFiles_ComponentIncludes_Tooltip_EditInclude;

	private static final String COMMON_TB_EXPANDALL = Messages.DlgExportUserPackAddComponentFiles_ExpandAll_Tooltip;
	private static final String COMMON_TB_COLLAPSEALL = Messages.DlgExportUserPackAddComponentFiles_CollapseAll_Tooltip;

	/**
	 * Compared with endsWith against the lowercased extension, so any extension ending in these
	 * letters is treated as a pin configuration file.
	 */
	private static final String PINCFG_FILE_EXTENSION = "pincfg"; //$NON-NLS-1$

	private final IDDSCProject project;
	private final ModuleDetails component;
	private final IDDSCWorkbenchUISupport ddscWorkbenchUISupport;
	/**
	 * A private copy of the caller's list, so adding to or clearing the caller's list later does
	 * not change what the edit and include dialogs receive.
	 */
	private final List<ConditionSet> conditions = new ArrayList<>();
	/**
	 * Read once in the constructor and handed to the available-files filters.
	 */
	private final IDeviceFamilyContext familyContext;

	/**
	 * Both models stay null until createDialogArea builds them from the component, so okPressed
	 * and every toolbar handler depend on that method having run.
	 */
	private ComponentFilesTreeModel componentFilesTreeModel;
	private ComponentFilesTreeModel componentTreeModelIncludes;

	private TreeViewer treeViewerComponentSrc;
	private TreeViewer treeViewerComponentIncludes;
	/**
	 * The only checkable tree; its checked elements, not its selection, drive the Add button and
	 * addFilesToComponent.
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
	 * @param parentShell
	 * @param project
	 * @param ddscWorkbenchUISupport
	 * @param component
	 * @param availableConditions
	 */
	public DlgExportUserPackAddComponentFiles(Shell parentShell, IDDSCProject project, IDDSCWorkbenchUISupport ddscWorkbenchUISupport,
			ModuleDetails component, List<ConditionSet> availableConditions)
	{
		super(parentShell);
		// Resizable and application-modal: the other windows of the application are blocked until
		// this dialog closes.
		setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE | SWT.APPLICATION_MODAL);
		this.project = project;
		this.component = component;
		this.ddscWorkbenchUISupport = ddscWorkbenchUISupport;
		// A null list is treated as no conditions, so the dialogs opened from here always get a
		// non-null list.
		if (null != availableConditions)
		{
			this.conditions.addAll(availableConditions);
		}
		// The project is dereferenced here, so a null project fails at construction rather than
		// when the dialog opens.
		this.familyContext = project.getDeviceFamilyContext();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	@Override
	protected void configureShell(Shell newShell)
	{
		super.configureShell(newShell);
		newShell.setText(DIALOG_TITLE);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected Control createDialogArea(Composite parent)
	{
		Composite containerModule = (Composite) super.createDialogArea(parent);
		// One column: the sash fills the whole dialog area.
		containerModule.setLayout(new GridLayout(1, false));

		// Vertical split: source files on top, include paths below, sized 2:1 by the weights set
		// further down.
		SashForm sashForm = new SashForm(containerModule, SWT.VERTICAL);
		sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite compositeSourceFiles = new Composite(sashForm, SWT.NONE);
		// Three columns: available files, the Add button column, and the component files.
		compositeSourceFiles.setLayout(new GridLayout(3, false));

		Group groupFilesAvailableSrc = new Group(compositeSourceFiles, SWT.NONE);
		groupFilesAvailableSrc.setText(Messages.DlgExportUserPackAddComponentFiles_AvailableProjectFiles);
		groupFilesAvailableSrc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		groupFilesAvailableSrc.setLayout(new GridLayout(1, false));

		Composite compositeAvailableSource = new Composite(groupFilesAvailableSrc, SWT.NONE);
		GridData gd_compositeAvailableSource = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// Keeps the preferred width small so the tree's content does not widen the dialog;
		// grab-excess still lets it fill the free space.
		gd_compositeAvailableSource.widthHint = 110;
		gd_compositeAvailableSource.minimumWidth = 100;
		compositeAvailableSource.setLayoutData(gd_compositeAvailableSource);
		compositeAvailableSource.setLayout(new GridLayout(1, false));

		toolbarAvailableFiles = new ToolBar(compositeAvailableSource, SWT.FLAT | SWT.RIGHT);
		toolbarAvailableFiles.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		treeViewerAvailableSrc = new CheckedTreeViewerResourceControl(compositeAvailableSource, SWT.BORDER, 2, project,
				ddscWorkbenchUISupport.getDDSCResourceLabelProvider());
		treeViewerAvailableSrc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		Tree treeAvailableSrc = treeViewerAvailableSrc.getTree();
		treeAvailableSrc.setHeaderVisible(false);
		treeAvailableSrc.setLinesVisible(false);
		// The three filters hide project entries from the pane; filtered entries cannot be ticked
		// and so never reach addFilesToComponent.
		treeViewerAvailableSrc.getTreeViewer().setFilters(new ViewerFilter[] { new ViewerPreventFSPFileFilter(familyContext),
				new ViewerPreventFSPFolderFilter(familyContext), new ViewerPreventHiddenAndConfigFoldersFilter(project) });
		// Ticking a folder also ticks what it contains, so one tick can add a whole folder's
		// files; non-file resources are then skipped in addFilesToComponent.
		treeViewerAvailableSrc.setAutoCheckChildren(true);

		Composite compositeSrcButtons = new Composite(compositeSourceFiles, SWT.NONE);
		compositeSrcButtons.setLayout(new GridLayout(1, false));

		buttonAddFiles = new Button(compositeSrcButtons, SWT.NONE);
		buttonAddFiles.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1));
		buttonAddFiles.setText(Messages.DlgExportUserPackAddComponentFiles_AddFiles);
		buttonAddFiles.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				addFilesToComponent();
			}
		});

		Group groupFilesComponent = new Group(compositeSourceFiles, SWT.NONE);
		groupFilesComponent.setText(Messages.DlgExportUserPackAddComponentFiles_Group_ComponentFiles);
		groupFilesComponent.setLayout(new GridLayout(1, false));
		groupFilesComponent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		Composite compositeComponentSrc = new Composite(groupFilesComponent, SWT.NONE);
		GridData gd_compositeComponentSrc = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compositeComponentSrc.widthHint = 110;
		compositeComponentSrc.setLayoutData(gd_compositeComponentSrc);
		compositeComponentSrc.setLayout(new GridLayout(1, false));

		toolbarComponentFiles = new ToolBar(compositeComponentSrc, SWT.FLAT | SWT.RIGHT);
		toolbarComponentFiles.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		// The model is built from the component's current files, so reopening the dialog shows
		// what was saved last time.
		componentFilesTreeModel = ComponentFilesTreeModel.getFilesTreeModel(component);
		treeViewerComponentSrc = new TreeViewer(compositeComponentSrc,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		// A zero width hint stops long file paths from widening the grid; the column still fills
		// the free space because it grabs excess width.
		gridData.widthHint = 0;
		treeViewerComponentSrc.getTree().setLayoutData(gridData);
		// -1 is JFace's all-levels value, so every folder node is shown expanded when input is set
		// or refreshed.
		treeViewerComponentSrc.setAutoExpandLevel(-1);
		treeViewerComponentSrc.setContentProvider(new ComponentFilesContentProvider());
		treeViewerComponentSrc.setLabelProvider(new ComponentFilesLabelProvider());
		// Only this tree is sorted; the include tree has no sorter and shows entries in model
		// order.
		treeViewerComponentSrc.setSorter(new ComponentFilesViewerSorter());
		treeViewerComponentSrc.setExpandPreCheckFilters(true);
		// Hash lookup makes finding the tree item for a model element fast when nodes are added,
		// edited or removed.
		treeViewerComponentSrc.setUseHashlookup(true);

		// placeholder label
		new Label(compositeSourceFiles, SWT.NONE);
		new Label(compositeSourceFiles, SWT.NONE);
		new Label(compositeSourceFiles, SWT.NONE);

		// Input is set only after the content provider, label provider and sorter are in place, so
		// the first render already uses them.
		treeViewerComponentSrc.setInput(componentFilesTreeModel);
		treeViewerComponentSrc.getTree().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateControlStates();
			}
		});

		Group groupIncludePaths = new Group(sashForm, SWT.NONE);
		groupIncludePaths.setLayout(new GridLayout(1, false));
		groupIncludePaths.setText(Messages.DlgExportUserPackAddComponentFiles_Group_IncludePaths);

		Composite compositeComponentIncludes = new Composite(groupIncludePaths, SWT.NONE);
		compositeComponentIncludes.setLayout(new GridLayout(1, false));
		GridData gd_compositeComponentIncludes = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		gd_compositeComponentIncludes.heightHint = 100;
		compositeComponentIncludes.setLayoutData(gd_compositeComponentIncludes);

		// A separate model for include paths; its file details are kept apart from the source
		// files until saveComponentDetails merges them.
		componentTreeModelIncludes = ComponentFilesTreeModel.getIncludesTreeModel(component);

		toolbarIncludes = new ToolBar(compositeComponentIncludes, SWT.FLAT | SWT.RIGHT);
		toolbarIncludes.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));

		treeViewerComponentIncludes = new TreeViewer(compositeComponentIncludes,
				SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		treeViewerComponentIncludes.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		treeViewerComponentIncludes.setAutoExpandLevel(-1);
		treeViewerComponentIncludes.setContentProvider(new ComponentFilesContentProvider());
		treeViewerComponentIncludes.setLabelProvider(new ComponentFilesLabelProvider());
		// Unlike the component tree, this viewer has no sorter.
		treeViewerComponentIncludes.setExpandPreCheckFilters(true);
		treeViewerComponentIncludes.setUseHashlookup(true);

		treeViewerComponentIncludes.setInput(componentTreeModelIncludes);

		// Two thirds of the height goes to the source-file panes and one third to the include
		// paths.
		sashForm.setWeights(new int[] { 2, 1 });

		// toolbars
		addToolBarItems_Component();
		addToolBarItems_AvailableFiles();
		addToolBarItems_Includes();

		// Ticks and selection in the available tree are reported separately, so both are listened
		// to; a tick without a selection change must still enable the Add button.
		treeViewerAvailableSrc.getTreeViewer().addCheckStateListener(new ICheckStateListener()
		{

			@Override
			public void checkStateChanged(CheckStateChangedEvent event)
			{
				updateControlStates();
			}
		});

		treeViewerAvailableSrc.getTree().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateControlStates();
			}
		});

		treeViewerComponentIncludes.getTree().addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				updateControlStates();
			}
		});

		// Must run after the three toolbar builders, because updateControlStates calls setEnabled
		// on every tool item and on the Add button and would fail on a null field.
		updateControlStates();

		return containerModule;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent)
	{
		// OK is the default button, so Enter in the dialog triggers okPressed and saves the trees.
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	 */
	@Override
	protected Point getInitialSize()
	{
		// Fixed starting size in pixels; the user can still resize because the shell style
		// includes SWT.RESIZE.
		return new Point(724, 558);
	}

	/**
	 * Add the toolbar items of the component files tree.
	 */
	private void addToolBarItems_Component()
	{
		// The toolbar is created in createDialogArea before this call, so the guard only matters
		// if that order changes.
		if (null != toolbarComponentFiles)
		{
			tbComponentFilesRemove = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesRemove.setImage(DDSCSharedImages.getImageFilesRemove());
			tbComponentFilesRemove.setToolTipText(COMPONENTFILES_TB_REMOVEFILES);
			tbComponentFilesRemove.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Every selected item is removed, folders as well as files; what happens to a
					// folder's children is up to the model's removeNode.
					TreeItem[] tiSelected = treeViewerComponentSrc.getTree().getSelection();
					for (TreeItem ti : tiSelected)
					{
						if (null != ti.getData() && ti.getData() instanceof TreeModelNode)
						{
							TreeModelNode node = (TreeModelNode) ti.getData();
							componentFilesTreeModel.removeNode(node);
						}
					}
					// The removed items are no longer selected, so the states are recomputed to
					// disable Remove and Edit.
					updateControlStates();
				}
			});

			new ToolItem(toolbarComponentFiles, SWT.SEPARATOR);

			tbComponentFilesEdit = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesEdit.setImage(DDSCSharedImages.getImageEdit());
			tbComponentFilesEdit.setToolTipText(COMPONENTFILES_TB_EDITFILE);
			tbComponentFilesEdit.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Null unless exactly one item is selected, so Edit does nothing with a
					// multi-selection.
					TreeModelNode node = getSelectedTreeViewerItem(treeViewerComponentSrc);
					if (null != node && node.getData() instanceof ModuleFileDetails)
					{
						ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
						DlgExportUserPackFileProperties dlgEditFileProp = new DlgExportUserPackFileProperties(getShell(), moduleFile,
								conditions);
						// The model is told about the edit only on OK; on Cancel the node is left
						// as it was in the model.
						if (dlgEditFileProp.open() == Dialog.OK)
						{
							componentFilesTreeModel.notifyNodeEdited(node);
						}
					}
					updateControlStates();
				}
			});

			new ToolItem(toolbarComponentFiles, SWT.SEPARATOR);

			tbComponentFilesExpandAll = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesExpandAll.setImage(DDSCSharedImages.getImageExpandAll());
			tbComponentFilesExpandAll.setToolTipText(COMMON_TB_EXPANDALL);
			tbComponentFilesExpandAll.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// expandAll changes no selection, but the states are refreshed the same way as
					// after every other toolbar action.
					treeViewerComponentSrc.expandAll();
					updateControlStates();
				}
			});

			tbComponentFilesCollapseAll = new ToolItem(toolbarComponentFiles, SWT.PUSH);
			tbComponentFilesCollapseAll.setImage(DDSCSharedImages.getImageCollapseAll());
			tbComponentFilesCollapseAll.setToolTipText(COMMON_TB_COLLAPSEALL);
			tbComponentFilesCollapseAll.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					treeViewerComponentSrc.collapseAll();
					updateControlStates();
				}
			});
		}
	}

	/**
	 * Add the toolbar items of the available project files tree.
	 */
	private void addToolBarItems_AvailableFiles()
	{
		if (null != toolbarAvailableFiles)
		{
			// The available tree has only expand and collapse buttons; adding is done through the
			// Add button instead.
			tbAvailableFilesExpandAll = new ToolItem(toolbarAvailableFiles, SWT.PUSH);
			tbAvailableFilesExpandAll.setImage(DDSCSharedImages.getImageExpandAll());
			tbAvailableFilesExpandAll.setToolTipText(COMMON_TB_EXPANDALL);
			tbAvailableFilesExpandAll.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					treeViewerAvailableSrc.getTreeViewer().expandAll();
					updateControlStates();
				}
			});

			tbAvailableFilesCollapseAll = new ToolItem(toolbarAvailableFiles, SWT.PUSH);
			tbAvailableFilesCollapseAll.setImage(DDSCSharedImages.getImageCollapseAll());
			tbAvailableFilesCollapseAll.setToolTipText(COMMON_TB_COLLAPSEALL);
			tbAvailableFilesCollapseAll.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					treeViewerAvailableSrc.getTreeViewer().collapseAll();
					updateControlStates();
				}
			});
		}
	}

	/**
	 * Add the toolbar items of the include paths tree.
	 */
	private void addToolBarItems_Includes()
	{
		if (null != toolbarIncludes)
		{
			tbIncludeFilesAdd = new ToolItem(toolbarIncludes, SWT.PUSH);
			tbIncludeFilesAdd.setImage(DDSCSharedImages.getImageSymbolAdd());
			tbIncludeFilesAdd.setToolTipText(COMPONENTINCLUDES_TB_ADD);
			tbIncludeFilesAdd.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// The current include entries are passed to the dialog together with the
					// conditions.
					List<ModuleFileDetails> existingIncludes = componentTreeModelIncludes.getFileDetailsFromTree();

					// Null as the second argument opens the dialog for a new entry, while the Edit
					// handler passes the existing file details.
					DlgExportUserPackAddIncludePath dlgAddInc = new DlgExportUserPackAddIncludePath(getShell(), null, project,
							ddscWorkbenchUISupport, existingIncludes, conditions);
					if (dlgAddInc.open() == Dialog.OK)
					{
						ModuleFileDetails moduleFileDetails = dlgAddInc.getFileDetails();
						// New include entries are always added directly under the tree root, keyed
						// by their path name.
						componentTreeModelIncludes.addFileName(moduleFileDetails.getFilePathName(),
								componentTreeModelIncludes.getTreeRoot(), moduleFileDetails);
					}

					updateControlStates();
				}
			});

			tbIncludeFilesEdit = new ToolItem(toolbarIncludes, SWT.PUSH);
			tbIncludeFilesEdit.setImage(DDSCSharedImages.getImageEdit());
			tbIncludeFilesEdit.setToolTipText(COMPONENTINCLUDES_TB_EDIT);
			tbIncludeFilesEdit.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Requires exactly one selected item holding ModuleFileDetails; otherwise the
					// click only refreshes the states.
					TreeModelNode node = getSelectedTreeViewerItem(treeViewerComponentIncludes);
					if (null != node && node.getData() instanceof ModuleFileDetails)
					{
						ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
						if (moduleFile != null)
						{
							List<ModuleFileDetails> existingIncludes = componentTreeModelIncludes.getFileDetailsFromTree();

							// The edited entry is passed in as the dialog's second argument, and
							// the current entries are collected again on each click.
							DlgExportUserPackAddIncludePath dlgEditInc = new DlgExportUserPackAddIncludePath(getShell(), moduleFile,
									project, ddscWorkbenchUISupport, existingIncludes, conditions);
							if (dlgEditInc.open() == Dialog.OK)
							{
								// The node is reported as edited only on OK, so the viewer shows
								// the changed path or properties.
								componentTreeModelIncludes.notifyNodeEdited(node);
							}
						}
					}

					updateControlStates();
				}
			});

			tbIncludeFilesRemove = new ToolItem(toolbarIncludes, SWT.PUSH);
			tbIncludeFilesRemove.setImage(DDSCSharedImages.getImageSymbolRemove());
			tbIncludeFilesRemove.setToolTipText(COMPONENTINCLUDES_TB_REMOVE);
			tbIncludeFilesRemove.addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// Every selected include item is processed; items whose node data is null are
					// skipped.
					TreeItem[] tiSelected = treeViewerComponentIncludes.getTree().getSelection();
					for (TreeItem ti : tiSelected)
					{
						if (null != ti.getData() && ti.getData() instanceof TreeModelNode)
						{
							TreeModelNode node = (TreeModelNode) ti.getData();

							ModuleFileDetails moduleFile = (ModuleFileDetails) node.getData();
							if (moduleFile != null)
							{
								componentTreeModelIncludes.removeFileName(node);
							}
						}
					}
					updateControlStates();
				}
			});
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#okPressed()
	 */
	@Override
	protected void okPressed()
	{
		// Saving runs before super.okPressed closes the dialog, so the component already holds the
		// new file list when open() returns OK.
		saveComponentDetails();

		super.okPressed();
	}

	/**
	 * Get the selected item from the tree viewer.
	 *
	 * @param treeViewer
	 * @return the node if exactly one node is selected, otherwise null
	 */
	private TreeModelNode getSelectedTreeViewerItem(TreeViewer treeViewer)
	{
		// Returns null both for no selection and for two or more selected items; callers use this
		// to allow single-item actions only.
		TreeItem[] tiList = treeViewer.getTree().getSelection();
		if (tiList.length == 1)
		{
			TreeItem ti = tiList[0];
			if (null != ti.getData() && ti.getData() instanceof TreeModelNode)
			{
				return (TreeModelNode) ti.getData();
			}
		}
		return null;
	}

	/**
	 * Update UI button states.
	 */
	private void updateControlStates()
	{
		// Remove needs any selection, while Edit needs exactly one item whose data is
		// ModuleFileDetails. For example, two files selected means Remove is enabled and Edit is
		// disabled.
		boolean isComponentTreeAnySelections = treeViewerComponentSrc.getTree().getSelection().length > 0;
		TreeModelNode nodeComponent = getSelectedTreeViewerItem(treeViewerComponentSrc);
		boolean isComponentSelected = nodeComponent != null && nodeComponent.getData() instanceof ModuleFileDetails;
		boolean availableFilesTicked = treeViewerAvailableSrc.getTreeViewer().getCheckedElements().length > 0;

		boolean isIncludesTreeAnySelections = treeViewerComponentIncludes.getTree().getSelection().length > 0;
		TreeModelNode nodeIncludes = getSelectedTreeViewerItem(treeViewerComponentIncludes);
		boolean isIncludeSelected = nodeIncludes != null && nodeIncludes.getData() instanceof ModuleFileDetails;

		tbComponentFilesRemove.setEnabled(isComponentTreeAnySelections);
		tbComponentFilesEdit.setEnabled(isComponentSelected);
		// The expand, collapse and add-include buttons do not depend on the selection, so they are
		// always enabled.
		tbAvailableFilesExpandAll.setEnabled(true);
		tbAvailableFilesCollapseAll.setEnabled(true);
		// Add is enabled only while at least one element is ticked; addFilesToComponent clears all
		// ticks, so it is disabled again after each add.
		buttonAddFiles.setEnabled(availableFilesTicked);
		tbIncludeFilesAdd.setEnabled(true);
		tbIncludeFilesRemove.setEnabled(isIncludesTreeAnySelections);
		tbIncludeFilesEdit.setEnabled(isIncludeSelected);
	}

	/**
	 * Add the checked project files to the component files tree.
	 */
	private void addFilesToComponent()
	{
		// Ticked elements, not selected ones, are added; with none ticked the method returns
		// without touching the model.
		Object[] selectedResources = treeViewerAvailableSrc.getTreeViewer().getCheckedElements();
		if (selectedResources.length == 0)
		{
			return;
		}

		List<Object> elementsToExpand = new ArrayList<>();
		// Each ticked element is cast to IDDSCResource, and only those passing the type check are
		// turned into files.
		for (int index = 0; index < selectedResources.length; index++)
		{
			IDDSCResource resource = (IDDSCResource) selectedResources[index];
			// only file resources are added
			if (resource.getType() == 1)
			{
				IDDSCFile file = (IDDSCFile) resource;
				IPath pathRelative = file.getProjectRelativePath();

				// File not already available?
				if (!componentFilesTreeModel.existPath(pathRelative.toPortableString()))
				{
					// Duplicates are checked by the project-relative portable path, for example
					// src/main.c, so a file already in the component is skipped and its existing
					// details are kept.
					ModuleFileDetails fileDetails = createModuleDetails(file);
					// The file's location is stored under this key together with the new details.
					fileDetails.setData("ORIGINAL_FILE_SOURCE", file.getLocation()); //$NON-NLS-1$
					// The node is placed in the tree by its portable path, starting from the root.
					TreeModelNode node = this.componentFilesTreeModel.addPath(pathRelative.toPortableString(),
							componentFilesTreeModel.getTreeRoot(), fileDetails);
					elementsToExpand.add(node.getParent());
				}
			}
		}
		// uncheck all
		treeViewerAvailableSrc.getTreeViewer().setCheckedElements(new Object[] {});
		// The ticks were cleared just before, so this disables the Add button and refreshes the
		// remove and edit buttons.
		updateControlStates();
	}

	/**
	 * Create the initial file details for a project file.
	 *
	 * @param file
	 * @return the new file details
	 */
	private ModuleFileDetails createModuleDetails(IDDSCFile file)
	{
		// Category, attribute and properties all come from the file extension; for Board.PINCFG
		// they are other, template and select=pincfg.
		String category = getComponentCategoryFromfileName(file);
		String extension = file.getFileExtension();
		// A file without an extension gets an empty string, which matches no rule, so it ends up
		// in the other category with no attribute and no properties.
		String fileExtension = extension == null ? "" : extension.toLowerCase(Locale.getDefault());
		String attribute = getInitialAttribute(fileExtension);
		Map<String, String> properties = getInitialProperties(fileExtension);

		// The stored path is the project-relative portable path, the same key used for the
		// duplicate check, and the version starts at 1.0.0.
		return new ModuleFileDetails(file.getProjectRelativePath().toPortableString(), category, attribute, "", "1.0.0", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"", properties); //$NON-NLS-1$
	}

	/**
	 * @param fileExtension
	 * @return "template" for pin configuration files, otherwise an empty string
	 */
	private String getInitialAttribute(String fileExtension)
	{
		// The input is already lowercased by createModuleDetails, so pincfg and PINCFG both give
		// template.
		return fileExtension.endsWith(PINCFG_FILE_EXTENSION) ? "template" : ""; //$NON-NLS-1$ //$NON-NLS-2$

	}

	/**
	 * @param fileExtension
	 * @return the initial file properties
	 */
	private Map<String, String> getInitialProperties(String fileExtension)
	{
		// A new mutable map for each file, so editing one file's properties later does not affect
		// another's.
		Map<String, String> properties = new HashMap<>();

		// Same test as getInitialAttribute, so a file that gets the template attribute always gets
		// select=pincfg too.
		if (fileExtension.endsWith(PINCFG_FILE_EXTENSION))
		{
			properties.put("select", "pincfg"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return properties;
	}

	/**
	 * Get the component file category from the file extension.
	 *
	 * @param file
	 * @return the category
	 */
	private String getComponentCategoryFromfileName(IDDSCFile file)
	{
		String extension = file.getFileExtension();
		// Lowercased so the checks below ignore case: main.C and main.c both give source.
		String fileExtension = extension == null ? "" : extension.toLowerCase();

		// C and C++ sources and headers go into one source category; for example, util.hpp gives
		// source.
		if (fileExtension.equals("c") || //$NON-NLS-1$
				fileExtension.equals("cpp") || //$NON-NLS-1$
				fileExtension.equals("h") || //$NON-NLS-1$
				fileExtension.equals("hpp")) //$NON-NLS-1$
		{
			return "source"; //$NON-NLS-1$
		}

		// Assembler extensions: startup.s and boot.ASM both give sourceAsm.
		if (fileExtension.equals("s") || //$NON-NLS-1$
				fileExtension.equals("asm") || //$NON-NLS-1$
				fileExtension.equals("src")) //$NON-NLS-1$
		{
			return "sourceAsm"; //$NON-NLS-1$
		}

		// Archive extensions: libdrv.a and driver.LIB both give library.
		if (fileExtension.equals("a") || //$NON-NLS-1$
				fileExtension.equals("lib")) //$NON-NLS-1$
		{
			return "library"; //$NON-NLS-1$
		}
		// Anything else falls through to other, including files without an extension, such as
		// README, and pin configuration files.
		return "other"; //$NON-NLS-1$
	}

	/**
	 * Store the files of both trees in the component.
	 */
	private void saveComponentDetails()
	{
		// The component's files are cleared before re-adding, so entries removed in either tree do
		// not remain in the component.
		component.clearFiles();
		List<ModuleFileDetails> listFileDetails = new ArrayList<>();
		// Source files come first, then include paths, so that is their order in the component's
		// list.
		listFileDetails.addAll(componentFilesTreeModel.getFileDetailsFromTree());
		listFileDetails.addAll(componentTreeModelIncludes.getFileDetailsFromTree());
		component.addFiles(listFileDetails);
	}

}

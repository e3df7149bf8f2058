/*
 * Shows the projects of a Dialog SDK import model in a filterable tree, grouped under their
 * project types, with columns for project, toolchain, toolchain version and device. A content
 * provider turns the model into type rows and project rows, and a column label provider renders
 * each cell, colouring invalid rows and giving them a tooltip from the project's validation
 * status. Editing support on the last three columns opens combo or device editors and writes the
 * choice back into the ProjectImport, then refreshes the viewer. setInput must run before the tree
 * can show anything, because child lookups read the stored model.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.dialogsdk.ui.Messages;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectImportModel;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectType;
import com.velrator.cdt.dialogsdk.ui.project.ProjectImport;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.IToolchainType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboBoxViewerCellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.dialogs.FilteredTree;
import org.eclipse.ui.dialogs.PatternFilter;
import org.osgi.framework.FrameworkUtil;

public class ProjectsImportSettingsComposite extends Composite {

	/**
	 * Builds a two-level tree: project types at the top, and the ProjectImport entries of each
	 * type below them.
	 */
	private class ProjectTreeContentProvider implements ITreeContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			return inputElement instanceof DialogSDKProjectImportModel
					? ((DialogSDKProjectImportModel) inputElement).getProjectTypes().toArray() : new Object[0];
		}

		@Override
		public Object[] getChildren(Object parentElement) {
			if (parentElement instanceof DialogSDKProjectImportModel) {
				return ((DialogSDKProjectImportModel) parentElement).getProjectTypes().toArray();
			} else if (parentElement instanceof DialogSDKProjectType) {
				// Children of a type come from the importModel field rather than the element, so
				// that field must already hold the model the viewer shows.
				return importModel.getProjectsByType((DialogSDKProjectType) parentElement).toArray();
			}

			return new Object[0];
		}

		@Override
		public Object getParent(Object element) {
			return element instanceof ProjectImport ? ((ProjectImport) element).getProjectType() : null;
		}

		@Override
		public boolean hasChildren(Object element) {
			// Every type row reports children even when its project list is empty; the row then
			// just expands to nothing.
			return element instanceof DialogSDKProjectImportModel || element instanceof DialogSDKProjectType;
		}

	}

	/**
	 * Renders one column: column 0 holds names, and columns 1 to 3 hold toolchain, version and
	 * device for project rows only.
	 */
	private class ProjectTreeTableColumnLabelProvider extends ColumnLabelProvider {

		/* 0->project, 1->toolchain, 2->toolchain version, 3->device */
		private int columnIndex;

		public ProjectTreeTableColumnLabelProvider(int columnIndex) {
			this.columnIndex = columnIndex;
		}

		@Override
		public String getText(Object element) {
			String text = null;

			// Type rows only fill column 0; other columns return null and stay blank.
			if (element instanceof DialogSDKProjectType) {
				if (columnIndex == 0) {
					text = ((DialogSDKProjectType) element).getName();
				}
			} else if (element instanceof ProjectImport) {
				switch (columnIndex) {
				case 0:
					text = ((ProjectImport) element).getProjectLabel();
					break;
				case 1:
					text = getToolchainText((ProjectImport) element);
					break;
				case 2:
					text = getToolchainVersionText((ProjectImport) element);
					break;
				case 3:
					text = getDeviceText((ProjectImport) element);
					break;
				}
			}

			return text;
		}

		private String getToolchainText(ProjectImport element) {
			String text = null;
			// A project that needs no toolchain shows the no-information message; one that needs
			// it but has no type yet shows an empty cell.
			if (element.isToolchainRequired()) {
				IToolchainType toolchainType = element.getToolchainType();
				if (toolchainType != null) {
					text = toolchainType.getName();
				}
			} else {
				text = Messages.ProjectImportSettingsComposite_Message_NoInformationRequired;
			}
			return text;
		}

		private String getToolchainVersionText(ProjectImport element) {
			String text = null;
			if (element.isToolchainRequired()) {
				// When the toolchain cannot be changed, the cell shows entry 1 of the supported
				// version list, but only once an instance is set; otherwise it shows the chosen
				// instance's version string.
				if (!element.isToolchainChangeable()) {
					text = element.getToolchainInstance() != null ? element.getSupportedVersion().get(1) : null;
				} else {
					IToolchainInstance toolchainInstance = element.getToolchainInstance();
					if (toolchainInstance != null) {
						text = toolchainInstance.getVersion().getVersionString();
					}
				}
			} else {
				text = Messages.ProjectImportSettingsComposite_Message_NoInformationRequired;
			}
			return text;
		}

		private String getDeviceText(ProjectImport element) {
			// A required device with no name set yields null, which leaves the cell empty.
			if (element.isDeviceRequired()) {
				return element.getDeviceName();
			} else {
				return Messages.ProjectImportSettingsComposite_Message_NoInformationRequired;
			}
		}

		/**
		 * Shown through the tooltip support enabled on the viewer; valid projects return null, so
		 * no tooltip appears.
		 */
		@Override
		public String getToolTipText(Object element) {
			if (element instanceof ProjectImport) {
				IStatus status = ((ProjectImport) element).validateProjectSettings();
				if (!status.isOK()) {
					return status.getMessage();
				}
			}
			return null;
		}

		@Override
		public Color getForeground(Object element) {
			// A type row turns the error colour as soon as any of its projects fails validation; a
			// type with no projects fails none and keeps the default colour.
			if (element instanceof DialogSDKProjectType) {
				List<ProjectImport> projects = importModel.getProjectsByType((DialogSDKProjectType) element);
				if (projects.stream().anyMatch(project -> !project.validateProjectSettings().isOK())) {
					return JFaceResources.getColorRegistry().get(JFacePreferences.ERROR_COLOR);
				}
			} else if (element instanceof ProjectImport) {
				IStatus status = ((ProjectImport) element).validateProjectSettings();
				if (!status.isOK()) {
					return JFaceResources.getColorRegistry().get(JFacePreferences.ERROR_COLOR);
				}
			}
			return null;
		}

		@Override
		public Image getImage(Object element) {
			// Only the project column shows the icon, so a failing row gets one marker rather than
			// four.
			if (columnIndex == 0 && element instanceof ProjectImport) {
				IStatus status = ((ProjectImport) element).validateProjectSettings();
				if (!status.isOK()) {
					return errorImage;
				}
			}
			return null;
		}
	}

	/**
	 * Assigned while the FilteredTree builds itself in createControl, not in field initialization.
	 */
	private TreeViewer projectTreeViewer;
	private DialogSDKProjectImportModel importModel;

	/**
	 * Loaded from the bundle in the constructor and released by doDispose when this composite is
	 * disposed.
	 */
	private Image errorImage;

	public ProjectsImportSettingsComposite(Composite parent, int style) {
		super(parent, style);
		// The controls are built before the image exists; label providers only read errorImage
		// when rows are painted, which is later.
		createControl();
		errorImage = ImageDescriptor
				.createFromURL(FrameworkUtil.getBundle(ProjectsImportSettingsComposite.class).getEntry("icons/error.png")) //$NON-NLS-1$
				.createImage();
		// The image holds a native resource, so it must be released with this widget.
		addDisposeListener(e -> doDispose());
	}

	private void createControl() {
		setLayout(GridLayoutFactory.fillDefaults().create());
		PatternFilter filter = new PatternFilter();
		// A leading wildcard lets the filter text match anywhere in a label, not only at its
		// start.
		filter.setIncludeLeadingWildcard(true);
		FilteredTree filteredTree = new FilteredTree(this,
				SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER, filter,
				true, true) {

			// FilteredTree calls this hook while it is being constructed, which is how the viewer
			// and its columns are put inside it.
			@Override
			protected TreeViewer doCreateTreeViewer(Composite parent, int style) {
				return createTreeViewer(parent, style);
			}
		};
		filteredTree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	private TreeViewer createTreeViewer(Composite parent, int style) {
		projectTreeViewer = new TreeViewer(parent, style);
		ColumnViewerToolTipSupport.enableFor(projectTreeViewer);

		Tree tree = projectTreeViewer.getTree();
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);

		projectTreeViewer.setContentProvider(new ProjectTreeContentProvider());
		// Gives the viewer one label for each element, used where no column supplies text, as in
		// filtering: imports answer with the project name, type rows with null.
		projectTreeViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof ProjectImport) {
					return ((ProjectImport) element).getProjectName();
				} else {
					return null;
				}
			}
		});
		createTreeColumn(projectTreeViewer);
		return projectTreeViewer;
	}

	private void createTreeColumn(TreeViewer treeViewer) {
		// TreeColumnLayout works on the tree's parent composite, sharing its width out by the
		// column weights.
		TreeColumnLayout layout = new TreeColumnLayout();
		treeViewer.getTree().getParent().setLayout(layout);

		TreeViewerColumn projectColumn = createProjectColumn(treeViewer);
		// Weights 40/20/20/20 split the width in proportion, for example 500 pixels gives 200,
		// 100, 100 and 100.
		layout.setColumnData(projectColumn.getColumn(), new ColumnWeightData(40));

		TreeViewerColumn toolchainColumn = createToolchainColumn(treeViewer);
		layout.setColumnData(toolchainColumn.getColumn(), new ColumnWeightData(20));

		TreeViewerColumn toolchainVersionColumn = createToolchainVersionColumn(treeViewer);
		layout.setColumnData(toolchainVersionColumn.getColumn(), new ColumnWeightData(20));

		TreeViewerColumn deviceColumn = createDeviceColumn(treeViewer);
		layout.setColumnData(deviceColumn.getColumn(), new ColumnWeightData(20));
	}

	private TreeViewerColumn createProjectColumn(TreeViewer treeViewer) {
		TreeViewerColumn projectColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		projectColumn.getColumn().setText(Messages.ProjectImportSettingsComposite_Column_Project);
		projectColumn.setLabelProvider(new ProjectTreeTableColumnLabelProvider(0));
		return projectColumn;
	}

	private TreeViewerColumn createToolchainColumn(TreeViewer treeViewer) {
		TreeViewerColumn toolchainColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		toolchainColumn.getColumn().setText(Messages.ProjectImportSettingsComposite_Column_Toolchain);
		toolchainColumn.setEditingSupport(new EditingSupport(treeViewer) {

			@Override
			protected CellEditor getCellEditor(Object element) {
				if (element instanceof ProjectImport) {
					return createToolchainCellEditor(treeViewer.getTree(), (ProjectImport) element);
				}

				return null;
			}

			@Override
			protected boolean canEdit(Object element) {
				if (element instanceof ProjectImport) {
					ProjectImport projectImport = (ProjectImport) element;
					/* Toolchain can be changed when it is required and changeable */
					if (projectImport.isToolchainRequired() && projectImport.isToolchainChangeable()) {
						return true;
					}
				}

				return false;
			}

			@Override
			protected Object getValue(Object element) {
				return element instanceof ProjectImport ? ((ProjectImport) element).getToolchainType() : null;
			}

			@Override
			protected void setValue(Object element, Object value) {
				if (element instanceof ProjectImport && value instanceof IToolchainType) {
					ProjectImport projectImport = (ProjectImport) element;
					projectImport.setToolchainType((IToolchainType) value);

					/* Set a default toolchain version when no toolchain instance is set yet. */
					if (projectImport.getToolchainInstance() == null) {
						setDefaultToolchainVersion(projectImport);
					}

					// A full refresh re-runs validation colouring for the parent type row as well
					// as this one.
					treeViewer.refresh();
				}
			}
		});

		toolchainColumn.setLabelProvider(new ProjectTreeTableColumnLabelProvider(1));
		return toolchainColumn;
	}

	private CellEditor createToolchainCellEditor(Composite parent, ProjectImport projectImport) {
		// READ_ONLY limits the combo to the listed types, so no free text can be entered.
		ComboBoxViewerCellEditor cellEditor = new ComboBoxViewerCellEditor(parent, SWT.READ_ONLY);
		cellEditor.setContentProvider(ArrayContentProvider.getInstance());
		cellEditor.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof IToolchainType ? ((IToolchainType) element).getName() : null;
			}
		});

		List<IToolchainType> toolchainTypes = new ArrayList<>();
		// callOnce runs the lambda only if the toolchain manager service is available; otherwise
		// the list stays empty and the combo offers nothing.
		ServiceCaller.callOnce(ProjectsImportSettingsComposite.class, IToolchainManager.class, toochainManager -> {
			for (String toolchainTypeId : projectImport.getProjectType().getSupportedToolchains()) {
				IToolchainType toolchainType = toochainManager.getTypeById(toolchainTypeId);
				// IDs that the manager cannot resolve are skipped, so the combo may list fewer
				// types than the project type supports.
				if (toolchainType != null) {
					toolchainTypes.add(toolchainType);
				}
			}
		});

		cellEditor.setInput(toolchainTypes);
		return cellEditor;
	}

	/**
	 * Picks an enabled instance of the project's current toolchain type, preferring the default
	 * that the helper derives from the model's SDK path and falling back to the first instance the
	 * manager returned. Must run after setToolchainType, since it reads the type's id. With no
	 * enabled instances the project keeps a null instance.
	 */
	private void setDefaultToolchainVersion(ProjectImport projectImport) {

		List<IToolchainInstance> toolchainInstances = new ArrayList<>();
		ServiceCaller.callOnce(ProjectsImportSettingsComposite.class, IToolchainManager.class, toochainManager -> {
			IToolchainInstance[] instances = toochainManager
					.getEnabledInstancesByType(projectImport.getToolchainType().getId());
			toolchainInstances.addAll(List.of(instances));
		});

		if (!toolchainInstances.isEmpty()) {
			IToolchainInstance defaultToolchainDsf = DialogSDKInfoHelper
					.getDefaultToolchain(importModel.getSDKPath(), toolchainInstances);
			if (defaultToolchainDsf != null) {
				projectImport.setToolchainInstance(defaultToolchainDsf);
			} else {
				projectImport.setToolchainInstance(toolchainInstances.get(0));
			}
		}
	}

	/**
	 * The version column edits which installed instance of the selected toolchain type the project
	 * uses.
	 */
	private TreeViewerColumn createToolchainVersionColumn(TreeViewer treeViewer) {
		TreeViewerColumn toolchainVersionColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		toolchainVersionColumn.getColumn().setText(Messages.ProjectImportSettingsComposite_Column_ToolchainVersion);
		toolchainVersionColumn.setEditingSupport(new EditingSupport(treeViewer) {

			@Override
			protected CellEditor getCellEditor(Object element) {
				if (element instanceof ProjectImport) {
					return createToolchainVersionCellEditor(treeViewer.getTree(), (ProjectImport) element);
				}
				return null;
			}

			@Override
			protected boolean canEdit(Object element) {
				if (element instanceof ProjectImport) {
					ProjectImport projectImport = (ProjectImport) element;
					/*
					 * Toolchain version can be changed when toolchain is required, toolchain is
					 * selected and changeable
					 */
					if (projectImport.isToolchainRequired() && projectImport.getToolchainType() != null
							&& projectImport.isToolchainChangeable()) {
						return true;
					}
				}
				return false;
			}

			@Override
			protected Object getValue(Object element) {
				return element instanceof ProjectImport ? ((ProjectImport) element).getToolchainInstance() : null;
			}

			@Override
			protected void setValue(Object element, Object value) {
				if (element instanceof ProjectImport && value instanceof IToolchainInstance) {
					((ProjectImport) element).setToolchainInstance((IToolchainInstance) value);
					treeViewer.refresh();
				}
			}
		});
		toolchainVersionColumn.setLabelProvider(new ProjectTreeTableColumnLabelProvider(2));
		return toolchainVersionColumn;
	}

	private CellEditor createToolchainVersionCellEditor(Composite parent, ProjectImport projectImport) {
		ComboBoxViewerCellEditor cellEditor = new ComboBoxViewerCellEditor(parent, SWT.READ_ONLY);
		cellEditor.setContentProvider(ArrayContentProvider.getInstance());
		cellEditor.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return element instanceof IToolchainInstance
						? ((IToolchainInstance) element).getVersion().getVersionString()
						: null;
			}
		});

		// Filled by the same service call as the default lookup, so the combo lists enabled
		// instances only.
		List<IToolchainInstance> toolchainInstances = new ArrayList<>();
		ServiceCaller.callOnce(ProjectsImportSettingsComposite.class, IToolchainManager.class, toochainManager -> {
			IToolchainInstance[] instances = toochainManager
					.getEnabledInstancesByType(projectImport.getToolchainType().getId());
			toolchainInstances.addAll(List.of(instances));
		});

		// Reversed ordering puts the highest version first, by the version type's own comparison.
		toolchainInstances.sort(Comparator.comparing(IToolchainInstance::getVersion).reversed());
		cellEditor.setInput(toolchainInstances);
		return cellEditor;
	}

	private TreeViewerColumn createDeviceColumn(TreeViewer treeViewer) {
		TreeViewerColumn deviceColumn = new TreeViewerColumn(treeViewer, SWT.NONE);
		deviceColumn.getColumn().setText(Messages.ProjectImportSettingsComposite_Column_Device);
		deviceColumn.setEditingSupport(new EditingSupport(treeViewer) {

			@Override
			protected CellEditor getCellEditor(Object element) {
				// Style 0 gives the device editor no extra SWT flags; a new editor is made for
				// each edit.
				return new TargetDeviceCellEditor(treeViewer.getTree(), 0);
			}

			@Override
			protected boolean canEdit(Object element) {
				// Device editing is open only to project rows that need a device.
				return element instanceof ProjectImport && ((ProjectImport) element).isDeviceRequired();
			}

			@Override
			protected Object getValue(Object element) {
				return element instanceof ProjectImport ? ((ProjectImport) element).getDeviceName() : null;
			}

			@Override
			protected void setValue(Object element, Object value) {
				if (element instanceof ProjectImport) {
					// Null and blank strings both clear the device, so input of only spaces stores
					// null rather than whitespace.
					if (value == null) {
						((ProjectImport) element).setDeviceName(null);
					} else if (value instanceof String) {
						((ProjectImport) element).setDeviceName(((String) value).isBlank() ? null : (String) value);
					}

					treeViewer.refresh();
				}
			}
		});

		deviceColumn.setLabelProvider(new ProjectTreeTableColumnLabelProvider(3));
		return deviceColumn;
	}

	/**
	 * Stores the model before handing it to the viewer, because the content and label providers
	 * read importModel while the viewer builds rows.
	 */
	public void setInput(DialogSDKProjectImportModel importModel) {
		this.importModel = importModel;
		projectTreeViewer.setInput(this.importModel);
	}

	/**
	 * Refreshing re-runs every label provider, so validation colours and tooltips follow settings
	 * changed outside this composite; expandAll then shows each project under its type.
	 */
	public void updateSettings() {
		projectTreeViewer.refresh();
		projectTreeViewer.expandAll();
	}

	private void doDispose() {
		if (errorImage != null) {
			errorImage.dispose();
			// Clearing the field keeps a second call from disposing the same image twice.
			errorImage = null;
		}
	}

}

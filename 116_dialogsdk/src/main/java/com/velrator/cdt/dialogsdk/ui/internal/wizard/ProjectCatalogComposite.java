package com.velrator.cdt.dialogsdk.ui.internal.wizard;

import com.velrator.cdt.dialogsdk.project.catalog.ISdkProject;
import com.velrator.cdt.dialogsdk.project.catalog.ISdkProjectCatalog;
import com.velrator.cdt.dialogsdk.project.catalog.ProjectCatalogManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

/**
 * Composite that displays the Project Catalog contents as a table.
 *
 */
public class ProjectCatalogComposite extends Composite {
	
	private static final int DEFAULT_TABLE_HEIGHT = 8;
	
	private static final int DEFAULT_DETAIL_HEIGHT = 8;

	private static final int DEFAULT_SORT_COLUMN = 2;
	private static final int DEFAULT_SORT_DIRECTIONN = SWT.UP;
	
	private static final int TWO_COLUMNS = 2;
	// Default column width
	private static final int COLUMN_HEADING_SPACE = 100;	
	// Column indices, starting at 0
	private static final int COLUMN_HEADING_NAME = 0;
	private static final int COLUMN_HEADING_DESCRIPTION = 1;
	private static final int COLUMN_HEADING_LOCATION = 2;
	
	private static final int V_MARGIN = 5;

	public static final String PROJECT_CATALOG_FILENAME = "projects.json";
	
	/**
	 * Project name column
	 */
	private class NameColumnLabelProvider extends
										  ColumnLabelProvider {

		@Override
	    public String getText(Object element) {
	    	if (element instanceof ISdkProject) {
		    	ISdkProject app = (ISdkProject)element;
	    		return app.getProjectName();
	    	}
	    	else {
	    		return null;
	    	}
	    }    	
	}

	/**
	 * Description column
	 */
	private class DescriptionColumnLabelProvider extends ColumnLabelProvider {

		@Override
	    public String getText(Object element) {
	    	if (element instanceof ISdkProject) {
	    		ISdkProject app = (ISdkProject)element;
	    		return app.getDescription();
	    	}
	    	else {
	    		return null;
	    	}
	    }    	
	}

	/**
	 * Location column
	 */
	private class LocationColumnLabelProvider extends ColumnLabelProvider {

		@Override
	    public String getText(Object element) {
	    	if (element instanceof ISdkProject) {
	    		ISdkProject app = (ISdkProject)element;
	    		return app.getLocation();
	    	}
	    	else {
	    		return null;
	    	}
	    }    	
	}

	
	// The viewer
	private TableViewer fViewer;
	// Details area for displaying the project description
	private Text fTxtDetailsArea;
	// Filter for viewer
	private ProjectCatalogFilter fFilter;
	// Comparator for viewer
	private ApplicationViewerComparator fComparator;

	private Path sdkRoot;

	public ProjectCatalogComposite(Composite parent,
								   int style) {
		super(parent, style);
		
		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Create the filter
		createFilter(this);
		// Create the viewer for Project Catalog
		createProjectCatalogTable(this);
		// Create the Details area for information
		createDetailsArea(this);
	
		// Filter the viewer
		fViewer.addFilter(fFilter);
		// Create the comparator
		fComparator = new ApplicationViewerComparator();
		fViewer.setComparator(fComparator);
		
		// Sort by location column
		fComparator.setColumn(DEFAULT_SORT_COLUMN);
		// Starts the default ascending sort on the location column; setColumn has just set the
		// direction to descending, so this call must come after it.
		fComparator.setDirection(DEFAULT_SORT_DIRECTIONN);
	}
	
	/**
	 * Filter for filtering which project name, description and location matches the search criteria.
	 *
	 */
	private class ProjectCatalogFilter 
			extends ViewerFilter {
		
		private String fFilterText = ""; //$NON-NLS-1$
		
		public void setFilterText(String s) {
			// The user's text is quoted and used as a literal, so the pattern matches any value
			// containing the text, ignoring case.
			fFilterText = "(?i).*" + Pattern.quote(s) + ".*"; //$NON-NLS-1$ //$NON-NLS-2$
		}
	
		@Override
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			// Before any key is released the text is empty, so every row is shown. Once text is
			// set, even a cleared box gives "(?i).*.*", which matches everything.
			if (fFilterText == null || fFilterText.length() == 0) {
				// No filter applied
				return true;
			}
			else if (element instanceof ISdkProject) {
					ISdkProject app = (ISdkProject)element;
					// A row is kept if any one of name, description or location matches. A null
					// field here throws NullPointerException.
					if (app.getProjectName().matches(fFilterText) ||
						app.getDescription().matches(fFilterText) ||
						app.getLocation().matches(fFilterText)
						) {
					return true;
				}
			}
			return false;
		}
	}
	
	/**
	 * Comparator class for sorting projects shown in table's columns.
	 *
	 */
	private class ApplicationViewerComparator 
			extends ViewerComparator {
		private static final int DESCENDING = 1;

		private int fColumnIndex;
		private int fDirection = DESCENDING;
		public int getDirection() {
			return fDirection == DESCENDING ? SWT.DOWN : SWT.UP;
		}
		public void setDirection(int dir) {
			// Map the SWT sort direction onto the internal 0/1 toggle value
			fDirection = dir == SWT.DOWN ? DESCENDING : 1 - DESCENDING;
		}

		public ApplicationViewerComparator() {
			fColumnIndex = 0;
			fDirection = DESCENDING;
		}
		
		public void setColumn(int column) {
			// Clicking the same header twice flips 1 to 0 and back. The first click on a new
			// column always sorts descending.
			if (column == fColumnIndex) {
				// Same column as last sort; toggle the direction
				fDirection = 1-fDirection;
			}
			else {
				// New column; do a descending sort
				fColumnIndex = column;
				fDirection = DESCENDING;
			}
		}

		@Override
		public int compare(Viewer viewer, Object e1, Object e2) {
			// The casts assume that every input element is an ISdkProject. Any other element type
			// throws ClassCastException while sorting.
			ISdkProject app1 = (ISdkProject)e1;
			ISdkProject app2 = (ISdkProject)e2;
			int rc = 0;
			switch (fColumnIndex) {
			case COLUMN_HEADING_NAME:
				rc = app1.getProjectName().compareTo(app2.getProjectName());
				break;
			case COLUMN_HEADING_DESCRIPTION:
				rc = app1.getDescription().compareTo(app2.getDescription());
				break;
			// The location column is sorted by the shown location text.
			case COLUMN_HEADING_LOCATION:
				rc = app1.getLocation().compareTo(app2.getLocation());
				break;
			default:
				rc = 0;
				break;
			}
			// If descending order, flip the direction
			if (fDirection == DESCENDING) {
				rc = -rc;
			}
			return rc;
		}
	}
	/**
	 * Create Project Catalog filter area.
	 * @param parent Composite
	 */
	private void createFilter(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		comp.setLayout(new GridLayout(2, false));

		{
			Label lblFilter = new Label(comp, SWT.NONE);
			lblFilter.setText(Messages.ProjectCatalogComposite_filterLabel);
			lblFilter.setToolTipText(Messages.ProjectCatalogComposite_filterToolTip);
		}

		Text txtFilter = new Text(comp, SWT.BORDER | SWT.SEARCH);

		txtFilter.setToolTipText(Messages.ProjectCatalogComposite_filterToolTip);
		txtFilter.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fFilter = new ProjectCatalogFilter();

		txtFilter.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				// The filter is refreshed on every key release, so pasting with the mouse does not
				// refresh until the next key.
				fFilter.setFilterText(txtFilter.getText());
				fViewer.refresh();
			}
		});
	}

	/**
	 * Create Project Catalog table
	 * 
	 * @param parent Composite
	 */
	private void createProjectCatalogTable(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.ProjectCatalogComposite_ProjectsListLabel);
		
        // Style bits: multiple selection, full row select, horizontal and vertical scroll bar, border
		fViewer = new TableViewer(parent, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		createColumns();

		Table table = fViewer.getTable();
		table.setToolTipText(Messages.ProjectCatalogComposite_ProjectListTooltip);
		table.setHeaderVisible(true);
		table.setLinesVisible(false);
        table.setHeaderBackground(Display.getDefault().getSystemColor(SWT.COLOR_TITLE_BACKGROUND));

		fViewer.setContentProvider(new ArrayContentProvider());

		// Size the table from its preferred width and a fixed number of text rows
		Point tableSize = fViewer.getControl().computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		GC gc = new GC(parent);
		gc.setFont(JFaceResources.getDialogFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		// The GC is only needed for the font metrics and is disposed straight away to release the
		// native handle.
		gc.dispose();
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		// The height is eight text lines in the dialog font, and it is also the minimum, so the
		// table never shrinks below that.
		gd.heightHint = Dialog.convertHeightInCharsToPixels(fontMetrics, DEFAULT_TABLE_HEIGHT);
		gd.minimumHeight = gd.heightHint;
		gd.widthHint   = tableSize.x;
		gd.minimumWidth   = gd.widthHint;
		fViewer.getControl().setLayoutData(gd);
		
		// Change the detailed description area
		fViewer.addSelectionChangedListener(event -> updateDetailsArea());
	}
	
	/**
	 * Create the viewer columns
	 */
	private void createColumns() {

	    String[] titles = {Messages.ProjectCatalogComposite_headingProjectName,
	    				   Messages.ProjectCatalogComposite_headingDescription,
	    				   Messages.ProjectCatalogComposite_headingLocation};
	    int[] bounds = { COLUMN_HEADING_SPACE, COLUMN_HEADING_SPACE, COLUMN_HEADING_SPACE };

	    // Project name column
	    int colNum = COLUMN_HEADING_NAME;
	    TableViewerColumn col = createTableViewerColumn(titles[colNum], bounds[colNum], colNum);
	    col.setLabelProvider(new NameColumnLabelProvider());

	    // Description column
	    colNum = COLUMN_HEADING_DESCRIPTION;
	    col = createTableViewerColumn(titles[colNum], bounds[colNum], colNum);
	    col.setLabelProvider(new DescriptionColumnLabelProvider());

	    // Location column
	    colNum = COLUMN_HEADING_LOCATION;
	    col = createTableViewerColumn(titles[colNum], bounds[colNum], colNum);
	    col.setLabelProvider(new LocationColumnLabelProvider());
	}
	
	/**
	 * Creates a column for the view table.
	 */
	private TableViewerColumn createTableViewerColumn(String heading, int bound, int colNum) {
		TableViewerColumn viewerColumn = new TableViewerColumn(fViewer, SWT.NONE);
		final TableColumn column = viewerColumn.getColumn();
		column.setText(heading);
		column.setWidth(bound);
		column.setResizable(true);
		column.setMoveable(false);
		column.addSelectionListener(getSelectionAdapter(column, colNum));
		
		return viewerColumn;
	}
	
	/**
	 * Listener for sorting when column header is clicked
	 * @param column The table column
	 * @param index The column index
	 * @return The listener that sorts by the column
	 */
	private SelectionAdapter getSelectionAdapter(final TableColumn column, final int index) {
		SelectionAdapter selectionAdapter = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				fComparator.setColumn(index);
				int dir = fComparator.getDirection();
				fViewer.getTable().setSortDirection(dir);
				fViewer.getTable().setSortColumn(column);
				fViewer.refresh();
			}
		};
		return selectionAdapter;
	}
	
	/**
	 * Create the Details area for displaying information for selection project.
	 * 
	 * @param parent Composite
	 */
	private void createDetailsArea(Composite parent) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayout(GridLayoutFactory.fillDefaults().spacing(0, 0).margins(0, V_MARGIN).create());
		comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		Label searchLabel = new Label(comp, SWT.NONE);
		searchLabel.setText(Messages.ProjectCatalogComposite_detailsLabel);
		GridData gd;
		GC gc = new GC(comp);
		gc.setFont(JFaceResources.getDialogFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = Dialog.convertHeightInCharsToPixels(fontMetrics, DEFAULT_DETAIL_HEIGHT);
		gc.dispose();
		gd.minimumHeight = gd.heightHint;
		// The composite has not been laid out yet, so this width is likely 0 at this point.
		gd.widthHint   = comp.getClientArea().width;
		gd.minimumWidth   = gd.widthHint;

		fTxtDetailsArea = new Text(comp, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		fTxtDetailsArea.setBackground(fTxtDetailsArea.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		fTxtDetailsArea.setLayoutData(gd);
	}
	
	/**
	 * Called when item is selected in the table. Get the project description file and display it
	 */
	private void updateDetailsArea() {
		List<ISdkProject> selectedApp = getSelection();
		// Only a single selection shows a readme. An empty or unreadable readme falls through to
		// the no-further-information prompt. Two or more selected rows show the select-one prompt
		// instead.
		if (selectedApp.size() == 1) {
			String location = selectedApp.get(0).getReadme();
			if (location != null && !location.isEmpty()) {
				String details = readDetails(location);
				if (details != null && !details.isEmpty()) {
					fTxtDetailsArea.setText(details);
					return;
				}
			}
		}
		else if (selectedApp.size() > 1) {
			fTxtDetailsArea.setText(Messages.ProjectCatalogComposite_detailsPromptSelectSingle);
			return;
		}
		fTxtDetailsArea.setText(Messages.ProjectCatalogComposite_detailsPromptNoFurtherInfo);
	}

	/**
	 * Reads the project description file, resolved relative to the SDK root.
	 * 
	 * @param location Project description file
	 * 
	 * @return Contents of the file, or null if it does not exist or cannot be read.
	 */
	private String readDetails(String location) {
		Path absoluteLocation = null;
		// sdkRoot is set only after a catalog loads successfully. Before that, this line throws
		// NullPointerException.
		absoluteLocation = sdkRoot.resolve(location);

		// A missing file returns null quietly. Only a read failure is logged.
		if (absoluteLocation != null && absoluteLocation.toFile().exists()) {
			try {
				return Files.readString(absoluteLocation, StandardCharsets.UTF_8);
			} catch (IOException e) {
				ILog.of(ProjectCatalogComposite.class).error(Messages.ProjectCatalogComposite_detailsErrorReadingFile, e);
				return null;
			}
		}
		else {
			return null;
		}
	}
	
	/**
	 * Add a selection change listener to the viewer.
	 * @param listener The listener to add
	 */
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		fViewer.addSelectionChangedListener(listener);
	}
	
	/**
	 * Add a listener for when a table item is double-clicked.
	 * @param listener The listener to add
	 */
	public void addTableDoubleClickListener(IDoubleClickListener listener) {
		fViewer.addDoubleClickListener(listener);
	}

	/**
	 * Returns the current selection from the viewer
	 * @return The list of selected sdk projects
	 */
	public List<ISdkProject> getSelection() {
		List<ISdkProject> retVal = new ArrayList<>();
		if (fViewer != null) {
	        IStructuredSelection sel = fViewer.getStructuredSelection();
	        if (sel != null) {
	        	// toList() returns the raw selection list, so the unchecked assignment relies on
	        	// the table holding only ISdkProject rows.
	        	retVal = sel.toList();
	        }
		}
		return retVal;
	}

	
	/**
	 * Loads the Project Catalog of the SDK and sets it as the viewer input.
	 * @param sdkRoot The SDK root directory
	 * 
	 * @return Status with status code OK if there are no errors, or an error status if there are.
	 */
	
	public IStatus updateProjectCatalog(String sdkRoot) {
		// A null root does nothing and still returns OK.
		if (sdkRoot != null) {
			// Reset before loading project catalog
			fViewer.setInput(null);
			// Load the Project Catalog to display in table viewer
			Path projectCatPath = null;
			Collection<ISdkProject> values = null;
			try {
				projectCatPath = getProjectCatalogPath(sdkRoot, PROJECT_CATALOG_FILENAME);
			} catch (CoreException e) {
				ILog.of(ProjectCatalogComposite.class).error("Error updating Project Catalog", e);
				return Status.error(Messages.ProjectCatalogComposite_projectCatalogError_FileNotFoundInSdk, e);
			}
			try {
				values = getProjectCatalog(projectCatPath);
			} catch (CoreException e) {
				ILog.of(ProjectCatalogComposite.class).error("Error updating Project Catalog", e);
				return Status.error(Messages.ProjectCatalogComposite_projectCatalogError_notValidOrEmpty, e);
			} catch (IOException e) {
				ILog.of(ProjectCatalogComposite.class).error("Error updating Project Catalog", e);
				return Status.error(Messages.ProjectCatalogComposite_projectCatalogError_FileDoesNotExist, e);
			}
			// Remember the SDK root for resolving project description file relative path
			this.sdkRoot = Paths.get(sdkRoot);
			
			updateProjectCatTable(values);
		}
		// No errors
		return Status.OK_STATUS;
	}
	
	private void updateProjectCatTable(Collection<ISdkProject> values) {
		fViewer.setInput(values);
		
		// Set column width so it show the entire text
		for (TableColumn tc : fViewer.getTable().getColumns()) {
			// pack() runs after the input is set, so each column is widened to fit the longest
			// text it now holds.
			tc.pack();
		}
		
		fViewer.refresh();
		
		// Update the details area with information for selected app
		updateDetailsArea();
	}

	private Collection<ISdkProject> getProjectCatalog(Path path) throws CoreException, IOException {
		ProjectCatalogManager pcm = new ProjectCatalogManager();
		// Loading the JSON file to convert it to our model Classes
		ISdkProjectCatalog pc = pcm.getProjectCatalog(path);

		// Getting the map of projects(key) along with their attributes(value)
		Map<String, ISdkProject> projectsMap = pc.getProjectsMap();

		// Return the values of the map
		Collection<ISdkProject> values = projectsMap.values();
		
		// Throw an error if no projects exist
		if (!values.isEmpty()) {
			return values;
		}
		else {
			throw new CoreException(Status.error(MessageFormat.format("Project Catalog file {0} does not contain any project information", path))); //$NON-NLS-1$
		}
	}
	
	protected Path getProjectCatalogPath(String sdkRoot, String projectCatalogFilename) throws CoreException {
		Path projectCatPath = Paths.get(sdkRoot).resolve(projectCatalogFilename);
		// Only existence is checked here. A directory with this name would pass and fail later
		// when parsed.
		if (projectCatPath != null && Files.exists(projectCatPath)) {
			return projectCatPath;
		}
		else {
			throw new CoreException(Status.error(
					MessageFormat.format("Project Catalog file {0} not found in the SDK {1}",
							projectCatalogFilename, sdkRoot))); //$NON-NLS-1$
		}
	}

}

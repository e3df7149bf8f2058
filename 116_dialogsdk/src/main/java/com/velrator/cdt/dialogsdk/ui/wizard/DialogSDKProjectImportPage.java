/*
 * Lets the user pick a root directory, searches it for Eclipse project description files and lists
 * each hit as a ProjectImport in a checkbox tree, keeping the checked entries in a
 * DialogSDKProjectImportModel. Typing a path and leaving the field, pressing Enter, picking a
 * history entry, Browse, Refresh or the nested option all call updateProjectsList. That method
 * runs the scan on the wizard container's progress job and then replaces the import model with one
 * rooted at the path. It re-registers this page as the model's property listener and tells the
 * optional ISDKChangeListener. The page is complete only while the model validates and holds at
 * least one project, and the directory history is kept in the dialog settings.
 */
package com.velrator.cdt.dialogsdk.ui.wizard;

import com.velrator.cdt.dialogsdk.ui.DialogSDKUIPlugin;
import com.velrator.cdt.dialogsdk.ui.Messages;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectImportModel;
import com.velrator.cdt.dialogsdk.ui.project.DialogSDKProjectType;
import com.velrator.cdt.dialogsdk.ui.project.ProjectConflictingFilter;
import com.velrator.cdt.dialogsdk.ui.project.ProjectContentProvider;
import com.velrator.cdt.dialogsdk.ui.project.ProjectImport;
import com.velrator.cdt.dialogsdk.ui.project.ProjectLabelProvider;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.dialogs.WizardDataTransferPage;

public class DialogSDKProjectImportPage extends WizardDataTransferPage implements PropertyChangeListener {
    /**
     * Settings key for the combo's directory history: read in restoreWidgetValues and written in
     * saveWidgetValues.
     */
    private static final String STORE_DIRECTORIES = "DialogSDKProjectImportPage.STORE_DIRECTORIES"; //$NON-NLS-N$

    /**
     * Name of the workspace metadata folder, skipped while searching for projects
     */
    public static final String METADATA_FOLDER = ".metadata"; //$NON-NLS-N$

    private Button selectRootdirectoryRadioButton;
    private Combo directoryCombo;
    /**
     * Last directory picked through Browse. It is the dialog's start folder when the combo is
     * empty; while it is empty too, the workspace root is used.
     */
    private String preBrowsedDirectory = ""; //$NON-NLS-N$
    /**
     * Path of the last update, valid or not. It lets updateProjectsList skip rescanning the same
     * path, and getSdkRoot returns it. It is null until the first update.
     */
    private String preDirectory;
    private Button browseButton;
    private CheckboxTreeViewer projectsListViewer;
    /**
     * Added to the viewer only while the hide-existing checkbox is checked.
     */
    private ProjectConflictingFilter conflictingProjectsFilter = new ProjectConflictingFilter();
    /**
     * Mirrors the nested checkbox: when false, the scan stops descending below a directory once it
     * finds a project file there.
     */
    private boolean nestedProjects = true;
    /**
     * Results of the last scan, replaced wholesale on each update; every assignment in the shown
     * code stores an array, so loops over it need no null check.
     */
    private ProjectImport[] searchedProjects = new ProjectImport[]{};
    private Button nestedProjectsCheckbox;
    private Button hideConflictingProjectsCheckbox;
    /**
     * Optional callback told each time importModel is replaced; null when none is set.
     */
    private ISDKChangeListener sdkChangeListener;

    /**
     * Matches a run of space, backtick, #, $, %, &, parentheses, semicolon or apostrophe. One such
     * character anywhere makes the path invalid, e.g. "C:\My SDK" fails on its space.
     */
    private static final Pattern SDK_PATH_INVALID_CHARACTARS_PATTERN = Pattern.compile("[ \\`\\#\\$\\%\\&\\(\\)\\;\\']+"); //$NON-NLS-N$
	/**
	 * Holds the checked projects. Each completed update replaces it with a model rooted at the
	 * searched path; the first one has a null root.
	 */
	private DialogSDKProjectImportModel importModel;

    /**
     * The page starts incomplete; only validateSelectedProjects marks it complete later.
     */
    public DialogSDKProjectImportPage(String pageName) {
        super(pageName);
        setPageComplete(false);
        setTitle(Messages.ImportPage_ImportProjectsTitle);
        setDescription(Messages.ImportPage_ImportProjectsDescription);
        importModel = new DialogSDKProjectImportModel(null);
    }

    @Override
	public void handleEvent(Event event) {
    }

    @Override
    public void createControl(Composite parent) {

        Composite container = new Composite(parent, SWT.NONE);
        setControl(container);
        container.setLayout(new GridLayout());
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        // Areas are stacked top to bottom in call order. createOptionsGroup builds
        // nestedProjectsCheckbox, which handleSelectRootDirectoryRadioButton uses, so no selection
        // handler may run before it.
        createSelectRootDirectoryArea(container);

        createProjectsList(container);

        createOptionsGroup(container);

        Dialog.applyDialogFont(container);

        // Only fills the combo's history list; no scan starts until the user acts.
        restoreWidgetValues();
    }

    /**
     * One row of three columns: radio button, path combo, Browse button.
     */
    private void createSelectRootDirectoryArea(Composite parentComposite) {
        Composite selectRootdirectoryGroup = new Composite(parentComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 3;
        layout.makeColumnsEqualWidth = false;
        layout.marginWidth = 0;
        selectRootdirectoryGroup.setLayout(layout);
        selectRootdirectoryGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        selectRootdirectoryRadioButton = new Button(selectRootdirectoryGroup, SWT.RADIO);
        selectRootdirectoryRadioButton.setText(Messages.ImportPage_SelectRootDirectory);
        selectRootdirectoryRadioButton.setSelection(true);
        selectRootdirectoryRadioButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                handleSelectRootDirectoryRadioButton();
            }
        });

        directoryCombo = new Combo(selectRootdirectoryGroup, SWT.BORDER);
        GridData directoryPathGridData = new GridData(GridData.FILL_HORIZONTAL);
        directoryPathGridData.widthHint = new PixelConverter(directoryCombo).convertWidthInCharsToPixels(25);
        directoryCombo.setLayoutData(directoryPathGridData);
        // Leaving the field starts a search; the unchanged-path check in updateProjectsList stops
        // repeated focus changes from rescanning.
        directoryCombo.addFocusListener(new FocusAdapter() {

            @Override
            public void focusLost(FocusEvent e) {
                updateProjectsList(directoryCombo.getText().trim(), false);
            }
        });

        directoryCombo.addTraverseListener(e -> {
			if (e.detail == SWT.TRAVERSE_RETURN) {
				// Cancelling the traversal keeps Return from activating the wizard's default
				// button, so Enter only starts the search.
				e.doit = false;
				updateProjectsList(directoryCombo.getText().trim(), false);
			}
		});

        directoryCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                updateProjectsList(directoryCombo.getText().trim(), false);

            }
        });

        browseButton = new Button(selectRootdirectoryGroup, SWT.PUSH);
        browseButton.setText(Messages.ImportPage_Browse);
        setButtonLayoutData(browseButton);
        browseButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                handleBorwseButtonPressed();
            }
        });
    }

    /**
     * Re-enables the path controls and reruns the search unforced, so an unchanged path is not
     * rescanned.
     */
    private void handleSelectRootDirectoryRadioButton() {
        if (selectRootdirectoryRadioButton.getSelection()) {
            directoryCombo.setEnabled(true);
            browseButton.setEnabled(true);
            updateProjectsList(directoryCombo.getText().trim(), false);
            directoryCombo.setFocus();
            nestedProjectsCheckbox.setEnabled(true);
            nestedProjectsCheckbox.setSelection(nestedProjects);
        }
    }

    /**
     * The start folder is the combo text, else the last browsed directory, else the workspace
     * root. A typed path that does not exist sets no filter path. Cancelling the dialog returns
     * null and changes nothing.
     */
    private void handleBorwseButtonPressed() {

        DirectoryDialog dialog = new DirectoryDialog(directoryCombo.getShell(), SWT.SHEET);

        dialog.setMessage(Messages.ImportPage_DirectoryDialogTitle);

        String dirName = directoryCombo.getText().trim();
        if (dirName.length() == 0) {
            dirName = preBrowsedDirectory;
        }

        if (dirName.length() == 0) {
            dialog.setFilterPath(ResourcesPlugin.getWorkspace().getRoot().getLocation().toOSString());
        } else {
            File path = new File(dirName);
            if (path.exists()) {
                dialog.setFilterPath(new Path(dirName).toOSString());
            }
        }

        String selectedDirectory = dialog.open();
        if (selectedDirectory != null) {
            preBrowsedDirectory = selectedDirectory;
            directoryCombo.setText(preBrowsedDirectory);
            updateProjectsList(selectedDirectory, false);
        }

    }

    /**
     * The nested option forces a rescan, because the same path yields different results; the hide
     * option only toggles a viewer filter.
     */
    @Override
    protected void createOptionsGroupButtons(Group optionsGroup) {

        nestedProjectsCheckbox = new Button(optionsGroup, SWT.CHECK);
        nestedProjectsCheckbox.setText(Messages.ImportPage_SearchForNestedProjects);
        nestedProjectsCheckbox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        nestedProjectsCheckbox.setSelection(nestedProjects);
        nestedProjectsCheckbox.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                nestedProjects = nestedProjectsCheckbox.getSelection();
                updateProjectsList(directoryCombo.getText().trim(), true);
            }
        });

        hideConflictingProjectsCheckbox = new Button(optionsGroup, SWT.CHECK);
        hideConflictingProjectsCheckbox.setText(Messages.ImportPage_HideExistingProjects);
        hideConflictingProjectsCheckbox.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        hideConflictingProjectsCheckbox.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                if (hideConflictingProjectsCheckbox.getSelection()) {
                    projectsListViewer.addFilter(conflictingProjectsFilter);
                    setMessage(Messages.ImportPage_ImportProjectsDescription);
                } else {
                    projectsListViewer.removeFilter(conflictingProjectsFilter);
                    // Recomputes the warnings for the now-visible conflicting or invalid entries;
                    // note that this also unchecks every valid project and drops it from the
                    // model.
                    updateProjectsStatus();
                }
            }
        });
        Dialog.applyDialogFont(hideConflictingProjectsCheckbox);
    }

    private void createProjectsList(Composite parentComposite) {
        Label title = new Label(parentComposite, SWT.NONE);
        title.setText(Messages.ImportPage_ProjectsListTitle);

        Composite listComposite = new Composite(parentComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        layout.marginWidth = 0;
        layout.makeColumnsEqualWidth = false;
        listComposite.setLayout(layout);
        listComposite.setLayoutData(new GridData(GridData.FILL_BOTH));

        projectsListViewer = new CheckboxTreeViewer(listComposite, SWT.BORDER);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
		gridData.widthHint = new PixelConverter(
				projectsListViewer.getControl()).convertWidthInCharsToPixels(25);
		gridData.heightHint = new PixelConverter(
				projectsListViewer.getControl()).convertHeightInCharsToPixels(10);
        projectsListViewer.getControl().setLayoutData(gridData);
        projectsListViewer.setContentProvider(new ProjectContentProvider(this));
        projectsListViewer.setLabelProvider(new ProjectLabelProvider(this));
		// Conflicting or invalid entries are unchecked at once, so the model, which copies the
		// final checked state below, never receives them.
		projectsListViewer.addCheckStateListener(event -> {
			ProjectImport element = (ProjectImport) event.getElement();
			if (element.isConflict() || element.isInvalid()) {
				projectsListViewer.setChecked(element, false);
			}
			if (projectsListViewer.getChecked(element)) {
				importModel.addProject(element);
			} else {
				importModel.removeProject(element);
			}
		});
        // The page itself is the viewer input; the content provider is built with the same page.
        projectsListViewer.setInput(this);
        // Default comparator sorts entries by their label text.
        projectsListViewer.setComparator(new ViewerComparator());

        createSelectionButtons(listComposite);
    }

    private void createSelectionButtons(Composite listComposite) {
        Composite buttonsComposite = new Composite(listComposite, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        buttonsComposite.setLayout(layout);
        buttonsComposite.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));

        Button selectAll = new Button(buttonsComposite, SWT.PUSH);
        selectAll.setText(Messages.ImportPage_SelectAll);
        selectAll.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Checks each found project that is neither conflicting nor invalid and unchecks
                // the rest, updating the model element by element.
                for (ProjectImport selectedProject : searchedProjects) {
                    projectsListViewer.setChecked(selectedProject,
                            !selectedProject.isConflict() && !selectedProject.isInvalid());
                    if (projectsListViewer.getChecked(selectedProject)) {
    					importModel.addProject(selectedProject);
    				} else {
    					importModel.removeProject(selectedProject);
    				}
                }

            }
        });
        Dialog.applyDialogFont(selectAll);
        setButtonLayoutData(selectAll);

        Button deselectAll = new Button(buttonsComposite, SWT.PUSH);
        deselectAll.setText(Messages.ImportPage_DeselectAll);
        deselectAll.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Clears viewer checks and model together so they stay in step.
                projectsListViewer.setCheckedElements(new Object[0]);
				importModel.clear();
            }

        });
        Dialog.applyDialogFont(deselectAll);
        setButtonLayoutData(deselectAll);

        Button refresh = new Button(buttonsComposite, SWT.PUSH);
        refresh.setText(Messages.ImportPage_Refresh);
        refresh.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Forced, so the same path is rescanned, e.g. after projects were added on disk.
                updateProjectsList(directoryCombo.getText().trim(), true);
            }

        });
        Dialog.applyDialogFont(refresh);
        setButtonLayoutData(refresh);
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.ui.dialogs.WizardDataTransferPage#restoreWidgetValues()
     */
    @Override
    public void restoreWidgetValues() {
        // Settings may be null when the wizard supplies none; stored entries are appended to the
        // combo in stored order.
        IDialogSettings settings = getDialogSettings();
        if (settings != null) {
            String[] directories = settings.getArray(STORE_DIRECTORIES);
            if (directories == null) {
                return; // ie.- no settings stored
            }

            // Add the directories to the list
            for (String directory : directories) {
                directoryCombo.add(directory);
            }
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.ui.dialogs.WizardDataTransferPage#saveWidgetValues()
     */
    @Override
    public void saveWidgetValues() {
        // Update history
        IDialogSettings settings = getDialogSettings();
        // Merges the untrimmed combo text into the stored history through the inherited
        // addToHistory, starting from an empty array when nothing is stored yet.
        if (settings != null) {
            String[] directories = settings.getArray(STORE_DIRECTORIES);
            if (directories == null) {
                directories = new String[0];
            }
            directories = addToHistory(directories, directoryCombo.getText());
            settings.put(STORE_DIRECTORIES, directories);
        }
    }

    /**
     * An empty path or one with a character from the pattern clears the results, viewer checks and
     * model, records the path and returns. That path keeps the old import model and does not
     * notify sdkChangeListener.
     */
    private void updateProjectsList(final String path, boolean forceUpdate) {
    	boolean invalidPath = false;
    	if (path == null || path.length() == 0) {
    		setMessage(Messages.ImportPage_ImportProjectsDescription);
    		invalidPath = true;
    	} else {
    		Matcher matcher = SDK_PATH_INVALID_CHARACTARS_PATTERN.matcher(path);
    		if (matcher.find()) {
    			setMessage(Messages.DialogSDKProjectImportPage_SDKRootDirWarningForNonAlphanumericCharacters,
    					IMessageProvider.WARNING);
    			invalidPath = true;
    		}
    	}
    	if (invalidPath) {
            searchedProjects = new ProjectImport[0];
            projectsListViewer.refresh(true);
            projectsListViewer.setCheckedElements(searchedProjects);
            importModel.clear();
            preDirectory = path;
            return;
        }

        // prevent multiple refresh if the user hits Enter in the path text
        // control several times
        Objects.requireNonNull(path);
        // Skips a rescan when the path equals the last one, unless a caller forces it (Refresh,
        // nested option).
        if (path.equals(preDirectory) && !forceUpdate) {
            return;
        }

        final File directory = new File(path);
        // Widgets may be read only on the UI thread, and the runnable below runs forked, so the
        // radio state is captured here first.
        final boolean dirSelected = selectRootdirectoryRadioButton.getSelection();
        try {
            // Forked and cancellable; the call returns when the job finishes. Cancelling makes
            // collectProjectFilesFromDirectory return false.
            getContainer().run(true, true, monitor -> {
				monitor.beginTask("Processing result", 100); //$NON-NLS-1$
				// Results are reset first, so a cancelled scan or an unreadable root leaves an
				// empty list instead of the previous one.
				searchedProjects = new ProjectImport[0];
				Collection<File> files = new ArrayList<>();
				monitor.worked(10);
				// A path that is not a directory yields no projects; the monitor is just advanced.
				if (dirSelected && directory.isDirectory()) {
					if (!collectProjectFilesFromDirectory(files, directory, null, nestedProjects, monitor)) {
						return;
					}
					Iterator<File> filesIterator = files.iterator();
					// One ProjectImport per description file found, in discovery order; the viewer
					// sorts them for display.
					searchedProjects = new ProjectImport[files.size()];
					int index = 0;
					monitor.worked(50);
					monitor.subTask("Processing results");
					while (filesIterator.hasNext()) {
						File projectFile = filesIterator.next();
						searchedProjects[index] = new ProjectImport(projectFile);
						index++;
					}
				} else {
					monitor.worked(60);
				}
				monitor.done();
			});
        } catch (InvocationTargetException e1) {
            // Search failures are logged and the page continues with whatever searchedProjects
            // holds.
            DialogSDKUIPlugin.logException("Can not serch the projects", e1); //$NON-NLS-N$
        } catch (InterruptedException e1) {
            // Quietly ignore this, it happens when the search is cancelled
        }
        // Recorded even after a cancel, so the same path is not rescanned again unless forced.
        preDirectory = path;

        // Detaching from the old model first keeps its later property events from revalidating
        // this page against a discarded model.
        importModel.removePropertyChangeListener(this);
		importModel = new DialogSDKProjectImportModel(new Path(preDirectory));
		importModel.addPropertyChangeListener(this);

		if (sdkChangeListener != null) {
			sdkChangeListener.sdkModelChanged(importModel);
		}

		// The SDK-root check runs last, so its warning replaces any conflict or invalid warning
		// set by updateProjectsStatus.
		updateProjectsStatus();
		checkDirectoryIsSDKRoot(directory);
	}

	private void checkDirectoryIsSDKRoot(File directory) {
		if (!isDirectorySDKRoot(directory)) {
			setMessage(Messages.DialogSDKProjectImportPage_SDKRootDirWarning, IMessageProvider.WARNING);
        }
    }

    // An SDK root contains both a "config" and a "projects" directory
    private boolean isDirectorySDKRoot(File directory) {
        // E.g. a directory with subdirectories "config" and "projects" returns true; if either is
        // missing or is a plain file, the result is false.
        if (directory == null || !directory.isDirectory()) {
            return false;
        }

        File configDir = new File(directory, "config");  //$NON-NLS-N$
        File projectDir = new File(directory, "projects"); //$NON-NLS-N$
        if (configDir.isDirectory() && projectDir.isDirectory()) {
            return true;
        }
        return false;
    }

	/**
	 * Recursively gathers description files. It returns false only when the scan is cancelled or
	 * this directory cannot be listed. Results of the recursive calls are ignored, so one
	 * unreadable subdirectory does not stop its siblings. The cancel check at the start of each
	 * call makes the remaining calls return at once. Top-level callers pass null for the visited
	 * set.
	 */
	static boolean collectProjectFilesFromDirectory(Collection<File> files, File directory,
			Set<String> directoriesVisited, boolean nestedProjects, IProgressMonitor monitor) {
		if (monitor.isCanceled()) {
			return false;
		}
		monitor.subTask(NLS.bind(Messages.ImportPage_CheckingMessage, directory.getPath()));
		File[] contents = directory.listFiles();
		// listFiles returns null when the path is not a directory or an I/O error occurs.
		if (contents == null) {
			return false;
		}

		// Initialize recursion guard for recursive symbolic links
		if (directoriesVisited == null) {
			directoriesVisited = new HashSet<>();
			try {
				// Seeding the root's canonical path stops a link that points back to the root from
				// being entered again; if it cannot be resolved, the error is logged and the scan
				// continues without it.
				directoriesVisited.add(directory.getCanonicalPath());
			} catch (IOException exception) {
				DialogSDKUIPlugin.logException("Can not get canonical path", exception);
			}
		}

		String dotProject = IProjectDescription.DESCRIPTION_FILE_NAME;

		List<File> directories = new ArrayList<>();
		for (File file : contents) {
			if (file.isDirectory()) {
				directories.add(file);
			} else if (dotProject.equals(file.getName()) && file.isFile()) {
				files.add(file);
				// no need to search sub-directories
				if (!nestedProjects) {
					// With nesting off, finding a project file ends this directory at once. E.g.
					// root/a/.project and root/a/b/.project yield only a's file.
					return true;
				}
			}
		}

		for (File dir : directories) {
			// The metadata folder is skipped by name at every depth.
			if (!DialogSDKProjectImportPage.METADATA_FOLDER.equals(dir.getName())) {
				try {
					String canonicalPath = dir.getCanonicalPath();
					// Set.add returns false for a canonical path already present, which breaks
					// cycles through symbolic links.
					if (!directoriesVisited.add(canonicalPath)) {
						// already been here --> do not recurse
						continue;
					}
				} catch (IOException exception) {
					// When the canonical path cannot be found, the directory is still entered,
					// only without the cycle guard.
					DialogSDKUIPlugin.logException("Can not get canonical path", exception);
				}
				collectProjectFilesFromDirectory(files, dir, directoriesVisited, nestedProjects, monitor);
			}
		}

		return true;
	}

    /**
     * Unchecks every valid project and drops it from the model, so earlier choices are cleared. It
     * collects conflict and invalid flags from the rest to pick the warning; e.g. one conflicting
     * plus one invalid project gives the combined message.
     */
    private void updateProjectsStatus() {
        projectsListViewer.refresh(true);
        ProjectImport[] projects = getProjects();
        boolean conflict = false;
        boolean invalid = false;
        for (ProjectImport project : projects) {
            if (!project.isConflict() && !project.isInvalid()) {
                // unselect not conflicting nor invalid projects on new update
                projectsListViewer.setChecked(project, false);
				importModel.removeProject(project);
            } else {
                conflict |= project.isConflict();
                invalid |= project.isInvalid();
            }
        }
        if (conflict && invalid) {
            setMessage(Messages.ImportPage_ProjectsConflictAndInvalid, DialogPage.WARNING);
        } else if (conflict) {
            setMessage(Messages.ImportPage_ProjectsConflict, DialogPage.WARNING);
        } else if (invalid) {
            setMessage(Messages.ImportPage_ProjectsInvalid, DialogPage.WARNING);
        } else {
            setMessage(Messages.ImportPage_ImportProjectsDescription);
        }
        // An empty result overrides whichever message was chosen above.
        if (searchedProjects.length == 0) {
            setMessage(Messages.ImportPage_NoProjectsToImport, WARNING);
        }

        validateSelectedProjects();
    }

    /**
     * @return the projects found
     */
    public ProjectImport[] getProjects() {
        // A clone, so callers cannot replace entries of the page's own array; the ProjectImport
        // objects are shared.
        return searchedProjects.clone();
    }

    /**
     * @return the selected projects
     */
    public ProjectImport[] getSelectedProjects() {
		// Built from the model rather than the viewer, so it matches what validateSelectedProjects
		// checks.
		return importModel.getProjects().toArray(new ProjectImport[0]);
	}

	@Override
	protected boolean allowNewContainerName() {
		// The page offers no new container name.
		return false;
	}

	public void setSDKChangeListener(ISDKChangeListener sdkChangeListener) {
		this.sdkChangeListener = sdkChangeListener;
	}

	/**
	 * @return the sdkRoot
	 */
	public String getSdkRoot() {
		// The path of the last update, including an empty or invalid one; null before any update.
		return preDirectory;
	}

	/**
	 * @return the importModel
	 */
	public DialogSDKProjectImportModel getImportModel() {
		// A new instance is created by each completed search, so a reference held from before a
		// search no longer reflects the page; ISDKChangeListener reports each replacement.
		return importModel;
	}

	@Override
	public boolean canFlipToNextPage() {
		List<DialogSDKProjectType> projectTypes = importModel.getProjectTypes();
		// Next is disabled when UTILITY is the only project type: [UTILITY] gives false, while
		// [UTILITY, another] is left to the superclass.
		if (projectTypes.size() == 1 && DialogSDKProjectType.UTILITY.equals(projectTypes.get(0))) {
			return false;
		}
		return super.canFlipToNextPage();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		// Revalidates whenever the model reports a change to its project list.
		if ("project_list".equals(evt.getPropertyName())) { //$NON-NLS-1$
			validateSelectedProjects();
		}
	}

	/**
	 * A failing status shows its message and marks the page incomplete. An OK status clears the
	 * error, but the page is complete only when at least one project is selected.
	 */
	private void validateSelectedProjects() {
		IStatus status = importModel.validateProjectList();
		if (!status.isOK()) {
			setErrorMessage(status.getMessage());
			setPageComplete(false);
		} else {
			setErrorMessage(null);
			setPageComplete(!importModel.getProjects().isEmpty());
		}
	}
}

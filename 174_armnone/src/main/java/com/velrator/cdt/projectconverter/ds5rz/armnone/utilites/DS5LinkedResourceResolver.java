/*
 * Walks a project's resource tree, finds linked files and folders whose file system location no
 * longer exists, and lists them in an error dialog. resolveLinkedResources clears the shared error
 * set, then calls resolveLinks from the project root; resolveLinks recurses through plain and
 * virtual folders and passes each linked resource to isExist, which records the missing ones in
 * both errorBufferSet and unresolvedList. Only after the walk finishes does the dialog read
 * errorBufferSet, on the UI thread.
 */
package com.velrator.cdt.projectconverter.ds5rz.armnone.utilites;

import com.velrator.cdt.projectconverter.ds5rz.armnone.converter.DS5ImportActivator;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class DS5LinkedResourceResolver {

    /**
     * Lines shown in the dialog, in the order they were found; the set stores an identical line
     * only once.
     */
    Set<String> errorBufferSet = new LinkedHashSet<>();
    /**
     * Prefix for every reported entry, followed by the resource's string form minus its first
     * character.
     */
    private static final String PROJECT = " - <Workspace_Location>"; //$NON-NLS-1$
    /**
     * Entries of the form prefix, name, tab, OS location. Only errorBufferSet is cleared per call,
     * so this list keeps growing across calls on the same instance.
     */
    List<String> unresolvedList = new ArrayList<>();

    public void resolveLinkedResources(IProject project) {
        // Clearing first means the dialog shows only what this walk finds.
        this.errorBufferSet.clear();
        // A null folder makes resolveLinks start from the project's own members.
        resolveLinks(project, null);
        if (!this.errorBufferSet.isEmpty()) {
            IWorkbench workBench = PlatformUI.getWorkbench();
            Display display = workBench.getDisplay();
            // syncExec runs the block on the display thread, where SWT widgets must be created,
            // and waits until the block returns.
            display.syncExec(new Runnable() {
                @Override
                public void run() {
                    class LinkedResourceDialog extends Dialog {

                        public LinkedResourceDialog(Shell parentShell) {
                            super(parentShell);
                        }

                        @Override
                        protected Control createDialogArea(Composite parent) {
                            Composite composite = (Composite) super.createDialogArea(parent);
                            composite.getShell().setText(Messages.LinkedResource);
                            // Two columns: the error icon and warning text share the first row,
                            // while the text area and OK button span both.
                            GridLayout layout = new GridLayout(2, false);
                            layout.marginLeft = 10;
                            layout.marginRight = 10;
                            layout.marginTop = 10;
                            composite.setLayout(layout);
                            Label imgError = new Label(composite, SWT.NONE);
                            imgError.setImage(composite.getDisplay().getSystemImage(SWT.ICON_ERROR));
                            GridData data = new GridData(SWT.LEFT, SWT.LEFT, false, false);
                            imgError.setLayoutData(data);
                            Label lblImage = new Label(composite, SWT.NONE);
                            lblImage.setText(Messages.LINKED_WARNING);
                            StyledText txtBrokenResources = new StyledText(composite, SWT.MULTI | SWT.BORDER
                                    | SWT.H_SCROLL | SWT.V_SCROLL | SWT.READ_ONLY);
                            GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
                            txtBrokenResources.setLayoutData(gridData);
                            txtBrokenResources.setSize(60, 20);
                            txtBrokenResources.setAlwaysShowScrollBars(false);
                            txtBrokenResources.setBackground(txtBrokenResources.getDisplay().getSystemColor(
                                    SWT.COLOR_WIDGET_BACKGROUND));
                            // Each entry already ends with a newline, so joining them gives one
                            // broken resource per line.
                            StringBuilder errorBuffer = new StringBuilder();
                            for (String buffer : errorBufferSet) {
                                errorBuffer.append(buffer);
                            }
                            txtBrokenResources.setText(errorBuffer.toString());
                            // The OK button is built here because createButton returns null;
                            // pressing it closes the dialog.
                            Button btnOk = new Button(composite, SWT.PUSH);
                            GridData gd = new GridData();
                            gd.widthHint = 90;
                            gd.heightHint = 25;
                            gd.horizontalAlignment = SWT.RIGHT;
                            gd.horizontalSpan = 2;
                            btnOk.setLayoutData(gd);
                            btnOk.setText(Messages.OK);
                            btnOk.setFont(JFaceResources.getDialogFont());
                            btnOk.addSelectionListener(new SelectionAdapter() {
                                @Override
                                public void widgetSelected(SelectionEvent se) {
                                    close();
                                }
                            });
                            // Fixed starting size; isResizable lets the user enlarge it to read
                            // long paths.
                            composite.getShell().setSize(575, 240);
                            applyDialogFont(composite);
                            return composite;
                        }

                        // the dialog area provides its own OK button, so no default buttons are created
                        @Override
                        protected Button createButton(Composite arg0, int arg1, String arg2, boolean arg3) {
                            return null;
                        }

                        @Override
                        protected boolean isResizable() {
                            return true;
                        }
                    }
                    // The dialog's parent is whichever shell is active at this moment.
                    LinkedResourceDialog resora = new LinkedResourceDialog(display.getActiveShell());
                    resora.open();
                }
            });
        }
        if (!this.unresolvedList.isEmpty()) {
            StringBuilder unresolvedLinkedRes = new StringBuilder();
            for (int i = 0; i < this.unresolvedList.size(); i++) {
                unresolvedLinkedRes.append(this.unresolvedList.get(i));
                unresolvedLinkedRes.append("\n"); //$NON-NLS-1$
            }
        }
    }

    /**
     * Each member of the project or folder is handled in one of two ways. A plain or virtual
     * folder has its children scanned: linked files and linked folders are checked, and plain or
     * virtual subfolders are walked by a recursive call. A linked file or folder found directly at
     * this level is checked as it is. Linked folders are never entered, so only their own target
     * is tested. Example: a plain folder src holding a link lib.c whose target was deleted is
     * reported through the inner loop.
     */
    private void resolveLinks(final IProject project, IFolder dir) {
        IResource[] resources;
        try {
            String projectLoc = project.getLocation().toOSString();
            if (dir == null) {
                resources = project.members();
            } else {
                resources = dir.members();
            }
            for (IResource iResource : resources) {
                // Virtual folders have no location of their own but can hold links, so they are
                // searched like plain folders.
                if ((iResource.getType() == IResource.FOLDER) && (!iResource.isLinked() || iResource.isVirtual())) {
                    IFolder folder = project.getFolder(iResource.getProjectRelativePath());
                    IResource[] subResources = folder.members();
                    for (IResource subResource : subResources) {
                        if ((subResource.getType() == IResource.FILE) && subResource.isLinked()) {
                            isExist(projectLoc, subResource);
                        } else if ((subResource.getType() == IResource.FOLDER)
                                && (!subResource.isLinked() || subResource.isVirtual())) {
                            IFolder folder2 = project.getFolder(subResource.getProjectRelativePath());
                            resolveLinks(project, folder2);
                        } else if ((subResource.getType() == IResource.FOLDER) && subResource.isLinked()) {
                            isExist(projectLoc, subResource);
                        }
                    }
                } else if (((iResource.getType() == IResource.FILE) || (iResource.getType() == IResource.FOLDER))
                        && iResource.isLinked()) {
                    isExist(projectLoc, iResource);
                }
            }
        } catch (CoreException e) {
            // A failure from members() ends only this level of the walk; entries already collected
            // remain and the caller's loop carries on.
            DS5ImportActivator.logException(e);
        }
    }

    private void isExist(String projectLoc, IResource iResource) {
        // A resource whose location cannot be computed returns null and is not reported; otherwise
        // the entry is recorded only when nothing exists at that path.
        if ((iResource.getLocation() != null) && !iResource.getLocation().toFile().exists()) {
            this.errorBufferSet.add(PROJECT + iResource.toString().substring(1) + "\n"); //$NON-NLS-1$
            this.unresolvedList.add(PROJECT + iResource.toString().substring(1) + "\t" //$NON-NLS-1$
                    + iResource.getLocation().toOSString());
        }
    }
}

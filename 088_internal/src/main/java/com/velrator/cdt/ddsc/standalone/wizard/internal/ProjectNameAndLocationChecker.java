/*
 * Validates a new project's name and file system location and returns the first problem found as
 * an error IStatus, or OK. Checks run in a fixed order: empty name, characters disallowed by a
 * regex, the workspace's own name rules, empty location, the workspace's location rules, any
 * existing regular file along the path, and finally an existing non-empty directory. Workspace
 * checks go through ServiceCaller.callOnce, so they only run when an IWorkspace service can be
 * obtained.
 */
package com.velrator.cdt.ddsc.standalone.wizard.internal;

import java.io.File;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.filesystem.EFS;
import org.eclipse.core.filesystem.IFileInfo;
import org.eclipse.core.filesystem.IFileStore;
import org.eclipse.core.filesystem.URIUtil;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.ServiceCaller;
import org.eclipse.core.runtime.Status;

class ProjectNameAndLocationChecker {
    /**
     * Matches any single character outside the allowed set: letters, marks, decimal digits, letter
     * numbers, connector punctuation, and symbols that are both in the Enclosed Alphanumerics
     * block and in category So. For example "my_proj" has no match, while "my-proj" matches at '-'
     * and "my proj" matches at the space.
     */
    private static final Pattern PROJECT_NAME_PATTERN = Pattern
            .compile("[^\\pL\\pM\\p{Nd}\\p{Nl}\\p{Pc}[\\p{InEnclosedAlphanumerics}&&\\p{So}]]"); //$NON-NLS-1$

    private ProjectNameAndLocationChecker() {

    }

    /**
     * to validate if project name and location is valid
     * @param newProjectName
     * @param newProjectLocation
     * @return - Status
     */
    public static IStatus checkProjectNameAndLocation(String newProjectName, String newProjectLocation) {
        // Each check returns early, so only the first failing rule is reported and location checks
        // never run for a bad name.
        IStatus status;

        if (newProjectName == null || newProjectName.isEmpty()) {
            return Status.error(Messages.StandaloneImportProjectPage_ProjNameMustBeSpecified);
        }

        status = checkName(newProjectName);

        if (!status.isOK()) {
            return status;
        }

        if (newProjectLocation == null || newProjectLocation.isEmpty()) {
            return Status.error(Messages.StandaloneImportProjectPage_NewProjectLocationEmpty);
        }

        status = checkLocation(newProjectLocation);

        if (!status.isOK()) {
            return status;
        }
        return Status.OK_STATUS;
    }

    /*
     * checking for project name if it's valid
     */
    private static IStatus checkName(String newProjectName) {
        IStatus status;
        Matcher testInvalidChars = PROJECT_NAME_PATTERN.matcher(newProjectName);

        // find() succeeds on the first disallowed character anywhere in the name.
        if (testInvalidChars.find()) {
            return Status.error(Messages.StandaloneImportProjectPage_InvalidChars);
        }

        // A one-element array is needed because the lambda cannot assign a local variable.
        IStatus[] nameStatus = new IStatus[1];
        ServiceCaller.callOnce(ProjectNameAndLocationChecker.class, IWorkspace.class, workspace -> {
            nameStatus[0] = workspace.validateName(newProjectName, IResource.PROJECT);
        });

        // A null entry means the lambda never ran because no IWorkspace service was found, and the
        // name is then accepted.
        if (nameStatus[0] != null && !nameStatus[0].isOK()) {
            // Any non-OK status, including a warning, is turned into an error carrying only the
            // message.
            return Status.error(nameStatus[0].getMessage());
        }
        status = Status.OK_STATUS;
        return status;
    }

    /*
     * check project location for validity.
     */
    private static IStatus checkLocation(String newProjectLocation) {
        IStatus status;
        IStatus[] locationStatus = new IStatus[1];
        ServiceCaller.callOnce(ProjectNameAndLocationChecker.class, IWorkspace.class, workspace -> {
            locationStatus[0] = workspace.validateProjectLocationURI(null, URIUtil.toURI(newProjectLocation));
        });
        if (locationStatus[0] != null && !locationStatus[0].isOK()) {
            return Status.error(locationStatus[0].getMessage());
        }
        // check if any prefix of project location is a file
        for (IPath newProjectLocationPath = new Path(newProjectLocation); newProjectLocationPath.segmentCount() > 0
                ; newProjectLocationPath = newProjectLocationPath.removeLastSegments(1)) {
            if (newProjectLocationPath.toFile().isFile()) {
                return Status.error(Messages.StandaloneImportProjectPage_NewProjectLocationError);
            }
        }

        // check if directory already exists and contains files
        URI newProjectLocationURI = getProjectURI(newProjectLocation);
        // A null URI means the path does not exist yet, which is accepted without listing
        // children.
        if (newProjectLocationURI != null) {
            try {
                IFileStore fs = EFS.getStore(newProjectLocationURI);
                IFileInfo f = fs.fetchInfo();
                IFileInfo[] childInfos = fs.childInfos(EFS.NONE, null);
                // A file at the full path was already rejected by the loop, so only an existing
                // directory with at least one entry fails; an existing empty directory passes.
                if (f.isDirectory() && childInfos.length > 0) {
                    return Status.error(Messages.StandaloneImportProjectPage_DirectoryAlreadyExists);
                }
            } catch (CoreException e) {
                // The CoreException is logged and reported as a location error instead of being
                // thrown.
                ILog.get().error("Error getting IFileStore : " ,e); //$NON-NLS-1$
                return Status.error(Messages.StandaloneImportProjectPage_NewProjectLocationError);
            }
        }
        status = Status.OK_STATUS;
        return status;
    }

    /**
     * Despite the parameter name, the argument is the location path; a URI is returned only when
     * that path exists.
     */
    private static URI getProjectURI(final String projectName) {
        final File project = new File(projectName);
        if (project.exists()) {
            return project.toURI();
        }
        return null;
    }

}

package com.velrator.cdt.build.ui.internal.devicemigration;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.ltk.core.refactoring.Change;
import org.eclipse.ltk.core.refactoring.RefactoringStatus;
import org.eclipse.ltk.core.refactoring.resource.ResourceChange;

/**
* This class is a dummy change for keeping track of the creation of a log 
* file. Performing it does nothing and yields no undo change.
*/
@SuppressWarnings("nls")
public class CreateLogFileChange extends ResourceChange {
	private static final String LOG_FILE_NAME = "device_migration.log";  //$NON-NLS-1$

	private DeviceMigrationChange fParent;

	public CreateLogFileChange(DeviceMigrationChange parent) {
		fParent = parent;
	}

	@Override
	protected IResource getModifiedResource() {
		return fParent.getProject().getFile(LOG_FILE_NAME);
	}

	@Override
	public String getName() {
		return LOG_FILE_NAME;
	}

	@Override
	public RefactoringStatus isValid(IProgressMonitor pm) throws CoreException, OperationCanceledException {
		RefactoringStatus result = new RefactoringStatus();
		// The log file always sits at the project root under a fixed name, so repeated migrations
		// reuse the same file.
		IFile file = fParent.getProject().getFile(LOG_FILE_NAME);
		URI location = file.getLocationURI();
		// A null location URI means the file cannot be mapped to the file system, which is
		// reported as fatal before any existence check.
		if (location == null) {
			result.addFatalError(MessageFormat.format("Unknown location {0}", file.getFullPath().toString()));
			return result;
		}

		// A file that does not exist yet passes with an empty status, because nothing on disk can
		// be stale.
		if (file.exists()) {
			// The file already exists (probably from a previous run of the refactoring),
			// so let the standard resource checks validate it
			result.merge(super.isValid(pm));
			return result;
		}
		return result;
	}

	@Override
	public Change perform(IProgressMonitor pm) throws CoreException {
		// Returning null means this change can never be undone by the refactoring framework.
		return null;
	}

}

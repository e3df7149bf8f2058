/*
 * Creates a project for this device family: it reads the library flag from the settings, then
 * returns the result of a new RzDdscProjectCreator's doCreate with the given setup callback and
 * monitor.
 */
package com.velrator.cdt.rz.ddsc.projectwizard.projectgen.helper;

import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;

import java.util.function.Consumer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

public class RzvDdscProjectCreationHelper extends AbstractRzDdscProjectCreationHelper {
    public RzvDdscProjectCreationHelper() {
		super();
	}

	public RzvDdscProjectCreationHelper(boolean isLibrary) {
		super(isLibrary);
	}

	public IProject doCreate(IDeviceFamilyContext context, ConfigurationSettings settings, Consumer<IProject> preTemplatesSetup,  IProgressMonitor monitor) throws CoreException {
	    // Anything other than a stored Boolean true, including an absent value, selects an
	    // executable project rather than a library.
	    Boolean isLibraryProject = Boolean.TRUE.equals(settings.getPropertyValue("isLibraryProject"));
        return new RzDdscProjectCreator(context, isLibraryProject, settings).doCreate(preTemplatesSetup, monitor);
	}

}

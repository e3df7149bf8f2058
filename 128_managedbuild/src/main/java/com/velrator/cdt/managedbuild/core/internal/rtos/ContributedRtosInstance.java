package com.velrator.cdt.managedbuild.core.internal.rtos;

import com.velrator.cdt.managedbuild.core.rtos.IRtosInstance;
import com.velrator.cdt.managedbuild.core.rtos.IRtosVersionProvider;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Contributed RTosInstance as defined by extension points
 *
 */
public class ContributedRtosInstance implements IRtosInstance {

	private String fId;
	private String fName;
	private String fCodeAssistTool;
	private IRtosVersionProvider fVersionProvider;
	private Set<String> fProjectTypes;
	
	private ContributedRtosInstance (String id, String name, String codeAssistTool, IRtosVersionProvider versionProvider, Set<String> projectTypes) {
		fId = id;
		fName = name;
		fCodeAssistTool = codeAssistTool;
		fVersionProvider = versionProvider;
		// Copies into a modifiable HashSet, so getProjectTypes hands out a set that callers can
		// change.
		fProjectTypes = new HashSet<String>(projectTypes);
	}
	
	
	@Override
	public @NonNull String getId() {
		return fId;
	}

	@Override
	public @NonNull String getName() {
		return fName;
	}

	@Override
	public @Nullable IRtosVersionProvider getVersionProvider() {
		return fVersionProvider;
	}

	@Override
	public @Nullable String getCodeAssistToolId() {
		return fCodeAssistTool;
	}

	/**
	 * Get the project types associated with this contributed extension
	 * @return set of project types
	 */
	public Set<String> getProjectTypes() { return fProjectTypes; } 
	
	
	/**
	 * Create a contributed Rtos from the elements in a config element
	 * @param configElement - configuration element contributed from plug-in
	 * @return ContributedRtosInstance
	 * @throws CoreException - thrown in the event that a required entry is missing from the extension declaration
	 */
	public static ContributedRtosInstance create (final IConfigurationElement configElement) throws CoreException {
		String name = configElement.getAttribute("name");
		String id = configElement.getAttribute("id");
		String codeAssistTool = configElement.getAttribute("codeAssistTool");		
		// This throws CoreException itself if the versionProvider class cannot be created, before
		// the null checks below are reached.
		IRtosVersionProvider versionProvider = (IRtosVersionProvider)configElement.createExecutableExtension("versionProvider");
		Set<String> projectTypes = new HashSet<String>();
		IConfigurationElement[] projectTypesElements = configElement.getChildren("projectType");
		for (IConfigurationElement projectType : projectTypesElements) {
			String typeId = projectType.getAttribute("typeId");
			// Child elements without a typeId are skipped silently, and duplicate ids collapse in
			// the set.
			if (typeId != null) projectTypes.add(typeId);
		}
		projectTypes = Collections.unmodifiableSet(projectTypes);
		
		// The projectTypes check can never fail, because the set was just built. An empty set is
		// accepted, but such an RTOS never matches getRtosInstancesForProject.
		if (id != null && name != null && codeAssistTool != null && versionProvider != null && projectTypes != null) {
			return new ContributedRtosInstance(id, name, codeAssistTool, versionProvider, projectTypes);
		}
		
		// Thrown when any of id, name, codeAssistTool or versionProvider is missing.
		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.managedbuild.core", "Unable to load extension")); //$NON-NLS-1$ //$NON-NLS-2$
	}




	
}

package com.velrator.cdt.build.core.internal.codeassist;

import com.velrator.cdt.build.core.codeassist.ICodeAssistProjectType;
import com.velrator.cdt.build.core.codeassist.ICodeAssistTool;
import com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Implements {@link ICodeAssistToolExtension}.
 */
public class CodeAssistToolExtension implements ICodeAssistToolExtension {
	private String fId;
	private @Nullable String fCategoryId;
	private String fName;
	private ICodeAssistTool fTool;
	private Set<String> fProjectTypes;
	private boolean fIsTestTool;

	/**
	 * Constructor.
	 *
	 * @param id
	 *            Extension id.
	 * @param name
	 *            Extension name.
	 * @param categoryId
	 *            (Optional) extension category id.
	 * @param tool
	 *            {@link ICodeAssistTool} instance resp. the class that implements this interface.
	 * @param projectTypes
	 *            Set of project type ids that are supported by this tool extension.
	 * @param isTestTool
	 *            Set <code>true</code> if this tool extension is a test tool.
	 */
	public CodeAssistToolExtension(String id, String name, @Nullable String categoryId, ICodeAssistTool tool,
			Set<String> projectTypes, boolean isTestTool) {
		fId = id;
		fName = name;
		fCategoryId = categoryId;
		fTool = tool;
		// Copies the caller's set so later changes to it cannot alter which project types this
		// extension supports.
		fProjectTypes = new HashSet<>(projectTypes);
		fIsTestTool = isTestTool;
	}

	@Override
	public String getId() {
		return fId;
	}

	@Override
	public String getDisplayName() {
		return fName;
	}

	@Override
	public @Nullable String getCategoryId() {
		return fCategoryId;
	}

	@Override
	public ICodeAssistTool getTool() {
		return fTool;
	}

	@Override
	public Set<String> getProjectTypes() {
		// Returns a fresh copy each call, so callers may modify the result without affecting this
		// extension.
		return new HashSet<>(fProjectTypes);
	}

	@Override
	public IStatus isSupported(ICodeAssistProjectType projectType, String device, Map<String, Object> attributes) {
		// First check, if project type is supported by tool, before asking the tool itself.
		if (!fProjectTypes.contains(projectType.getId())) {
			// The tool itself is not consulted when the project type is missing from the declared
			// set.
			return new Status(IStatus.ERROR, "com.velrator.cdt.build.core", "Project type not supported");
		}

		// Only reached for declared project types; the tool may still reject the device or
		// attributes.
		return fTool.isSupported(projectType, device, attributes);
	}

	/**
	 * Factory method that creates a {@link CodeAssistToolExtension} instance from a {@link IConfigurationElement}.
	 *
	 * @param configElement
	 *            {@link IConfigurationElement} instance from extensions point. It is assumed that this config element
	 *            really represent a tool extension. If not, the resulting {@link CodeAssistToolExtension} instance will
	 *            be corrupt.
	 * @return Created {@link CodeAssistToolExtension} instance.
	 * @throws CoreException
	 *             if the tool class cannot be created or a required attribute is missing.
	 */
	public static CodeAssistToolExtension create(IConfigurationElement configElement) throws CoreException {
		String name = configElement.getAttribute("name"); //$NON-NLS-1$
		String id = configElement.getAttribute("id"); //$NON-NLS-1$
		String categoryId = configElement.getAttribute("category"); //$NON-NLS-1$
		// Instantiates the tool class before the null checks, so a failing class attribute throws
		// CoreException even when id or name are also missing.
		ICodeAssistTool tool = (ICodeAssistTool) configElement.createExecutableExtension("class"); //$NON-NLS-1$

		// Get project types
		Set<String> projectTypes = new HashSet<>();
		IConfigurationElement[] projectTypesElements = configElement.getChildren("projectType");
		for (IConfigurationElement projectType : projectTypesElements) {
			String typeId = projectType.getAttribute("typeId");
			// Child elements without a typeId are skipped rather than failing the whole extension.
			if (typeId != null) {
				projectTypes.add(typeId);
			}
		}
		// Only the exact lowercase string "true" enables the test flag; a missing attribute or any
		// other value gives false.
		boolean isTest = "true".equals(configElement.getAttribute("isTest")); //$NON-NLS-1$ //$NON-NLS-2$

		// Category and project types may be absent or empty; id, name and tool are required.
		if (id != null && name != null && tool != null) {
			return new CodeAssistToolExtension(id, name, categoryId, tool, projectTypes, isTest);
		} else {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", "Unable to load extension"));
		}
	}

	/*
	 * @see
	 * com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension#isActiveOnProject(org.eclipse.core.resources.IProject
	 * )
	 */
	@Override
	public boolean isActiveOnProject(IProject project) {
		return fTool.isActiveOnProject(project);
	}

	/*
	 * @see com.velrator.cdt.build.core.codeassist.ICodeAssistToolExtension#isTestTool()
	 */
	@Override
	public boolean isTestTool() {
		return fIsTestTool;
	}

}

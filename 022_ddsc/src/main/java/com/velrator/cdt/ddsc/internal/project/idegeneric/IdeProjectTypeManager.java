/*
 * Builds the list of IDE project types once from the extension registry and hands it out through a
 * lazily created shared instance. init walks each projecttype element under the types extension
 * point. For each one it creates its info class and resolves its filetyperef children to file
 * types. Any type that fails at either step is logged and left out, so one bad contribution does
 * not stop the rest from loading.
 */
package com.velrator.cdt.ddsc.internal.project.idegeneric;

import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.internal.project.idegeneric.file.IIdeProjectFileType;
import com.velrator.cdt.ddsc.project.idegeneric.internal.BundleUtils;
import com.velrator.cdt.ddsc.project.idegeneric.internal.IdeProjectType;
import com.velrator.cdt.ddsc.project.idegeneric.internal.file.IdeProjectFileTypeManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

/** IDE Project Type Manager */
public class IdeProjectTypeManager {
	private static final String EXTENSION_POINT_ID = "types"; //$NON-NLS-1$
	private static final String PROJECTTYPE_ELEMENT_NAME = "projecttype"; //$NON-NLS-1$
	private static final String ID_ATTRIBUTE_NAME = "id"; //$NON-NLS-1$
	private static final String NAME_ATTRIBUTE_NAME = "name"; //$NON-NLS-1$
	private static final String DEFAULT_ATTRIBUTE_NAME = "default"; //$NON-NLS-1$
	private static final String CLASS_ATTRIBUTE_NAME = "class"; //$NON-NLS-1$
	private static final String FILETYPEREF_ELEMENT_NAME = "filetyperef"; //$NON-NLS-1$

	private static IdeProjectTypeManager fInstance;

	private final List<IIdeProjectType> fProjectTypes;

	/** Constructor */
	protected IdeProjectTypeManager(final IExtensionRegistry registry) {
		fProjectTypes = init(registry);
	}

	/** Constructor */
	private IdeProjectTypeManager() {
		this(Platform.getExtensionRegistry());
	}

	/**
	 * Returns the single instance of this class.
	 *
	 * @return The single instance of this class.
	 */
	public static IdeProjectTypeManager getInstance() {
		// Only the first caller, when the field is null, enters the synchronized createInstance,
		// which checks again so that just one instance is stored.
		if (fInstance == null) {
			createInstance();
		}
		return fInstance;
	}

	private static synchronized void createInstance() {
		if (fInstance == null) {
			fInstance = new IdeProjectTypeManager();
		}
	}

	/**
	 * 
	 * @return The current IDE project types.
	 */
	public List<IIdeProjectType> getProjectTypes() {
		return Collections.unmodifiableList(fProjectTypes);
	}

	/**
	 * Returns the IDE project type associated with an IDE project family type.
	 * @param ideProjectFamilyType An IDE project family type.
	 * @return The IDE project type associated with an IDE project family type.
	 *         {@code null} if there is no IDE project type associated with the family type.
	 */
	public IIdeProjectType getProjectTypeByFamilyType(final IdeProjectFamilyType ideProjectFamilyType) {
		// Returns the first match in registration order, or null when no type has the given
		// family.
		return fProjectTypes.stream()
		                    .filter(e -> e.getIdeProjectFamily().equals(ideProjectFamilyType))
		                    .findFirst()
		                    .orElse(null);
	}

	private static List<IIdeProjectType> init(final IExtensionRegistry registry) {
		final IExtensionPoint extensionPoint = registry.getExtensionPoint("com.velrator.cdt.ddsc.project.idegeneric",
		                                                                  EXTENSION_POINT_ID);
		// With no extension point, the manager still works and simply holds no types.
		if (extensionPoint == null) {
			BundleUtils.logError("Extension point ID '" + EXTENSION_POINT_ID + "' does not exist in namespace '" +
		                         "com.velrator.cdt.ddsc.project.idegeneric" + "'");
			return Collections.emptyList();
		}

		final List<IIdeProjectType> projTypes = new ArrayList<>();
		for (final IExtension extension : extensionPoint.getExtensions()) {
			for (final IConfigurationElement element : extension.getConfigurationElements()) {
				// Other element names under an extension are ignored.
				if (element.getName().equals(PROJECTTYPE_ELEMENT_NAME)) {
					final IIdeProjectType projType = getProjectType(element);
					if (projType != null) {
						projTypes.add(projType);
					}
				}
			}
		}
		return projTypes;
	}

	private static IIdeProjectType getProjectType(final IConfigurationElement projTypeElem) {
		final String id = projTypeElem.getAttribute(ID_ATTRIBUTE_NAME);
		final String name = projTypeElem.getAttribute(NAME_ATTRIBUTE_NAME);
		// parseBoolean gives false when the attribute is absent or anything other than true,
		// ignoring case.
		final boolean isDefault = Boolean.parseBoolean(projTypeElem.getAttribute(DEFAULT_ATTRIBUTE_NAME));
		try {
			final Object infoClass = projTypeElem.createExecutableExtension(CLASS_ATTRIBUTE_NAME);
			// Rejects a class that loads but has the wrong type, by raising the same exception
			// type that the catch below handles.
			if (!(infoClass instanceof IIdeProjectTypeInfo)) {
				throw new CoreException(new Status(IStatus.ERROR,
				                                   "com.velrator.cdt.ddsc.project.idegeneric",
				                                   "IDE project type extension class with ID '" + id + "' is not an '" +
				                                   IIdeProjectType.class + "'"));
			}
			return new IdeProjectType(id, name, isDefault, (IIdeProjectTypeInfo) infoClass, getFileTypes(projTypeElem));
		} catch (final CoreException e) {
			BundleUtils.log(new Status(IStatus.ERROR,
			                           "com.velrator.cdt.ddsc.project.idegeneric",
			                           "Error creating IDE project type extension with ID '" + id + "'", e));
			return null;
		}
	}

	private static List<IIdeProjectFileType> getFileTypes(final IConfigurationElement projTypeElem)
			throws CoreException {
		// A new file type manager is made for each project type resolved.
		final IdeProjectFileTypeManager fileTypeManager = new IdeProjectFileTypeManager();
		final List<IIdeProjectFileType> fileTypes = new ArrayList<>();
		for (final String id : getFileTypeIds(projTypeElem)) {
			final IIdeProjectFileType fileType = fileTypeManager.getFileType(id);
			// One unknown reference fails the whole project type instead of skipping just that
			// file type.
			if (fileType == null) {
				throw new CoreException(new Status(IStatus.ERROR,
				                                   "com.velrator.cdt.ddsc.project.idegeneric",
				                                   "IDE project file type with ID '" + id + "' does not exist"));
			}
			fileTypes.add(fileType);
		}

		return fileTypes;
	}

	private static List<String> getFileTypeIds(final IConfigurationElement projTypeElement) {
		final List<String> ids = new ArrayList<>();
		// Keeps the filetyperef children in declared order, so file types appear in the order they
		// are listed.
		for (final IConfigurationElement element : projTypeElement.getChildren(FILETYPEREF_ELEMENT_NAME)) {
			ids.add(element.getAttribute(ID_ATTRIBUTE_NAME));
		}
		return ids;
	}
}

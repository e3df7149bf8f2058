package com.velrator.cdt.build.ui.internal.devicemigration.extension;

import com.velrator.cdt.core.ui.devicemigration.IDeviceSelectionUI;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Wrapper class for {@link IDeviceSelectionUI} allowing filtering by project.
 */
public class DeviceSelectionUIContribution {

	/**
	 * Configuration element whose {@link IConfigurationElement#createExecutableExtension(String)} method
	 * will be used to create our UI.
	 */
	private IConfigurationElement fElement;
	/** Filter dictating whether this selection page is applicable for a given {@link IProject}. */
	private FilterExtension fFilter;

	/**
	 * Constructor. Called from {@link #parse(IConfigurationElement)}.
	 *
	 * @param element Element used to construct child.
	 * @param filter Filter for this element
	 */
	private DeviceSelectionUIContribution(IConfigurationElement element, FilterExtension filter) {
		this.fElement = element;
		this.fFilter = filter;
	}

	/**
	 * Parse instance from configuration element
	 *
	 * @param element Source
	 * @return Instance with parsed data
	 */
	public static DeviceSelectionUIContribution parse(IConfigurationElement element) {
		// Optional Filter
		FilterExtension filter = FilterExtension.EMPTY;
		// As with migration contributions, only exactly one "filter" child is used; zero or
		// several leave the filter empty, matching every project.
		IConfigurationElement[] filters = element.getChildren("filter");
		if (filters.length == 1) {
			filter = FilterExtension.parse(filters[0]);
		}

		/* Required information selection page */
		return new DeviceSelectionUIContribution(element, filter);
	}

	/**
	 * If this configuration element provides a device selection UI for the given project.
	 *
	 * @param project Project to check
	 * @return <code>true</code> if the user needs to select new device information
	 */
	public boolean isApplicable(IProject project) {
		// Only the filter decides applicability; the UI class is not created here, so a bad class
		// attribute only shows up later in createUI.
		return fFilter.matches(project);
	}

	/**
	 * Create device selection UI to be used.
	 *
	 * @return Device selection UI
	 * @throws CoreException Failed to initialize {@link #fElement}.
	 */
	public IDeviceSelectionUI createUI() throws CoreException {
		// A new UI instance is created on every call, so each wizard run gets its own object.
		Object object = fElement.createExecutableExtension("class");
		if (object instanceof IDeviceSelectionUI) {
			return (IDeviceSelectionUI) object;
		}

		// Reached when the class loads but does not implement IDeviceSelectionUI.
		throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.ui", "Unable to instansiate device selection UI"));
	}
}

package com.velrator.cdt.build.core.internal.utils;

import java.text.MessageFormat;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

/**
 * Utility class for accessing extension point data.
 */
@NonNullByDefault
public final class ExtensionPointUtils {

	/**
	 * Constructor.
	 */
	private ExtensionPointUtils() {
		// Empty
	}

	/**
	 * Get an attribute which must exist in an extension point
	 *
	 * @param element The element to get the attribute from
	 * @param name    The name of the attribute
	 * @return the attribute
	 * @throws CoreException is thrown is the attribute doesn't exist
	 */
	public static String getRequiredAttribute(IConfigurationElement element, String name) throws CoreException {
		try {
			// A missing attribute and a stale registry object both surface as CoreException, so
			// callers handle a single exception type.
			String value = element.getAttribute(name);
			if (value == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
						MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$
			} else {
				return value;
			}
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Get an attribute, using a specified default value if the attribute doesn't exist.
	 *
	 * @param element      The element to get the attribute from
	 * @param name         The name of the attribute
	 * @param defaultValue The default value
	 * @return the attribute String value
	 * @throws CoreException is thrown if the attribute can't be read
	 */
	public static String getDefaultAttribute(IConfigurationElement element, String name, String defaultValue)
			throws CoreException {
		try {
			String valueInTag = element.getAttribute(name);
			// An attribute that is present is returned even when it is empty. The default is used
			// only when the attribute is absent.
			if (valueInTag != null) {
				return valueInTag;
			}
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$
		}
		return defaultValue;
	}

	/**
	 * Get an attribute, using a specified default value if the attribute doesn't exist.
	 *
	 * @param element      The element to get the attribute from
	 * @param name         The name of the attribute
	 * @param defaultValue The default value
	 * @return the attribute integer value
	 * @throws CoreException is thrown if the attribute can't be read or isn't an integer
	 */
	public static int getDefaultAttribute(IConfigurationElement element, String name, int defaultValue)
			throws CoreException {
		try {
			String valueInTag = element.getAttribute(name);
			if (valueInTag == null) {
				return defaultValue;
			} else {
				// A value that is not an integer, such as "high", is reported as a CoreException
				// instead of falling back to the default.
				return Integer.parseInt(valueInTag);
			}
		} catch (InvalidRegistryObjectException | NumberFormatException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Get an attribute, using a specified default value if the attribute doesn't exist.
	 *
	 * @param element      The element to get the attribute from
	 * @param name         The name of the attribute
	 * @param defaultValue The default value
	 * @return the attribute boolean value
	 * @throws CoreException is thrown if the attribute can't be read
	 */
	public static boolean getDefaultAttribute(IConfigurationElement element, String name, boolean defaultValue)
			throws CoreException {
		try {
			String valueInTag = element.getAttribute(name);
			if (valueInTag != null) {
				// Only the exact lowercase "true" gives true. "TRUE", "yes" and any other present
				// value give false; they do not fall back to the default.
				return "true".equals(valueInTag); //$NON-NLS-1$
			}
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$
		}
		return defaultValue;
	}

	/**
	 * Get an optional attribute. Returns null if the attribute doesn't exist
	 *
	 * @param element The element to get the attribute from
	 * @param name    The name of the attribute
	 * @return the attribute value or null if it doesn't exist
	 * @throws CoreException if there was an error
	 */
	public static @Nullable String getOptionalAttribute(IConfigurationElement element, String name)
			throws CoreException {
		try {
			return element.getAttribute(name);
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$
		}
	}

	/**
	 * Get a required Path object attribute from an extension point.
	 *
	 * @param element The element to get the attribute from
	 * @param name    The name of the attribute
	 * @return the attribute value
	 * @throws CoreException if the attribute doesn't exist or there was an error
	 */
	public static IPath getRequiredPathAttribute(IConfigurationElement element, String name) throws CoreException {
		String valueString = getRequiredAttribute(element, name);
		IPath value = Path.fromPortableString(valueString);
		if (value == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$
		}
		return value;
	}

	/**
	 * Get an optional Path object attribute from an extension point.
	 *
	 * @param element The element to get the attribute from
	 * @param name    The name of the attribute
	 * @return the attribute value or an empty Path if the attribute isn't defined
	 * @throws CoreException if there was an error
	 */
	public static IPath getOptionalPathAttribute(IConfigurationElement element, String name) throws CoreException {
		// An absent attribute becomes "", which yields an empty path instead of an error.
		String valueString = getDefaultAttribute(element, name, ""); //$NON-NLS-1$
		IPath value = Path.fromPortableString(valueString);
		if (value == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$
		}
		return value;
	}

	/**
	 * Get an optional attribute that is turned into a filter object
	 *
	 * @param element The element to get the attribute from
	 * @param name    The name of the attribute
	 * @return the attribute value or null if it doesn't exist
	 * @throws CoreException if there was an error
	 */
	public static @Nullable Filter getOptionalFilterAttribute(IConfigurationElement element, String name)
			throws CoreException {
		// An absent attribute gives null. An attribute that is present but has bad syntax throws
		// instead.
		String filterString = getOptionalAttribute(element, name);
		if (filterString == null) {
			return null;
		}
		Filter filter = null;
		try {
			filter = FrameworkUtil.createFilter(filterString);
		} catch (InvalidSyntaxException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Error parsing filter from attribute {0}", name), e)); //$NON-NLS-1$
		}
		if (filter == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$
		}
		return filter;
	}

	/**
	 * Determine the bundle ID for the bundle that used the extension point provided
	 *
	 * @param element The config element from the extension
	 * @return the bundle ID
	 * @throws InvalidRegistryObjectException
	 * @throws CoreException
	 */
	public static String getContributingBundleId(IConfigurationElement element)
			throws InvalidRegistryObjectException, CoreException {
		String id = element.getContributor().getName();
		if (id == null) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Unable to get bundle name for {0}", element.getName()))); //$NON-NLS-1$
		}
		return id;
	}

	/**
	 * Create a new object for a class attribute defined in an extension
	 *
	 * @param element The config element from the extension
	 * @param name    The config element attribute name
	 * @param type    The superclass for the new object to enforce its type
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createExecutableExtension(IConfigurationElement element, String name, Class<T> type)
			throws CoreException {
		try {
			Object value = element.createExecutableExtension(name);
			if (value == null) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
						MessageFormat.format("Attribute {0} missing from element {1}", name, element.getName()))); //$NON-NLS-1$
			}
			// This check gives a clear error when the configured class has the wrong type. Without
			// it, the mismatch would surface later as a ClassCastException at the caller.
			if (!type.isInstance(value)) {
				throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", MessageFormat //$NON-NLS-1$
						.format("Attribute {0} is invalid class in element {1}", name, element.getName()))); //$NON-NLS-1$
			}
			// The cast is checked by isInstance just above, which is why the unchecked warning is
			// suppressed.
			return (T) value;
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(new Status(IStatus.ERROR, "com.velrator.cdt.build.core", //$NON-NLS-1$
					MessageFormat.format("Error getting attribute {0}", name), e)); //$NON-NLS-1$
		}
	}
}

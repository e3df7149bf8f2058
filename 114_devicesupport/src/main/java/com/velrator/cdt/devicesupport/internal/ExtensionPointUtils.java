package com.velrator.cdt.devicesupport.internal;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.InvalidRegistryObjectException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNullByDefault;
import org.eclipse.jdt.annotation.Nullable;
import org.osgi.framework.Filter;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.InvalidSyntaxException;

/**
 * Utility methods for accessing configuration elements from various extension
 * points.
 */
@NonNullByDefault
public final class ExtensionPointUtils {

	/**
	 * Used when the registry object itself cannot be read, as opposed to the attribute simply
	 * being absent.
	 */
	private static final String ERROR_GETTING_ATTRIBUTE = "Error getting attribute {0}";
	private static final String ERROR_MISSING_ATTRIBUTE_FROM_ELEMENT = "Attribute {0} missing from element {1}";

	private ExtensionPointUtils() {
	}

	/**
	 * Get a required attribute from a config element.
	 * 
	 * @param element
	 *            Configuration element.
	 * @param attrName
	 *            Attribute name (case sensitive).
	 * @return Attribute value.
	 * @throws CoreException
	 *             If no attribute found in element.
	 */
	public static String getRequiredAttribute(IConfigurationElement element, String attrName)
			throws CoreException {
		// Both failure kinds become CoreException, so callers deal with a single checked exception
		// type.
		try {
			String value = element.getAttribute(attrName);
			if (value != null) {
				return value;
			}
			// An empty string counts as present; only a null from the registry is reported as
			// missing.
			throw new CoreException(Status.error(MessageFormat.format(ERROR_MISSING_ATTRIBUTE_FROM_ELEMENT, attrName, element.getName())));
		} catch (InvalidRegistryObjectException e) {
			// InvalidRegistryObjectException means the element was removed from the registry, for
			// example because its contributing bundle was uninstalled.
			throw new CoreException(Status.error(MessageFormat.format(ERROR_GETTING_ATTRIBUTE, attrName), e));
		}
	}

	/**
	 * Get a non-required attribute from an element or a default values if it is not specified.
	 */
	public static String getDefaultAttribute(IConfigurationElement element, String attrName, String defValue)
			throws CoreException {
		try {
			String value = element.getAttribute(attrName);
			// The default applies only when the attribute is absent; an empty value is returned
			// unchanged.
			return (value != null) ? value : defValue;
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(Status.error(MessageFormat.format(ERROR_GETTING_ATTRIBUTE, attrName), e));
		}
	}

	/**
	 * Get a non-required int attribute from an element or a default values if it is not specified.
	 */
	public static int getDefaultAttribute(IConfigurationElement element, String attrName, int defValue)
			throws CoreException {
		try {
			String value = element.getAttribute(attrName);
			// A present but non-numeric value such as "12a" raises an error instead of falling
			// back to the default, so malformed input is never hidden.
			return (value != null) ? Integer.parseInt(value) : defValue;
		} catch (InvalidRegistryObjectException | NumberFormatException e) {
			throw new CoreException(Status.error(MessageFormat.format(ERROR_GETTING_ATTRIBUTE, attrName), e));
		}
	}

	/**
	 * Get a non-required boolean attribute from an element or a default values if it is not specified.
	 */
	public static boolean getDefaultAttribute(IConfigurationElement element, String attrName, boolean defValue)
			throws CoreException {
		try {
			String value = element.getAttribute(attrName);
			// Only the exact lowercase "true" gives true; "TRUE", "yes" or an empty value all give
			// false, and the default is used only when the attribute is absent.
			return (value != null) ? "true".equals(value) : defValue;
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(Status.error(MessageFormat.format(ERROR_GETTING_ATTRIBUTE, attrName), e));
		}
	}

	/**
	 * Get an optional attribute from an element.
	 * 
	 * @param element
	 *            Configuration element.
	 * @param attrName
	 *            Attribute name (case sensitive).
	 * @return Attribute value or null if not specified.
	 * @throws CoreException
	 *             If the attribute cannot be read from the registry.
	 */
	@Nullable
	public static String getOptionalAttribute(IConfigurationElement element, String attrName)
			throws CoreException {
		try {
			return element.getAttribute(attrName);
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(Status.error(MessageFormat.format(ERROR_GETTING_ATTRIBUTE, attrName), e));
		}
	}

	/**
	 * Get a required attribute from an element and construct a path object from it.
	 * 
	 * @param element
	 *            Configuration element.
	 * @param attrName
	 *            Attribute name (case sensitive).
	 * @return Path constructed from attribute.
	 * @throws CoreException
	 *             If the attribute is not found.
	 */
	public static IPath getRequiredPathAttribute(IConfigurationElement element, String attrName)
			throws CoreException {
		String valueString = getRequiredAttribute(element, attrName);
		// A null result is still checked because the error path below depends on it; an empty
		// string gives an empty path, not null.
		IPath value = Path.fromPortableString(valueString);
		if (value != null) {
			return value;
		}
		throw new CoreException(Status.error(MessageFormat.format(ERROR_MISSING_ATTRIBUTE_FROM_ELEMENT, attrName, element.getName())));
	}

	/**
	 * Get a optional attribute from an element and construct a path object from it.
	 * An empty path is used if the attribute is not specified.
	 * 
	 * @param element
	 *            Configuration element.
	 * @param attrName
	 *            Attribute name (case sensitive).
	 * @return Path constructed from attribute.
	 * @throws CoreException
	 *             If the attribute cannot be read from the registry.
	 */
	public static IPath getOptionalPathAttribute(IConfigurationElement element, String attrName)
			throws CoreException {
		// An empty string default means an absent attribute produces an empty path instead of an
		// error.
		String valueString = getDefaultAttribute(element, attrName, "");
		IPath value = Path.fromPortableString(valueString);
		if (value != null) {
			return value;
		}
		throw new CoreException(Status.error(MessageFormat.format(ERROR_MISSING_ATTRIBUTE_FROM_ELEMENT, attrName, element.getName())));
	}

	/**
	 * Collect optional attributes from grandchildren of an element. Assuming the config element is:<br>
	 * &lt;extension...&gt;<br>
	 * &lt;childName&gt;<br>
	 * &lt;grandchild attribute=X&gt; <br>
	 * &lt;grandchild attribute=Y&gt; <br>
	 * &lt;/childName&gt;<br>
	 * &lt;/extension&gt;<br>
	 * collectOptionalAttributesFromChildren(element, "childName", "attribute") returns a
	 * list containing {"X","Y"}.
	 * 
	 * @param element
	 *            Configuration element.
	 * @param childName
	 *            XML element name for child.
	 * @param attrName
	 *            XML attribute name.
	 * @return List of attribute values.
	 * @throws CoreException
	 *             If an attribute cannot be read from the registry.
	 */
	public static List<String> collectOptionalAttributesFromChildren(IConfigurationElement element, String childName,
			String attrName) throws CoreException {
		List<String> found = new ArrayList<>();
		// Only the direct children named childName are searched, but every grandchild is read
		// regardless of its element name.
		for (IConfigurationElement child : element.getChildren(childName)) {
			for (IConfigurationElement grandchild : child.getChildren()) {
				if (grandchild != null) {
					String value = getOptionalAttribute(grandchild, attrName);
					// Grandchildren that lack the attribute are skipped, so the result can be
					// empty, yet it is never null. Duplicate values are kept in document order.
					if (value != null) {
						found.add(value);
					}
				}
			}
		}
		return found;
	}

	/**
	 * Get an optional filter attribute from an element. Attribute should be an LDAP filter string and is parsed by the
	 * OSGi library.
	 * 
	 * @param element
	 *            Configuration element.
	 * @param attrName
	 *            Attribute name (case sensitive).
	 * @return Attribute value or null if not specified.
	 * @throws CoreException
	 *             If the attribute cannot be read or parsed.
	 */
	@Nullable
	public static Filter getOptionalFilterAttribute(IConfigurationElement element, String attrName)
			throws CoreException {
		// An absent attribute yields null, but a present value that fails to parse is an error.
		String filterString = getOptionalAttribute(element, attrName);
		if (filterString == null) {
			return null;
		}
		Filter filter = null;
		try {
			filter = FrameworkUtil.createFilter(filterString);
		} catch (InvalidSyntaxException e) {
			throw new CoreException(Status.error(MessageFormat.format("Error parsing filter from attribute {0}", attrName), e));
		}
		if (filter != null) {
			return filter;
		}
		throw new CoreException(Status.error(MessageFormat.format(ERROR_MISSING_ATTRIBUTE_FROM_ELEMENT, attrName, element.getName())));
	}

	/**
	 * Get the ID of the bundle that added an extension to a registry.
	 * 
	 * @param element
	 *            Extension configuration element.
	 * @return Bundle ID.
	 * @throws CoreException
	 *             If error getting details from registry.
	 * @throws InvalidRegistryObjectException
	 */
	public static String getContributingBundleId(IConfigurationElement element)
			throws InvalidRegistryObjectException, CoreException {
		// The contributor name is treated as the bundle symbolic name.
		String id = element.getContributor().getName();
		if (id == null) {
			throw new CoreException(Status.error(MessageFormat.format("Unable to get bundle name for {0}", element.getName())));
		}
		return id;
	}

	/***
	 * Method for creating an executable extension from an extension point
	 * 
	 * @param element
	 * @param attrName
	 * @param type
	 * @return Instance of the specified class.
	 * @throws CoreException In case the instance of the class cannot be created.
	 */
	@SuppressWarnings("null")
	public static <T> T createExecutableExtension(IConfigurationElement element, String attrName, Class<T> type) throws CoreException {
		try {
			Object value = element.createExecutableExtension(attrName);
			if (value == null) {
				throw new CoreException(Status.error(MessageFormat.format(ERROR_MISSING_ATTRIBUTE_FROM_ELEMENT, attrName, element.getName())));
			} else if (!type.isInstance(value)) {
				throw new CoreException(Status.error(MessageFormat.format("Attribute {0} is invalid class in element {1}", attrName, element.getName())));
			}
			// This unchecked cast is guarded by the isInstance check above.
			return (T)value;
		} catch (InvalidRegistryObjectException e) {
			throw new CoreException(Status.error(MessageFormat.format(ERROR_GETTING_ATTRIBUTE, attrName), e));
		}
	}

}

/* Stand-in for Eclipse CDT's managed build (org.eclipse.cdt.managedbuilder.internal.core.ManagedConfigElement):
 * one element of a buildDefinitions extension as the build model reads it, and the callbacks its
 * class attributes name, each created in the declaring bundle when it is first asked for. */
package org.eclipse.cdt.managedbuilder.internal.core;

import java.util.Arrays;

import org.eclipse.cdt.managedbuilder.core.IManagedConfigElement;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILog;

public class ManagedConfigElement implements IManagedConfigElement {

	private final IConfigurationElement element;

	public ManagedConfigElement(IConfigurationElement element) {
		this.element = element;
	}

	@Override
	public String getName() {
		return element.getName();
	}

	@Override
	public String getAttribute(String name) {
		return element.getAttribute(name);
	}

	@Override
	public IManagedConfigElement[] getChildren() {
		return Arrays.stream(element.getChildren()).map(ManagedConfigElement::new).toArray(IManagedConfigElement[]::new);
	}

	@Override
	public IManagedConfigElement[] getChildren(String elementName) {
		return Arrays.stream(element.getChildren(elementName)).map(ManagedConfigElement::new)
				.toArray(IManagedConfigElement[]::new);
	}

	/**
	 * The callback the element's attribute names by class, created when first asked for; null when
	 * the element names none (elements handed in by a provider name no classes that can be made).
	 */
	public static <T> Callback<T> callback(IManagedConfigElement element, String attribute, Class<T> type) {
		return element instanceof ManagedConfigElement && element.getAttribute(attribute) != null
				? new Callback<>((ManagedConfigElement) element, attribute, type)
				: null;
	}

	/** A callback of a build definition element: made from its class attribute on the first get. */
	public static final class Callback<T> {
		private final ManagedConfigElement element;
		private final String attribute;
		private final Class<T> type;
		private T value;
		private boolean created;

		Callback(ManagedConfigElement element, String attribute, Class<T> type) {
			this.element = element;
			this.attribute = attribute;
			this.type = type;
		}

		/** The callback, made on the first call; null (and logged) when its class cannot be made or is of another type. */
		public synchronized T get() {
			if (!created) {
				created = true;
				value = create();
			}
			return value;
		}

		/** A new object of the class; null (and logged) when it cannot be made or is of another type. */
		public T create() {
			try {
				Object made = element.element.createExecutableExtension(attribute);
				if (type.isInstance(made)) {
					return type.cast(made);
				}
				ILog.of(ManagedConfigElement.class).error(element.getAttribute(attribute) + " named as " + attribute //$NON-NLS-1$
						+ " is no " + type.getName()); //$NON-NLS-1$
			} catch (CoreException e) {
				ILog.of(ManagedConfigElement.class).log(e.getStatus());
			}
			return null;
		}
	}
}

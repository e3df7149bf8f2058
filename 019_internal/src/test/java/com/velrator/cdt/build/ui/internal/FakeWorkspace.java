/*
 * Builds IProject and IConfigurationElement fakes as dynamic proxies whose handlers switch on the
 * method name and answer from the values captured at creation. Any method not handled returns
 * null; for a method with a primitive result that null makes the proxy call throw a
 * NullPointerException.
 */
package com.velrator.cdt.build.ui.internal;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Status;

/** Plain interface fakes for the tests: projects and extension elements. */
public final class FakeWorkspace {
	private FakeWorkspace() {
	}

	/** A project with the given natures; asking for nature "broken" throws. */
	public static IProject project(String name, boolean accessible, Set<String> natures) {
		// hashCode and equals use identity so a fake project works as a key in sets and maps.
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class<?>[] { IProject.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getName":
						return name;
					case "isAccessible":
						return accessible;
					case "getProject":
						return proxy;
					case "hasNature":
						// Lets tests check how callers cope with a failing nature check.
						if ("broken".equals(args[0])) {
							throw new CoreException(Status.error("nature check failed"));
						}
						return natures.contains(args[0]);
					case "hashCode":
						return System.identityHashCode(proxy);
					case "equals":
						return proxy == args[0];
					default:
						return null;
					}
				});
	}

	/** An element with a name, attributes and children. */
	public static IConfigurationElement element(String name, Map<String, String> attributes,
			IConfigurationElement... children) {
		return (IConfigurationElement) Proxy.newProxyInstance(IConfigurationElement.class.getClassLoader(),
				new Class<?>[] { IConfigurationElement.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getName":
						return name;
					case "getAttribute":
						// A key missing from the attributes map gives null, as an absent attribute
						// does.
						return attributes.get(args[0]);
					case "getChildren":
						return children;
					default:
						return null;
					}
				});
	}

}

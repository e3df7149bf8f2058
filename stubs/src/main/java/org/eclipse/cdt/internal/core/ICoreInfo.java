/* Stand-in for Eclipse CDT's core (org.eclipse.cdt.internal.core): ICoreInfo. Only the members that are called. */
package org.eclipse.cdt.internal.core;

public interface ICoreInfo {
	String getId();

	String getPhysicalId();
}


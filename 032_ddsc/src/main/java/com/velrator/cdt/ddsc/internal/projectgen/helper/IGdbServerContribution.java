/*
 * Adaptable type that exposes a single server id string.
 */
package com.velrator.cdt.ddsc.internal.projectgen.helper;

import org.eclipse.core.runtime.IAdaptable;

public interface IGdbServerContribution extends IAdaptable{

	String getServerId();

}

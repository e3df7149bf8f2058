/* Stand-in for the developer assistance view framework (com.velrator.developerassistance.provider):
 * base of the tree nodes: adaptable through the platform's adapter manager. */
package com.velrator.developerassistance.provider;

import org.eclipse.core.runtime.PlatformObject;

public abstract class AbstractDapNode extends PlatformObject implements IDapNode {
}

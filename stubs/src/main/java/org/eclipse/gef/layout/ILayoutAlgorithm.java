/* Stand-in for GEF 5 layout (org.eclipse.gef.layout.ILayoutAlgorithm): places the nodes of a layout context. */
package org.eclipse.gef.layout;

public interface ILayoutAlgorithm {

	void applyLayout(LayoutContext layoutContext, boolean clean);
}

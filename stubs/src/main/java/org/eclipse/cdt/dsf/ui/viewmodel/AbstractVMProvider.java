/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider): the view model of one
 * view, laid out as nodes under a root node; it keeps its nodes to dispose them with it. The engine that answers the
 * viewer's content, label and property requests from the nodes is not rebuilt: property updates complete with no
 * property set. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.ui.viewmodel.properties.IPropertiesUpdate;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public abstract class AbstractVMProvider implements IVMProvider {
	private final IPresentationContext fContext;
	private final Set<IVMNode> fNodes = new LinkedHashSet<>();

	public AbstractVMProvider(AbstractVMAdapter adapter, IPresentationContext context) {
		fContext = context;
	}

	@Override
	public IPresentationContext getPresentationContext() {
		return fContext;
	}

	protected void setRootNode(IVMNode rootNode) {
		fNodes.add(rootNode);
	}

	/** Lays the children under the parent node (a node may be its own child). */
	protected void addChildNodes(IVMNode parentNode, IVMNode[] childNodes) {
		fNodes.add(parentNode);
		fNodes.addAll(Arrays.asList(childNodes));
	}

	/** Handles an event of the model; done at once, as there is no cache or viewer to update. */
	public void handleEvent(Object event, RequestMonitor rm) {
		rm.done();
	}

	public void update(IPropertiesUpdate[] updates) {
		for (IPropertiesUpdate update : updates) {
			update.done();
		}
	}

	@Override
	public void dispose() {
		for (IVMNode node : fNodes) {
			node.dispose();
		}
		fNodes.clear();
	}
}

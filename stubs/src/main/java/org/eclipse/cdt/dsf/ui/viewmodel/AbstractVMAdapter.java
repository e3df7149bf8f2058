/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter): the session's view model
 * adapter, which makes one provider per view (presentation context) when the view asks it for its input. The view
 * keeps the element it asked for as its input. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputUpdate;

public abstract class AbstractVMAdapter implements IViewerInputProvider {
	private final Map<IPresentationContext, IVMProvider> fProviders = new ConcurrentHashMap<>();

	/** The provider of the view; null if this adapter has none for it. */
	public IVMProvider getVMProvider(IPresentationContext context) {
		IVMProvider provider = fProviders.get(context);
		if (provider == null) {
			provider = createViewModelProvider(context);
			if (provider != null) {
				fProviders.put(context, provider);
			}
		}
		return provider;
	}

	protected abstract IVMProvider createViewModelProvider(IPresentationContext context);

	@Override
	public void update(IViewerInputUpdate update) {
		getVMProvider(update.getPresentationContext());
		update.setInputElement(update.getElement());
		update.done();
	}

	public void dispose() {
		for (IVMProvider provider : fProviders.values()) {
			provider.dispose();
		}
		fProviders.clear();
	}
}

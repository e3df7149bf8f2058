/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.update.AbstractCachingVMProvider): a view model
 * with update policies, the first of them active at the start. It keeps no cache of the viewer's data, so refresh
 * has nothing to flush. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.update;

import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public abstract class AbstractCachingVMProvider extends AbstractVMProvider {
	private IVMUpdatePolicy[] fPolicies;
	private IVMUpdatePolicy fActivePolicy;

	public AbstractCachingVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext) {
		super(adapter, presentationContext);
	}

	/** The policies this view model offers; the first is active at the start. */
	protected abstract IVMUpdatePolicy[] createUpdateModes();

	public synchronized IVMUpdatePolicy[] getAvailableUpdatePolicies() {
		if (fPolicies == null) {
			fPolicies = createUpdateModes();
		}
		return fPolicies;
	}

	public synchronized IVMUpdatePolicy getActiveUpdatePolicy() {
		if (fActivePolicy == null) {
			fActivePolicy = getAvailableUpdatePolicies()[0];
		}
		return fActivePolicy;
	}

	public synchronized void setActiveUpdatePolicy(IVMUpdatePolicy policy) {
		fActivePolicy = policy;
	}

	/** Brings the view's elements up to date: there is no cache to flush. */
	public void refresh() {
	}
}

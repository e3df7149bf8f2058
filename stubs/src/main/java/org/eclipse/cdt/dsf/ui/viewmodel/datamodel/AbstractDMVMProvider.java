/* Stand-in for Eclipse CDT's DSF UI (org.eclipse.cdt.dsf.ui.viewmodel.datamodel.AbstractDMVMProvider): a view model
 * of a debug session's data model; it takes the session's events (on the session's executor) to handleEvent while it
 * is not disposed. Only the members that are called. */
package org.eclipse.cdt.dsf.ui.viewmodel.datamodel;

import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMEvent;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.cdt.dsf.ui.viewmodel.update.AbstractCachingVMProvider;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IPresentationContext;

public abstract class AbstractDMVMProvider extends AbstractCachingVMProvider {
	private final DsfSession fSession;

	public AbstractDMVMProvider(AbstractVMAdapter adapter, IPresentationContext presentationContext, DsfSession session) {
		super(adapter, presentationContext);
		fSession = session;
		session.addServiceEventListener(this, null);
	}

	public DsfSession getSession() {
		return fSession;
	}

	@DsfServiceEventHandler
	public void eventDispatched(IDMEvent<?> event) {
		handleEvent(event, new RequestMonitor(fSession.getExecutor(), null));
	}

	@Override
	public void dispose() {
		fSession.removeServiceEventListener(this);
		super.dispose();
	}
}

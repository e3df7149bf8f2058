/* Stand-in for Eclipse CDT's DSF-GDB UI (org.eclipse.cdt.dsf.gdb.internal.ui.GdbSessionAdapters): the adapters of one
 * GDB session, made once for the launch's adapter types and registered with the session as its model adapters;
 * disposed when the session ends. Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.dsf.ui.viewmodel.AbstractVMAdapter;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

public class GdbSessionAdapters {
	private final ILaunch fLaunch;
	private final SteppingController fSteppingController;
	private final Map<Class<?>, Object> fAdapters = new LinkedHashMap<>();

	public GdbSessionAdapters(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
		fLaunch = launch;
		fSteppingController = new SteppingController(session);
		for (Class<?> type : launchAdapterTypes) {
			Object adapter = createModelAdapter(type, launch, session);
			if (adapter != null) {
				fAdapters.put(type, adapter);
				session.registerModelAdapter(type, adapter);
			}
		}
	}

	/** The adapter of the type for this session: the GDB view model adapter gives the views their input. */
	@SuppressWarnings("unchecked")
	protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
		return IViewerInputProvider.class.equals(adapterType) ? (T) new GdbViewModelAdapter(session, fSteppingController) : null;
	}

	public <T> T getLaunchAdapter(Class<T> adapterType) {
		return adapterType.cast(fAdapters.get(adapterType));
	}

	public ILaunch getLaunch() {
		return fLaunch;
	}

	public SteppingController getSteppingController() {
		return fSteppingController;
	}

	public void dispose() {
		for (Object adapter : fAdapters.values()) {
			if (adapter instanceof AbstractVMAdapter vmAdapter) {
				vmAdapter.dispose();
			}
		}
		fAdapters.clear();
	}
}

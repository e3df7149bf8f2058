/*
 * Extends the GDB adapter factory so that, per launch and session, two adapter types are built by
 * local classes: viewer input providers come from ReGdbViewModelAdapter and restart handlers from
 * ReGdbRestartCommand. Every other adapter type is left to the inherited creation logic.
 */
package org.eclipse.cdt.dsf.gdb.internal.ui;

import org.eclipse.cdt.dsf.debug.ui.viewmodel.SteppingController;
import org.eclipse.cdt.dsf.gdb.internal.ui.viewmodel.GdbViewModelAdapter;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.commands.IRestartHandler;
import org.eclipse.debug.internal.ui.viewers.model.provisional.IViewerInputProvider;

public class ReGdbAdapterFactory extends GdbAdapterFactory {

    /**
     * Passes the inherited adapter list through, so the override class keeps the same set of
     * launch adapter types.
     */
    protected GdbSessionAdapters createGdbSessionAdapters(ILaunch launch, DsfSession session) {
        return new GdbSessionAdaptersOverride(launch, session, getAdapterList());
    }

    /**
     * New version of GdbSessionAdapters to add/override adapters.
     */
    public class GdbSessionAdaptersOverride extends GdbSessionAdapters {

        public GdbSessionAdaptersOverride(ILaunch launch, DsfSession session, Class<?>[] launchAdapterTypes) {
            super(launch, session, launchAdapterTypes);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected <T> T createModelAdapter(Class<T> adapterType, ILaunch launch, DsfSession session) {
            if (IViewerInputProvider.class.equals(adapterType)) {
                // Goes through the outer factory's public method rather than constructing
                // directly, so a subclass of this factory can swap the view model adapter.
                return (T) ReGdbAdapterFactory.this.createGdbViewModelAdapter(session, getSteppingController());
            } else if (IRestartHandler.class.equals(adapterType)) {
                return (T) new ReGdbRestartCommand(session, getLaunch());
            }
            // This handles the rest of the model adapters.
            return super.createModelAdapter(adapterType, launch, session);
        }

    }

    public GdbViewModelAdapter createGdbViewModelAdapter(DsfSession session, SteppingController steppingController) {
        return new ReGdbViewModelAdapter(session, steppingController);
    }

}

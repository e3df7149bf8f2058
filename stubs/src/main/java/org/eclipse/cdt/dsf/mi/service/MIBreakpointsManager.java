/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): MIBreakpointsManager. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.debug.core.model.ICBreakpoint;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.gdb.breakpoints.CBreakpointGdbThreadsFilterExtension;
import org.eclipse.cdt.dsf.mi.service.command.output.MIBreakpoint;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.model.IBreakpoint;

/** Maps platform breakpoints to those installed in each target, and installs them. */
public abstract class MIBreakpointsManager extends AbstractDsfService {
	private final String fDebugModelId;
	private final Map<IBreakpointsTargetDMContext, Map<ICBreakpoint, Map<String, Object>>> fPlatformToAttributesMaps = new HashMap<>();
	private final Map<IBreakpointsTargetDMContext, Map<IBreakpointDMContext, ICBreakpoint>> fBPToPlatformMaps = new HashMap<>();
	private final Map<ICBreakpoint, CBreakpointGdbThreadsFilterExtension> fFilterExtensions = new HashMap<>();

	public MIBreakpointsManager(DsfSession session, String debugModelId) {
		super(session);
		fDebugModelId = debugModelId;
	}

	/** Registers the service as the session's breakpoints manager. */
	@Override
	public void initialize(RequestMonitor rm) {
		super.initialize(new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				register(new String[] { MIBreakpointsManager.class.getName() }, new java.util.Hashtable<String, Object>());
				rm.done();
			}
		});
	}

	/** Starts keeping the breakpoints of the process's breakpoints target. */
	public void startTrackingBpForProcess(org.eclipse.cdt.dsf.datamodel.IDMContext containerDmc,
			org.eclipse.cdt.dsf.concurrent.RequestMonitor rm) {
		// Unlike CDT's MIBreakpointsManager, which installs the platform breakpoints on the target
		// it starts tracking, this stub only creates the target's two empty maps and sends nothing
		// to GDB.
		IBreakpointsTargetDMContext target = org.eclipse.cdt.dsf.datamodel.DMContexts.getAncestorOfType(containerDmc,
				IBreakpointsTargetDMContext.class);
		if (target == null) {
			rm.done(new org.eclipse.core.runtime.Status(org.eclipse.core.runtime.IStatus.ERROR, "org.eclipse.cdt.dsf.gdb", //$NON-NLS-1$
					"No breakpoints target for " + containerDmc)); //$NON-NLS-1$
			return;
		}
		fPlatformToAttributesMaps.putIfAbsent(target, new HashMap<>());
		fBPToPlatformMaps.putIfAbsent(target, new HashMap<>());
		rm.done();
	}

	public boolean supportsBreakpoint(IBreakpoint bp) {
		return bp instanceof ICBreakpoint && fDebugModelId != null && fDebugModelId.equals(bp.getModelIdentifier());
	}

	public Map<IBreakpointsTargetDMContext, Map<ICBreakpoint, Map<String, Object>>> getPlatformToAttributesMaps() {
		return fPlatformToAttributesMaps;
	}

	public Map<IBreakpointsTargetDMContext, Map<IBreakpointDMContext, ICBreakpoint>> getBPToPlatformMaps() {
		return fBPToPlatformMaps;
	}

	protected CBreakpointGdbThreadsFilterExtension getFilterExtension(ICBreakpoint bp) throws CoreException {
		CBreakpointGdbThreadsFilterExtension ext = fFilterExtensions.get(bp);
		if (ext == null) {
			ext = new CBreakpointGdbThreadsFilterExtension();
			ext.initialize(bp);
			fFilterExtensions.put(bp, ext);
		}
		return ext;
	}

	/** The platform breakpoint installed as the given target breakpoint, or null. */
	public IBreakpoint findPlatformBreakpoint(IBreakpointDMContext bpContext) {
		for (Map<IBreakpointDMContext, ICBreakpoint> map : fBPToPlatformMaps.values()) {
			ICBreakpoint bp = map.get(bpContext);
			if (bp != null) {
				return bp;
			}
		}
		return null;
	}

	/** A breakpoint the back end reports as made: recorded for every target that tracks it. */
	public void breakpointAdded(IBreakpoint breakpoint, MIBreakpoint miBpt) {
		// Unlike CDT, which installs a new platform breakpoint in each tracked target, this stub
		// only adds an empty attribute map for it to every tracked target.
		if (!supportsBreakpoint(breakpoint)) {
			return;
		}
		for (Map.Entry<IBreakpointsTargetDMContext, Map<ICBreakpoint, Map<String, Object>>> e : fPlatformToAttributesMaps.entrySet()) {
			e.getValue().putIfAbsent((ICBreakpoint) breakpoint, new HashMap<>());
		}
	}

	@SuppressWarnings("unused")
	private void determineDebuggerPath(IBreakpointsTargetDMContext dmc, Map<String, Object> attributes, RequestMonitor rm) {
		// An empty body in this stub: no debugger path is worked out for the attributes, and the
		// monitor simply completes.
		rm.done();
	}

	@SuppressWarnings("unused")
	private void installBreakpoint(IBreakpointsTargetDMContext dmc, ICBreakpoint breakpoint, Map<String, Object> attributes, RequestMonitor rm) {
		// This stub only records the attributes under the target; unlike CDT, no insert request is
		// passed to the breakpoints service.
		fPlatformToAttributesMaps.computeIfAbsent(dmc, k -> new HashMap<>()).put(breakpoint, attributes);
		rm.done();
	}
}


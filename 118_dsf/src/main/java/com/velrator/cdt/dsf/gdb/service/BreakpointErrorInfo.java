/*
 * Attaches one MI breakpoint error to a CDT breakpoint as a workspace problem marker that carries
 * the error text. A caller builds the object with the error, attaches the breakpoint through
 * setCBreakpoint, then calls addMarker. That replaces any earlier problem marker inside a
 * workspace operation and lowers the breakpoint's install count. deleteProblemMarker undoes both:
 * it raises the count and removes the marker. The held marker is state shared by these calls, and
 * getMarkerRule derives the workspace scheduling rule from it.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.MIBreakpointError;

import org.eclipse.cdt.debug.core.CDebugCorePlugin;
import org.eclipse.cdt.debug.core.model.ICAddressBreakpoint;
import org.eclipse.cdt.debug.core.model.ICBreakpoint;
import org.eclipse.cdt.debug.core.model.ICLineBreakpoint;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceRuleFactory;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.ISchedulingRule;
import org.eclipse.jdt.annotation.Nullable;

/**
 * No locking is done here; the marker changes happen inside the workspace operations started by
 * addMarker and deleteProblemMarker.
 */
public class BreakpointErrorInfo {
    /**
     * The severity of the problem marker used to annotate a breakpoint error.
     */
    private static final int BREAKPOINT_PROBLEM_MARKER_SEVERITY = IMarker.SEVERITY_WARNING;
    /**
     * Supplies the marker's MESSAGE text; it is set only in the constructor.
     */
    private MIBreakpointError fMIBreakpointError;
    /**
     * Marker made by the last successful createBreakpointProblemMarker; null before that and after
     * deleteProblemMarker.
     */
    private IMarker fProblemMarker;
    /**
     * Breakpoint the error belongs to; while it is null, addMarker only logs a warning.
     */
    private ICBreakpoint fBreakpoint;

    public BreakpointErrorInfo(MIBreakpointError miBreakpointError) {
        this.fMIBreakpointError = miBreakpointError;
    }

    public void setCBreakpoint(ICBreakpoint breakpoint) {
        this.fBreakpoint = breakpoint;
    }

    public @Nullable IMarker getProblemMarker() {
        return this.fProblemMarker;
    }
    
    /**
     * Yields the marker only when one is held and the argument equals the attached breakpoint; for
     * a different breakpoint, or when none is attached, the result is null.
     */
    public @Nullable IMarker getProblemMarker(ICBreakpoint breakpoint) {
        @Nullable IMarker retVal = null;
        if (null != getProblemMarker()) {
            if (null != fBreakpoint && fBreakpoint.equals(breakpoint)) {
                retVal = getProblemMarker();
            }
        }
        return retVal;
    }

    public @Nullable ICBreakpoint getBreakpoint() {
        return this.fBreakpoint;
    }

    private void setProblemMarker(IMarker marker) {
        this.fProblemMarker = marker;
    }

    public void addMarker() {
        // Without a breakpoint there is no resource to hold a marker, so the call stops after
        // logging.
        if (fBreakpoint == null) {
            Activator.logStatus(new Status(IStatus.WARNING, "com.velrator.cdt.dsf.gdb", "Failed to set breakpoint problem marker"));
            return;
        }
        try {
            // Delete and create run as one workspace operation under the marker rule, and
            // AVOID_UPDATE holds back resource-change notifications until it ends.
            ResourcesPlugin.getWorkspace().run(monitor -> {
                if (fBreakpoint instanceof ICLineBreakpoint || fBreakpoint instanceof ICAddressBreakpoint) {
                    // The earlier marker is removed first, so repeated calls leave this object
                    // holding at most one problem marker.
                    deleteProblemMarker(getProblemMarker());
                    createBreakpointProblemMarker((ICLineBreakpoint)fBreakpoint);
                }
            }, getMarkerRule(), IWorkspace.AVOID_UPDATE, null);
        } catch (CoreException e) {
            Activator.logException("Failed to run operation to delete breakpoint problem marker", e);
        }
        
        // After marking, the install count is lowered only while the breakpoint's own marker still
        // exists; deleteProblemMarker raises it again under the same check.
        if (fBreakpoint instanceof ICLineBreakpoint || fBreakpoint instanceof ICAddressBreakpoint) {
            try {
                if (fBreakpoint.getMarker().exists()) {
                    fBreakpoint.decrementInstallCount();
                }
            } catch (CoreException e) {
                Activator.logException("Failed to run operation to decrement breakpoint install count", e);
            }
        }
    }

    /**
     * Puts a breakpointproblem marker on the resource of the breakpoint's own marker, with warning
     * severity. A missing marker or resource becomes a CoreException that is only logged, and
     * fProblemMarker then stays as it was.
     */
    @SuppressWarnings("restriction")
    protected void createBreakpointProblemMarker(ICLineBreakpoint breakpoint) {
        try {
            IMarker breakpointMarker = breakpoint.getMarker();
            if (breakpointMarker == null) {
                throw new CoreException(new Status(IStatus.WARNING, "com.velrator.cdt.dsf.gdb", "Failed to get line breakpoint marker"));
            }
            IResource resource = breakpointMarker.getResource();
            if (resource == null) {
                throw new CoreException(new Status(IStatus.WARNING, "com.velrator.cdt.dsf.gdb", "Failed to get resource from line breakpoint marker"));
            }
            IMarker problemMarker = resource.createMarker(CDebugCorePlugin.PLUGIN_ID + ".breakpointproblem");
            problemMarker.setAttribute(IMarker.MESSAGE, fMIBreakpointError.getError());
            problemMarker.setAttribute(IMarker.SEVERITY, BREAKPOINT_PROBLEM_MARKER_SEVERITY);
            String sourceHandle = breakpoint.getSourceHandle();
            if (sourceHandle != null) {
                problemMarker.setAttribute("problem.externalLocation",
                        "sourceHandle=" + sourceHandle);
            }
            if (breakpoint instanceof ICAddressBreakpoint) {
                problemMarker.setAttribute(IMarker.LOCATION, breakpoint.getAddress());
            } else {
                int lineNumber = breakpoint.getLineNumber();
                problemMarker.setAttribute(IMarker.LOCATION, String.valueOf(lineNumber));
                problemMarker.setAttribute(IMarker.LINE_NUMBER, lineNumber);
            }
            // Stored only after every attribute is set, so a failure partway through leaves the
            // held reference unchanged.
            setProblemMarker(problemMarker);
        } catch (CoreException e) {
            Activator.logException("Failed to set breakpoint problem marker", e);
        }   
    }

    /**
     * Mirrors addMarker in reverse order: first the install count goes up, then the marker is
     * deleted and the reference cleared. When no marker is held, the inner delete does nothing.
     */
    public void deleteProblemMarker() {
        if (fBreakpoint != null) {
            try {
                if (fBreakpoint.getMarker().exists()) {
                    fBreakpoint.incrementInstallCount();
                }
            } catch (CoreException e) {
                Activator.logException("Failed to run operation to increment breakpoint install count", e);
            }
        }
        try {
            ResourcesPlugin.getWorkspace().run(monitor -> {
                deleteProblemMarker(getProblemMarker());
                setProblemMarker(null);
            }, getMarkerRule(), IWorkspace.AVOID_UPDATE, null);
        } catch (CoreException e) {
            Activator.logException("Failed to run operation to delete breakpoint problem marker", e);
        }
    }

    /**
     * Accepts null; a failed delete is logged and not rethrown.
     */
    private void deleteProblemMarker(IMarker marker) {
        if (marker != null) {
            try {
                marker.delete();
            } catch (CoreException e) {
                Activator.logException("Failed to delete breakpoint problem marker", e);
            }
        }
    }

    /**
     * The rule is built from the resource of the marker held now. When no marker is held, or it
     * has no resource, the method returns null.
     */
    private ISchedulingRule getMarkerRule() {
        ISchedulingRule rule = null;
        IMarker marker = getProblemMarker();
        if (marker != null) {
            IResource resource = marker.getResource();
            if (resource != null) {
                IResourceRuleFactory ruleFactory = ResourcesPlugin.getWorkspace().getRuleFactory();
                rule =  ruleFactory.markerRule(resource);
            }
        }
        return rule;
    }
}

/*
 * Resolves selected debug-view elements to DSF execution contexts and from them to the GDB launch
 * or the DSF session. getExecutionContexts adapts each element to an IDMContext and keeps its
 * execution-context ancestor. getGdbLaunch and getSession then reject an empty collection before
 * using it. The error builders are protected so subclasses can change the messages.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.cdt.core.ReCorePlugin;
import com.velrator.commons.util.CommonUtil;

import java.util.Collection;
import java.util.HashSet;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRunControl.IExecutionDMContext;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.jdt.annotation.Nullable;

public class DebugContextSelectionHelper {

  /**
   * Results are distinct; for example, two selected frames of the same thread give one entry.
   * Elements with no context or no execution ancestor are skipped silently, while one
   * non-adaptable element fails the whole call. An empty array gives an empty set.
   */
  public HashSet<IExecutionDMContext> getExecutionContexts(Object[] elements) throws CoreException {
    var adapters = new HashSet<IExecutionDMContext>();
    for (var element : elements) {
      if (!(element instanceof IAdaptable)) {
        throw errorUnknownElementInSelection();
      }
      IAdaptable adaptable = (IAdaptable) element;

      @Nullable IDMContext adapter = adaptable.getAdapter(IDMContext.class);
      @Nullable IExecutionDMContext exeContext = DMContexts.getAncestorOfType(adapter, IExecutionDMContext.class);
      if (exeContext != null) {
        adapters.add(exeContext);
      }
    }

    return adapters;
  }

  protected CoreException errorUnknownElementInSelection() {
    return ReCorePlugin.createErrorException("Unknown element in selection");
  }

  public GdbLaunch getGdbLaunch(Collection<IExecutionDMContext> exeContexts) throws CoreException {
    validateNonEmpty(exeContexts);

    // Only the first context the iterator yields is consulted. For a HashSet that order is not
    // defined.
    IExecutionDMContext executionContext = CommonUtil.assertNotNull(exeContexts.iterator().next());
    @Nullable ILaunch launch = executionContext.getAdapter(ILaunch.class);
    // A null launch or a launch of any other type ends in the no-GDB-launch error.
    if (launch instanceof GdbLaunch) {
      return (GdbLaunch) launch;
    }

    throw errorNoGdbLaunchAvailable();
  }

  public void validateNonEmpty(Collection<IExecutionDMContext> exeContexts) throws CoreException {
    if (exeContexts.isEmpty()) {
      throw errorNoExecutionContexts();
    }
  }

  protected CoreException errorNoExecutionContexts() {
    return ReCorePlugin.createErrorException("No debug execution contexts in selection");
  }

  protected CoreException errorNoGdbLaunchAvailable() {
    return ReCorePlugin.createErrorException("No GDB Launch available");
  }

  public DsfSession getSession(Collection<IExecutionDMContext> exeContexts) throws CoreException {
    validateNonEmpty(exeContexts);

    // Each context's session id is tried in turn. The first id for which DsfSession.getSession
    // returns a session wins, and if none does the error below is thrown.
    for (IExecutionDMContext executionContext : exeContexts) {
      DsfSession session = DsfSession.getSession(executionContext.getSessionId());
      if (session != null) {
        return session;
      }
    }

    throw ReCorePlugin.createErrorException("No debug session available");
  }
}

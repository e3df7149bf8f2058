/*
 * Base for DSF services that are initialized once, run a doInitialize hook and then register under
 * their service class names. initializeInSession is called from outside the executor thread and
 * blocks until initialize has run on that thread. The monitor-taking initialize marks the request,
 * runs the DSF base initialization and on success calls initializeAndRegister, which completes the
 * caller's monitor. Shutdown asserts that initialization was requested first.
 */
package com.velrator.cdt.dsf.util;

import com.velrator.commons.util.CommonUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.CoreException;

public abstract class AbstractDsfServiceExt extends AbstractDsfService2 {
  protected final DsfHelper dsfHelper;
  /**
   * Set once by initialize. It makes a second initialize fail its assertion and lets shutdown
   * check that initialization came first.
   */
  protected boolean initializeRequested = false;

  public AbstractDsfServiceExt(DsfSession session) {
    super(session);
    dsfHelper = new DsfHelper(session);
  }

  public DsfHelper getDsfHelper() {
    return dsfHelper;
  }

  public void initializeInSession() throws CoreException {
    // The query queued below can only run on the executor thread, so blocking on coreGet from that
    // same thread would wait on itself forever.
    CommonUtil.assertTrue(!getExecutor().isInExecutorThread());

    var r = new SimpleDsfRunnable(getSession()) {
      @Override
      protected void doRun() throws CoreException {
        initialize();
      }
    };

    r.submitToSession().coreGet();
  }

  public boolean isInitializeRequested() {
    return initializeRequested;
  }

  public void initialize() throws CoreException {
    var drm = new DataRequestMonitorExt<Void>();
    initialize(drm);
    // The whole initialization must finish within this call. If any step deferred completion,
    // getResult would block, so the assertion catches that case first.
    CommonUtil.assertTrue(drm.isDone());
    drm.getResult(); /* to throw if any Exception from it */
  }

  @Override
  public void initialize(RequestMonitor requestMonitor) {
    CommonUtil.assertTrue(!initializeRequested);
    initializeRequested = true;

    CommonUtil.assertTrue(getSession().getExecutor().isInExecutorThread());

    super.initialize(new ImmediateRequestMonitor(requestMonitor) {
      @Override
      protected void handleSuccess() {
        // The caller's monitor is completed by initializeAndRegister, after doInitialize and
        // registration have run, not by this wrapper.
        initializeAndRegister(requestMonitor);
        // no call super.handleSuccess()
      }
    });
  }

  protected void initializeAndRegister(RequestMonitor requestMonitor) {
    try {
      doInitialize();
      // Registers under every name from getServiceRegistrationClasses with an empty property
      // table.
      register(getServiceRegistrationClasses(), new Hashtable<String, String>());
      requestMonitor.done();
    } catch (CoreException e) {
      // If doInitialize or registration throws CoreException, the half-initialized service is shut
      // down before the monitor fails with that exception's status. The shutdown assertion holds
      // here because initialize has already set initializeRequested.
      shutdown();
      requestMonitor.done(e.getStatus());
    }
  }

  protected String[] getServiceRegistrationClasses() {
    // With the default single-entry list this yields a one-element array. For example,
    // ImageReloadOverride yields just its own class name.
    Stream<String> klassNames = getDsfServiceRegistrationClasses().stream().map(Class::getName);
    return klassNames.toArray(i -> new String[i]);
  }

  protected List<Class<?>> getDsfServiceRegistrationClasses() {
    return CommonUtil.list(getDsfServiceClass());
  }

  protected Class<? extends AbstractDsfServiceExt> getDsfServiceClass() {
    // The unchecked cast holds because this is always an instance of a subclass of
    // AbstractDsfServiceExt.
    return (Class<? extends AbstractDsfServiceExt>) this.getClass();
  }

  protected void doInitialize() throws CoreException { }

  protected void shutdown() {
    shutdown(new ImmediateRequestMonitor());
  }

  @Override
  public void shutdown(RequestMonitor requestMonitor) {
    // Shutting down a service whose initialization was never requested fails this assertion.
    CommonUtil.assertTrue(initializeRequested);
    super.shutdown(requestMonitor);
  }

  @Override
  abstract protected void doShutdown();
}

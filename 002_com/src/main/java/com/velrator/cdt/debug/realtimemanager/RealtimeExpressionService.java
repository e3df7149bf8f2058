/*
 * Builds and caches a real-time expression evaluator for the DSF debug session behind a debug
 * context. initialize adapts the context to a data-model context, finds its active session, and
 * runs a Query on the session executor that creates and initializes the evaluator. The caller
 * blocks until that Query finishes. getExpressionEvaluator retries initialization while the flag
 * is false, and dispose clears it so a later call builds a new evaluator.
 */
package com.velrator.cdt.debug.realtimemanager;

import com.velrator.cdt.dsf.gdb.service.RealTimeMiExpressions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateExecutor;
import org.eclipse.cdt.dsf.concurrent.Query;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.gdb.service.command.GDBControl_7_0;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.ui.contexts.DebugContextEvent;
import org.eclipse.debug.ui.contexts.IDebugContextListener;

public class RealtimeExpressionService implements IDebugContextListener{

	private RealTimeMiExpressions r_ExpressionEvaluator = null;
	/**
	 * Set only inside the query on the session executor thread, and read by getExpressionEvaluator
	 * to decide whether to retry initialization.
	 */
	private boolean initialized = false;
	
	public RealtimeExpressionService(IAdaptable context) {
	    initialize(context);    
	}

	public void initialize (IAdaptable debugContext) {
		if (debugContext == null)
			return;

		final IDMContext expressionModelContext = debugContext.getAdapter(IDMContext.class);
		if (expressionModelContext == null)
			return;
		
		final DsfSession session = DsfSession.getSession(expressionModelContext.getSessionId());
		
		// A missing or inactive session leaves both fields unchanged, so a still-uninitialized
		// service keeps returning null.
		if (session != null) {
		    if (session.isActive()) {
		        try
		        {
		    		Query<Boolean> query = new Query<Boolean>(){
		
		    			@Override
		    			protected void execute(DataRequestMonitor<Boolean> drm) {
		    				RealTimeMiExpressions myMIE = new RealTimeMiExpressions(session);

		    				RequestMonitor rm = new RequestMonitor(ImmediateExecutor.getInstance(), null);
		    				myMIE.initialize(rm);
		    				if (!rm.isSuccess()) {
		    					RealtimeManagerPlugin.log("ERROR: ####### failed to initialize MIE (r_ExpressionEvaluator)");
		    					initialized = false;
		    					drm.setData(false);
		    					drm.done();
		    					return;
		    				}
		    				
		    				r_ExpressionEvaluator = myMIE;
		    				initialized = true;
		    				drm.setData(true);
		    				drm.done();
		    			}
		    		};
		    		session.getExecutor().execute(query);
		    		// Blocks until drm.done runs; failures are logged below and leave the fields
		    		// unchanged.
		    		query.get();
		        } 
				catch (RejectedExecutionException | InterruptedException | ExecutionException e)
				{
					RealtimeManagerPlugin.logException(e);
				}
		    }
		}

	}
	
	protected ICommandControl R_createCommandControl(DsfSession session, ILaunchConfiguration config) {
		return new GDBControl_7_0(session, config, new CommandFactory());
	}
	
	@Override
	public void debugContextChanged(DebugContextEvent event) {

	}
	
	/**
	 * Each call made while uninitialized repeats the full session lookup and Query before deciding
	 * between null and the cached evaluator.
	 */
	public RealTimeMiExpressions getExpressionEvaluator (IAdaptable context) {
		if (!this.initialized) {
			this.initialize(context);
		}
		
		if (!this.initialized) {
			return null;
		}
		
		return r_ExpressionEvaluator;
	}
	
	public void dispose() {
		if (r_ExpressionEvaluator != null) {
			// The shutdown monitor is not waited on; the reference and flag are cleared
			// immediately afterwards.
			r_ExpressionEvaluator.shutdown(new RequestMonitor(ImmediateExecutor.getInstance(), null));
			r_ExpressionEvaluator = null;
		}
		initialized = false;
	}
}

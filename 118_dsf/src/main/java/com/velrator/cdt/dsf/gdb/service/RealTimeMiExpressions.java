/*
 * Creates expression contexts that bind to the nearest stack frame ancestor of the given context.
 * Failing that, they bind to a memory context, and failing that, to an invalid-context expression.
 * The resumed-event handler is overridden with an empty body, so resume events trigger none of the
 * inherited handling.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.mi.service.ReMIExpressions;

import org.eclipse.cdt.dsf.datamodel.DMContexts;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IMemory;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.jdt.annotation.Nullable;

public class RealTimeMiExpressions extends ReMIExpressions {

	public RealTimeMiExpressions(DsfSession session) {
		super(session);
	}
	
	@Override
	public IExpressionDMContext createExpression(IDMContext ctx, String expression, String relExpr) {
		// Prefer a frame context, then fall back to a memory context
		IStack.@Nullable IFrameDMContext frameDmc = DMContexts.getAncestorOfType(ctx, IStack.IFrameDMContext.class);
		// A frame ancestor wins even when a memory ancestor also exists.
		if (frameDmc != null) {
			return new MIExpressions.MIExpressionDMC(getSession().getId(), expression, relExpr, frameDmc);
		}
		IMemory.@Nullable IMemoryDMContext memoryCtx = DMContexts.getAncestorOfType(ctx, IMemory.IMemoryDMContext.class);
		if (memoryCtx != null) {
			return new MIExpressions.MIExpressionDMC(getSession().getId(), expression, relExpr, memoryCtx);
		}
		// Reached only when ctx has neither a frame nor a memory ancestor.
		return new MIExpressions.InvalidContextExpressionDMC(getSession().getId(), expression, ctx);
	}


    /**
     * The empty body replaces the inherited handling of resumed events.
     */
    @Override
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.IResumedDMEvent e) {
	}
}

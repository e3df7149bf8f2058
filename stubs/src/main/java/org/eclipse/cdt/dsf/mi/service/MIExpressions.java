/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): MIExpressions. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.CommandCache;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/** Expressions evaluated by the back end with -data-evaluate-expression; results cached until reset. */
public class MIExpressions extends AbstractDsfService implements IMIExpressions, org.eclipse.cdt.dsf.debug.service.ICachingService {
	/** What is known of an expression's storage. */
	public static class ExpressionInfo {
		private final String fExpression;

		public ExpressionInfo(String expression) {
			fExpression = expression;
		}

		/** Whether the value lives in memory: a register ($name) does not. */
		public boolean inMemory() {
			return !fExpression.trim().startsWith("$"); //$NON-NLS-1$
		}
	}

	public static class MIExpressionDMC extends AbstractDMContext implements IExpressionDMContext {
		private final ExpressionInfo fInfo;
		private final String fExpression;
		private final String fRelativeExpression;

		public MIExpressionDMC(String sessionId, String expression, String relExpr, IDMContext parent) {
			super(sessionId, new IDMContext[] { parent });
			fExpression = expression;
			fRelativeExpression = relExpr;
			fInfo = new ExpressionInfo(expression);
		}

		@Override
		public String getExpression() {
			return fExpression;
		}

		public ExpressionInfo getExpressionInfo() {
			return fInfo;
		}

		@Override
		public boolean equals(Object other) {
			return baseEquals(other) && fExpression.equals(((MIExpressionDMC) other).fExpression);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fExpression.hashCode();
		}

		@Override
		public String toString() {
			return baseToString() + ".expr[" + fExpression + "," + fRelativeExpression + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	/** An expression made in a context that cannot evaluate it. */
	public static class InvalidContextExpressionDMC extends AbstractDMContext implements IExpressionDMContext {
		private final String fExpression;

		public InvalidContextExpressionDMC(String sessionId, String expression, IDMContext parent) {
			super(sessionId, new IDMContext[] { parent });
			fExpression = expression;
		}

		@Override
		public String getExpression() {
			return fExpression;
		}

		@Override
		public boolean equals(Object other) {
			return baseEquals(other) && fExpression.equals(((InvalidContextExpressionDMC) other).fExpression);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fExpression.hashCode();
		}
	}

	protected CommandCache fExpressionCache;
	private ICommandControlService fCommandControl;

	public MIExpressions(DsfSession session) {
		super(session);
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	@Override
	public void initialize(RequestMonitor rm) {
		super.initialize(new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				fCommandControl = getServicesTracker().getService(ICommandControlService.class);
				fExpressionCache = new CommandCache(getSession(), fCommandControl);
				if (fCommandControl != null) {
					fExpressionCache.setContextAvailable(fCommandControl.getContext(), true);
				}
				getSession().addServiceEventListener(MIExpressions.this, null);
				rm.done();
			}
		});
	}

	/** Drops the cached values of the given context, or all of them when it is null. */
	public void flushCache(org.eclipse.cdt.dsf.datamodel.IDMContext context) {
		if (fExpressionCache != null) {
			if (context == null) {
				fExpressionCache.reset();
			} else {
				fExpressionCache.reset(context);
			}
		}
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		getSession().removeServiceEventListener(this);
		super.shutdown(rm);
	}

	/** The program ran: values read before may have changed. */
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.IResumedDMEvent e) {
		if (fExpressionCache != null) {
			fExpressionCache.reset();
		}
	}

	@Override
	public IExpressionDMContext createExpression(IDMContext ctx, String expression) {
		return createExpression(ctx, expression, expression);
	}

	public IExpressionDMContext createExpression(IDMContext ctx, String expression, String relExpr) {
		return new MIExpressionDMC(getSession().getId(), expression, relExpr, ctx);
	}

	@Override
	public void getExpressionData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMData> rm) {
		// In this stub, type data always fails with an error status; CDT's MIExpressions asks GDB
		// for the expression's type.
		rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "No type information for " + dmc.getExpression())); //$NON-NLS-1$
	}

	@Override
	public void getExpressionAddressData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMAddress> rm) {
		// In this stub, address data always fails with an error status; CDT's MIExpressions asks
		// GDB for the expression's address and size.
		rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "No address for " + dmc.getExpression())); //$NON-NLS-1$
	}

	@Override
	public void writeExpression(IExpressionDMContext dmc, String expressionValue, String formatId, RequestMonitor rm) {
		// Unlike CDT, which assigns through GDB variable objects, this stub writes with a CLI "set
		// var EXPR=VALUE" command and ignores formatId.
		fCommandControl.queueCommand(new CLICommand<MIInfo>(dmc, "set var " + dmc.getExpression() + "=" + expressionValue), //$NON-NLS-1$ //$NON-NLS-2$
				new DataRequestMonitor<MIInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						fExpressionCache.reset();
						getSession().dispatchEvent((IExpressionChangedDMEvent) () -> dmc, getProperties());
						rm.done();
					}
				});
	}

	@Override
	public FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId) {
		return new FormattedValueDMContext(this, dmc, formatId);
	}

	@Override
	public void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm) {
		IExpressionDMContext expr = (IExpressionDMContext) dmc.getParents()[0];
		// This stub ignores the requested format and returns GDB's plain -data-evaluate-expression
		// value; CDT's MIExpressions formats the value as asked.
		fExpressionCache.execute(new MIDataEvaluateExpression<MIDataEvaluateExpressionInfo>(expr),
				new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						rm.setData(new FormattedValueDMData(getData().getValue()));
						rm.done();
					}
				});
	}
}


/* Stand-in for Eclipse CDT's DSF-GDB (org.eclipse.cdt.dsf.gdb.service.GDBPatternMatchingExpressions): the
 * expressions service that wraps an MI expressions service; every request is handed to the wrapped service.
 * Only the members that are called. */
package org.eclipse.cdt.dsf.gdb.service;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.IMIExpressions;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class GDBPatternMatchingExpressions extends AbstractDsfService implements IMIExpressions {

	private final IMIExpressions fDelegate;

	public GDBPatternMatchingExpressions(DsfSession session, IMIExpressions delegate) {
		super(session);
		fDelegate = delegate;
	}

	@Override
	protected BundleContext getBundleContext() {
		return GdbPlugin.getBundleContext();
	}

	/** Starts the wrapped service, then registers this one as the expressions service. */
	@Override
	public void initialize(RequestMonitor rm) {
		RequestMonitor registerRm = new RequestMonitor(getExecutor(), rm) {
			@Override
			protected void handleSuccess() {
				GDBPatternMatchingExpressions.super.initialize(new RequestMonitor(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						register(new String[] { IExpressions.class.getName(), IMIExpressions.class.getName() },
								new Hashtable<String, Object>());
						rm.done();
					}
				});
			}
		};
		if (fDelegate instanceof AbstractDsfService service) {
			service.initialize(registerRm);
		} else {
			registerRm.done();
		}
	}

	@Override
	public void getExpressionAddressData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMAddress> rm) {
		fDelegate.getExpressionAddressData(dmc, rm);
	}

	@Override
	public void writeExpression(IExpressionDMContext expressionContext, String expressionValue, String formatId, RequestMonitor rm) {
		fDelegate.writeExpression(expressionContext, expressionValue, formatId, rm);
	}

	/**
	 * Every expression goes to the wrapped service unchanged in this stub. CDT's service handles
	 * an expression that starts with '=' itself, as a group of matching expressions.
	 */
	@Override
	public IExpressionDMContext createExpression(IDMContext ctx, String expression) {
		return fDelegate.createExpression(ctx, expression);
	}

	@Override
	public void getExpressionData(IExpressionDMContext dmc, DataRequestMonitor<IExpressionDMData> rm) {
		fDelegate.getExpressionData(dmc, rm);
	}

	@Override
	public FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId) {
		return fDelegate.getFormattedValueContext(dmc, formatId);
	}

	@Override
	public void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm) {
		fDelegate.getFormattedExpressionValue(dmc, rm);
	}
}

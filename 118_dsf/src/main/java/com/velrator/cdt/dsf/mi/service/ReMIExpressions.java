/*
 * Extends MIExpressions with its own address lookup for expressions that are not in memory. After
 * the base service is initialized, it gets the command factory from the MI command control
 * service. For such an expression it evaluates "&(expr)" and then "sizeof(expr)" through the
 * expression cache. It answers with the address text and the parsed size. Any other context is
 * handled by the base implementation.
 */
package com.velrator.cdt.dsf.mi.service;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.ImmediateRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.mi.service.IMICommandControl;
import org.eclipse.cdt.dsf.mi.service.MIExpressions;
import org.eclipse.cdt.dsf.mi.service.command.CommandFactory;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * A sub-class of MIExpressions with some changes and fixes.
 */
public class ReMIExpressions extends MIExpressions {

    /**
     * Null until doInitialize runs, and the non-memory path of getExpressionAddressData uses it,
     * so initialization must finish first.
     */
    private CommandFactory fCommandFactory;

    public ReMIExpressions(DsfSession session) {
	super(session);
    }

    @Override
    public void initialize(final RequestMonitor requestMonitor) {
	// Fetch the command factory once the base service is initialized
	super.initialize(new ImmediateRequestMonitor(requestMonitor) {
	    @Override
	    protected void handleSuccess() {
		doInitialize(requestMonitor);
	    }
	});
    }

    private void doInitialize(RequestMonitor requestMonitor) {
	fCommandFactory = (getServicesTracker().getService(IMICommandControl.class)).getCommandFactory();
	// Completion is signalled only after the factory is stored.
	requestMonitor.done();
    }

    protected class InvalidDMAddress implements IExpressions.IExpressionDMLocation {

	@Override
	public IAddress getAddress() {
	    return INVALID_ADDRESS;
	}

	@Override
	public int getSize() {
	    return 0;
	}

	@Override
	public String getLocation() {
	    return "";
	}
    }

    /**
     * Keeps the backend's address text in getLocation, while getAddress always reports
     * INVALID_ADDRESS, so callers must read the location string.
     */
    protected class ExpressionDMStringAddress implements IExpressions.IExpressionDMLocation {

	String value;
	int size;

	public ExpressionDMStringAddress(String address, int size) {
	    this.value = address;
	    this.size = size;
	}

	@Override
	public IAddress getAddress() {
	    return INVALID_ADDRESS;
	}

	@Override
	public int getSize() {
	    return size;
	}

	@Override
	public String getLocation() {
	    return value;
	}
    }

    @Override
    public void getExpressionAddressData(IExpressionDMContext dmc, final DataRequestMonitor<IExpressionDMAddress> rm) {
	// Expressions that are not in memory get their address and size evaluated
	// separately; all others use the default implementation.
	if (dmc instanceof MIExpressionDMC
		&& !((MIExpressionDMC) dmc).getExpressionInfo().inMemory()) {

	    // 1) Get the address of the expression.
	    final IExpressionDMContext addressDmc = createExpression(dmc, "&(" + dmc.getExpression() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
	    // Both contexts are created before any command is sent, so an invalid context is reported
	    // without contacting the backend. For an expression "x", the two evaluations are "&(x)"
	    // and "sizeof(x)".
	    final IExpressionDMContext sizeDmc = createExpression(dmc,
		    "sizeof(" + dmc.getExpression() + ")"); //$NON-NLS-1$ //$NON-NLS-2$

	    if (addressDmc instanceof InvalidContextExpressionDMC
		    || sizeDmc instanceof InvalidContextExpressionDMC) {
		rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
			10002,
			"Invalid context for evaluating expressions.", null)); //$NON-NLS-1$
		rm.done();

	    } else {
		// The size request is nested in the address request's success handler, so it is sent only
		// after the address arrives. A failure in either step reaches rm through the parent
		// monitor.
		fExpressionCache.execute(fCommandFactory.createMIDataEvaluateExpression(addressDmc),
			new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), rm) {
			    @Override
			    protected void handleSuccess() {
				final String addrStr = getData().getValue();

				// 2nd Step: Get the size of the expression.
				fExpressionCache.execute(fCommandFactory.createMIDataEvaluateExpression(sizeDmc),
					new DataRequestMonitor<MIDataEvaluateExpressionInfo>(ReMIExpressions.this.getExecutor(), rm) {
					    @Override
					    protected void handleSuccess() {
						// Create the extended data object.
						try {
						    // The size must be plain decimal text: "4" gives 4, while text such as
						    // "0x4" sets an error status. In both cases rm.done() follows.
						    final int size = Integer.parseInt(getData().getValue());
						    rm.setData(new ExpressionDMStringAddress(addrStr, size));
						} catch (NumberFormatException e) {
						    rm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb", //$NON-NLS-1$
							    10002, "Unexpected size format from backend: " //$NON-NLS-1$
								    + getData().getValue(), null));
						}

						rm.done();
					    }
					});
			    }
			});
	    }
	} else {
	    // In-memory expressions and contexts that are not MIExpressionDMC use the inherited
	    // lookup.
	    super.getExpressionAddressData(dmc, rm);
	}
    }

}

/*
 * Translates between addresses and symbol names, and lists a file's line symbols, by queuing CLI
 * info symbol, info address and list-lines commands on the command control service. Each lookup
 * asserts it runs on the session executor. Apart from listLines, a null or error reply becomes an
 * error status; otherwise the reply's string goes to the caller before its monitor completes. The
 * command service is fetched in doInitialize after base initialization succeeds, so lookups depend
 * on initialize having completed.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoAddressInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSymbol;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSymbolInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLISymbolListLines;
import com.velrator.cdt.dsf.gdb.service.command.CLISymbolListLinesInfo;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.IMIExecutionDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * This is an implementation of the ISymbolLookUp DSF service interface.
 *
 */
public class SymbolLookUpService extends AbstractDsfService2 implements
		ISymbolLookUp {

	/**
	 * Kept so that the executor-thread checks and the reply monitors use this session's executor.
	 */
	private DsfSession fSession;
	/**
	 * Set in doInitialize and null until then.
	 */
	private ICommandControlService fCommand;

	/**
	 * Constructor for SymbolLookUpService class
	 *
	 * @param session
	 */
	public SymbolLookUpService(DsfSession session) {
		super(session);
		fSession = session;
	}

	/**
	 * Looks up the symbol at an address in the command control's default context.
	 */
	@Override
	public void getAddressSymbol(final String address, final DataRequestMonitor<String> drm) {
		assert fSession.getExecutor().isInExecutorThread() : "getAddressSymbol MUST be called from session executor thread";
		ICommandControlDMContext ccCtx = fCommand.getContext();
		fCommand.queueCommand(
				new CLIInfoSymbol(ccCtx, address),
				new DataRequestMonitor<CLIInfoSymbolInfo>(fSession.getExecutor(),drm) {
					@Override
					public void handleCompleted() {
						CLIInfoSymbolInfo info = getData();
						if (info == null || info.isError()) {
							drm.setStatus(Status.error("SymbolLookupService "
											+ "Unable to lookup symbol for address "
											+ address));
						} else {
							String symbol = info.getSymbol();
							drm.setData(symbol);
						}
						drm.done();
					}
				});
	}

	/**
	 * Same reply handling, but the command runs in the given execution context instead of the
	 * default control context.
	 */
	@Override
	public void getAddressSymbol(IMIExecutionDMContext context, final String address,
			final DataRequestMonitor<String> drm) {
		assert fSession.getExecutor().isInExecutorThread() : "getAddressSymbol MUST be called from session executor thread";
		fCommand.queueCommand(
				new CLIInfoSymbol(context, address),
				new DataRequestMonitor<CLIInfoSymbolInfo>(fSession.getExecutor(),drm) {
					@Override
					public void handleCompleted() {
						CLIInfoSymbolInfo info = getData();
						if (info == null || info.isError()) {
							drm.setStatus(Status.error("SymbolLookupService "
											+ "Unable to lookup symbol for address "
											+ address));
						} else {
							String symbol = info.getSymbol();
							drm.setData(symbol);
						}
						drm.done();
					}
				});
	}


	/**
	 * The reverse of getAddressSymbol: finds the address of a named symbol and passes the reply's
	 * address string through unchanged.
	 */
	@Override
	public void getSymbolAddress(final String symbol,
			final DataRequestMonitor<String> drm) {
	      assert fSession.getExecutor().isInExecutorThread() : "getSymbolAddress MUST be called from session executor thread";
	      ICommandControlDMContext ccCtx  = fCommand.getContext();
	      fCommand.queueCommand(new CLIInfoAddress(ccCtx, symbol), new DataRequestMonitor<CLIInfoAddressInfo>
	            (fSession.getExecutor(), drm) {
	          public void handleCompleted() {
	        	CLIInfoAddressInfo info = getData();
	        	if (info == null || info.isError()) {
	        		drm.setStatus(new Status(IStatus.ERROR, "com.velrator.cdt.dsf.gdb",
							"SymbolLookupService " +
							"Unable to lookup address for symbol " + symbol));
				} else {
		        	String address = info.getAddress();
		            drm.setData(address);
				}
	            drm.done();
          }});
	}

	   @Override
	   public void listLines(String fileName,
	         final DataRequestMonitor<CLISymbolListLinesInfo> drm) {
	      assert fSession.getExecutor().isInExecutorThread() : "getInfoFunction MUST be called from session executor thread";
	      ICommandControlDMContext ccCtx  = fCommand.getContext();
	      // The caller's monitor is given to the command directly, so the parsed reply reaches it
	      // without any null or error translation.
	      fCommand.queueCommand(new CLISymbolListLines(ccCtx, fileName), drm);
	   }


	public void initialize(final RequestMonitor requestMonitor) {
	        super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
	            @Override
	            protected void handleSuccess() {
	                doInitialize(requestMonitor);
	            }});
	}

	private void doInitialize(final RequestMonitor requestMonitor) {
		// Get services we depend on
		fCommand = (ICommandControlService) getServicesTracker().getService(ICommandControl.class);

		// Registered under both the class and the interface names once the command service has
		// been fetched.
		register(new String[] { SymbolLookUpService.class.getName(),
                ISymbolLookUp.class.getName() }, new Hashtable<String, String>());

		// The null check lets doInitialize be called without a monitor.
		if(requestMonitor != null) requestMonitor.done();
	}

	/**
	 * Supplies the plug-in's bundle context, which the base service uses when registering.
	 */
	@Override
	protected BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}


}

/*
 * Maps source lines and symbols to target addresses by queuing CLI info line commands on the
 * command control service and turning each reply into data or a status on the caller's request
 * monitor. Every lookup method runs on the session executor and ends by calling done on the
 * caller's monitor. The dependencies are fetched in doInitialize after the base service
 * initializes, so the lookup methods rely on initialize having completed. Symbol addresses come
 * from the debug data service instead of a command. The overload that takes an inferior queues an
 * inferior switch before the line lookup.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLine;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoWholeLine;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoWholeLineInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLISetInferior;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.cdt.core.IAddress;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfExecutor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

@SuppressWarnings({ "restriction" })
public class ReverseSourceLookup extends AbstractDsfService2 implements
		IReverseLookup {

	// The command control, expressions and debug data services are all fetched in doInitialize and
	// stay null until initialize succeeds.
	protected ICommandControlService fCommand;
	protected IExpressions fExpression;
	protected IDebugDataService fDebugData;

	// Adapts one start/end address pair from the whole-line reply to ISourceLineAddressRange,
	// keeping a reference to the given entry with the key as start and the value as end.
	protected static class SourceLineAddressRange implements
			ISourceLineAddressRange {
		private Map.Entry<BigInteger, BigInteger> addressPair;

		public SourceLineAddressRange(Map.Entry<BigInteger, BigInteger> addressPair) {
			this.addressPair = addressPair;
		}
		public BigInteger getStartAddress() {
			return addressPair.getKey();
		}
		public BigInteger getEndAddress() {
			return addressPair.getValue();
		}
	}

	public interface ISourceLineAddressRange {
		BigInteger getStartAddress();
		BigInteger getEndAddress();
	}

	/**
	 * Constructor for the ReverseSourceLookup class.
	 *
	 * @param session
	 *            The communication channel with the debugger back end.
	 */
	public ReverseSourceLookup(DsfSession session) {
		super(session);
	}

	// Same lookup as getLineStartAddress, but on success the start address and source path are
	// joined with '#'. For example, start 0x400500 in /src/a.c gives "0x400500#/src/a.c". It
	// always queries in the command control's own context.
	public void getLineAndAddressStartAddress(final String sourceFile, final int lineNum,
			final DataRequestMonitor<String> drm) {
		assert getExecutor().isInExecutorThread() : "getLineStartAddress MUST be called from session executor thread";
		ICommandControlDMContext ccCtx = fCommand.getContext();
		fCommand.queueCommand(
				new CLIInfoLine(ccCtx, sourceFile, String.valueOf(lineNum)),
				new DataRequestMonitor<CLIInfoLineInfo>(getExecutor(), drm) {
					@Override
					public void handleCompleted() {
						// As in the overload taking a context, a null result is reported as an
						// error.
						CLIInfoLineInfo info = getData();
						// Checks run in order: a null or error reply fails, then a no-code reply
						// and then a no-source reply each give a warning with no data. A reply
						// flagged both no-code and no-source therefore reports the no-code
						// warning.
						if (info == null || info.isError()) {
							drm.setStatus(new Status(IStatus.ERROR,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "Unable to lookup address for line "
											+ lineNum + " in " + sourceFile));
						} else if (info.isNoCode()) {
							drm.setStatus(new Status(IStatus.WARNING,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "not being returned any code for line "
											+ lineNum + " in " + sourceFile));
						} else if (info.isNoSource()) {
							drm.setStatus(new Status(IStatus.WARNING,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "not being returned any source code for line "
											+ lineNum + " in " + sourceFile));
						} else {
							drm.setData(info.getStartAddress() + "#"
									+ info.getSourcePath());
						}
						// Every branch reaches this call, so the caller's monitor completes
						// whether data or a status was set.
						drm.done();
					}
				});
	}

	@Override
	public void getLineStartAddress(final String sourceFile, final int lineNum,
			final DataRequestMonitor<String> drm) {
		assert getExecutor().isInExecutorThread() : "getLineStartAddress MUST be called from session executor thread";
		ICommandControlDMContext ccCtx = fCommand.getContext();

		// Delegates with the command control's context so both overloads share one reply handler.
		getLineStartAddress(ccCtx, sourceFile, lineNum, drm);
	}

	// Queues an info line command in the given context, letting callers pass a context other than
	// the command control's default; the result is the start address string alone.
	public void getLineStartAddress(IDMContext ctx, final String sourceFile, final int lineNum,
			final DataRequestMonitor<String> drm) {
		assert getExecutor().isInExecutorThread() : "getLineStartAddress MUST be called from session executor thread";
		fCommand.queueCommand(
				new CLIInfoLine(ctx, sourceFile, String.valueOf(lineNum)),
				new DataRequestMonitor<CLIInfoLineInfo>(getExecutor(), drm) {
					@Override
					public void handleCompleted() {
						CLIInfoLineInfo info = getData();
						// Null and error replies take separate branches but produce the same error
						// status.
						if (info == null) {
							drm.setStatus(new Status(IStatus.ERROR,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "Unable to lookup address for line "
											+ lineNum + " in " + sourceFile));
						} else if (info.isError()) {
							drm.setStatus(new Status(IStatus.ERROR,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "Unable to lookup address for line "
											+ lineNum + " in " + sourceFile));
						} else if (info.isNoCode()) {
							drm.setStatus(new Status(IStatus.WARNING,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "not being returned any code for line "
											+ lineNum + " in " + sourceFile));
						} else if (info.isNoSource()) {
							drm.setStatus(new Status(IStatus.WARNING,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "not being returned any source code for line "
											+ lineNum + " in " + sourceFile));
						} else {
							// Only a reply that is neither an error, no-code nor no-source carries
							// data.
							drm.setData(info.getStartAddress());
						}
						drm.done();
					}
				});
	}

	// Uses the whole-line command, whose reply holds a collection of address pairs for the line,
	// and reports them as an array in the order that collection iterates.
	public void getLineAddresses(final String sourceFile, final int lineNum,
			final DataRequestMonitor<ISourceLineAddressRange[]> drm) {
		assert getExecutor().isInExecutorThread() : "getLineStartAddress MUST be called from session executor thread";
		ICommandControlDMContext ccCtx = fCommand.getContext();
		fCommand.queueCommand(
				new CLIInfoWholeLine(ccCtx, sourceFile, String.valueOf(lineNum)),
				new DataRequestMonitor<CLIInfoWholeLineInfo>(getExecutor(), drm) {
					@Override
					public void handleCompleted() {
						CLIInfoWholeLineInfo info = getData();
						if (info == null || info.isError()) {
							drm.setStatus(new Status(IStatus.ERROR,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "Unable to lookup address for line "
											+ lineNum + " in " + sourceFile));
						} else if (info.isNoCode()) {
							drm.setStatus(new Status(IStatus.WARNING,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "not being returned any code for line "
											+ lineNum + " in " + sourceFile));
						} else if (info.isNoSource()) {
							drm.setStatus(new Status(IStatus.WARNING,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "not being returned any source code for line "
											+ lineNum + " in " + sourceFile));
						} else {
							// Presized to the number of pairs; an empty pair collection yields an
							// empty array rather than null.
							ArrayList<ISourceLineAddressRange> ranges = new ArrayList<ISourceLineAddressRange>(
									info.getAddessPairs().size()
								);
							for(Map.Entry<BigInteger, BigInteger> pair : info.getAddessPairs()) {
								ranges.add(new SourceLineAddressRange(pair));
							}
							// Passing a zero-length array lets toArray allocate a correctly sized
							// array of the interface type.
							drm.setData(ranges.toArray(new ISourceLineAddressRange[0]));
						}
						drm.done();
					}
				});
	}

	// Unlike the address lookups, only null or error replies fail here; any other reply, including
	// one flagged no-code or no-source, passes its source path through as the data.
	public void getLineSourcePath(final String sourceFile, final int lineNum,
			final DataRequestMonitor<String> drm) {
		assert getExecutor().isInExecutorThread() : "getLineSourcePath MUST be called from session executor thread";
		ICommandControlDMContext ccCtx = fCommand.getContext();
		fCommand.queueCommand(
				new CLIInfoLine(ccCtx, sourceFile, String.valueOf(lineNum)),
				new DataRequestMonitor<CLIInfoLineInfo>(getExecutor(), drm) {
					@Override
					public void handleCompleted() {
						CLIInfoLineInfo info = getData();
						if (info == null || info.isError()) {
							drm.setStatus(new Status(IStatus.ERROR,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "Unable to lookup source path for line "
											+ lineNum + " in " + sourceFile));
						} else {
							drm.setData(info.getSourcePath());
						}
						drm.done();
					}
				});
	}

	// Takes a line specification that is handed to the command as is, instead of building one from
	// a file and line number; error handling matches the file-and-line overload.
	public void getLineSourcePath(final String lineSpec,
			final DataRequestMonitor<String> drm) {
		assert getExecutor().isInExecutorThread() : "getLineSourcePath MUST be called from session executor thread";
		ICommandControlDMContext ccCtx = fCommand.getContext();
		fCommand.queueCommand(
				new CLIInfoLine(ccCtx, lineSpec),
				new DataRequestMonitor<CLIInfoLineInfo>(getExecutor(), drm) {
					@Override
					public void handleCompleted() {
						CLIInfoLineInfo info = getData();
						if (info == null || info.isError()) {
							drm.setStatus(new Status(IStatus.ERROR,
									"com.velrator.cdt.dsf.gdb", "ReverseSourceLookup "
											+ "Unable to lookup source path for "
											+ lineSpec));
						} else {
							drm.setData(info.getSourcePath());
						}
						drm.done();
					}
				});
	}

	// Runs the base initialization first and calls doInitialize only when it succeeds; a failure
	// reaches the caller's monitor as its parent.
	public void initialize(final RequestMonitor requestMonitor) {
		super.initialize(new RequestMonitor(getExecutor(), requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(final RequestMonitor requestMonitor) {
		// Get services we depend on
		fCommand = (ICommandControlService) getServicesTracker().getService(ICommandControl.class);
		fExpression = getServicesTracker().getService(IExpressions.class);
		fDebugData = getServicesTracker().getService(IDebugDataService.class);

		// Dependencies are fetched before registration, so the fields are set by the time the
		// service can be found under either its class name or the interface name.
		register(new String[] { ReverseSourceLookup.class.getName(),
				IReverseLookup.class.getName() }, new Hashtable<String, String>());
		requestMonitor.done();
	}

	// Supplies the plug-in's bundle context, which the base service uses when registering.
	@Override
	protected BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}

	// Resolves a symbol through the debug data service rather than a command. The work is posted
	// to the session executor, and a missing service or a failed lookup both yield null data.
	@Override
	public void getSymbolAddress(final String symbol,
			final DataRequestMonitor<String> drm) {
		assert getExecutor().isInExecutorThread() : "getSymbolAddress MUST be called from session executor thread";
		final DsfExecutor executor = getSession().getExecutor();
		executor.execute(new DsfRunnable() {
			public void run() {
				if (fDebugData==null) {
					drm.setData(null); /// symbol not found
					drm.done();	// we done
					return;
				}
				fDebugData.getSymbolAddress(symbol,
					new DataRequestMonitor<IAddress>(executor, drm) {
						@Override
						protected void handleSuccess() {
							IAddress data=getData();
							// On success the IAddress is converted to its hex string form for the
							// caller.
							drm.setData(data.toHexAddressString());	// the actual conversion
							drm.done();
						}

						@Override
						protected void handleError() {
							drm.setData(null); // symbol was not found
							drm.done();
						}

					});

			}
		});
	}

	// When an inferior is given, the set-inferior command is queued first with no monitor, ahead
	// of the info line command. A null inferior skips the switch.
	@Override
	public void getLineStartAddress(final String sourceFile, final int lineNum,
			String inferior, final DataRequestMonitor<String> drm) {

		// First switch to the inferior
		if (inferior != null) {
			ICommandControlDMContext ccCtx = fCommand.getContext();
			fCommand.queueCommand(new CLISetInferior(ccCtx, inferior), null);
		}

		getLineStartAddress(sourceFile, lineNum, drm);
	}

}

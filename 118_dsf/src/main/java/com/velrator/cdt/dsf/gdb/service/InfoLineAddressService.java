/*
 * Answers source-line and address lookups by queuing debugger commands through the session's
 * command control service. Initialization chains through the base service, then fetches the
 * command control and registers under this class and IInfoLineAddressService names, and every
 * query depends on that having happened. Most queries hand the caller's monitor to the queue
 * directly, while getLineAddresses unwraps its result and the address-based getSourceLine checks
 * the thread itself instead of asserting.
 */
package com.velrator.cdt.dsf.gdb.service;

import com.velrator.cdt.dsf.Activator;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddress;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoLineAddressInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSourceLine;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSourceLine2;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSourceLineInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoSourceLineInfo2;
import com.velrator.cdt.dsf.gdb.service.command.MIDataLineAddress;
import com.velrator.cdt.dsf.gdb.service.command.MIDataLineAddressInfo;
import com.velrator.cdt.dsf.util.AbstractDsfService2;

import java.util.Hashtable;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.debug.service.IExpressions;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.mi.service.command.output.MITuple;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.osgi.framework.BundleContext;

public class InfoLineAddressService extends AbstractDsfService2
		implements IInfoLineAddressService {

	private DsfSession session;
	/**
	 * Set in doInitialize and null before that, so any query issued earlier throws a
	 * NullPointerException.
	 */
	private ICommandControlService command;
	@SuppressWarnings("unused")
	private IExpressions expression;

	public InfoLineAddressService(
		DsfSession session) {
		super(session);
		this.session = session;
	}

	@Override
	protected BundleContext getBundleContext() {
		return Activator.getBundleContext();
	}

	@Override
	public void initialize(final RequestMonitor requestMonitor) {
		super.initialize(
			new RequestMonitor(
				getExecutor(),
				requestMonitor) {
			@Override
			protected void handleSuccess() {
				doInitialize(requestMonitor);
			}
		});
	}

	private void doInitialize(RequestMonitor requestMonitor) {
		command = (ICommandControlService) getServicesTracker().getService(ICommandControl.class);
		expression = getServicesTracker().getService(IExpressions.class);
		register(
			new String[] {
				InfoLineAddressService.class.getName(),
				IInfoLineAddressService.class.getName() },
			new Hashtable<String, String>());
		requestMonitor.done();
	}

	@Override
	public void getInfoLineAddress(
		String startAddress,
		DataRequestMonitor<CLIInfoLineAddressInfo> drm) {
		assert session.getExecutor().isInExecutorThread() :
			"getInfoLineAddress MUST be called from session executor thread";

		ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();

		 command.queueCommand(
			 new CLIInfoLineAddress(ccCtx, startAddress),
			 drm);
	}

	@Override
	public void getSourceLine(
		String filePath,
		int lineNumber,
		DataRequestMonitor<CLIInfoSourceLineInfo> drm) {
		assert session.getExecutor().isInExecutorThread():
			"getSourceLine MUST be called from session executor thread";

		// Strips the directory part, trying a forward slash first and a backslash only if none is
		// found; e.g. src/a\b.c splits at the slash and gives a\b.c.
		int iPos = filePath.lastIndexOf('/');
		if ( -1 == iPos ) iPos = filePath.lastIndexOf('\\');
		String filename;
		// A path with neither separator, such as main.c, is used whole.
		if ( -1 == iPos )
			filename = filePath;
		else
			filename = filePath.substring(iPos + 1);

		ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();

		 // Only the bare file name and the line number as decimal text are passed to the command.
		 command.queueCommand(
			 new CLIInfoSourceLine(ccCtx, filename, String.valueOf(lineNumber)),
			 drm);
	}

	@Override
	public void getLineAddresses(
		String fileName,
		 DataRequestMonitor<MITuple[]> drm) {
		ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();

		command.queueCommand(
			new MIDataLineAddress(ccCtx, fileName),
			new DataRequestMonitor<MIDataLineAddressInfo>(getExecutor(), drm) {
				@Override
				protected void handleSuccess() {
					MIDataLineAddressInfo result =
						getData();
					// Replaces the command's info object with its tuple array, matching the
					// MITuple[] type the caller expects.
					drm.setData(result.getLineAddresses());
					drm.done();
				}
			});
	}

	@Override
	public void getSourceLine(String address, DataRequestMonitor<CLIInfoSourceLineInfo2> drm) {
		// Instead of asserting, a call from any other thread completes at once with null data and
		// no error, so callers must treat null as no answer.
		if(session.getExecutor().isInExecutorThread()){
			ICommandControlService.ICommandControlDMContext ccCtx = command.getContext();
			command.queueCommand(
					new CLIInfoSourceLine2(ccCtx, address),
					 drm);
		}else{
			drm.setData(null);
			drm.done();
		}
	}
}

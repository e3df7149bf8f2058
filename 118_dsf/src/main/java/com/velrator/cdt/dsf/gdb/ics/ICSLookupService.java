/*
 * Gathers the type code, size and address of each global variable that GDB reports, by chaining
 * CLI commands on the session's DSF executor. One info-variables command yields the variable list.
 * For each variable, a sizeof, then a ptype, then an address-of command are queued in turn, each
 * from the previous command's completion handler. A CountingRequestMonitor waits for one done call
 * per variable and then hands the shared ptypes list to the caller's monitor.
 */
package com.velrator.cdt.dsf.gdb.ics;

import com.velrator.cdt.dsf.gdb.service.command.CLIAddressOf;
import com.velrator.cdt.dsf.gdb.service.command.CLIAddressOfInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLIInfoVariables;
import com.velrator.cdt.dsf.gdb.service.command.CLISizeof;
import com.velrator.cdt.dsf.gdb.service.command.CLISizeofInfo;
import com.velrator.cdt.dsf.gdb.service.command.CLInfoVariableInfo;

import java.util.ArrayList;
import java.util.concurrent.Executor;

import org.eclipse.cdt.dsf.concurrent.CountingRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.DsfRunnable;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.service.DsfServicesTracker;
import org.eclipse.cdt.dsf.service.DsfSession;

public class ICSLookupService {
	
	/**
	 * Filled from completion handlers on the session executor and passed by reference as the
	 * result. It only receives variables whose type code is not -1.
	 */
	private final ArrayList<ICSTypeInfo> ptypes;
	
	public ICSLookupService() {
		ptypes = new ArrayList<>();
	}
	
	public void get(final DsfSession session, final DsfServicesTracker tracker, final DataRequestMonitor<ArrayList<ICSTypeInfo>> parentRequestMonitor) {
		
		if (session == null || tracker == null)
			return;
		
		Executor executor = session.getExecutor();
		
		// Service lookup and command queueing run on the session executor, the same one that runs
		// every completion handler below.
		executor.execute(new DsfRunnable() {
			@Override
			public void run() {
				final ICommandControlService commandService = (ICommandControlService) tracker.getService(ICommandControl.class);
				final ICommandControlDMContext ccCtx = commandService.getContext();
				
				commandService.queueCommand(
					new CLIInfoVariables(ccCtx, ""), //$NON-NLS-1$
 					new DataRequestMonitor<CLInfoVariableInfo>(session.getExecutor(), null) {
 						
						@Override
						protected void handleCompleted() {
							CLInfoVariableInfo info = getData();
							// With no parsed output, the command's status is forwarded and no
							// per-variable work starts.
							if (info == null) {
								parentRequestMonitor.setStatus(getStatus());
								parentRequestMonitor.done();
								return;
							}
							
							final ICSVariableInfoList vars = new ICSVariableInfoList(info.getVariables());
							
							CountingRequestMonitor crmon = new CountingRequestMonitor(session.getExecutor(), this) {
								@Override
								protected void handleCompleted() {
									parentRequestMonitor.setData(ptypes);
									parentRequestMonitor.done();
								}
							};
							// One count per variable. Every branch below ends in exactly one
							// crmon.done(), whether the variable is kept or skipped, so the count
							// is reached.
							crmon.setDoneCount(vars.size());
							
							for( final ICSVariableInfo vi : vars ) {
								commandService.queueCommand(
									new CLISizeof(ccCtx, vi.name), 
									new DataRequestMonitor<CLISizeofInfo>(session.getExecutor(), crmon) {
										@Override
										protected void handleCompleted() {
											CLISizeofInfo infoSize = getData();
											if (infoSize == null) {
												crmon.done();
												return;
											}
											
											commandService.queueCommand(
												new ICSType(ccCtx, vi.name, infoSize.getSize()), 
												new DataRequestMonitor<ICSTypeInfo>(session.getExecutor(), this) {
													@Override
													protected void handleCompleted() {
														final ICSTypeInfo infoPtype = getData();
														
														// Type -1 marks types that ICSTypeInfo does not
														// classify, such as pointers, arrays, structs,
														// unions, enums and void; those variables are
														// skipped.
														if (infoPtype != null && infoPtype.getType() > -1) {
															ptypes.add(infoPtype);
															
															commandService.queueCommand(
																new CLIAddressOf(ccCtx, vi.name),
																new DataRequestMonitor<CLIAddressOfInfo>(session.getExecutor(), this) {
																	@Override
																	protected void handleCompleted() {
																		
																		CLIAddressOfInfo infoAdd = getData();

																		String add = infoAdd == null ? "" : infoAdd.getAddress(); //$NON-NLS-1$
																		
																		// A missing or empty address falls back to "0x00",
																		// so formatLineICS always has an address to print.
																		if (add.isEmpty())
																			add = "0x00"; //$NON-NLS-1$
																		
																		infoPtype.setAddress(add);
																		
																		crmon.done();
																	}
																}
																);
														} else {
															crmon.done();
														}
													}
												}
												);
										}
									}
								);
							}
						}
					}
				);
			}
		});
	}

	/**
	 * Strips the two-character "::" prefix added by ICSVariableInfoList. Example: address
	 * "0x2000", name "::count" and type 4 give "0x2000, count(4)\r\n".
	 */
	public static String formatLineICS( final ICSTypeInfo var) {
		return var.getAddress() + ", " + var.getName().substring(2) + "(" + var.getType() + ")\r\n"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

}

/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service): MIRegisters. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service;

import org.eclipse.cdt.dsf.concurrent.DataRequestMonitor;
import org.eclipse.cdt.dsf.concurrent.RequestMonitor;
import org.eclipse.cdt.dsf.datamodel.AbstractDMContext;
import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IRegisters2;
import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService;
import org.eclipse.cdt.dsf.gdb.internal.GdbPlugin;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.service.AbstractDsfService;
import org.eclipse.cdt.dsf.service.DsfServiceEventHandler;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/** Registers read from the back end by name ($NAME). */
public abstract class MIRegisters extends AbstractDsfService implements IRegisters2 {
	public static class MIRegisterDMC extends AbstractDMContext implements IRegisterDMContext {
		private final int fRegNo;
		private final String fRegName;

		public MIRegisterDMC(MIRegisters service, IDMContext parent, int regNo, String regName) {
			super(service.getSession().getId(), new IDMContext[] { parent });
			fRegNo = regNo;
			fRegName = regName;
		}

		public int getRegNo() {
			return fRegNo;
		}

		public String getName() {
			return fRegName;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && fRegNo == ((MIRegisterDMC) obj).fRegNo;
		}

		@Override
		public int hashCode() {
			return baseHashCode() ^ fRegNo;
		}
	}

	public MIRegisters(DsfSession session) {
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
				getSession().addServiceEventListener(MIRegisters.this, null);
				rm.done();
			}
		});
	}

	@Override
	public void shutdown(RequestMonitor rm) {
		getSession().removeServiceEventListener(this);
		super.shutdown(rm);
	}

	/**
	 * An empty body in this stub; CDT's MIRegisters clears its cached register values when the
	 * target resumes, but this stub keeps no cache.
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.IResumedDMEvent e) {
	}

	/**
	 * An empty body in this stub; CDT's MIRegisters also clears its cached register values on
	 * suspend.
	 */
	@DsfServiceEventHandler
	public void eventDispatched(IRunControl.ISuspendedDMEvent e) {
	}

	/** The target's registers, as the back end names them (-data-list-register-names); unnamed numbers are skipped. */
	@Override
	public void getRegisters(IDMContext ctx, DataRequestMonitor<IRegisterDMContext[]> rm) {
		ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
		control.queueCommand(new org.eclipse.cdt.dsf.mi.service.command.commands.MICommand<org.eclipse.cdt.dsf.mi.service.command.output.MIInfo>(ctx, "-data-list-register-names"), //$NON-NLS-1$
				new DataRequestMonitor<org.eclipse.cdt.dsf.mi.service.command.output.MIInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						java.util.List<IRegisterDMContext> regs = new java.util.ArrayList<>();
						for (org.eclipse.cdt.dsf.mi.service.command.output.MIResult r : getData().getMIOutput().getMIResultRecord().getMIResults()) {
							if ("register-names".equals(r.getVariable()) && r.getMIValue() instanceof org.eclipse.cdt.dsf.mi.service.command.output.MIList list) { //$NON-NLS-1$
								org.eclipse.cdt.dsf.mi.service.command.output.MIValue[] names = list.getMIValues();
								for (int i = 0; i < names.length; i++) {
									String name = ((org.eclipse.cdt.dsf.mi.service.command.output.MIConst) names[i]).getString();
									if (!name.isEmpty()) {
										regs.add(new MIRegisterDMC(MIRegisters.this, ctx, i, name));
									}
								}
							}
						}
						rm.setData(regs.toArray(new IRegisterDMContext[0]));
						rm.done();
					}
				});
	}

	/** A register's data: its name. */
	@Override
	public void getRegisterData(IRegisterDMContext dmc, DataRequestMonitor<IRegisterDMData> rm) {
		// Unlike CDT, which reads a register's description and type as well as its name, this stub
		// returns data that holds only the name.
		if (!(dmc instanceof MIRegisterDMC)) {
			rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "Not a register: " + dmc)); //$NON-NLS-1$
			return;
		}
		String name = ((MIRegisterDMC) dmc).getName();
		rm.setData(() -> name);
		rm.done();
	}

	/** Sets a register: the back end evaluates $NAME=VALUE (hex values get their 0x). */
	@Override
	public void writeRegister(IRegisterDMContext regCtx, String regValue, String formatId, RequestMonitor rm) {
		if (!(regCtx instanceof MIRegisterDMC)) {
			rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "Not a register: " + regCtx)); //$NON-NLS-1$
			return;
		}
		String value = regValue.trim();
		if (HEX_FORMAT.equals(formatId) && !value.toLowerCase().startsWith("0x")) { //$NON-NLS-1$
			value = "0x" + value; //$NON-NLS-1$
		}
		MIRegisterDMC reg = (MIRegisterDMC) regCtx;
		ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
		IExpressionContext expr = new IExpressionContext(reg, "$" + reg.getName() + "=" + value); //$NON-NLS-1$ //$NON-NLS-2$
		control.queueCommand(new MIDataEvaluateExpression<MIDataEvaluateExpressionInfo>(expr),
				new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						rm.done();
					}
				});
	}

	@Override
	public FormattedValueDMContext getFormattedValueContext(IFormattedDataDMContext dmc, String formatId) {
		return new FormattedValueDMContext(this, dmc, formatId);
	}

	/** A register's value: the back end evaluates $NAME. */
	@Override
	public void getFormattedExpressionValue(FormattedValueDMContext dmc, DataRequestMonitor<FormattedValueDMData> rm) {
		// This stub ignores the requested format and returns the plain value of $NAME from
		// -data-evaluate-expression; CDT's MIRegisters reads the value with
		// -data-list-register-values in that format.
		if (!(dmc.getParents()[0] instanceof MIRegisterDMC)) {
			rm.done(new Status(IStatus.ERROR, GdbPlugin.PLUGIN_ID, "Not a register: " + dmc)); //$NON-NLS-1$
			return;
		}
		MIRegisterDMC reg = (MIRegisterDMC) dmc.getParents()[0];
		ICommandControlService control = getServicesTracker().getService(ICommandControlService.class);
		IExpressionContext expr = new IExpressionContext(reg, "$" + reg.getName()); //$NON-NLS-1$
		control.queueCommand(new MIDataEvaluateExpression<MIDataEvaluateExpressionInfo>(expr),
				new DataRequestMonitor<MIDataEvaluateExpressionInfo>(getExecutor(), rm) {
					@Override
					protected void handleSuccess() {
						rm.setData(new FormattedValueDMData(getData().getValue()));
						rm.done();
					}
				});
	}

	private static final class IExpressionContext extends AbstractDMContext implements org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext {
		private final String fExpression;

		IExpressionContext(IDMContext parent, String expression) {
			super(parent.getSessionId(), new IDMContext[] { parent });
			fExpression = expression;
		}

		@Override
		public String getExpression() {
			return fExpression;
		}

		@Override
		public boolean equals(Object obj) {
			return baseEquals(obj) && fExpression.equals(((IExpressionContext) obj).fExpression);
		}

		@Override
		public int hashCode() {
			return baseHashCode() + fExpression.hashCode();
		}
	}
}


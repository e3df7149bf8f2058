/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command): CommandFactory. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.debug.service.IBreakpoints.IBreakpointsTargetDMContext;
import org.eclipse.cdt.dsf.debug.service.IExpressions.IExpressionDMContext;
import org.eclipse.cdt.dsf.debug.service.command.ICommand;
import org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.CLICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.commands.MIDataEvaluateExpression;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataEvaluateExpressionInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIVarCreateInfo;

/** Makes the MI commands a service sends. */
public class CommandFactory {
	public ICommand<MIInfo> createCLIRemoteGet(ICommandControlDMContext ctx, String remoteFile, String localFile) {
		return new CLICommand<MIInfo>(ctx, "remote get " + remoteFile + " " + localFile);
	}

	public ICommand<MIInfo> createMIBreakEnable(IBreakpointsTargetDMContext ctx, String[] array) {
		return new MICommand<MIInfo>(ctx, "-break-enable", array);
	}

	/** GDB's "show endian", answered with the byte order of the target. */
	public ICommand<org.eclipse.cdt.dsf.mi.service.command.output.CLIShowEndianInfo> createCLIShowEndian(
			org.eclipse.cdt.dsf.debug.service.IMemory.IMemoryDMContext ctx) {
		return new CLICommand<org.eclipse.cdt.dsf.mi.service.command.output.CLIShowEndianInfo>(ctx, "show endian") { //$NON-NLS-1$
			@Override
			public org.eclipse.cdt.dsf.mi.service.command.output.CLIShowEndianInfo getResult(MIOutput out) {
				return new org.eclipse.cdt.dsf.mi.service.command.output.CLIShowEndianInfo(out);
			}
		};
	}

	public ICommand<MIDataEvaluateExpressionInfo> createMIDataEvaluateExpression(IExpressionDMContext ctx) {
		return new MIDataEvaluateExpression<MIDataEvaluateExpressionInfo>(ctx);
	}

	public ICommand<MIDataReadMemoryInfo> createMIDataReadMemory(IDMContext ctx, long offset, String address, int wordFormat, int wordSize, int rows, int cols, Character asChar) {
		String[] options = offset == 0 ? new String[0] : new String[] { "-o", Long.toString(offset) };
		// The format number is turned into a character by a plain cast, so it must already be the
		// letter GDB expects (for example 'x'), unlike CDT's MIDataReadMemory, which maps its
		// MIFormat constants to letters.
		String[] params = asChar == null
				? new String[] { address, Character.toString((char) wordFormat), Integer.toString(wordSize), Integer.toString(rows), Integer.toString(cols) }
				: new String[] { address, Character.toString((char) wordFormat), Integer.toString(wordSize), Integer.toString(rows), Integer.toString(cols), asChar.toString() };
		return new MICommand<MIDataReadMemoryInfo>(ctx, "-data-read-memory", options, params) {
			@Override
			public MIDataReadMemoryInfo getResult(MIOutput out) {
				return new MIDataReadMemoryInfo(out);
			}
		};
	}

	public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressionDMContext dmc, String expression) {
		return createMIVarCreate(dmc, "-", "*", expression);
	}

	public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressionDMContext dmc, String name, String expression) {
		return createMIVarCreate(dmc, name, "*", expression);
	}

	public ICommand<MIVarCreateInfo> createMIVarCreate(IExpressionDMContext dmc, String name, String frameAddr, String expression) {
		return new MICommand<MIVarCreateInfo>(dmc, "-var-create", new String[] { name, frameAddr, expression }) {
			@Override
			public MIVarCreateInfo getResult(MIOutput out) {
				return new MIVarCreateInfo(out);
			}
		};
	}

	public ICommand<org.eclipse.cdt.dsf.mi.service.command.output.MITargetDownloadInfo> createMITargetDownload(
			org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext ctx) {
		return new org.eclipse.cdt.dsf.mi.service.command.commands.MITargetDownload(ctx);
	}

	public ICommand<MIInfo> createMITargetSelect(
			org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext ctx, String[] params) {
		return new MICommand<MIInfo>(ctx, "-target-select", params); //$NON-NLS-1$
	}

	public ICommand<MIInfo> createMIGDBSet(
			org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext ctx, String[] params) {
		return new MICommand<MIInfo>(ctx, "-gdb-set", params); //$NON-NLS-1$
	}

	public ICommand<MIInfo> createMIGDBSetNonStop(
			org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext ctx, boolean isSet) {
		return createMIGDBSet(ctx, new String[] { "non-stop", isSet ? "on" : "off" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	public ICommand<MIInfo> createMIGDBSetTargetAsync(
			org.eclipse.cdt.dsf.debug.service.command.ICommandControlService.ICommandControlDMContext ctx, boolean isSet) {
		return createMIGDBSet(ctx, new String[] { "target-async", isSet ? "on" : "off" }); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}

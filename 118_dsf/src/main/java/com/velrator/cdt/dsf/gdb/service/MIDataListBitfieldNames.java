package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Corresponds to the GDB MI -data-list-register-names command with bitfields.
 *
 */
public class MIDataListBitfieldNames extends MICommand<MIDataListBitfieldNamesInfo> {
	public MIDataListBitfieldNames(IStack.IFrameDMContext ctx) {
		this(ctx, null);
	}
	public MIDataListBitfieldNames(IStack.IFrameDMContext ctx, int [] regnos) {
		super(ctx, "-data-list-register-names"); //$NON-NLS-1$
		setOptions(new String [] {"--with-bitfields"}); //$NON-NLS-1$
		// A null or empty regnos array adds no parameters, so GDB names all registers.
		if (regnos != null && regnos.length > 0) {
			final String [] array = new String [regnos.length];
			for (int i = 0; i < regnos.length; i++)
				array[i] = Integer.toString(regnos[i]);
			setParameters(array);
		}
	}

	@Override
	public MIDataListBitfieldNamesInfo getResult(MIOutput output) {
		return new MIDataListBitfieldNamesInfo(output);
	}
}

/*
 * Builds a register-values MI command for a frame that adds the --with-bitfields option and a
 * format letter, optionally limited to given register numbers, and parses the reply into
 * MIDataListBitfieldValuesInfo.
 */
package com.velrator.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IStack;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Corresponds to the GDB MI -data-list-register-values command with bitfields.
 *
 */
public class MIDataListBitfieldValues extends MICommand<MIDataListBitfieldValuesInfo> {
	public MIDataListBitfieldValues(IStack.IFrameDMContext ctx, int fmt) {
		this(ctx, fmt, null);
	}
	public MIDataListBitfieldValues(IStack.IFrameDMContext ctx, int fmt, int [] regnos) {
		super(ctx, "-data-list-register-values"); //$NON-NLS-1$
		init(fmt, regnos);
	}

	private void init(int fmt, int [] regnos) {
		String s;
		// Maps the numeric format to a letter; e.g. fmt 3 gives "d", and any unlisted value such
		// as 7 falls back to "x".
		switch(fmt) {
			case 2 : s = "t"; break; //$NON-NLS-1$
			case 3 : s = "d"; break; //$NON-NLS-1$
			case 0 : s = "x"; break; //$NON-NLS-1$
			case 1 : s = "o"; break; //$NON-NLS-1$
			case 4 : s = "r"; break; //$NON-NLS-1$
			case 5 : s = "N"; break; //$NON-NLS-1$
			case 10: s = "f"; break; //$NON-NLS-1$
			default: s = "x"; // //$NON-NLS-1$
		}
		final String format = s;
		setOptions(new String [] {"--with-bitfields",format}); //$NON-NLS-1$
		// With null or empty regnos no parameters are set; otherwise each number becomes its
		// decimal string, e.g. {0, 12} gives "0" and "12".
		if (regnos != null && regnos.length > 0) {
			final String [] array = new String [regnos.length];
			for (int i = 0; i < regnos.length; i++)
				array[i] = Integer.toString(regnos[i]);
			setParameters(array);
		}
	}

	@Override
	public MIDataListBitfieldValuesInfo getResult(MIOutput output) {
		return new MIDataListBitfieldValuesInfo(output);
	}
}

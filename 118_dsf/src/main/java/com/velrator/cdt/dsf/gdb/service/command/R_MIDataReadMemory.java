package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.output.MIDataReadMemoryInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * -data-read-memory built like the other R_ commands, without thread or frame options:
 * "-data-read-memory [-o OFFSET] ADDRESS FORMAT SIZE ROWS COLS [ASCHAR]".
 */
public class R_MIDataReadMemory extends R_MICommand<MIDataReadMemoryInfo> {

	public R_MIDataReadMemory(IDMContext ctx, long offset, String address, int word_format, int word_size,
			int rows, int cols, Character asChar) {
		super(ctx, "-data-read-memory", //$NON-NLS-1$
				offset == 0 ? new String[0] : new String[] { "-o", Long.toString(offset) }, //$NON-NLS-1$
				asChar == null
						? new String[] { address, Character.toString((char) word_format), Integer.toString(word_size),
								Integer.toString(rows), Integer.toString(cols) }
						: new String[] { address, Character.toString((char) word_format), Integer.toString(word_size),
								Integer.toString(rows), Integer.toString(cols), asChar.toString() });
	}

	@Override
	public MIDataReadMemoryInfo getResult(MIOutput out) {
		return new MIDataReadMemoryInfo(out);
	}
}

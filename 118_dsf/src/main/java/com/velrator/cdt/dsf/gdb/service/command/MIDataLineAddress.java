package com.velrator.cdt.dsf.gdb.service.command;

import org.eclipse.cdt.dsf.datamodel.IDMContext;
import org.eclipse.cdt.dsf.mi.service.command.commands.MICommand;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;

/**
 * Find addresses for source filename & line number
 * 
 * -symbol-list-lines FILE_NAME
 *
 */
public class MIDataLineAddress extends MICommand<MIDataLineAddressInfo> 
{

	public MIDataLineAddress(IDMContext ctx, String fileName) {
		super(ctx, "-symbol-list-lines");
		setParameters(new String[]{fileName});
	}
	
	/**
	 * Only the first parameter is sent, so the file name goes out quoted, and an absent one
	 * yields an empty argument.
	 */
	protected String parametersToString() {
        String[] parameters = getParameters();
        if (parameters != null && parameters.length > 0) {
            return quote(parameters[0]);
        } else {
            return new String();
        }
	}
	
	/** The file name quoted when it holds blanks, quotes or backslashes; null stays null. */
	static String quote(String p) {
		return p == null || !p.matches("(?s).*[\\s\"\\\\].*") ? p
				: '"' + p.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	@Override
	public MIDataLineAddressInfo getResult(MIOutput output) {
		return new MIDataLineAddressInfo(output);
	}
}

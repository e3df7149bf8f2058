/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIStreamRecord. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public abstract class MIStreamRecord extends MIOOBRecord {
	private final MIConst cstring = new MIConst();

	public void setCString(String str) {
		cstring.setCString(str);
	}

	public String getCString() {
		return cstring.getCString();
	}

	public String getString() {
		return cstring.getString();
	}
}


/* Stand-in for Eclipse CDT's DSF/GDB-MI (org.eclipse.cdt.dsf.mi.service.command.output): MIConst. Only the members that are called. */
package org.eclipse.cdt.dsf.mi.service.command.output;

public class MIConst extends MIValue {
	private String cstring = "";

	public String getCString() {
		return cstring;
	}

	public void setCString(String str) {
		cstring = str;
	}

	/** The C string with its escapes (\\n, \\t, \\", \\\\) turned into characters. */
	public String getString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cstring.length(); i++) {
			char c = cstring.charAt(i);
			if (c == '\\' && i + 1 < cstring.length()) {
				char n = cstring.charAt(++i);
				switch (n) {
				case 'n': sb.append('\n'); break;
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				default: sb.append(n);
				}
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	public String toString() {
		return getCString();
	}
}


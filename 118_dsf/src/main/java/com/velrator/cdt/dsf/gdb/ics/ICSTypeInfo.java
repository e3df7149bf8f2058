package com.velrator.cdt.dsf.gdb.ics;

import org.eclipse.cdt.dsf.mi.service.command.output.MIInfo;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOOBRecord;
import org.eclipse.cdt.dsf.mi.service.command.output.MIOutput;
import org.eclipse.cdt.dsf.mi.service.command.output.MIStreamRecord;

public class ICSTypeInfo extends MIInfo {

	private String name;
	private String address;
	private int type;
	private int size;
	
	public ICSTypeInfo(MIOutput record, String name, int size) {
		super(record);
		this.name = name;
		this.size = size;
		// The type stays at -1 unless parse recognises a supported scalar type.
		this.type = -1;
		parse();
	}

	/**
	 * Reads the second out-of-band record as the ptype console text, so output with fewer than two
	 * records throws.
	 */
	private void parse() {
		if (isDone()) {
			MIOutput out = getMIOutput();
			
			MIOOBRecord[] oobs = out.getMIOOBRecords();

			//the first stream is source address(name)
			//the second stream is values
			
			//CON	:"type = unsigned char\n"
			//CON	: "type = char\n"
			//CON	: "type = unsigned char [1000]\n"
			//CON	: "type = long\n"
			//CON	: "type = unsigned long\n"
			//CON	: "type = unsigned long\n"
			MIStreamRecord cons = (MIStreamRecord) oobs[1];
			String text = cons.getString();
			
			String[] tokens = text.split("\\s+"); //$NON-NLS-1$
			boolean isUnsigned = false;
			boolean isBool = false;
			boolean isChar = false;
			boolean isShort = false;
			boolean isInt = false;
			boolean isLong = false;
			boolean isFloat = false;
			boolean isDouble = false;
			// Tokens before "=" are skipped; the type is read only from what follows "type =".
			boolean bIgnore = true;
			
			for (int i=0; i<tokens.length; i++) {
				if (bIgnore) {
					if ("=".equals(tokens[i])) //$NON-NLS-1$
						bIgnore = false;
				} else {
					// "char *" as the last token is coded 9 (ASCII) and overrides the plain char
					// code.
					if ("*".equals(tokens[i]) && i == tokens.length-1 && isChar) { //$NON-NLS-1$
						type = 9; //ASCII
						return;
					} else if ("void".equals(tokens[i])) { //$NON-NLS-1$
						return;
					} else if (tokens[i].startsWith("*")) { //$NON-NLS-1$
						return;
					} else if ("class".equals(tokens[i])) { //$NON-NLS-1$
						return;
					} else if (tokens[i].startsWith("[")) { //$NON-NLS-1$
						return;
					} else if ("struct".equals(tokens[i])) { //$NON-NLS-1$
						return;
					} else if ("union".equals(tokens[i])) { //$NON-NLS-1$
						return;
					} else if ("enum".equals(tokens[i])) { //$NON-NLS-1$
						return;
					} else if ("unsigned".equals(tokens[i])) { //$NON-NLS-1$
						isUnsigned = true;
					} else if ("bool".equals(tokens[i]) || "_Bool".equals(tokens[i])) { //$NON-NLS-1$
						isBool = true;
					} else if ("char".equals(tokens[i])) { //$NON-NLS-1$
						isChar = true;
					} else if ("short".equals(tokens[i])) { //$NON-NLS-1$
						isShort = true;
					} else if ("int".equals(tokens[i])) { //$NON-NLS-1$
						isInt = true;
					} else if ("long".equals(tokens[i])) { //$NON-NLS-1$
						isLong = true;
					} else if ("float".equals(tokens[i])) { //$NON-NLS-1$
						isFloat = true;
					} else if ("double".equals(tokens[i])) { //$NON-NLS-1$
						isDouble = true;
					}
				}
			}
			
			// Precedence is char, short, int, long, then float or double, then bool, so "long int"
			// is decided by the int branch.
			if (type == -1) {
				if (isChar) {
					if (isUnsigned)
						type = 0;
					else 
						type = 1;
				} else if (isShort) {
					if (isUnsigned)
						type = 2;
					else
						type = 3;
				} else if (isInt) {
					// A 2-byte int takes the 16-bit code (2 or 3); any other size takes the 32-bit
					// code (4 or 5).
					if (isUnsigned)
						type = (size==2) ? 2 : 4;
					else
						type = (size==2) ? 3 : 5;
				} else if (isLong) {
					if (isUnsigned)
						type = 4;
					else
						type = 5;
				} else if (isFloat || isDouble) {
					type = 6;
				} else if (isBool) {
					type = 7;
				}
			}
		}
	}

	public String getName() {
		return name;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String add) {
		address = add;
	}

	public int getSize() {
		return size;
	}

	/**
	 *	Return type code
	 *			- 0x00 = uint8[m]
	 *		    - 0x01 = sint8[n]
	 *		    - 0x02 = uint16
	 *		    - 0x03 = sint16
	 *		    - 0x04 = uint32
	 *		    - 0x05 = sint32
	 *		    - 0x06 = float32
	 *		    - 0x07 = bool
	 *		    - 0x09 = ascii
	 *			-1  = error
	 */
	public int getType() {
		return type;
	}
}

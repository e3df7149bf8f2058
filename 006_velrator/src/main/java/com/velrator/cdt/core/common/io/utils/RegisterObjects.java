/*
 * Turns one line of register-description text into a register record with name, address, size,
 * absolute-address flag, format, bit field, description and access type. The raw-text constructor
 * only stores the line and a layout number, and getRegisterObjects then parses it into this
 * instance's fields and returns a separate copy built with the eight-value constructor. Layout 1
 * carries a bit field, layout 2 does not, and layout 3 uses a "name=address" pair. Layouts 1 and 2
 * accept the size, flag and format letters either as separate tokens or packed into one token,
 * checked against the letter constants of ParserUtill. Fields that a layout does not fill keep
 * their initial values.
 */
package com.velrator.cdt.core.common.io.utils;

import static com.velrator.cdt.core.common.io.utils.ParserUtill.STR_REG_ABSOLUT;
import static com.velrator.cdt.core.common.io.utils.ParserUtill.STR_REG_FORMAT_B;
import static com.velrator.cdt.core.common.io.utils.ParserUtill.STR_REG_FORMAT_D;
import static com.velrator.cdt.core.common.io.utils.ParserUtill.STR_REG_FORMAT_H;
import static com.velrator.cdt.core.common.io.utils.ParserUtill.STR_REG_SIZE_B;
import static com.velrator.cdt.core.common.io.utils.ParserUtill.STR_REG_SIZE_L;
import static com.velrator.cdt.core.common.io.utils.ParserUtill.STR_REG_SIZE_W;

/**
 *
 * @deprecated scheduled for removal
 */
@Deprecated(forRemoval = true)
public class RegisterObjects {
	/**
	 * strData and type are read only by setupObjectData. The eight-value constructor leaves them
	 * null and 0, so calling getRegisterObjects on a returned copy parses nothing and copies the
	 * fields as they are.
	 */
	private String strData = null;
	private int type = 0;
	private String registerName = "";
	private String registerAddress = "";
	private String registerSize = "";
	private String resterAbsoluteAddressFlag = "";
	private String registerFormate = "";
	private String registerBitfield = "";
	private String registerDescription = "";
	/**
	 * Starts as "RW" for records built from raw text, since no layout parses an access type; the
	 * eight-value constructor replaces it with the given value, which may be null.
	 */
	private String registerAccessType = "RW";

	/**
	 * String.replace removes every occurrence of this text in the line, not only a leading one.
	 */
	private static final String ID_EQUALS = "id=";

	public RegisterObjects(String strData, int type) {
		this.strData = strData;
		this.type = type;
	}

	public RegisterObjects(String registerName, String registerAddress, String registerSize, String resterAbsoluteAddressFlag, String registerFormate, String registerBitfield, String registerDescription, String registerAccessType) {
		this.registerName = registerName;
		this.registerAddress = registerAddress;
		this.registerSize = registerSize;
		this.resterAbsoluteAddressFlag = resterAbsoluteAddressFlag;
		this.registerFormate = registerFormate;
		this.registerBitfield = registerBitfield;
		this.registerDescription = registerDescription;
		this.registerAccessType = registerAccessType;
	}

	/**
	 * this method return getRegisterObjects
	 *
	 * @return RegisterObjects
	 */
	public RegisterObjects getRegisterObjects() {
		// Parsing writes into this instance before the copy is taken, and each call parses strData
		// again over the values left by the previous call.
		setupObjectData();
		return new RegisterObjects(this.registerName, this.registerAddress, this.registerSize, this.resterAbsoluteAddressFlag, this.registerFormate, this.registerBitfield, this.registerDescription, this.registerAccessType);
	}

	/**
	 * this method parses strData according to the type and fills the
	 * register fields
	 */
	private void setupObjectData() {
		// Any other type number leaves every field at its initial value.
		switch (type) {
			case 1 :
				// "id=" entry with name, address, size, absolute flag, format
				// and bit field
				registerObjectType_one();
				break;
			case 2 :
				// "id=" entry with name, address, size, absolute flag and
				// format
				registerObjectType_Two();
				break;
			case 3 :
				// "name=address size flag" entry
				registerObjectType_Three();

				break;
			default :
				break;
		}
	}

	/**
	 * parses "name=address size flag"
	 */
	private void registerObjectType_Three() {
		String[] spiltedstr;
		String[] spiltedstr_leve2;
		// Tokens are split on single spaces, so two spaces in a row give an empty token. Example:
		// "R1=1000 W A" gives name R1, address 1000, size W and flag A. Without "=" only the name
		// is set.
		spiltedstr = strData.split(" ");
		spiltedstr_leve2 = spiltedstr[0].split("=");
		setRegisterName(spiltedstr_leve2[0]);
		if (spiltedstr_leve2.length == 2) {
			setRegisterAddress(spiltedstr_leve2[1]);
		}
		if (spiltedstr.length >= 2) {
			setRegisterSize(spiltedstr[1]);
		}
		if (spiltedstr.length >= 3) {
			if (spiltedstr[2] != null) {
				setResterAbsoluteAddressFlag(spiltedstr[2]);
			}
		}
	}

	/**
	 * parses an entry without bit field; size, flag and format may be packed
	 * into one token
	 */
	private void registerObjectType_Two() {
		String[] spiltedstr;
		// At least two tokens are needed, since name and address are read without a length check.
		// Token counts other than 3 or 5 set only name and address.
		spiltedstr = strData.replace(ID_EQUALS, "").split(" ");
		setRegisterName(spiltedstr[0]);
		setRegisterAddress(spiltedstr[1]);
		if (spiltedstr.length == 5) {
			setRegisterSize(spiltedstr[2]);
			setResterAbsoluteAddressFlag(spiltedstr[3]);
			setRegisterFormate(spiltedstr[4]);
		}
		if (spiltedstr.length == 3) {
			// Example: a packed token "WAH" gives size W, flag A and format H.
			if (spiltedstr[2].length() == 3) {
				setRegisterSize("" + spiltedstr[2].charAt(0));
				setResterAbsoluteAddressFlag("" + spiltedstr[2].charAt(1));
				setRegisterFormate("" + spiltedstr[2].charAt(2));
			}
			if (spiltedstr[2].length() == 2) {

				// "B" is both a size and a format letter; as the second char it is read as a
				// format, so "LB" gives size L and format B, while "LA" gives size L and flag A.
				if (("" + spiltedstr[2].charAt(1)).equalsIgnoreCase(STR_REG_FORMAT_B) || ("" + spiltedstr[2].charAt(1)).equalsIgnoreCase(STR_REG_FORMAT_H) || ("" + spiltedstr[2].charAt(1)).equalsIgnoreCase(STR_REG_FORMAT_D)) {
					setRegisterSize("" + spiltedstr[2].charAt(0));
					setRegisterFormate("" + spiltedstr[2].charAt(1));
				} else {
					setRegisterSize("" + spiltedstr[2].charAt(0));
					setResterAbsoluteAddressFlag("" + spiltedstr[2].charAt(1));
				}
			}
			if (spiltedstr[2].length() == 1) {
				setRegisterSize(spiltedstr[2]);
			}
		}
	}

	/**
	 * parses an entry with bit field; size, flag, format and bit field may be
	 * packed into fewer tokens
	 */
	private void registerObjectType_one() {
		String[] spiltedstr;
		spiltedstr = strData.replace(ID_EQUALS, "").split(" ");
		setRegisterName(spiltedstr[0]);
		setRegisterAddress(spiltedstr[1]);

		// Token counts other than 4, 5 and 6 leave only name and address set; six tokens are
		// handled after the switch.
		switch (spiltedstr.length) {
			case 4 :
				if (spiltedstr[2].length() == 3) {
					setRegisterSize("" + spiltedstr[2].charAt(0));
					setResterAbsoluteAddressFlag("" + spiltedstr[2].charAt(1));
					setRegisterFormate("" + spiltedstr[2].charAt(2));
					setRegisterBitfield(spiltedstr[3]);
				}
				// The three checks below are independent and can overwrite each other. Example:
				// "WA" followed by "Hrest" first sets size W and bit field "Hrest", then flag A,
				// format H and bit field "rest". A first char other than B, W or L leaves the size
				// unset.
				if (spiltedstr[2].length() == 2) {
					if (("" + spiltedstr[2].charAt(0)).equalsIgnoreCase(STR_REG_SIZE_B) || ("" + spiltedstr[2].charAt(0)).equalsIgnoreCase(STR_REG_SIZE_W) || ("" + spiltedstr[2].charAt(0)).equalsIgnoreCase(STR_REG_SIZE_L)) {
						setRegisterSize("" + spiltedstr[2].charAt(0));
						setRegisterBitfield(spiltedstr[3]);
					}
					if (("" + spiltedstr[2].charAt(1)).equalsIgnoreCase(STR_REG_ABSOLUT)) {
						setResterAbsoluteAddressFlag("" + spiltedstr[2].charAt(1));
						if (("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_B) || ("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_H) || ("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_D)) {
							setRegisterFormate("" + spiltedstr[3].charAt(0));
							setRegisterBitfield(spiltedstr[3].substring(1));
						}
					}
					if (("" + spiltedstr[2].charAt(1)).equalsIgnoreCase(STR_REG_FORMAT_B) || ("" + spiltedstr[2].charAt(1)).equalsIgnoreCase(STR_REG_FORMAT_D) || ("" + spiltedstr[2].charAt(1)).equalsIgnoreCase(STR_REG_FORMAT_H)) {
						setResterAbsoluteAddressFlag("");
						setRegisterFormate("" + spiltedstr[2].charAt(1));
						setRegisterBitfield(spiltedstr[3]);
					}
				}
				if (spiltedstr[2].length() == 1) {
					setRegisterSize("" + spiltedstr[2].charAt(0));
					// A fourth token starting with B, H or D has that letter split off as the
					// format and the rest kept as the bit field; otherwise the whole token is the
					// bit field.
					if (("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_B) || ("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_H) || ("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_D)) {
						setRegisterFormate("" + spiltedstr[3].charAt(0));
						setRegisterBitfield(spiltedstr[3].substring(1));
					} else {
						setRegisterBitfield(spiltedstr[3]);
					}

				}
				break;

			case 5 :
				// The third token is taken whole as the size. The two checks below cannot both
				// match, since "A" does not start with B, H or D; a fourth token matching neither
				// leaves format, flag and bit field unset.
				setRegisterSize(spiltedstr[2]);
				if (("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_B) || ("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_H) || ("" + spiltedstr[3].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_D)) {
					setRegisterFormate(spiltedstr[3]);
					setRegisterBitfield(spiltedstr[4]);
				}
				if (STR_REG_ABSOLUT.equalsIgnoreCase(spiltedstr[3])) {
					setResterAbsoluteAddressFlag(spiltedstr[3]);
					if (("" + spiltedstr[4].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_B) || ("" + spiltedstr[4].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_H) || ("" + spiltedstr[4].charAt(0)).equalsIgnoreCase(STR_REG_FORMAT_D)) {
						setRegisterFormate("" + spiltedstr[4].charAt(0));
						setRegisterBitfield(spiltedstr[4].substring(1));
					}
				}
				break;

			default :
				break;
		}

		// Six tokens give every value separately: size, flag, format and bit field in that order.
		if (spiltedstr.length == 6) {
			setRegisterSize(spiltedstr[2]);
			setResterAbsoluteAddressFlag(spiltedstr[3]);
			setRegisterFormate(spiltedstr[4]);
			setRegisterBitfield(spiltedstr[5]);

		}
	}

	/**
	 * @return String
	 */
	public String getRegisterName() {
		// Every getter except getRegisterAccessType returns "" instead of a null field, so callers
		// need no null check on these values.
		if (registerName == null) {
			return "";
		}
		return registerName;
	}

	/**
	 * @param registerName
	 */
	public void setRegisterName(String registerName) {
		this.registerName = registerName;
	}

	/**
	 * @return String
	 */
	public String getRegisterAddress() {
		if (registerAddress == null) {
			return "";
		}
		return registerAddress;
	}

	/**
	 * @param registerAddress
	 */
	public void setRegisterAddress(String registerAddress) {
		this.registerAddress = registerAddress;
	}

	/**
	 * @return String
	 */
	public String getRegisterSize() {
		if (registerSize == null) {
			return "";
		}
		return registerSize;
	}

	/**
	 * @param registerSize
	 */
	public void setRegisterSize(String registerSize) {
		this.registerSize = registerSize;
	}

	/**
	 * @return String
	 */
	public String getResterAbsoluteAddressFlag() {
		if (resterAbsoluteAddressFlag == null) {
			return "";
		}
		return resterAbsoluteAddressFlag;
	}

	/**
	 * @param resterAbsoluteAddressFlag
	 */
	public void setResterAbsoluteAddressFlag(String resterAbsoluteAddressFlag) {
		this.resterAbsoluteAddressFlag = resterAbsoluteAddressFlag;
	}

	/**
	 * @return String
	 */
	public String getRegisterFormate() {
		if (registerFormate == null) {
			return "";
		}
		return registerFormate;
	}

	/**
	 * @param registerFormate
	 */
	public void setRegisterFormate(String registerFormate) {
		this.registerFormate = registerFormate;
	}

	/**
	 * @return String
	 */
	public String getRegisterBitfield() {
		if (registerBitfield == null) {
			return "";
		}
		return registerBitfield;
	}

	/**
	 * @param registerBitfield
	 */
	public void setRegisterBitfield(String registerBitfield) {
		this.registerBitfield = registerBitfield;
	}

	/**
	 * @return String
	 */
	public String getRegisterDescription() {
		if (registerDescription == null) {
			return "";
		}
		return registerDescription;
	}

	/**
	 * @param registerDescription
	 */
	public void setRegisterDescription(String registerDescription) {
		this.registerDescription = registerDescription;
	}

	/**
	 * @param registerAccessType
	 */
	public void setRegisterAccessType(String registerAccessType) {
		this.registerAccessType = registerAccessType;
	}

	/**
	 * @return the registerAccessType
	 */
	public String getRegisterAccessType() {
		return registerAccessType;
	}

}

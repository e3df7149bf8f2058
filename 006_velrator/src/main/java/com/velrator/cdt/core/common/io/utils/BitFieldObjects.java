package com.velrator.cdt.core.common.io.utils;

/**
 * This class BitFieldObject is data holder Class Having register bitfield
 * related data (bitfieldID bitNum,bitName,bitValue, bitDescription,
 * bitAccess)
 */
@Deprecated(forRemoval = true)
public class BitFieldObjects
{
	private String bitfieldID = "";
	private String bitNum = "";
	private String bitName = "";
	private String bitValue = "1";
	private String bitDescription = "";
	private String bitAccess = "";
	private String strData;
	private static final String BIT = "bit"; //$NON-NLS-1$

	/**
	 * Constructor keeping a raw bitfield line for later parsing
	 * 
	 * @param strData
	 */

	public BitFieldObjects(String strData)
	{
		this.strData = strData;

	}

	/**
	 * Constructor initialize Given Parameters
	 *
	 * @param bitNum
	 *            registry content
	 * @param bitName
	 * @param bitValue
	 * @param bitDescription
	 * @param bitAccess
	 */
	public BitFieldObjects(String bitfieldID, String bitNum, String bitName, String bitValue, String bitDescription,
			String bitAccess)
	{

		this.bitfieldID = bitfieldID;
		this.bitNum = bitNum;
		this.bitName = bitName;
		this.bitValue = bitValue;
		this.bitDescription = bitDescription;
		this.bitAccess = bitAccess;

	}

	/**
	 * Calls private method setupBitFildData it seperates all bitfield related data &
	 * returns a new BitFieldObjects holding the parsed values
	 *
	 * @return parsed bitfield object
	 */
	public BitFieldObjects getBitFieldObjects()
	{
		// Parsing mutates this holder; the returned object is a separate instance built from the
		// parsed fields.
		setupBitFildData();
		return new BitFieldObjects(bitfieldID, bitNum, bitName, bitValue, bitDescription, bitAccess);

	}

	/**
	 * This method is used to parse a line This method calls by the method
	 * getBitFieldObjects
	 *
	 */
	private void setupBitFildData()
	{

		// Only the first space-separated token is split on "=", so a line such as "bit0=EN 1"
		// gives bit number "0", name "EN" and value "1".
		String[] bitSplit = strData.split(" "); //$NON-NLS-1$
		// A token with no "=" leaves bit number and name at their defaults, with no error.
		String[] split_Level2 = bitSplit[0].split("="); //$NON-NLS-1$
		if(split_Level2.length >= 2)
		{
			// Every "bit" substring is removed, not only a leading one, so a name-side token still
			// holding "bit" would lose it too.
			this.setBitNum(split_Level2[0].replace(BIT, "")); ////$NON-NLS-1$
			this.setBitName(split_Level2[1]);

		}
		// Without a second token the value stays at its default of "1".
		if(bitSplit.length >= 2)
		{

			this.setBitValue(bitSplit[1]);

		}

	}

	// getter and setters

	public String getBitfieldID()
	{
		// Getters map a null field to "", since the six-argument constructor and the setters
		// accept nulls.
		if(bitfieldID == null)
		{
			return "";
		}
		return bitfieldID;
	}

	public void setBitfieldID(String bitfieldID)
	{
		this.bitfieldID = bitfieldID;
	}

	public String getBitNum()
	{
		if(bitNum == null)
		{
			return "";
		}
		return bitNum;
	}

	public void setBitNum(String bitNum)
	{
		this.bitNum = bitNum;
	}

	public String getBitName()
	{
		if(bitName == null)
		{
			return "";
		}
		return bitName;
	}

	public void setBitName(String bitName)
	{
		this.bitName = bitName;
	}

	public String getBitValue()
	{
		if(bitValue == null)
		{
			return "";
		}
		return bitValue;
	}

	public void setBitValue(String bitValue)
	{
		this.bitValue = bitValue;
	}

	public String getBitDescription()
	{
		if(bitDescription == null)
		{
			return "";
		}
		return bitDescription;
	}

	public void setBitDescription(String bitDescription)
	{
		this.bitDescription = bitDescription;
	}

	public String getBitAccess()
	{
		if(bitAccess == null)
		{
			return "";
		}
		return bitAccess;
	}

	public void setBitAccess(String bitAccess)
	{
		this.bitAccess = bitAccess;
	}

}

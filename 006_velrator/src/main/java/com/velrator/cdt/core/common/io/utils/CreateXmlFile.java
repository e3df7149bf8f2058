package com.velrator.cdt.core.common.io.utils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class prepares xml file and .mem file based on selected io file path
 */
@Deprecated(forRemoval = true)
public class CreateXmlFile
{
	public static String newline = System.lineSeparator();

	private IOParser ioParser;
	private static final String XML_VERSION_1_0 = "<?xml version=\"1.0\"?>"; //$NON-NLS-1$
	private static final String MODULETABLE_XMLNS_URN_IO_SCHEMA = "<moduletable xmlns=\"urn:io-schema\">"; //$NON-NLS-1$
	private static final String MODULETABLE = " </moduletable>"; //$NON-NLS-1$
	private static final String MODULE_NAME = "<module name=\" "; //$NON-NLS-1$
	private static final String STRING_BACK_SLASH = "\">"; //$NON-NLS-1$
	private static final String STRING_ARAT = "@"; //$NON-NLS-1$
	private static final String REGISTER_NAME = "<register name =\""; //$NON-NLS-1$
	private static final String ADDRESS = "\" address =\"";  //$NON-NLS-1$
	private static final String SIZE = "  size=\""; //$NON-NLS-1$
	private static final String ABSOLUTE = " absolute=\""; //$NON-NLS-1$
	private static final String FORMAT = " format=\""; //$NON-NLS-1$
	private static final String BITFIELD_NAME = "<bitfield name=\""; //$NON-NLS-1$
	private static final String REGISTER = "</register>";  //$NON-NLS-1$
	private static final String BIT_LENGHT = " bitlength =\""; //$NON-NLS-1$
	private static final String FORMAT2 = "  format=\""; //$NON-NLS-1$
	private static final String ADDRESS2 = " address =\"";  //$NON-NLS-1$
	private static final String MODULE = "</module>" ; //$NON-NLS-1$

	public CreateXmlFile(IOParser ioParser)
	{
		this.ioParser = ioParser;
	}

	/**
	 * This method used to crea xml file
	 *
	 * @param selectedFile
	 *            .io file path
	 */
	public void creaXmlFile(String selectedFile)
	{
		try
		{
			// The ".xml" suffix is appended to the full path, so "a.io" becomes "a.io.xml", which
			// getXMLFilePath then returns unchanged because it already ends in XML.
			File saveAsxml = new File(selectedFile+".xml"); //$NON-NLS-1$
			if(!saveAsxml.exists())
			{
				saveAsxml.createNewFile();
			}
			creaXmlFile(saveAsxml);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * Returns the register format, "H" when none is set
	 */
	private String getFormate(RegisterObjects regobject)
	{
		// Register objects without a format are written with format "H".
		if(regobject.getRegisterFormate() == null)
		{
			return "H";  //$NON-NLS-1$
		}
		return regobject.getRegisterFormate();
	}

	/**
	 * @param saveAsxml
	 */
	public void creaXmlFile(File saveAsxml)
	{
		PrintWriter writexml = null;
		try
		{
			StringBuffer memAddressBuffer = new StringBuffer();

			String xmlRoot = XML_VERSION_1_0 + newline + MODULETABLE_XMLNS_URN_IO_SCHEMA;
			String xmlRootEnd = MODULETABLE;
			writexml = new PrintWriter(getXMLFilePath(saveAsxml));

			writexml.println(xmlRoot);

			Map<String, String> reg_module_map = ioParser.getRegModuleMap();
			Map<Object, Object> reg_value_map = ioParser.getRegValueMap();
			Map<Object, Object> bitfield_value_map = ioParser.getBitfieldValueMap();
			List<String> moduleList = ioParser.getModuleList();
			// Sorting mutates the parser's own module list in place, so later readers of
			// getModuleList see the sorted order.
			Collections.sort(moduleList);
			for(String element : moduleList)
			{
				writexml.println(MODULE_NAME + element + STRING_BACK_SLASH);
				// Registers are keyed "name@module"; this lookup collects every register key whose
				// module value matches.
				List<String> regListForThisModule = ParserUtill.getKeysFromValue(reg_module_map, element);
				for(String element2 : regListForThisModule)
				{
					String[] rootElementSplit = element2.split(STRING_ARAT);
					// A register key with no entry in the value map makes regobject null and
					// aborts the whole write through the catch below.
					RegisterObjects regobject = (RegisterObjects) reg_value_map.get(element2);
					// Each register adds one "address,size" line to the .mem buffer, whether or
					// not it has bitfields.
					memAddressBuffer
							.append(regobject.getRegisterAddress() + "," + ParserUtill.getIntSize(regobject.getRegisterSize()) + newline); //$NON-NLS-1$
					if(regobject.getRegisterBitfield() != null)
					{
						writexml.println(REGISTER_NAME + regobject.getRegisterName()+ ADDRESS
								+ regobject.getRegisterAddress() + "\"" + SIZE + regobject.getRegisterSize() //$NON-NLS-1$
								+ "\" value=\"" + getRegValue(regobject.getRegisterSize()) + "\"" + ABSOLUTE //$NON-NLS-1$ //$NON-NLS-2$
								+ getAF(regobject.getResterAbsoluteAddressFlag()) + "\"" + FORMAT //$NON-NLS-1$
								+ getFMR(getFormate(regobject)) + "\" access =\"" + regobject.getRegisterAccessType() + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
						// Bitfield lists are looked up by the register's bitfield name, the same
						// key IOParser uses in prepareBitFieldMapElement.
						List<BitFieldObjects> bitfieldObjectList = (ArrayList<BitFieldObjects>) bitfield_value_map
								.get(regobject.getRegisterBitfield());

						if(bitfieldObjectList != null && !bitfieldObjectList.isEmpty())
						{
							for(BitFieldObjects bitFieldsObject : bitfieldObjectList)
							{
								writexml.println(BITFIELD_NAME + bitFieldsObject.getBitName()+ "\" bit = \" " //$NON-NLS-1$
										+ bitFieldsObject.getBitNum() + "\"" + BIT_LENGHT //$NON-NLS-1$
										+ bitFieldsObject.getBitValue() + "\" value=\"" + ParserUtill.getBitVal(bitFieldsObject.getBitValue()) + "\"/>"); //$NON-NLS-1$//$NON-NLS-2$

							}
						}
						writexml.println(REGISTER);

					}
					else
					{
						writexml.println(REGISTER_NAME + regobject.getRegisterName()+ ADDRESS
								+ regobject.getRegisterAddress() + "\"" + SIZE + regobject.getRegisterSize() //$NON-NLS-1$
								+ "\" value=\"" + getRegValue(regobject.getRegisterSize()) + "\"" + ABSOLUTE //$NON-NLS-1$ //$NON-NLS-2$
								+ getAF(regobject.getResterAbsoluteAddressFlag()) + "\"" + FORMAT2 //$NON-NLS-1$
								+ getFMR(getFormate(regobject)) + "\" access =\"" + regobject.getRegisterAccessType() + "\">"); //$NON-NLS-1$ //$NON-NLS-2$
						writexml.println(REGISTER);
					}
				}

				writexml.println(MODULE);
			}
			writexml.println(xmlRootEnd);
			writexml.flush();
			// The XML writer is closed before the .mem file is written; if an exception occurs
			// earlier, it is closed in the catch below.
			writexml.close();

			generateMemoryFile(saveAsxml, memAddressBuffer);
		}
		catch(Exception e)
		{
			if(writexml != null)
			{
				writexml.close();
			}
			throw new IllegalStateException(e);
		}
	}

	/*
	 * generate .mem file
	 */
	private void generateMemoryFile(File saveAsxml, StringBuffer memAddressBuffer)
	{
		try
		{
			PrintWriter writexml;
			writexml = new PrintWriter(getMemoryFilePath(saveAsxml));
			writexml.println(memAddressBuffer);

			writexml.flush();
			writexml.close();

		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	private String getRegValue(String size)
	{
		// Size letters map to an all-ones value: B to FF, W to FFFF, L or D to FFFFFFFF; any other
		// letter gives "".
		if("B".equalsIgnoreCase(size.trim())) //$NON-NLS-1$
		{
			return "FF"; //$NON-NLS-1$
		}
		else if("W".equalsIgnoreCase(size.trim())) //$NON-NLS-1$
		{
			return "FFFF"; //$NON-NLS-1$
		}
		else if("L".equalsIgnoreCase(size.trim()) || "D".equalsIgnoreCase(size.trim())) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return "FFFFFFFF"; //$NON-NLS-1$
		}

		return ""; //$NON-NLS-1$
	}

	private String getFMR(String formate)
	{
		if(formate == null)
		{
			return ""; //$NON-NLS-1$
		}
		return formate;
	}

	private String getAF(String resterAbsoluteAddressFlag)
	{
		if(resterAbsoluteAddressFlag == null)
		{
			return ""; //$NON-NLS-1$
		}
		return resterAbsoluteAddressFlag;
	}

	/**
	 * This method creates output file for given input
	 *
	 * @return A File (e.g. ex.xml) from the given input, if input file is
	 *         already .xml then it simply return given input file
	 * @throws IOException
	 */
	public static File getXMLFilePath(File ioFile) throws IOException
	{

		// The test is on the upper-cased path, so both "x.xml" and "x.XML" are returned as they
		// are.
		if(ioFile.getPath().toUpperCase(Locale.ENGLISH).endsWith("XML")) //$NON-NLS-1$
		{
			return ioFile;
		}

		// The path must contain a "." after the last separator, or substring throws.
		String fileName = ioFile.getPath().substring(ioFile.getPath().lastIndexOf(File.separator) + 1,
				ioFile.getPath().lastIndexOf(".")); //$NON-NLS-1$
		File generatedXmlFile = new File(ioFile.getParent() + File.separator + fileName
				+ ".xml"); //$NON-NLS-1$
		if(!generatedXmlFile.exists())
		{
			generatedXmlFile.createNewFile();
		}
		return generatedXmlFile;

	}

	/**
	 * This method creates output .mem file for given input path
	 *
	 * @return A File (e.g. ex.mem ) from the given input
	 * @throws IOException
	 *
	 */
	public static File getMemoryFilePath(File ioFile) throws IOException
	{
		// Inside a HardwareDebug folder, the .mem file takes the name of the folder above it. For
		// example, ".../proj/HardwareDebug/a.xml" gives ".../proj/HardwareDebug/proj.mem".
		if(ioFile.getPath().indexOf("HardwareDebug") != -1) //$NON-NLS-1$
		{

			String fileName = ioFile.getPath().substring(0,
					ioFile.getPath().indexOf(File.separator + "HardwareDebug")); //$NON-NLS-1$
			fileName = fileName.substring(fileName.lastIndexOf(File.separator) + 1);
			File generatedXmlFile = new File(ioFile.getParent() + File.separator + fileName
					+ ".mem"); //$NON-NLS-1$
			if(!generatedXmlFile.exists())
			{
				generatedXmlFile.createNewFile();
			}
			return generatedXmlFile;
		}
		else
		{

			// Otherwise the last extension is swapped for ".mem". The path needs a "."; if there
			// is none, lastIndexOf returns -1 and substring throws.
			String memPath = ioFile.getPath().substring(0,
					ioFile.getPath().lastIndexOf(".")); //$NON-NLS-1$
			File generatedMemFile = new File(memPath + ".mem"); //$NON-NLS-1$
			if(!generatedMemFile.exists())
			{
				generatedMemFile.createNewFile();
			}
			return generatedMemFile;
		}

	}
}

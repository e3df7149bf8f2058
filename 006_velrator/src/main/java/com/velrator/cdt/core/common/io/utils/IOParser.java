package com.velrator.cdt.core.common.io.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class reads selected io file & stores
 * information into different maps of objects called as registerObjects etc for
 * future use.
 */
@Deprecated(forRemoval = true)
public class IOParser
{
	protected Map<String, String> regModuleMap = new HashMap<>();
	protected Map<Object, Object> regValueMap = new HashMap<>();
	protected Map<Object, Object> bitfieldRegMap = new HashMap<>();
	protected Map<Object, Object> bitfieldValueMap = new HashMap<>();
	protected List<String> moduleList = new ArrayList<>();
	private File destinationDir;
	/**
	 * This field is static, so every instance shares the last parsed path, and the no-argument
	 * getXMLFilePath reads it.
	 */
	private static String iofile = ""; //$NON-NLS-1$

	public static String newline = System.lineSeparator();
	private static final String XML = ".xml"; //$NON-NLS-1$
	private static final String AT_THE_RATE = "@"; //$NON-NLS-1$
	private static final String IO = "io"; //$NON-NLS-1$
	/**
	 * This pattern matches any line that begins with "[" and a word, so module, register and
	 * bitfield headers all match it.
	 */
	private static final String REG_FOR_REG_BITFIELD = "^\\s*\\[\\s*\\w+\\s*"; //$NON-NLS-1$

	private static final String REG_FOR_MODULE = "^\\[\\s*Modules\\s*\\]"; //$NON-NLS-1$
	private static final String STRING_REG_UPPERCASE = "Reg"; //$NON-NLS-1$
	private static final String STRING_REG_LOWERCASE = "reg"; //$NON-NLS-1$
	private static final String STRING_BIT = "bit"; //$NON-NLS-1$
	private static final String STRING_MODULE = "Module"; //$NON-NLS-1$
	private static final String STRING_ID = "id"; //$NON-NLS-1$

	/**
	 * Constructor create instance of destinationDir
	 *
	 * @param destinationDir
	 * @param name
	 */
	public IOParser(File destinationDir, String name)
	{
		this.destinationDir = destinationDir;

	}

	public IOParser()
	{
	}

	/**
	 * This method read selected io file & store information into different maps of
	 * objects called as registerObjects etc for future use. io file line by line
	 */

	public void prepareXmlDataObjects(String ioPath)
	{

		// holds bitfield names taken from register ids of x_y form
		List<String> bitfieldList = new ArrayList<>(); // regPointerList used to hold
		// 1)ex.bit=<bitfileld name>
		// 2)reg=<register name>
		List<String> regPointerList = new ArrayList<>();

		// holds single pair of bitObject i.e <bitfield name>,<array of b to bit
		// objects>
		List<Object> bitfield_value_pointer = new ArrayList<>();
		List<String> bitrootlist = new ArrayList<>();

		boolean isModule = false;
		boolean isReg = false;
		boolean isBitfield = false;

		String line = null;
		BufferedReader buffer = null;
		String modulerootElement = null;

		String bitrootElement = null;
		if(ioPath == null)
		{
			iofile = getIOFile();
		}
		else
		{
			iofile = ioPath;
		}
		try
		{
			if(iofile != null && !"".equals(iofile)) //$NON-NLS-1$
			{
				File ioFile = new File(iofile);

				if(ioFile.exists())
				{
					Pattern patt_module = Pattern.compile(REG_FOR_MODULE);
					Pattern patt_bit_regf = Pattern.compile(REG_FOR_REG_BITFIELD);

					buffer = new BufferedReader(new FileReader(ioFile));

					while((line = buffer.readLine()) != null)
					{

						// Blank lines and lines starting with ";" are skipped before any state is
						// checked.
						if((line.isEmpty()) || (line.startsWith(";"))) //$NON-NLS-1$
						{
							continue;
						}
						Matcher matcher1 = patt_module.matcher(line);
						Matcher matcher2 = patt_bit_regf.matcher(line);
						// Once "[Modules]" has been seen, isModule stays true until a module
						// section header clears it. While it is true, every "Module…" line adds a
						// name, e.g. "Module3=TMR" adds "TMR".
						if(matcher1.find() || isModule)
						{
							isModule = true;
							if(line.startsWith(STRING_MODULE))
							{
								moduleList.add(line.replaceAll("Module\\d*=", "").trim()); //$NON-NLS-1$ //$NON-NLS-2$
								continue;
							}
						}

						if(matcher2.find())
						{
							// Bracket headers are resolved in this order: module name, then
							// register pointer, then bitfield name. A name found in an earlier
							// list wins.
							if(ParserUtill.containsIgnoreCase(moduleList,
									line.replace("[", "").replace("]", "").trim()))  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$  //$NON-NLS-4$
							{
								isReg = true;
								isModule = false;
								modulerootElement = line.replace("[", "").replace("]", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
								continue;
							}
							else if(ParserUtill.containsIgnoreCase(regPointerList,
									line.replace("[", "") //$NON-NLS-1$ //$NON-NLS-2$
											.replace("]", "").trim()))   //$NON-NLS-1$ //$NON-NLS-2$
							{
								isReg = true;
								isBitfield = false;
								continue;
							}
							else if(ParserUtill.containsIgnoreCase(bitfieldList,
									line.replace("[", "").replace("]", "").trim()))  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
							{
								isReg = false;
								isBitfield = true;
								bitrootElement = line.replace("[", "").replace("]", "").trim(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
								continue;
							}
						}

						// A "Reg"/"reg" line adds the text after "=" as a register pointer; it is
						// checked before isReg so it is never parsed as a register.
						if(line.startsWith(STRING_REG_UPPERCASE) || line.startsWith(STRING_REG_LOWERCASE))
						{
							regPointerList.add(line.substring(line.indexOf("=") + 1)); //$NON-NLS-1$
							continue;
						}
						if(isReg)
						{
							if(line.startsWith(STRING_ID))
							{
								// If the last space-separated token of an id line contains "_",
								// the register carries a bitfield, and its name is recorded so
								// that a later matching header opens a bitfield section. An id
								// line without a space is checked as a whole.
								if(line.substring((line.lastIndexOf(" ") + 1)).trim().contains("_"))  //$NON-NLS-1$ //$NON-NLS-2$
								{
									prepareMapElmetWhenCase1(bitfieldList, line, modulerootElement);
									continue;
								}
								else
								{
									prepareMapElement(line, modulerootElement, 2);
									continue;
								}

							}
							else
							{
								prepareMapElement(line, modulerootElement, 3);
								continue;
							}

						}
						if(line.startsWith(STRING_BIT) || isBitfield)
						{
							isBitfield = true;
							isReg = false;
							// Lines are grouped under the current bitfield header. A new header
							// flushes the previous group first, so the key is always the group's
							// first header.
							if(bitrootlist.contains(bitrootElement))
							{
								bitfield_value_pointer.add(line);
							}
							else if(bitrootlist.isEmpty())
							{
								bitrootlist.add(bitrootElement);
								bitfield_value_pointer.add(line);
							}
							else
							{
								prepareBitFieldMapElement(bitfield_value_pointer, bitrootlist);
								bitrootlist.add(bitrootElement);
								bitfield_value_pointer.add(line);

							}
						}

					}

					// prepare last bitfield data
					if(!bitrootlist.isEmpty())
					{
						// Create object for root element in different method
						prepareBitFieldMapElement(bitfield_value_pointer, bitrootlist);
						// After the loop, the last open group is flushed, because no further
						// header will trigger the flush.
						bitrootlist = null;
						bitfield_value_pointer = null;
						isBitfield = false;
					}

				}
				else
				{
					throw new FileNotFoundException();
				}
			}
			else
			{
				throw new FileNotFoundException();
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(buffer != null)
				{
					buffer.close();
				}
			}
			catch(IOException e)
			{

				e.printStackTrace();
			}

		}

	}

	/**
	 * This function checks whether the file ends with .io or not
	 */
	private static boolean isIO(File file)
	{
		String filepath = file.getPath();
		// The extension is the text after the last occurrence of a localized message string.
		String ext = filepath.substring(filepath.lastIndexOf(Messages.IOParser_23) + 1);
		if(IO.equalsIgnoreCase(ext))
		{
			return true;
		}
		return false;
	}

	/**
	 * This method filter out ".io" file from directory using isIO() method
	 */
	private String getIOFile()
	{

		File root = new File(""+destinationDir);
		if(!root.exists())
		{
			return null;
		}
		// listFiles returns null when the root is not a directory, which makes this loop throw.
		// The first ".io" file in listing order is the one chosen.
		File[] child = root.listFiles();
		for(File element : child)
		{
			if(isIO(element))
			{
				return element.getPath();
			}
		}
		return null;
	}

	/**
	 * This function stores bit type objects into bitfieldValueMap(Map<Object,Object>)
	 * for future use, keyed by the bitfield root element
	 */
	private void prepareBitFieldMapElement(List<Object> bitfield_value_pointer, List<String> bitrootlist)
	{

		try
		{
			List<BitFieldObjects> bitObjectList = new ArrayList<>();
			BitFieldObjects bitfieldsObject;
			// create array of b to bit bitfield objects
			for(int bintcount = 0; bintcount < bitfield_value_pointer.size(); bintcount++)
			{
				bitfieldsObject = new BitFieldObjects(bitfield_value_pointer.get(bintcount).toString());
				bitObjectList.add(bitfieldsObject.getBitFieldObjects());
			}
			// Add array of b to bit objects into bitfieldValueMap Map
			bitfieldValueMap.put(bitrootlist.get(0), bitObjectList);
			// Reinitialize varriable
			bitObjectList = null;
			bitfieldsObject = null;
			// Both lists are cleared in place because the caller keeps reusing the same instances.
			bitrootlist.clear();
			bitfield_value_pointer.clear();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/*
	 * Above method LOOP over line and call this method for root element which is
	 * for x_y form of id= same
	 */

	/**
	 * This method prepareMapElmet: Case 1: Where <RegName>/@<ModuleName> <Line> and
	 * Id= x_y form
	 */
	private void prepareMapElmetWhenCase1(List<String> bitfieldList, String line, String modulerootElement)
	{

		try
		{
			RegisterObjects regObject = new RegisterObjects(line, 1);
			RegisterObjects regInstance = regObject.getRegisterObjects();
			// Registers are keyed "name@module", so the same register name can appear in several
			// modules. A repeat in the same module overwrites the earlier entry.
			regModuleMap.put(regInstance.getRegisterName() + AT_THE_RATE + modulerootElement, modulerootElement);
			regValueMap.put(regInstance.getRegisterName() + AT_THE_RATE + modulerootElement, regInstance);
			bitfieldRegMap.put(regInstance.getRegisterBitfield(), regInstance.getRegisterName());
			bitfieldList.add(regInstance.getRegisterObjects().getRegisterBitfield());
			regObject = null;
			regInstance = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * This method prepares xml element for reg type register Case 2: <RegName>
	 * <line> and id= xy <Other Id= values of x_y> form
	 */
	private void prepareMapElement(String line, String modulerootElement, int type)
	{
		try
		{

			RegisterObjects regObject = new RegisterObjects(line, type);
			RegisterObjects regInstance = regObject.getRegisterObjects();
			regModuleMap.put(regInstance.getRegisterName() + AT_THE_RATE + modulerootElement, modulerootElement);
			regValueMap.put(regInstance.getRegisterName() + AT_THE_RATE + modulerootElement, regInstance);
			regObject = null;
			regInstance = null;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}

	}

	public static File getXMLFilePath() throws IOException
	{
		// This depends on the static iofile from the last parse, and it throws when that path has
		// no ".".
		String fileName = iofile.substring(0, iofile.lastIndexOf(".")); //$NON-NLS-1$
		File generatedXmlFile = new File(fileName + XML);
		if(!generatedXmlFile.exists())
		{
			generatedXmlFile.createNewFile();
		}
		return generatedXmlFile;
	}

	public static File getXMLFilePath(File ioFile) throws IOException
	{
		String fileName = ioFile.getPath().substring(ioFile.getPath().lastIndexOf(File.separator) + 1,
				ioFile.getPath().lastIndexOf(".")); //$NON-NLS-1$
		File generatedXmlFile = new File(ioFile.getParent() + File.separator + fileName + XML);
		if(!generatedXmlFile.exists())
		{
			generatedXmlFile.createNewFile();
		}
		return generatedXmlFile;
	}

	public Map<String, String> getRegModuleMap()
	{
		return regModuleMap;
	}

	public void setRegModuleMap(Map<String, String> regModuleMap)
	{
		this.regModuleMap = regModuleMap;
	}

	public Map<Object, Object> getRegValueMap()
	{
		return regValueMap;
	}

	public void setRegValueMap(Map<Object, Object> regValueMap)
	{
		this.regValueMap = regValueMap;
	}

	public Map<Object, Object> getBitfieldRegMap()
	{
		return bitfieldRegMap;
	}

	public void setBitfieldRegMap(Map<Object, Object> bitfieldRegMap)
	{
		this.bitfieldRegMap = bitfieldRegMap;
	}

	public Map<Object, Object> getBitfieldValueMap()
	{
		return bitfieldValueMap;
	}

	public void setBitfieldValueMap(Map<Object, Object> bitfieldValueMap)
	{
		this.bitfieldValueMap = bitfieldValueMap;
	}

	public List<String> getModuleList()
	{
		return moduleList;
	}

	public void setModuleList(List<String> moduleList)
	{
		this.moduleList = moduleList;
	}

}

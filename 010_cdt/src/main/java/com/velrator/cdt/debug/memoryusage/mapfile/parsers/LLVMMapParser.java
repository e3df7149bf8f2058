package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.MappingMember;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.GroupSizeInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.FileUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.GroupUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ParserUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.Utils;
import com.velrator.cdt.memorymap.manager.IMemoryMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

/**
 * Shared parser holding the results of the last refreshMapData call. Every list and map is
 * replaced on each refresh, so callers must re-read the getters after refreshing, not keep old
 * references.
 */
public class LLVMMapParser {
	protected static final int HEX = 16;
	protected static final int HEX_NUMBER_VALUE_START_INDEX = 2;
	protected static final String HEX_NUMBER_VALUE_START_PREFIX = "0x";
	protected static final String NAME = "NAME";
	protected static final String START_ADDRESS = "STARTADDRESS";
	protected static final String LOAD_ADDRESS = "LOADADDRESS";
	protected static final String SIZE = "SIZE";
	protected static final String ALIGN = "ALIGN";
	private static final String FILE = "FILE";
	private static final String SYMBOL = "SYMBOL";
	
	/**
	 * Columns are start address, load address and size (hex, no prefix), then alignment (decimal).
	 * The three line patterns below differ only in the whitespace run after the alignment column.
	 */
	private static final String COMMON_STRING_REGREX = "(?<"+START_ADDRESS+">[0-9a-fA-F]+) +(?<"+LOAD_ADDRESS+">[0-9a-fA-F]+) +(?<"+SIZE+">[0-9a-fA-F]+) +(?<"+ALIGN+">[0-9]+)";
	/**
	 * A section line has a single whitespace before its name. The line is stripped of leading
	 * blanks before matching, so only this inner gap separates sections from objects and symbols.
	 */
	public static final Pattern LLVM_SECTION_REGREX = Pattern.compile(COMMON_STRING_REGREX+"+\\s{1}(?<"+NAME+">\\S+)");
	/**
	 * An object line has exactly nine whitespace characters before the file name.
	 */
	public static final Pattern LLVM_OBJECT_REGREX =  Pattern.compile(COMMON_STRING_REGREX+"+\\s{9}+(?<"+FILE+">\\S+)");
	/**
	 * A symbol line has exactly seventeen whitespace characters before the symbol name.
	 */
	public static final Pattern LLVM_SYMBOL_REGREX =  Pattern.compile(COMMON_STRING_REGREX+"+\\s{17}+(?<"+SYMBOL+">\\S+)");

	protected static final String LLVM_XREFERENCE_KEYWORD = "Cross Reference Table";
	/**
	 * An entry line starts with the symbol in column one and is followed by its first referencing
	 * file.
	 */
	private static final Pattern LLVM_SYMBOL_FILE_REGEX = Pattern.compile("(?<"+SYMBOL+">\\S+) +(?<"+FILE+">.+)");
	/**
	 * A continuation line has fifty leading spaces and only a file. It cannot match the symbol
	 * pattern, which requires a non-blank first character.
	 */
	private static final Pattern LLVM_SYMBOL_FILE_FILE_ONLY_REGEX = Pattern.compile(" {50}(?<"+FILE+">.+)");

	protected List<MappingMember> mappingMembers;
	protected Map<String, MemoryRange> sectionMemoryRange;
	private int outRangeCode;
	protected List<CrossReferenceEntry> crossReferenceEntries;
	protected List<ObjectFileEntry> objectEntries;
	protected LineNumberReader reader;
	private static LLVMMapParser instance;
	protected List<SymbolEntry> symbolEntries;
	protected List<ISectionEntry> sectionEntries;
	protected GroupSizeInfo groupData;
	protected MappingMember lastestMappingMember;
	private ObjectFileEntry currentObject;
	private boolean isObjectChanged = false;
	private SymbolEntry previousSymbol;
	protected String toolchainId;
	protected List<String> invalidSections;
	private CrossReferenceEntry lastCrossReferenceEntry;

	protected LLVMMapParser() {

	}

	/**
	 Get section entries that contain information about the values to be displayed on each section entry
	 * @return list of section entry data which has been calculated
	 */
	public List<ISectionEntry> getSectionEntries() {
		return sectionEntries;
	}

	/**
	 Get symbol entries that contain information about the values to be displayed on each symbol entry
	 * @return list of symbol entry data.
	 */
	public List<SymbolEntry> getSymbolEntries() {
		return symbolEntries;
	}

	/**
	 Get group of size data that contain information about the values to be displayed on each size entry
	 * @return group size data.
	 */
	public GroupSizeInfo getGroupData() {
		return groupData;
	}
	/**
	 *
	 * @return the shared instance of LLVMMapParser
	 */
	public static LLVMMapParser getInstance() {
		if (instance == null) {
			instance = new LLVMMapParser();
		}
		return instance;
	}

	/**
	 * Retrieves the list containing all mapping members.
	 *
	 * @return The current mapping members.
	 */
	public List<MappingMember> getMappingMembers() {
		return mappingMembers;
	}

	/**
	 * @return retrieves the section defined address range. The mapping is between section name and START/END address
	 */
	public Map<String, MemoryRange> getSectionMemoryRange() {
		return sectionMemoryRange;
	}

	/**
	 * @return retrieves the code indicating the result of the out of range check.
	 */
	public int getOutRangeCode() {
		return outRangeCode;
	}

	public List<CrossReferenceEntry> getCrossReferenceEntries() {
		return crossReferenceEntries;
	}

	public List<ObjectFileEntry> getObjectEntries() {
		return objectEntries;
	}

	public List<String> getInvalidSections() {
		return invalidSections;
	}

	/**
	 * Reads the section, object and symbol lines that follow the "VMA" header of the map file,
	 * until the end of the file or the first debug section (a line containing " .debug") is reached.
	 * The retrieved data will be stored into each data member, and then displayed on the Overview page and tab.
	 * @throws IOException
	 */
	private void readSection(final IMemoryMap memoryMap) throws IOException {
		// Reading starts on the line after the "VMA" header.
		String readingLine = reader.readLine();
		// Reset per table. If several sections fall out of range, the last nonzero code is kept.
		outRangeCode = 0;
		// The first debug section line, such as "0 0 3b4 1 .debug_info", ends the table.
		while (readingLine != null && !readingLine.contains(" .debug")) {
			StringBuilder checkingStringBuilder = new StringBuilder(readingLine);
			String checkingString = checkingStringBuilder.toString().stripLeading();

			Matcher sectionMatcher = LLVM_SECTION_REGREX.matcher(checkingString);
			Matcher objectMatcher = LLVM_OBJECT_REGREX.matcher(checkingString);
			Matcher symbolMatcher = LLVM_SYMBOL_REGREX.matcher(checkingString);

			// Sections are tested first, then objects, then symbols. Lines matching none of the
			// patterns are skipped.
			if (sectionMatcher.matches()) {
				readSectionLine(sectionMatcher, memoryMap);
			} else if(objectMatcher.matches()) {
				readObjectLine(objectMatcher);
			} else if(symbolMatcher.matches()) {
				readSymbolLine(symbolMatcher);
			}
			readingLine = reader.readLine();
		}
	}

	public void readSectionLine(final Matcher sectionMatcher, final IMemoryMap memoryMap) {
		//Parse the required info for display on Overview page and Size/Object/Symbol page.
		String name =  sectionMatcher.group(NAME);
		String startAdd = HEX_NUMBER_VALUE_START_PREFIX+sectionMatcher.group(START_ADDRESS);
		String loadAdd = HEX_NUMBER_VALUE_START_PREFIX+sectionMatcher.group(LOAD_ADDRESS);
		String size = HEX_NUMBER_VALUE_START_PREFIX+sectionMatcher.group(SIZE);
		String align = sectionMatcher.group(ALIGN);

		// start address for section map info
		BigInteger startAddr = BigInteger.valueOf(Long.valueOf(startAdd.substring(HEX_NUMBER_VALUE_START_INDEX), HEX));
		Integer alignNum = Integer.valueOf(align);

		// size info
		Long sectionSize = Long.valueOf(size.substring(HEX_NUMBER_VALUE_START_INDEX), HEX);
		BigInteger endAddr = ParserUtils.countEndAddr(startAdd, startAddr, size,alignNum);

		// The first section with a given name wins, and later duplicates are ignored. A section
		// whose computed end lies before its start is dropped.
		if(!sectionMemoryRange.containsKey(name) && !invalidSections.contains(name) && endAddr.compareTo(startAddr) >= 0) {
			MemoryRange range = new MemoryRange(startAddr,endAddr);
			//Check out memory range for section
			int outCode = Utils.checkOutRange(range, memoryMap);
			// Only in-range sections get an address range. Out-of-range ones are listed as invalid
			// but still become mapping members.
			if(outCode == 0) {
				sectionMemoryRange.put(name, range);
			} else {
				invalidSections.add(name);
				outRangeCode = outCode;
			}
			MappingMember mappingMember = null;
			try {
				mappingMember = new MappingMember(name, range.getStartAddress().longValue(), range.getEndAddress().longValue(), sectionSize, alignNum,false,Long.parseLong(loadAdd.substring(HEX_NUMBER_VALUE_START_INDEX,loadAdd.length()),HEX));
				mappingMember.setOutRangeCode(outCode);
			} catch (NumberFormatException e) {
				ILog.of(LLVMMapParser.class).error("Error reading Section line", e);
			}
			mappingMembers.add(mappingMember);
			// Object lines that follow take their section from this member.
			lastestMappingMember = mappingMember;
		}
	}

	public void readObjectLine(final Matcher objectMatcher) {

		String fileName =  objectMatcher.group(FILE);

		String sizeAsString = HEX_NUMBER_VALUE_START_PREFIX+objectMatcher.group(SIZE);
		Long size = Long.valueOf(sizeAsString.substring(HEX_NUMBER_VALUE_START_INDEX), HEX);

		//Retrieve the group based on the name of the latest parsed section.
		String sectionName = lastestMappingMember.getSection();
		String group = GroupUtils.getGroupName(sectionName,toolchainId);

		String address = HEX_NUMBER_VALUE_START_PREFIX+objectMatcher.group(START_ADDRESS);
		String align = objectMatcher.group(ALIGN);
		Integer alignNum = Integer.valueOf(align);
		BigInteger startAddr = BigInteger.valueOf(Long.valueOf(address.substring(HEX_NUMBER_VALUE_START_INDEX), HEX));
		BigInteger endAddr =ParserUtils.countEndAddr(address, startAddr, sizeAsString,alignNum);


		ObjectFileEntry objectFileEntry = new ObjectFileEntry(
				fileName,
				size,
				group,
				Utils.longToAddress(startAddr.longValue()),
				Utils.longToAddress(endAddr.longValue()),
				sectionName);
		currentObject = objectFileEntry;
		// Marks that the next symbol is the first of this object, so it must not resize a symbol
		// from another object.
		isObjectChanged = true;
		objectEntries.add(objectFileEntry);
	}

	public void readSymbolLine(final Matcher symbolMatcher) {
		String symbolName = symbolMatcher.group(SYMBOL);

		String address = HEX_NUMBER_VALUE_START_PREFIX + symbolMatcher.group(START_ADDRESS);
		BigInteger startAddr = BigInteger.valueOf(Long.valueOf(address.substring(HEX_NUMBER_VALUE_START_INDEX), HEX));

		String sizeAsString = HEX_NUMBER_VALUE_START_PREFIX + symbolMatcher.group(SIZE);
		Long size = Long.valueOf(sizeAsString.substring(HEX_NUMBER_VALUE_START_INDEX), HEX);

		String align = symbolMatcher.group(ALIGN);
		Integer alignNum = Integer.valueOf(align);

		// Within the same object, the previous symbol ends right before this one starts
		if (!isObjectChanged){
			long previousSymbolStartAddr = Long.valueOf(previousSymbol.getStartAddress().substring(HEX_NUMBER_VALUE_START_INDEX), HEX);
			long previousSymbolSize = startAddr.longValue() - previousSymbolStartAddr;
			long previousSymbolEndAddr = previousSymbolStartAddr;
			if (previousSymbolSize > 0) {
				previousSymbolEndAddr	= startAddr.longValue() - 1;
			}
			previousSymbol.setSize(previousSymbolSize);
			previousSymbol.setEndAddress(Utils.longToAddress(previousSymbolEndAddr));
		}

		// Group, section and object file come from the latest object line, not from the symbol
		// line itself.
		String group = currentObject.getGroup();

		BigInteger endAddr =  ParserUtils.countEndAddr(address, startAddr, sizeAsString, alignNum);

		// Type and scope are not available in LLVM map files
		String type = "";
		String scope = "";

		String sectionName = currentObject.getSectionName();
		String objectFile=currentObject.getFileName();

		// Records the map-file line of this symbol so it can be located later.
		int lineIndex = reader.getLineNumber();

		SymbolEntry symbolEntry = new SymbolEntry(
				symbolName,
				size,
				group,
				Utils.longToAddress(startAddr.longValue()),
				Utils.longToAddress(endAddr.longValue())	,
				type,
				scope,
				sectionName,
				objectFile,
				lineIndex);
		symbolEntries.add(symbolEntry);
		previousSymbol = symbolEntry;
		// Any later symbol of the same object will now resize this one.
		isObjectChanged = false;
	}

	/**
	 * Reads the entries of the "Cross Reference Table" after skipping its header lines.
	 * A line holding only a file belongs to the symbol of the last read entry.
	 * The retrieved data will be stored into the cross reference entries.
	 * @throws IOException
	 */
	protected void readCrossReference() throws IOException {
		// Skips the three header lines that follow the table title.
		String readingLine = FileUtils.skipLine(reader,3);
		while (readingLine != null) {

			Matcher symbolFileMatcher = LLVM_SYMBOL_FILE_REGEX.matcher(readingLine);
			Matcher fileMatcher = LLVM_SYMBOL_FILE_FILE_ONLY_REGEX.matcher(readingLine);

			if (symbolFileMatcher.matches()) {
				String symbol= symbolFileMatcher.group(SYMBOL);
				String file = symbolFileMatcher.group(FILE);

				CrossReferenceEntry crossReferenceEntry = new CrossReferenceEntry(symbol,file,reader.getLineNumber());
				crossReferenceEntries.add(crossReferenceEntry);
				// Kept so that continuation lines can reuse this symbol.
				lastCrossReferenceEntry = crossReferenceEntry;
			} else if(fileMatcher.matches()){
				String file = fileMatcher.group(FILE);
				// Continuation lines produce a separate entry with the same symbol for each extra
				// file.
				CrossReferenceEntry crossReferenceEntry = new CrossReferenceEntry(lastCrossReferenceEntry.getSymbol(),file,reader.getLineNumber());
				crossReferenceEntries.add(crossReferenceEntry);
			}
			readingLine = reader.readLine();
		}
	}

	public boolean refreshMapData(final IProject project, final IMemoryMap memoryMap) {
		boolean isError = false;
		boolean isFoundCrossReferenceInfo = false;
		// With no project, nothing is reset and the previous results stay in place.
		if(project == null) {
			return false;
		}
		String mapFileName = ProjectUtils.getInstance().getMapFileNameFromProject(project);
		// Fresh collections on every refresh, so results never accumulate across calls.
		sectionMemoryRange = new HashMap<>();
		mappingMembers = new ArrayList<>();
		objectEntries = new ArrayList<> ();
		symbolEntries =new ArrayList<>();
		invalidSections = new ArrayList<>();
		crossReferenceEntries = new ArrayList<>();
		toolchainId = ProjectUtils.getInstance().getToolchainIdFromProject(project);
		reader = null;
		try(
				FileInputStream streamfile = new FileInputStream(new File(mapFileName))
				){
			reader = new LineNumberReader(new InputStreamReader(streamfile));
			String line = reader.readLine();
			while(line != null) {
			
				// The section table may be indented, so only the stripped start is compared.
				if(line.stripLeading().startsWith("VMA")) {
					readSection(memoryMap);
				} else if (LLVM_XREFERENCE_KEYWORD.equals(line)) {
					isFoundCrossReferenceInfo = true;
					readCrossReference();
				}
	
				line =reader.readLine();
			}

			//Initialize data to be displayed on GUI (Overview and all tabs)
			sectionEntries = ParserUtils.getSectionEntries(mappingMembers,toolchainId);
	        groupData = ParserUtils.getGroupSizeInfo(mappingMembers,toolchainId);
		} catch (Exception e) {
			isError = true;
			ILog.of(LLVMMapParser.class).error("Error refreshing map data", e);
		} finally {
			FileUtils.close(reader);
		}

		// The separate cref file is read only when the map file had no cross reference table and
		// the toolchain is LLVM. This also runs after a read error.
		if (!isFoundCrossReferenceInfo && ProjectUtils.getInstance().isLLVMToolchain(toolchainId)){
			loadCrossReferenceInCrefFile(project);
		}
		// A failure in the cref file is only logged and does not affect this result.
		return !isError;
	}

	private void loadCrossReferenceInCrefFile(final IProject project) {
		String crefFileName = ProjectUtils.getInstance().getCrefFileNameFromProject(project);
		try(FileInputStream streamfile = new FileInputStream(new File(crefFileName))) {
			// Reuses the reader field because readCrossReference reads from it.
			reader = new LineNumberReader(new InputStreamReader(streamfile));
			String line = reader.readLine();
			while (line != null) {
				if (LLVM_XREFERENCE_KEYWORD.equals(line)) {
					readCrossReference();
				}
				line = reader.readLine();
			}
		} catch (Exception e) {
			ILog.of(LLVMMapParser.class).error("Error when reading cref file", e);
		}finally {
			FileUtils.close(reader);
		}

	}

}

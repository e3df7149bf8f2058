/*
 * Parses a GNU linker map file into sections, object-file contributions, symbols and
 * cross-reference entries, and keeps the results in the fields of one shared parser.
 * refreshMapData clears the result collections and scans the file. At the memory-map heading it
 * hands the shared reader to readSection; at the cross-reference heading it hands it to
 * readCrossReference. readSection sorts each line into a section, object or symbol line and
 * dispatches it. Object lines depend on the latest section and symbol lines on the latest object,
 * so the file's line order drives that shared state. Section and group summaries are built from
 * the collected mapping members once the whole file has been read.
 */
package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.MappingMember;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.GroupSizeInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.DeviceMemoryUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.FileUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.GroupUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ParserUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.Utils;
import com.velrator.cdt.debug.memoryusage.view.models.MemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryArea;
import com.velrator.cdt.memorymap.internal.IMemoryMap2;
import com.velrator.cdt.memorymap.manager.IMemoryMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.ILog;

public class KPITGNUMapParser {

	/**
	 * Radix used when parsing the hex address and size texts.
	 */
	protected static final int HEX = 16;
	/**
	 * Index just past the "0x" prefix, so substring(2) of "0x1A0" gives "1A0" for Long.valueOf
	 * with radix 16.
	 */
	protected static final int HEX_NUMBER_VALUE_START_INDEX = 2;

	// --------------------------------------------------
	// Regexes for mappings
	protected static final String NAME = "NAME";
	protected static final String ADDRESS = "ADDRESS";
	protected static final String SIZE = "SIZE";

	private static final String FILE = "FILE";
	private static final String SYMBOL = "SYMBOL";

	/**
	 * Matches a section line that starts without indentation, such as ".data 0x20000000 0x40 load
	 * address 0x8000100", capturing NAME, ADDRESS, SIZE and the optional LOAD address.
	 */
	public static final Pattern KPITGNU_SECTION_REGEX = Pattern.compile(
			"(?<" + NAME + ">\\S+) +(?<" + ADDRESS + ">0x[0-9a-fA-F]+) +(?<" + SIZE + ">0x[0-9a-fA-F]+)( load address (?<LOAD>0x[0-9a-fA-F]+))?");
	/**
	 * Needs exactly one leading space before the input-section name, so it never matches top-level
	 * section lines or the deeper-indented symbol lines.
	 */
	public static final Pattern KPITGNU_OBJECT_REGEX = Pattern.compile(" \\S+ +(?<" + ADDRESS + ">0x[0-9a-fA-F]+) +(?<" + SIZE + ">0x[0-9a-fA-F]+) (?<"
			+ FILE + ">.+)");
	/**
	 * A symbol line is 16 spaces, an address, 16 spaces and a single-token name; it is tried only
	 * after the section and object patterns fail.
	 */
	public static final Pattern KPITGNU_SYMBOL_REGEX = Pattern.compile(" {16}(?<" + ADDRESS + ">0x[0-9a-fA-F]+) {16}(?<" + SYMBOL + ">\\S+)");
	/**
	 * An OUTPUT(...) line marks the end of the memory-map block read by readSection.
	 */
	protected static final Pattern KPITGNU_ENDSECTION_REGEX = Pattern.compile("OUTPUT[(].+[)]");
	protected static final String KPITGNU_SECTION_KEYWORD = "Linker script and memory map";
	protected static final String KPITGNU_XREFERENCE_KEYWORD = "Cross Reference Table";
	/**
	 * Cross-reference line whose first token is the symbol and the rest the file; a line starting
	 * with spaces cannot match because the symbol must begin the line.
	 */
	private static final Pattern KPITGNU_SYMBOL_FILE_REGEX = Pattern.compile("(?<" + SYMBOL + ">\\S+) +(?<" + FILE + ">.+)");
	/**
	 * Continuation line of 50 spaces followed by a file, which belongs to the symbol from the last
	 * full line.
	 */
	private static final Pattern KPITGNU_SYMBOL_FILE_FILE_ONLY_REGEX = Pattern.compile(" {50}(?<" + FILE + ">.+)");

	/**
	 * A section name alone on its line means its address and size sit on the next line. For
	 * example ".bss" followed by "                0x100 0x20" joins to ".bss                0x100
	 * 0x20", which then matches the section pattern.
	 */
	protected static final Pattern KPITGNU_SECTION_NAME_ONLY_REGEX = Pattern.compile("\\S+");
	protected static final Pattern KPITGNU_SECTION_NONNAME_REGEX = Pattern
			.compile(" {16}0x[0-9a-fA-F]+ +0x[0-9a-fA-F]+( load address 0x[0-9a-fA-F]+)?");
	/**
	 * Same idea for wrapped object lines: " .text.main" joined with its following address, size
	 * and file line forms one object line.
	 */
	protected static final Pattern KPITGNU_OBJECT_NAME_ONLY_REGEX = Pattern.compile(" (\\S+)");
	protected static final Pattern KPITGNU_OBJECT_NONNAME_REGEX = Pattern.compile(" {16}0x[0-9a-fA-F]+ +0x[0-9a-fA-F]+ .+");

	/**
	 * Mapping members are added in file order; the summaries in refreshMapData are built from
	 * them.
	 */
	protected List<MappingMember> mappingMembers;
	/**
	 * Keyed by section name; only the first in-range occurrence of a name is stored.
	 */
	protected Map<String, MemoryRange> sectionMemoryRange;
	/**
	 * Zero when every section of the last memory-map block fitted; otherwise the code of the last
	 * section found out of range.
	 */
	private int outRangeCode;
	protected List<CrossReferenceEntry> crossReferenceEntries;
	protected List<ObjectFileEntry> objectEntries;
	/**
	 * Shared with the read methods so that they keep consuming the same stream and can take line
	 * numbers from it.
	 */
	protected LineNumberReader reader;
	private static KPITGNUMapParser instance;
	protected List<SymbolEntry> symbolEntries;
	protected List<ISectionEntry> sectionEntries;
	protected GroupSizeInfo groupData;
	/**
	 * Most recent section; readObjectLine takes its section name and group from it.
	 */
	protected MappingMember lastestMappingMember;
	private ObjectFileEntry currentObject;
	/**
	 * Set by each object line and cleared by each symbol line, so a symbol never resizes a symbol
	 * from an earlier object.
	 */
	private boolean isObjectChanged = false;
	private SymbolEntry previousSymbol;
	private CrossReferenceEntry lastCrossReferenceEntry;
	protected String toolchainId;
	protected List<String> invalidSections;
	/**
	 * Merged device ranges, filled only when the GCC ARM flag is set and used instead of the
	 * memory map for range checks.
	 */
	private List<MemoryRange> memoryAreas;
	private boolean isRzDevice;
	private boolean isGCCARMToolchain;

	/**
	 * Read during parsing, so it must be set before refreshMapData to take effect.
	 */
	public void setRzDevice(boolean isRzDevice) {
		this.isRzDevice = isRzDevice;
	}

	/**
	 * Chooses between merged-area and memory-map range checks in readSection and readSectionLine;
	 * set it before refreshMapData.
	 */
	public void setGCCARMToolchain(boolean isGCCARMToolchain) {
		this.isGCCARMToolchain = isGCCARMToolchain;
	}

	/*
	 * Protected Constructor
	 */
	protected KPITGNUMapParser() {
	}

	public List<ISectionEntry> getSectionEntries() {
		return sectionEntries;
	}

	public List<SymbolEntry> getSymbolEntries() {
		return symbolEntries;
	}

	public GroupSizeInfo getGroupData() {
		return groupData;
	}

	/**
	 * Get Instance of KPITGNUMapParser
	 *
	 * @return the shared parser instance
	 */
	public static KPITGNUMapParser getInstance() {
		if (instance == null) {
			instance = new KPITGNUMapParser();
		}

		return instance;
	}

	public List<MappingMember> getMappingMembers() {
		return mappingMembers;
	}

	public Map<String, MemoryRange> getSectionMemoryRange() {
		return sectionMemoryRange;
	}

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
	 * Returns false for a null project and otherwise true unless opening, reading or summarising
	 * threw. sectionEntries and groupData are assigned only after a full read, so after a failure
	 * they keep their earlier values, while the other collections hold whatever was parsed before
	 * the error.
	 */
	public boolean refreshMapData(IProject project, IMemoryMap memoryMap) {
		if (project == null) {
			return false;
		}

		String mapFileName = ProjectUtils.getInstance().getMapFileNameFromProject(project);
		sectionMemoryRange = new HashMap<>();
		mappingMembers = new ArrayList<>();
		objectEntries = new ArrayList<>();
		symbolEntries = new ArrayList<>();
		invalidSections = new ArrayList<>();
		crossReferenceEntries = new ArrayList<>();
		toolchainId = ProjectUtils.getInstance().getToolchainIdFromProject(project);
		reader = null;
		boolean isError = false;
		try (FileInputStream streamMapfile = new FileInputStream(new File(mapFileName))) {

			reader = new LineNumberReader(new InputStreamReader(streamMapfile));

			// For each line in the file
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				// Headings must equal the whole line. readSection consumes lines up to the
				// OUTPUT(...) line, and this loop resumes on the line after it.
				if (KPITGNU_SECTION_KEYWORD.equals(line)) {
					readSection(memoryMap, project);
				} else if (KPITGNU_XREFERENCE_KEYWORD.equals(line)) {
					readCrossReference();
				}
			}

			// Built only after the full scan so that every mapping member is included.
			sectionEntries = ParserUtils.getSectionEntries(this.mappingMembers, this.toolchainId);
			groupData = ParserUtils.getGroupSizeInfo(this.mappingMembers, this.toolchainId);
		} catch (Exception e) {
			isError = true;
			ILog.of(KPITGNUMapParser.class).error("Error refreshing map data", e);
		} finally {
			// Also closes the wrapping reader; the try-with-resources closes the underlying
			// stream.
			FileUtils.close(reader);
		}

		return !isError;
	}

	/**
	 * Gives one range per run of touching areas of the same detailed type. Areas are sorted by
	 * start address first, so each type's list is ascending; for example 0x0–0xFFF and
	 * 0x1000–0x1FFF merge into 0x0–0x1FFF, while a gap starts a new range. Ranges of different
	 * types come out in hash-map order. A null memory map yields an empty list.
	 */
	public List<MemoryRange> mergeCountinualMemory(IMemoryMap memoryMap, IProject project) {
		List<MemoryRange> memoryArea = new ArrayList<>();
		if (memoryMap == null) {
			return memoryArea;
		}

		IMemoryArea[] deviceRanges = ((IMemoryMap2) memoryMap).getAllAreas();

		Arrays.sort(deviceRanges, (a, b) -> a.getStartAddress().compareTo(b.getStartAddress()));

		Map<String, List<IMemoryArea>> memoryAreaMap = groupMemoryAreaByName(deviceRanges, project);

		for (Map.Entry<String, List<IMemoryArea>> entry : memoryAreaMap.entrySet()) {
			MemoryRange currentMemoryRange = null;

			for (IMemoryArea deviceRangeArea : entry.getValue()) {
				if (currentMemoryRange == null) {
					currentMemoryRange = new MemoryRange(deviceRangeArea.getStartAddress(), deviceRangeArea.getEndAddress());
				} else if (currentMemoryRange.getEndAddress().add(BigInteger.valueOf(1)).equals(deviceRangeArea.getStartAddress())) {
					currentMemoryRange = new MemoryRange(currentMemoryRange.getStartAddress(), deviceRangeArea.getEndAddress());
				} else {
					memoryArea.add(currentMemoryRange);
					currentMemoryRange = new MemoryRange(deviceRangeArea.getStartAddress(), deviceRangeArea.getEndAddress());
				}
			}

			// Adds the last open range of each type, which the loop itself never adds.
			if (currentMemoryRange != null) {
				memoryArea.add(currentMemoryRange);
			}
		}

		return memoryArea;
	}

	/**
	 * Areas that are null or have no detailed type are skipped. On RL78 devices only types listed
	 * in MemoryTypeRL78 contribute areas, but any other type still gets a key with an empty list.
	 */
	public Map<String, List<IMemoryArea>> groupMemoryAreaByName(IMemoryArea[] deviceRanges, IProject project) {
		Map<String, List<IMemoryArea>> map = new HashMap<>();

		if (deviceRanges == null) {
			return map;
		}

		for (IMemoryArea deviceRangeArea : deviceRanges) {
			if (deviceRangeArea != null && deviceRangeArea.getDetailedType() != null) {
				String deviceDetailedType = deviceRangeArea.getDetailedType();
				List<IMemoryArea> list = map.getOrDefault(deviceDetailedType, new ArrayList<>());

				if (!DeviceMemoryUtils.getInstance().isRL78Device(project) || MemoryArea.MemoryTypeRL78.contains(deviceDetailedType)) {
					list.add(deviceRangeArea);
				}

				// The list from getOrDefault is filled in place; putIfAbsent stores it only the
				// first time a type appears.
				map.putIfAbsent(deviceDetailedType, list);
			}
		}

		return map;
	}

	private void readSection(IMemoryMap memoryMap, IProject project) throws IOException {
		boolean canBeSection = false;
		boolean canBeObject = false;

		StringBuilder checkingStringBuilder = new StringBuilder();
		String readingLine = reader.readLine();
		// Reset per memory-map block, so it reports only sections of this block.
		outRangeCode = 0;

		if(isGCCARMToolchain){
			memoryAreas = mergeCountinualMemory(memoryMap, project);
		}

		while (readingLine != null && !KPITGNU_ENDSECTION_REGEX.matcher(readingLine).matches()) {
			// Appends the line to the previous one only when that line was a bare name and this
			// one is its matching address part; any other line starts a fresh text to check.
			if (canBeSection && KPITGNU_SECTION_NONNAME_REGEX.matcher(readingLine).matches()
					|| (canBeObject && KPITGNU_OBJECT_NONNAME_REGEX.matcher(readingLine).matches())) {
				checkingStringBuilder.append(readingLine);
			} else {
				checkingStringBuilder = new StringBuilder(readingLine);
			}

			String checkingString = checkingStringBuilder.toString();
			Matcher sectionMatcher = KPITGNU_SECTION_REGEX.matcher(checkingString);
			Matcher objectMatcher = KPITGNU_OBJECT_REGEX.matcher(checkingString);
			Matcher symbolMatcher = KPITGNU_SYMBOL_REGEX.matcher(checkingString);

			// A line matching none of the three patterns, such as a fill or script directive,
			// changes no state.
			if (sectionMatcher.matches()) {
				readSectionLine(sectionMatcher, memoryMap);
			} else if (objectMatcher.matches()) {
				readObjectLine(objectMatcher);
			} else if (symbolMatcher.matches()) {
				readSymbolLine(symbolMatcher);
			}

			// The flags are computed from the combined text, so a line that completed a joined
			// entry does not also allow a later join.
			canBeObject = false;
			canBeSection = false;

			if (KPITGNU_SECTION_NAME_ONLY_REGEX.matcher(checkingString).matches()) {
				canBeSection = true;
			} else if (KPITGNU_OBJECT_NAME_ONLY_REGEX.matcher(checkingString).matches()) {
				canBeObject = true;
			}

			readingLine = reader.readLine();
		}

	}

	/**
	 * Start and end come from ParserUtils.countEndAddr with alignment 1. A name already stored or
	 * already marked invalid is ignored, so only the first occurrence counts. A section is
	 * recorded only when its end is not below its start.
	 */
	public void readSectionLine(Matcher sectionMatcher, IMemoryMap memoryMap) {
		int alignValue = 1;
		String name = sectionMatcher.group(NAME);
		String address = sectionMatcher.group(ADDRESS);
		String size = sectionMatcher.group(SIZE);

		BigInteger startAddr = BigInteger.valueOf(Long.valueOf(address.substring(HEX_NUMBER_VALUE_START_INDEX), HEX));
		Long sectionSize = Long.valueOf(size.substring(HEX_NUMBER_VALUE_START_INDEX), HEX);
		BigInteger endAddr = ParserUtils.countEndAddr(address, startAddr, size, alignValue);

		// Get memory load address
		String loadAddress = sectionMatcher.group("LOAD");

		// For unique section
		if (sectionMemoryRange.containsKey(name) || invalidSections.contains(name)) {
			return;
		}

		if (endAddr.compareTo(startAddr) >= 0) {
			MemoryRange range = new MemoryRange(startAddr, endAddr);

			int outCode;

			// The GCC ARM path checks against the merged device areas; otherwise the range is
			// checked against the memory map itself.
			if(isGCCARMToolchain){
				outCode = Utils.checkOutRangeAllMemory(range, memoryAreas);
			} else {
				outCode = Utils.checkOutRange(range, memoryMap);
			}

			// An out-of-range section is still turned into a mapping member, carrying its nonzero
			// code, but it is not stored in sectionMemoryRange.
			if (outCode == 0) {
				sectionMemoryRange.put(name, range);
			} else {
				invalidSections.add(name);
				outRangeCode = outCode;
			}

			MappingMember mappingMember = null;

			try {
				// Create the mapping member for this section.
				if (loadAddress != null) {
					mappingMember = new MappingMember(name, range.getStartAddress().longValue(), range.getEndAddress().longValue(), sectionSize.longValue(),
							false, Long.parseLong(loadAddress.substring(HEX_NUMBER_VALUE_START_INDEX, loadAddress.length()), HEX));
				} else {
					// A load address of -1 marks a section that has no "load address" part.
					mappingMember = new MappingMember(name, range.getStartAddress().longValue(), range.getEndAddress().longValue(), sectionSize.longValue(),
							false, -1);
				}

				mappingMember.setOutRangeCode(outCode);
			} catch (NumberFormatException e) {
				ILog.of(KPITGNUMapParser.class).error("Error reading Section line", e);
			}

			mappingMembers.add(mappingMember);
			lastestMappingMember = mappingMember;
		}
	}

	/**
	 * Ties the object to the latest section, whose name also decides the group. Start and end are
	 * stored as address strings, which readSymbolLine parses back.
	 */
	public void readObjectLine(Matcher objectMatcher) {
		String fileName = objectMatcher.group(FILE);
		String sizeAsString = objectMatcher.group(SIZE);
		Long size = Long.valueOf(sizeAsString.substring(HEX_NUMBER_VALUE_START_INDEX), HEX);

		String sectionName = lastestMappingMember.getSection();
		String group = GroupUtils.getGroupName(sectionName, this.toolchainId);
		String address = objectMatcher.group(ADDRESS);
		BigInteger startAddr = BigInteger.valueOf(Long.valueOf(address.substring(HEX_NUMBER_VALUE_START_INDEX), HEX));
		BigInteger endAddr = ParserUtils.countEndAddr(address, startAddr, sizeAsString, 1);

		ObjectFileEntry objectFileEntry = new ObjectFileEntry(fileName, size, group, Utils.longToAddress(startAddr.longValue()),
				Utils.longToAddress(endAddr.longValue()), sectionName);

		currentObject = objectFileEntry;
		// Tells the next symbol line not to resize the previous symbol, which belongs to another
		// object.
		isObjectChanged = true;
		objectEntries.add(objectFileEntry);
	}

	/**
	 * Each symbol first extends to the end of its object; a later symbol in the same object cuts
	 * the previous one short. For example, in object 0x1000–0x10FF, symbol a at 0x1000 gets size
	 * 0x100. Symbol b at 0x1040 then sets a to size 0x40, ending at 0x103F, and b gets size 0xC0.
	 */
	public void readSymbolLine(Matcher symbolMatcher) {
		String symbolName = symbolMatcher.group(SYMBOL);
		String address = symbolMatcher.group(ADDRESS);
		BigInteger startAddr = BigInteger.valueOf(Long.valueOf(address.substring(HEX_NUMBER_VALUE_START_INDEX), HEX));

		if (!isObjectChanged) {
			long previousSymbolStartAddr = Long.valueOf(previousSymbol.getStartAddress().substring(HEX_NUMBER_VALUE_START_INDEX), HEX);
			long previousSymbolSize = startAddr.longValue() - previousSymbolStartAddr;
			// When the gap to the previous symbol is not positive, the previous symbol's end is
			// set to its own start.
			long previousSymbolEndAddr = previousSymbolSize > 0 ? startAddr.longValue() - 1 : previousSymbolStartAddr;

			previousSymbol.setSize(previousSymbolSize);
			previousSymbol.setEndAddress(Utils.longToAddress(previousSymbolEndAddr));
		}

		long currentObjectEndAddr = Long.valueOf(currentObject.getEndAddress().substring(HEX_NUMBER_VALUE_START_INDEX), HEX);

		long size = currentObjectEndAddr - startAddr.longValue() + 1;
		String group = currentObject.getGroup();
		String sizeHex = Long.toHexString(size);
		String sizeAsString = "0x" + sizeHex;
		BigInteger endAddr = ParserUtils.countEndAddr(address, startAddr, sizeAsString, 1);

		String type = "";
		String scope = "";
		String sectionName = currentObject.getSectionName();
		String objectFile = currentObject.getFileName();
		// Line number of the symbol line just read, as counted by the shared reader.
		int lineIndex = reader.getLineNumber();
		SymbolEntry symbolEntry = new SymbolEntry(symbolName, size, group, Utils.longToAddress(startAddr.longValue()),
				Utils.longToAddress(endAddr.longValue()), type, scope, sectionName, objectFile, lineIndex);
		symbolEntries.add(symbolEntry);
		previousSymbol = symbolEntry;
		isObjectChanged = false;
	}

	/**
	 * Reads from the line that FileUtils.skipLine returns after asking it to skip three lines, and
	 * keeps going until the end of the file. Lines matching neither pattern are skipped.
	 */
	protected void readCrossReference() throws IOException {
		String readingLine = FileUtils.skipLine(reader, 3);

		while (readingLine != null) {
			Matcher symbolFileMatcher = KPITGNU_SYMBOL_FILE_REGEX.matcher(readingLine);
			Matcher fileMatcher = KPITGNU_SYMBOL_FILE_FILE_ONLY_REGEX.matcher(readingLine);

			if (symbolFileMatcher.matches()) {
				CrossReferenceEntry crossReferenceEntry = new CrossReferenceEntry(symbolFileMatcher.group(SYMBOL), symbolFileMatcher.group(FILE),
						reader.getLineNumber());
				crossReferenceEntries.add(crossReferenceEntry);
				lastCrossReferenceEntry = crossReferenceEntry;
			} else if (fileMatcher.matches()) {
				// A continuation line repeats the symbol of the last full cross-reference line
				// with a new file.
				CrossReferenceEntry crossReferenceEntry = new CrossReferenceEntry(lastCrossReferenceEntry.getSymbol(), fileMatcher.group(FILE),
						reader.getLineNumber());
				crossReferenceEntries.add(crossReferenceEntry);
			}

			readingLine = reader.readLine();
		}
	}
}

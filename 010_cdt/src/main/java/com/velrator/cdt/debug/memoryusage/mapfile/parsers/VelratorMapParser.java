package com.velrator.cdt.debug.memoryusage.mapfile.parsers;

import com.velrator.cdt.build.memoryusage.api.ISectionEntry;
import com.velrator.cdt.debug.memoryusage.LocalMessages;
import com.velrator.cdt.debug.memoryusage.mapfile.CrossRefFileMember;
import com.velrator.cdt.debug.memoryusage.mapfile.CrossRefModuleMember;
import com.velrator.cdt.debug.memoryusage.mapfile.CrossRefSectionMember;
import com.velrator.cdt.debug.memoryusage.mapfile.MappingMember;
import com.velrator.cdt.debug.memoryusage.mapfile.VelratorLinkerMapFileUtilities;
import com.velrator.cdt.debug.memoryusage.mapfile.SymbolInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.SymbolMember;
import com.velrator.cdt.debug.memoryusage.mapfile.VectorMember;
import com.velrator.cdt.debug.memoryusage.mapfile.models.CrossReferenceEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.GroupSizeInfo;
import com.velrator.cdt.debug.memoryusage.mapfile.models.MemoryRange;
import com.velrator.cdt.debug.memoryusage.mapfile.models.ObjectFileEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SectionEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.SymbolEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.models.VectorEntry;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.GroupUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.ProjectUtils;
import com.velrator.cdt.debug.memoryusage.mapfile.utils.Utils;
import com.velrator.cdt.memorymap.manager.IMemoryMap;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IProject;

/**
 * @brief Parser for *.map file of Velrator toolchain
 */
public final class VelratorMapParser {

	private static VelratorMapParser instance;

	/**
	 * Regular expression for pattern of Function Information.
	 */
	private static final Pattern INFO_REGEX = Pattern
			.compile("((\\d){4}){1}.{1}(?<CALLADDRESS>(([a-f0-9]){8}){1}(\\:){1}\\S+){1}.{1}");

	private static final int DEFAULT_LINEINDEX = 0;
	private VelratorLinkerMapFileUtilities mapUtil;

	private List<String> buildOptions;
	
	//List of data informations
	private List<ISectionEntry> sectionEntries;
	private List<ObjectFileEntry> objectEntries;
	private List<SymbolEntry> symbolEntries;
	private List<VectorEntry> vectorEntries;
	private List<CrossReferenceEntry> crossReferenceEntries;
	private GroupSizeInfo groupData;
	private List<String> invalidSections;
	
	private Map<String, VectorMember> vectorMemberMap;
	private Map<String, VectorMember> vectorMemberHasSymbolMap;
	
	private int outRangeCode;
	private Map<String,MemoryRange> sectionMemoryRange;
	private String toolchainId;

	private VelratorMapParser() {
		mapUtil = VelratorLinkerMapFileUtilities.getInstance();
	}

	/**
	 * Returns the instance of this singleton.
	 *
	 * @return the instance
	 */
	public synchronized static VelratorMapParser getInstance() {
		if (instance == null) {
			instance = new VelratorMapParser();
		}

		return instance;
	}
	
	public List<String> getBuildOptions(){
		return buildOptions;
	}

	/**
	 * Return the section entries 
	 * @return the section entries 
	 */
	public List<ISectionEntry> getSectionEntries() {
		return sectionEntries;
	}

	/**
	 * Return the object file entries 
	 * @return the object file entries 
	 */
	public List<ObjectFileEntry> getObjectEntries() {
		return objectEntries;
	}

	/**
	 * Return the symbol entries 
	 * @return the symbol entries 
	 */
	public List<SymbolEntry> getSymbolEntries() {
		return symbolEntries;
	}
	
	/**
	 * Return the vector entries 
	 * @return the vector  entries 
	 */
	public List<VectorEntry> getVectorEntries() {
		return vectorEntries;
	}

	
	/**
	 * Return the cross reference entries 
	 * @return the cross reference entries 
	 */
	public List<CrossReferenceEntry> getCrossReferenceEntries() {
		return crossReferenceEntries;
	}

	
	/**
	 * Return the group data 
	 * @return the group data 
	 */
	public GroupSizeInfo getGroupData() {
		return groupData;
	}
	
	/**
	 * Return the list of sections with mapping sections in the mapfile that are out of memory range.
	 * @return the list of sections name 
	 */
	public List<String> getInvalidSections(){
		return invalidSections;
	}
	
	/**
	 * Return the code of error if the mapping sections ouf of memory range.
	 * @return the out range code
	 */
	public int getOutRangeCode() {
		return outRangeCode;
	}

	/**
     * Return the the map that store the sections name and memory range of sections.
	 * @return the map store memory range of sections
	 */
	public Map<String, MemoryRange> getSectionMemoryRange() {
		return sectionMemoryRange;
	}
	
	/**
	 * Returns the toolchain id of current project.
	 * @return The toolchain id.
	 */
	public String getToolchain() {
		return toolchainId;
	}

	/**
	 * Re-parse the map file of the project.
	 * @param project The current project 
	 * @param projectMemoryMap the memory map of project
	 * @return true if the parsing process is successful otherwise return false
	 */
	public boolean refreshMapData(IProject project, IMemoryMap projectMemoryMap) {
		if (project == null) {
			return false;
		}

		sectionEntries = new ArrayList<ISectionEntry>();
		objectEntries = new ArrayList<ObjectFileEntry>();
		symbolEntries = new ArrayList<SymbolEntry>();
		groupData = new GroupSizeInfo();
		invalidSections = new ArrayList<String>();
		vectorEntries = new ArrayList<VectorEntry>();
		vectorMemberMap =  new HashMap<>();
		vectorMemberHasSymbolMap = new HashMap<>();
		toolchainId = ProjectUtils.getInstance().getToolchainIdFromProject(project);
		// Every collection below is rebuilt before the map file is read, so a failed refresh
		// leaves the caller with empty lists and not the data of an earlier project; buildOptions,
		// sectionMemoryRange and crossReferenceEntries are not reset and keep their last values on
		// failure.
		boolean isError = !mapUtil.refreshMapFileData(project);
		if (!isError) {
			buildOptions = mapUtil.getOptionSession();
			// Order matters: the vector map must be filled before sections are walked, since
			// refreshSectionMember moves matched vectors into vectorMemberHasSymbolMap; only after
			// that can the leftovers be split into no-symbol and empty vectors.
			refreshVectorMember();
			refreshSectionMember(toolchainId, projectMemoryMap, project);
			addNoSymbolVectors();
			addEmptyVectorMember();
			refreshCrossReferenceMember();
		}
		return !isError;
	}
	
	/**
	 * Add all vector members that appears having symbol information but not appears in symbol information list.
	 */
	private void addNoSymbolVectors() {
		// Every vector whose key is still in vectorMemberMap had symbol text that matched no parsed
		// symbol, so its address and size columns are filled with the no-data text and a line index of 0.
		List<VectorMember> vectorMembers = mapUtil.getVectorSession();
		if (vectorMembers == null) {
			return;
		}
	    for (VectorMember member : vectorMembers) {
	        if (member != null && member.getSymbol() != null
	        		&& vectorMemberMap.containsKey(Utils.getAddressString(member.getSymbol()))) {
	        	vectorEntries.add(new VectorEntry(member.getNo(), 
	        			member.getSymbol(), 
	        			LocalMessages.MapView_noDataText, 
		        		LocalMessages.MapView_noDataText,
		        		LocalMessages.MapView_noDataText,
		        		LocalMessages.MapView_noDataText,
		        		LocalMessages.MapView_noDataText,
		        		LocalMessages.MapView_noDataText,
		        		0));
	        }
	    }
	}
	
	/**
	 * Add no data to vector table if there is no symbol information.
	 */
	private void addEmptyVectorMember() {
		List<VectorMember> vectorMembers = mapUtil.getVectorSession();
		if (vectorMembers == null || vectorMemberMap == null) {
			return;
		}
		for(VectorMember member : vectorMembers) {
			// A vector counts as empty only when it had no symbol text at all; every other vector
			// is listed by refreshVectorEntries or addNoSymbolVectors.
			if (member != null && member.getSymbol() == null) {
				vectorEntries.add(new VectorEntry(member.getNo(), LocalMessages.MapView_noDataText, 
												  LocalMessages.MapView_noDataText, LocalMessages.MapView_noDataText,
												  LocalMessages.MapView_noDataText, LocalMessages.MapView_noDataText,
												  LocalMessages.MapView_noDataText, LocalMessages.MapView_noDataText, 0));
			}
		}
	}
	
	/**
	 * Parse and get the information of vector table.
	 */
	private void refreshVectorMember() {
		List<VectorMember> vectorMembers = mapUtil.getVectorSession();
		if (vectorMembers == null || vectorMembers.isEmpty()) {
			return;
		}
		for(VectorMember vectorMember : vectorMembers) {
			if (vectorMember != null && vectorMember.getSymbol() != null) {
				// Keyed by the symbol text as normalised by Utils.getAddressString so it can match
				// either a symbol name or an address string; a later vector with the same key
				// replaces an earlier one in the map.
				vectorMemberMap.put(Utils.getAddressString(vectorMember.getSymbol()), vectorMember);
			}
		}
	}

	/**
	 * Parse the vector information in the symbol.
	 * @param symbol a entry of Symbol line.
	 */
	private void refreshVectorEntries(SymbolEntry symbol) {
		if (symbol == null) {
			return;
		}
		// Lookup tries the symbol name first, then the start address, then the end address; the
		// first key that hits wins.
		String key = symbol.getSymbolName();
		VectorMember vectorMember = vectorMemberMap.get(key);
		if (vectorMember == null) {
			key = symbol.getStartAddress();
			vectorMember = vectorMemberMap.get(key);
		}
		if (vectorMember == null) {
			key = symbol.getEndAddress();
			vectorMember = vectorMemberMap.get(key);
		}
		
		if (vectorMember != null) {
			String startAddress = symbol.getStartAddress();
			String endAddress   = symbol.getEndAddress();
			String size         = String.valueOf(symbol.getSize());
			String section      = symbol.getSectionName();
			String group        = symbol.getGroup();
			String objectFile 	= symbol.getObjectFile();
			for (VectorMember member : mapUtil.getVectorSession()) {
				if (member != null && member.getSymbol() != null
						&& Objects.equals(key, Utils.getAddressString(member.getSymbol()))) {
					vectorEntries.add(new VectorEntry(member.getNo(), member.getSymbol(), startAddress, endAddress, size, section, group, objectFile, member.getLineIndex()));
				}
			}
			// The entry moves to vectorMemberHasSymbolMap under the key that matched, so a later
			// symbol with the same name or address cannot add the vector twice, and
			// addNoSymbolVectors sees only vectors that were never matched.
			vectorMemberMap.remove(key);
			vectorMemberHasSymbolMap.put(key, vectorMember);
		}
	}
	

	/**
	 * Parse and get the information of cross reference table.
	 */
	private void refreshCrossReferenceMember() {
		// Files, sections or modules with no children are skipped; a module with no usable info
		// still gets a row with an empty call address.
		List<CrossRefFileMember> listCrossSection = mapUtil.getCrossRefSession(); 
		crossReferenceEntries = new ArrayList<CrossReferenceEntry>();
		if (listCrossSection != null) {
			for (CrossRefFileMember file : listCrossSection) {
				List<CrossRefSectionMember> sectionList = file.getSectionList();
				if (sectionList == null || sectionList.isEmpty()) {
					continue;
				}
				for (CrossRefSectionMember section : sectionList) {
					List<CrossRefModuleMember> moduleList = section.getModuleList();
					if (moduleList == null || moduleList.isEmpty()) {
						continue;
					}
					for (CrossRefModuleMember module : moduleList) {
						String symbolName = module.getSymbol();
						String location   = Utils.longToAddress(module.getLocation());
						List<String> infoList     = module.getInfo();
						String sectionName =  section.getSection();
						String callAddress = "";
						if (infoList != null && !infoList.isEmpty()) {
							List<String> callAddresses = new LinkedList<String>();
							for (String callAdd : infoList) {
								if (callAdd != null) {
									callAddresses.add(callAdd);
								}
							}
							if (!callAddresses.isEmpty()) {
								String info = callAddresses.get(0);
								String cAddr = getCallAddress(info);
								if (!cAddr.isEmpty()) {
									callAddress += cAddr;
								}
								// Call addresses are joined with "; " in map-file order, skipping
								// lines the pattern does not match, e.g. "a; b".
								for (int i = 1; i < callAddresses.size(); i++) {
									info = callAddresses.get(i);
									cAddr = getCallAddress(info);
									if (!cAddr.isEmpty()) {
										if (!callAddress.isEmpty()) {
											callAddress += "; " + getCallAddress(info);
										} else {
											callAddress += getCallAddress(info);
										}
									}
								}
							}
						}
						crossReferenceEntries.add(new CrossReferenceEntry(symbolName, location, sectionName, callAddress, module.getLineIndex()));
					}
				}
			}
		}
	}
	
	/**
	 * Parse and get the information of sections, objects, symbols table.
	 * @param toolchain The toolchain id
	 * @param projectMemoryMap The current project memory map
	 * @param project The current project
	 */
	private void refreshSectionMember(String toolchain, IMemoryMap projectMemoryMap, IProject project) {
		boolean isStackBss = false;
		long stackAddrStart = 0;
		long stackAddrEnd = 0;
		sectionMemoryRange = new HashMap<String, MemoryRange>();
		outRangeCode = 0;
		List<MappingMember> listSections = mapUtil.getMappingSession();
		if (listSections != null) {
			// Continuous memory regions are merged first so that a section spanning two adjacent
			// regions is not reported as out of range.
			List<MemoryRange> memoryMaps = KPITGNUMapParser.getInstance().mergeCountinualMemory(projectMemoryMap, project);
			for (MappingMember section : listSections) {
				String sectionName = section.getSection();
				String groupName = GroupUtils.getGroupName(section.getSection(), toolchain);
				if (".stack_bss".equalsIgnoreCase(sectionName)) {
					isStackBss = true;
				}
				List<SymbolMember> listFiles = mapUtil.getSymbolSession().get(section.getSection());
				if (listFiles != null) {
					for (SymbolMember objectFile : listFiles) {
						String objFileName = objectFile.getFile();
						// Object files of size 0 are left out of the object table, but their
						// symbols are still listed below.
						if(objectFile.getSize()>0) {
							objectEntries.add(new ObjectFileEntry(objFileName, objectFile.getSize(), groupName,
								Utils.longToAddress(objectFile.getStart()), Utils.longToAddress(objectFile.getEnd()),
								sectionName));
						}
						List<SymbolInfo> listSymbols = objectFile.getSymbolList();
						if (listSymbols == null) {
							continue;
						}
						for (SymbolInfo symbol : listSymbols) {
							String[] sInfo = getSymbolInfo(symbol.getInfo());
							SymbolEntry symbolEntry;
							if (symbol.getSize()>0) {
								symbolEntry = new SymbolEntry(symbol.getSymbol(), symbol.getSize(), groupName,
										Utils.longToAddress(symbol.getAddr()),
										Utils.longToAddress(symbol.getAddr() + symbol.getSize() - 1), sInfo[0], sInfo[1],
										sectionName, objFileName, symbol.getLineIndex());
							    symbolEntries.add(symbolEntry);
							} else {
								symbolEntry = new SymbolEntry(symbol.getSymbol(), symbol.getSize(), groupName,
										Utils.longToAddress(symbol.getAddr()), "", sInfo[0], sInfo[1],
										sectionName, objFileName, symbol.getLineIndex());
							    symbolEntries.add(symbolEntry);
							}
							        
							if ("__STACK_ADDR_START".equalsIgnoreCase(symbol.getSymbol())) {
								stackAddrStart = symbol.getAddr();
							}
							if ("__STACK_ADDR_END".equalsIgnoreCase(symbol.getSymbol())) {
								stackAddrEnd = symbol.getAddr();
							}
							//Parsing data to the vector information model.
							refreshVectorEntries(symbolEntry);
						}
					}
				}
				MemoryRange memRange = new MemoryRange(BigInteger.valueOf(section.getStart()),
						BigInteger.valueOf(section.getEnd()));

				// The size is added to the group whether or not the section is in range.
				groupData.addSizeToGroup(groupName, section.getSize());
				// A nonzero code means the section lies outside the merged project memory; such a
				// section is kept out of sectionMemoryRange and outRangeCode holds the code of the
				// last section found out of range.
				int outCode = Utils.checkOutRangeAllMemory(memRange, memoryMaps);
				if (outCode == 0) {
					memRange.setSize(section.getSize());	
					sectionMemoryRange.put(sectionName, memRange);
				} else {
					invalidSections.add(sectionName);
					outRangeCode = outCode;
				}
				// Sections with an empty name still count toward group size and range checks but
				// get no row in the section table.
				if (!sectionName.isEmpty()) {
					ISectionEntry sectionEntry = new SectionEntry(sectionName, section.getSize(), groupName,
							Utils.longToAddress(section.getStart()), Utils.longToAddress(section.getEnd()),
							section.getAlignment(), section.getAttribute());
					((SectionEntry) sectionEntry).setOutRangeCode(outCode);
					sectionEntries.add(sectionEntry);
				}
			}

			// Without a .stack_bss section the stack size comes from the two stack symbols, e.g.
			// start 0x2000 and end 0x1800 give 0x800; abs makes the order of the two addresses
			// irrelevant. If neither symbol is found the size added is 0.
			if (!isStackBss) {
				groupData.addSizeToGroup("Stack", Math.abs(stackAddrEnd - stackAddrStart));
			}
		}
	}
	
	/**
	 * Get the scope value of symbols.
	 * @param info retrieve from mapfile
	 * @return the scope value of symbols
	 */
	private String[] getSymbolInfo(String info) {
		// Returns {type, scope}. "type, G"-style info gives the localized global or local scope
		// text, or "" for an unknown scope; info with no comma gives the whole text as the type
		// and "---" as scope; any other count leaves the type null.
		String[] rInfo = new String[2];
		// info must not be null here, since split would throw.
		String[] sInfo = info.split(",");
		if (sInfo.length == 2) {
			sInfo[0] = sInfo[0].trim();
			sInfo[1] = sInfo[1].trim();
			// Type
			rInfo[0] = sInfo[0];
			// Scope
			if (LocalMessages.DetailTable_SymbolTable_ScopeGlobal_Alias
					.equalsIgnoreCase(sInfo[1])) {
				rInfo[1] = LocalMessages.DetailTable_SymbolTable_ScopeGlobal_Text;
			} else if (LocalMessages.DetailTable_SymbolTable_ScopeLocal_Alias
					.equalsIgnoreCase(sInfo[1])) {
				rInfo[1] = LocalMessages.DetailTable_SymbolTable_ScopeLocal_Text;
			} else {
				rInfo[1] = "";
			}
		} else if(sInfo.length == 1){
			rInfo[0] = sInfo[0].trim();
			rInfo[1] = "---";
		} else {
			rInfo[1] = "";
		}

		return rInfo;
	}

	/**
	 * Parse the call address.
	 * @param info information of each line of Cross References info.
	 * @return the address of location name.
	 */
	private String getCallAddress(String info) {
		String result = "";

		if (info == null || info.isEmpty()) {
			return result;
		}

		// The whole line must match: four digits, any one character, then eight lowercase hex
		// digits, a colon and a non-blank name, then exactly one trailing character; only the
		// address-and-name part is returned.
		Matcher data = INFO_REGEX.matcher(info); 
		if (data.matches()) {
			result = data.group("CALLADDRESS").trim();
		}
		return result;
	}

}

/*
 * Holds a tool-neutral description of a project being converted: project identity, device and
 * toolchain strings, a flat source list, a folder tree of sources, and a list of build modes.
 * Build modes are addressed by the int index that AddBuildMode returns. Every index-based accessor
 * ignores an out-of-range index, returning "", false or null, or doing nothing. Each build mode
 * owns a common OptionsSet plus named individual OptionsSets. RemoveDuplicatesInIndividualOptions
 * is meant to run after both are filled, so that individual sets keep only what differs from the
 * common set.
 */
package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.managedbuild.velrator.core.VelratorToolUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CommonProject {
	private boolean isConvertCA78 = false;

	private boolean isGenerateFile = false;

	/**
	 * The setter stores the caller's map reference without copying, so later changes through
	 * either reference are shared.
	 */
	private Map<String, IResource> linkedResourceMap = new HashMap<String, IResource>();

	/**
	 * Both accessors copy only the outer map; the List values are shared, so editing a list
	 * obtained from the getter changes the stored state.
	 */
	private Map<String, List<String>> importedSourcePathMap = new HashMap<String, List<String>>();
	private String scfgFile = "";
	private String activeDebug = "";
	public static final String UNKNOWN = "Unknown";
	public static final String APPLICATION = "Application";
	public static final String LIBRARY = "Library";
	
	/**
	 * get linked resource map items
	 * @return
	 */
	public Map<String, IResource> getLinkedResourceMap() {
		return linkedResourceMap;
	}

	/**
	 * set linked resources map items
	 * @param map
	 */
	public void setLinkedResourceMap(Map<String, IResource> map) {
		linkedResourceMap = map;
	}

	/**
	 * get a copy of the imported source path map
	 * @return
	 */
	public Map<String, List<String>> getImportedSourcePathMap() {
		return new HashMap<String, List<String>>(importedSourcePathMap);
	}

	/**
	 * set the imported source path map (stored as a copy)
	 * @param map
	 */
	public void setImportedResourcePathMap(Map<String, List<String>> map) {
		// The HashMap copy constructor throws NullPointerException on a null map, so callers must
		// pass an empty map instead.
		importedSourcePathMap = new HashMap<String, List<String>>(map);
	}

	/**
	 * isGenerateFile
	 * @return
	 */
	public boolean isGenerateFile() {
		return isGenerateFile;
	}

	/**
	 * setGenerateFile
	 * @param isGenerateFile
	 */
	public void setGenerateFile(boolean isGenerateFile) {
		this.isGenerateFile = isGenerateFile;
	}

	/**
	 * isConvertCA78
	 * @return
	 */
	public boolean isConvertCA78() {
		return isConvertCA78;
	}

	/**
	 * setConvertCA78
	 * @param isConvertCA78
	 */
	public void setConvertCA78(boolean isConvertCA78) {
		this.isConvertCA78 = isConvertCA78;
	}
	
	/**
	 * String values for OptionsSet.PreLinker and OptionsSet.GenerateMode; a new OptionsSet starts
	 * with PreLinker "Auto" and GenerateMode "BuildOptionChanged".
	 */
	public static final String VALUE_PreLinker_Auto			 				= "Auto";
	public static final String VALUE_GenerateMode_OptionChanged				= "BuildOptionChanged";
	public static final String VALUE_PreLinker_Run                           = "Use";
	public static final String VALUE_PreLinker_Skip                          = "NotUse";
	public static final String VALUE_GenerateMode_Always				     = "BuildAlways";
	public static final String VALUE_GenerateMode_Existing				     = "UseExistingStandardLibrary";
	public static final String VALUE_GenerateMode_None				         = "None";	
	
	/**
	 * Tool options for one build mode or one individual set; public list fields let callers skip
	 * the trimming, quote removal and duplicate checks done by the Add methods.
	 */
	public static class OptionsSet
	{
		public OptionsSet() { }
		
		/**
		 * Unlike LinkOptions, this list keeps link options in arrival order including repeats, and
		 * is only reachable through a copying getter.
		 */
		private List<String> originalLinkOptions = new ArrayList<String>();
		
		public List<String> GeneralOptions = new ArrayList<String>();
		public List<String> CompileOptions = new ArrayList<String>();
		public List<String> AssembleOptions = new ArrayList<String>();
		private List<String> smsAssembleOptions = new ArrayList<String>();
		private List<String> faaAssembleOptions = new ArrayList<String>();
		public List<String> LibraryOptions = new ArrayList<String>();
		public String GenerateMode = VALUE_GenerateMode_OptionChanged;
		public String ExistingStandardLibraryPath = "";
		public List<String> LinkOptions = new ArrayList<String>();
		public String PreLinker = VALUE_PreLinker_Auto;
		public List<String> CommonOptions = new ArrayList<String>();
	    public List<String> IncludePathsForC = new ArrayList<String>();	
	    public List<String> MacrosForC = new ArrayList<String>();

	    public List<String> IncludePathsForAsm = new ArrayList<String>();
	    private List<String> includePathsForSms = new ArrayList<String>();
		public List<String> MacrosForAsm = new ArrayList<String>();
	    
		public String PreBuildStep = "";
		public String PostBuildStep = "";
		
		// General
		public void AddGeneralOption(String option) { GeneralOptions.add(option); }
		/**
		 * General options are appended as given: no trim, no quote removal, no duplicate check.
		 */
		public List<String> GetGeneralOptions() { return GeneralOptions; }

		// Compile
		public void AddCompileOption(String option) 
		{ 
			// Check for preceding white space & remove
			option = option.trim();
			//"C:\xx\ss ss\xxx\A.inc"--> C:\xx\ss ss\xxx\A.inc
			option = VelratorToolUtilities.removeDoubleQuotePath(option);
			// The duplicate test runs on the normalised string, so inputs differing only in outer
			// whitespace produce one entry; a null option already failed with NullPointerException
			// at trim().
			if (!CompileOptions.contains(option)) {
				CompileOptions.add(option); 
			}
		}
		
		
		/**
		 * Returns the stored list itself; RemoveDuplicatesInIndividualOptions relies on this to
		 * edit individual sets in place.
		 */
		public List<String> GetCompileOptions() { return CompileOptions; }

		public String GetPostBuildStep() { return PostBuildStep; }
		public void SetPostBuildStep(String s) { PostBuildStep = s; }

		public String GetPreBuildStep() { return PreBuildStep; }
		public void SetPreBuildStep(String s) { PreBuildStep = s; }

		// Assemble
		  public void AddAssembleOption(String option)
		  { 
				// Check for preceding white space & remove
				option = option.trim();
				//"C:\xx\ss ss\xxx\A.inc"--> C:\xx\ss ss\xxx\A.inc
				option = VelratorToolUtilities.removeDoubleQuotePath(option);
				// Same normalise-then-skip-duplicates rule as AddCompileOption, applied to the
				// plain assemble list.
				if (!AssembleOptions.contains(option)) {
					AssembleOptions.add(option); 
				}
          }
		  public List<String> GetAssembleOptions() { return AssembleOptions; }

		  /**
		   * Kept apart from AssembleOptions but normalised and deduplicated the same way.
		   */
		  public void addSmsAssembleOptions(String option) {
				option = option.trim();
				//"C:\xx\ss ss\xxx\A.inc"--> C:\xx\ss ss\xxx\A.inc
				option = VelratorToolUtilities.removeDoubleQuotePath(option);
				if (!smsAssembleOptions.contains(option)) {
					smsAssembleOptions.add(option);
				}
		  }
		  
		  public List<String> getSmsAssembleOptions() {
			  return smsAssembleOptions;
		  }
		  
		  /**
		   * Matching is exact and unnormalised, so pass the string in the form it was stored;
		   * List.remove(Object) drops only the first occurrence.
		   */
		  public void removeSmsAssembleOption(String option) {
			  if (smsAssembleOptions.contains(option)) {
				  smsAssembleOptions.remove(option);
			  }
		  }

		  public void addFaaAssembleOptions(String option) {
			  option = option.trim();
			  option = VelratorToolUtilities.removeDoubleQuotePath(option);
			  if (!faaAssembleOptions.contains(option)) {
				  faaAssembleOptions.add(option);
			  }
		  }
		  
		  /**
		   * Edits to the returned copy do not reach the set; add through addFaaAssembleOptions.
		   */
		  public List<String> getFaaAssembleOptions() {
			  // Returns a copy of the list.
			  return new ArrayList<String>(faaAssembleOptions);
		  }
		  
		// Library
		public void AddLibraryOption(String option) {
			option = option.trim();
			option = VelratorToolUtilities.removeDoubleQuotePath(option);
			if (!LibraryOptions.contains(option)) {
				LibraryOptions.add(option);
			}
		}

		public List<String> GetLibraryOptions() {
			return LibraryOptions;
		}
		
		/**
		 * The setter accepts any string; nothing here checks it against the VALUE_GenerateMode_
		 * constants.
		 */
		public String GetGenerateMode()	{ return GenerateMode; 	}
		public void SetGenerateMode(String s) { GenerateMode = s; }
		
		public String GetExistingStandardLibraryPath() { return ExistingStandardLibraryPath;
			}
		public void SetExistingStandardLibraryPath(String s) { ExistingStandardLibraryPath = s;
			}
		
		// Link
		  public void AddLinkOption(String option) { 
				// Check for preceding white space & remove
				option = option.trim();
				// Quote removal happens before the duplicate check, so a quoted and an unquoted
				// form of the same path collapse into one entry.
				option = VelratorToolUtilities.removeDoubleQuotePath(option);
				if (!LinkOptions.contains(option)) {
					LinkOptions.add(option);
				}
			}
		  
		  public List<String> GetLinkOptions() { return LinkOptions; }

		  public void addOriginalLinkOptions(String option) {
			  // Null and blank input is dropped here instead of throwing; kept values are appended
			  // with no duplicate check, so adding "-a", "-a", "  " gives ["-a", "-a"].
			  if (option == null || "".equals(option.trim())) {
				  return;
			  }
			  option = VelratorToolUtilities.removeDoubleQuotePath(option.trim());
			  originalLinkOptions.add(option);
		  }
		  
		  public List<String> getOriginalLinkOptions() {
			  return new ArrayList<String>(originalLinkOptions);
		  }
		  
		/**
		 * Like GenerateMode, PreLinker is an unchecked free string defaulting to "Auto".
		 */
		public String GetPreLinker() { return PreLinker; }
		public void SetPreLinker(String s) { PreLinker = s; }
		
		//Common
		public void AddCommonOption(String option) { 
			// Check for preceding white space & remove
			option = option.trim();
			option = VelratorToolUtilities.removeDoubleQuotePath(option);
			if (!CommonOptions.contains(option)) {
				CommonOptions.add(option);
			}
		}
		public List<String> GetCommonOptions() { return CommonOptions; }
		
		//CPU/DIR Information  for C
		public void AddIncludePathForC(String inclpath) {IncludePathsForC.add(inclpath); }
		/**
		 * C include paths are stored exactly as given, with no trimming, quote removal or
		 * duplicate check; the same holds for the asm and SMS include paths and both macro lists
		 * below.
		 */
		public List<String> GetIncludePathsForC() { return IncludePathsForC; }

		//CPU/DIR Information  for Asm
		public void AddIncludePathForAsm(String inclpath) { IncludePathsForAsm.add(inclpath); }
		public List<String> GetIncludePathsForAsm() { return IncludePathsForAsm; }

		public void addIncludePathForSms(String inclpath) { includePathsForSms.add(inclpath); }
		public List<String> getIncludePathsForSms() { return includePathsForSms; }
		
		// Detailed build Information  for C
		public void AddMacroForC(String macro){ MacrosForC.add(macro); }		
		public List<String> GetMacrosForC() { return MacrosForC; }		

		// Detailed build Information  for Asm
		public void AddMacroForAsm(String macro){ MacrosForAsm.add(macro); }		
		public List<String> GetMacrosForAsm() { return MacrosForAsm; }		
	}
	
	/**
	 * Named option set created by AddIndividualOptionSet; it starts with default OptionsSet
	 * values, not a copy of the build mode's common set.
	 */
	public static class IndividualOptionsSet
	{
		public IndividualOptionsSet(String name) { Name = name; }
		public String Name = "";
		public OptionsSet Options = new OptionsSet();
	}
	
	/**
	 * One build configuration; IsActive stays false until SetBuildModeActive, and NoTargetFiles
	 * receives backslash-separated paths from AddExcludedSourceFile.
	 */
	public static class CommonBuildMode
	{
		public CommonBuildMode(String name) { Name = name; }
		public String Name = "";
		public boolean IsActive = false;
		public List<String> NoTargetFiles = new ArrayList<String>();
		public OptionsSet Options = new OptionsSet();
		public List<String> LinkOrder = new ArrayList<String>();
		public List<IndividualOptionsSet> IndividualOptions = new ArrayList<IndividualOptionsSet>();
	}

	/**
	 * Node of a folder tree: child folders are found by exact, case-sensitive name, and
	 * sourceFiles holds the full original file strings, not just their last segment.
	 */
	public static class FileFolder 
	{
	  public String Name = "";
	  public List<FileFolder> fileFolders = new ArrayList<FileFolder>();
	  public List<String> sourceFiles = new ArrayList<String>();

	  public FileFolder(String name) { Name = name; }
	  
	  public void add(String file) {
		  // The file string is also used as the path, so its own segments decide where it lands in
		  // the tree.
		  IPath filepath = Path.fromOSString(file);
		  add(file, filepath);
	  }
	  /**
		 * 
		 * @param file the project absolut path
		 * @param filepath the relative path, the relative path relative to project
		 */	  
	  private void add(String file, IPath filepath)
	  {		  
			String[] segs = filepath.segments();
			
			// A path with no segments is silently ignored; no file is recorded.
			if(segs.length > 0) {
				// A single remaining segment means the file sits in this folder, e.g. "a.c" after
				// all folders are consumed.
				if(segs.length == 1) {
					sourceFiles.add(file);
				} else {
					// parent, current-directory and drive segments are skipped
					if( segs[0].endsWith("..") || ".".equals(segs[0]) || segs[0].contains(":") ) {
						// Leading "..", "." or drive-like segments are stripped and the rest is
						// placed at the same level, so "..\src\a.c" lands in folder "src" while
						// storing "..\src\a.c".
						add(file, filepath.removeFirstSegments(1));
			  			} else {
			  				boolean bFolderExists = false;	  
			  				
					// Linear search; the first folder with a matching name receives the rest of
					// the path.
					for(FileFolder folder : fileFolders) {
					if(folder.Name.equals(segs[0])) {
					folder.add(file, filepath.removeFirstSegments(1));
					bFolderExists = true;
						  break;
					}
					}
					
					// A missing folder is created, filled, then appended, so folders appear in
					// first-seen order.
					if(!bFolderExists) {
						FileFolder folder = new FileFolder(segs[0]);
						folder.add(file, filepath.removeFirstSegments(1));
					    fileFolders.add(folder);
					}
			  			}
				}
			}
	  }
	  
	  /**
	   * add a empty folder item
	   * @param folderPath the relative path, the relative path relative to project
	   */
	  public void addFolder(IPath folderPath) {
		  // Creates or reuses one folder per segment, e.g. "src/drv" yields src containing drv;
		  // unlike add, no "..", "." or drive segment is skipped, and no file is recorded.
		  String[] segs = folderPath.segments();
			if(segs.length > 0) {
				
					  boolean bFolderExists = false;
					  
					for(FileFolder folder : fileFolders) {
						if(folder.Name.equals(segs[0])) {
							folder.addFolder(folderPath.removeFirstSegments(1));
							bFolderExists = true;
							break;
						}
					}
					
					if(!bFolderExists) {
						FileFolder folder = new FileFolder(segs[0]);
						folder.addFolder(folderPath.removeFirstSegments(1));
					    fileFolders.add(folder);
					}
			}
	  }
	};
	
	/**
	 * Project-level fields; Clear resets all of these except isSubproject.
	 */
	private boolean isSubproject = false;
	private String projectType = APPLICATION;
	private String projectName = UNKNOWN;
	private String baseDirectory = "";
	private List<String> sourceFiles = new ArrayList<String>();
	private FileFolder baseFileFolder = new FileFolder("");
	private String deviceSeries = "";
	private String deviceCategory = "";
	private String deviceName = "";
	private String toolchainName = "";
	private String toolchainVersion = "";
	private List<CommonBuildMode> buildModes = new ArrayList<CommonBuildMode>();
	private String codeGenSetting = "";
	private String codeGenExist = "";
	private String endian = "";
	private String cpuType = "";
	private String linkerOutputType = "";

	public CommonProject()
	{	}

	public CommonProject(String defaultBaseDir)
	{
		baseDirectory = defaultBaseDir;
	}

	/**
	 * Replaces lists and the folder tree with new objects, so lists obtained earlier stay with the
	 * caller but are detached; flags, the linked and imported maps, scfgFile and activeDebug keep
	 * their values.
	 */
	public void Clear()
	{
		projectType = APPLICATION;
		projectName = UNKNOWN;
		baseDirectory = "";
		sourceFiles = new ArrayList<String>();
		baseFileFolder = new FileFolder("");
		deviceSeries = "";
		deviceCategory = "";
		deviceName = "";
		toolchainName = "";
		toolchainVersion = "";
		buildModes = new ArrayList<CommonBuildMode>();
		codeGenSetting = "";
		codeGenExist = "";
		endian = "";
		cpuType = "";
		linkerOutputType = "";
	}

	public String GetToolchainName()
	{
		return toolchainName;
	}

	public void SetToolchainName(String type)
	{
		toolchainName = type;
	}

	public String GetToolchainVersion()
	{
		return toolchainVersion;
	}

	public void SetToolchainVersion(String type)
	{
		toolchainVersion = type;
	}

	public String GetProjectType()
	{
		return projectType;
	}

	public void SetProjectType(String type)
	{
		projectType = type;
	}

	public String GetProjectName()
	{
		return projectName;
	}

	public void SetProjectName(String name)
	{
		projectName = name;
	}

	public boolean IsSubproject() { return isSubproject; }
	/**
	 * Overloaded name: this form with a boolean is the setter.
	 */
	public void IsSubproject(boolean sub) { isSubproject = sub; }

	public String GetBaseDirectory()
	{
		return baseDirectory;
	}

	public void SetBaseDirectory(String dir)
	{
		baseDirectory = dir;
	}

	public List<String> GetSourceFiles()
	{
		return sourceFiles;
	}

	/**
	 * The flat list and the folder tree are independent: AddSourceFile does not update the tree,
	 * and AddSourceFileToFolder does not update this list.
	 */
	public void AddSourceFile(String file)
	{
		sourceFiles.add(file);
	}

	public FileFolder GetSourceFolder()
	{
		return baseFileFolder;
	}

	public void AddSourceFileToFolder(String file)
	{
		baseFileFolder.add(file);
	}
	
	/**
	 * Placement follows the given relative path while the stored string is the file argument, e.g.
	 * "C:\proj\src\a.c" with path "src/a.c" is stored under folder "src".
	 */
	public void addFileToFolder(String file, IPath projectRelativePath) {
		baseFileFolder.add(file, projectRelativePath);
	}

	public void addFolder(IPath projectRelativeFolderPath) {
		baseFileFolder.addFolder(projectRelativeFolderPath);
	}
	
	public String GetDeviceSeries()
	{
		return deviceSeries;
	}

	public void SetDeviceSeries(String s)
	{
		deviceSeries = s;
	}

	public String GetDeviceCategory()
	{
		return deviceCategory;
	}

	public void SetDeviceCategory(String s)
	{
		deviceCategory = s;
	}

	public String GetDeviceName() { return deviceName; }
	public void SetDeviceName(String s) { deviceName = s; }

	/**
	 * The returned index is the handle for all other build-mode methods; the first call returns 0
	 * and the next 1, and duplicate names each get their own index.
	 */
	public int AddBuildMode(String name)
	{
		if(buildModes.add(new CommonBuildMode(name)))
		{
			return buildModes.size() - 1;
		}

		return -1;
	}
	public int GetBuildModeCount() { return buildModes.size(); }
	/**
	 * An out-of-range index returns "" rather than throwing.
	 */
	public String GetBuildModeName(int buildmode)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			return buildModes.get(buildmode).Name;
		}

		return "";
	}
	
	public List<CommonBuildMode> GetBuildModes() { return buildModes; }

	/**
	 * Out-of-range indices are ignored, and activating one mode does not deactivate any other.
	 */
	public void SetBuildModeActive(int buildmode, boolean active)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			buildModes.get(buildmode).IsActive = active;
		}
	}

	public boolean IsBuildModeActive(int buildmode)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			return buildModes.get(buildmode).IsActive;
		}

		return false;
	}

	public void AddExcludedSourceFile(int buildmode, String filepath)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			// Forward slashes become backslashes, so "src/a.c" is stored as "src\a.c"; a null path
			// throws NullPointerException.
			buildModes.get(buildmode).NoTargetFiles.add(filepath.replace('/', '\\'));
		}
	}

	/**
	 * Returns null for a bad index, so callers must null-check; the same applies to the other list
	 * and OptionsSet getters below.
	 */
	public List<String>  GetExcludedSourceFiles(int buildmode)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			return buildModes.get(buildmode).NoTargetFiles;
		}

		return null;
	}

	public void AddLinkOrderFile(int buildmode, String filepath)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			// Link order entries are stored unchanged, without the slash conversion used for
			// excluded files.
			buildModes.get(buildmode).LinkOrder.add(filepath);
		}
	}
	
	public List<String> GetLinkOrderFiles(int buildmode)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			return buildModes.get(buildmode).LinkOrder;
		}

		return null;
	}

	/**
	 * Returns the mode's own OptionsSet, which callers fill in place.
	 */
	public OptionsSet GetOptionSet(int buildmode)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			return buildModes.get(buildmode).Options;
		}

		return null;
	}
	
	/**
	 * Returns the new set's OptionsSet for direct filling; adding the same name twice creates two
	 * separate sets.
	 */
	public OptionsSet AddIndividualOptionSet(int buildmode, String name)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{				
			IndividualOptionsSet set = new IndividualOptionsSet(name);
			buildModes.get(buildmode).IndividualOptions.add(set);
			return set.Options;
		}

		return null;
	}
	
	public List<IndividualOptionsSet> GetIndividualOptions(int buildmode)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			return buildModes.get(buildmode).IndividualOptions;
		}

		return null;
	}
	
	public String GetCodeGenSetting() { return codeGenSetting; }
	/**
	 * Despite the name, this replaces the stored value rather than appending; AddCodeGenExist
	 * behaves the same way.
	 */
	public void AddCodeGenSetting(String cgSetting) { codeGenSetting = cgSetting; }
	public String GetCodeGenExist() { return codeGenExist; }
	public void AddCodeGenExist(String cgExist) { codeGenExist = cgExist; }
	
	// Removes from each individual option set the compile, assemble and SMS assemble
	// options that are already part of the build mode's common option set.
	public void RemoveDuplicatesInIndividualOptions(int buildmode)
	{
		if(buildmode < buildModes.size() && buildmode >= 0)
		{
			List<IndividualOptionsSet> individual_sets = GetIndividualOptions(buildmode); 
			for( IndividualOptionsSet individual_set : individual_sets )
			{
				// Each common option is removed from the individual list once; e.g. common
				// ["-O2","-g"] and individual ["-g","-DX"] leave ["-DX"].
				List<String> standard_options = GetOptionSet(buildmode).GetCompileOptions();
				List<String> individual_options = individual_set.Options.GetCompileOptions();				
				for( String option : standard_options )
				{
					if(individual_options.contains(option))
					{
						// This removes only the first occurrence, which is enough when the list
						// was built through the deduplicating Add methods.
						individual_options.remove(option);
					}
				}
				
				standard_options = GetOptionSet(buildmode).GetAssembleOptions();
				individual_options = individual_set.Options.GetAssembleOptions();	
				for ( String option : standard_options )
				{
					if(individual_options.contains(option))
					{
						individual_options.remove(option);
					}
				}
				
				standard_options = GetOptionSet(buildmode).getSmsAssembleOptions();
				individual_options = individual_set.Options.getSmsAssembleOptions();	
				for ( String option : standard_options )
				{
					if(individual_options.contains(option))
					{
						// Goes through removeSmsAssembleOption, which removes from the same list
						// that getSmsAssembleOptions returned.
						individual_set.Options.removeSmsAssembleOption(option);
					}					
				}
			}	
		}
	}

	public String getEndian() {
		return endian;
	}

	public void setEndian(String endian) {
		this.endian = endian;
	}

	public String getCpuType() {
		return cpuType;
	}

	public void setCpuType(String cpuType) {
		this.cpuType = cpuType;
	}

	public String getLinkerOutputType() {
		return linkerOutputType;
	}

	public void setLinkerOutputType(String outputType) {
		linkerOutputType = outputType;
	}

	public String getActiveDebug() {
		return activeDebug;
	}

	public void setActiveDebug(String activeDebug) {
		this.activeDebug = activeDebug;
	}
	
	public String getScfgFile() {
		return scfgFile;
	}

	public void setScfgFile(String scfgFileFullPath) {
		// Stores the given string as is; Clear does not reset it.
		scfgFile = scfgFileFullPath;
	}
}

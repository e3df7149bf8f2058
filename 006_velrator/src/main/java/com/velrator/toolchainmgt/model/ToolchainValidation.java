/*
 * Finds compiler toolchains from two sources and turns them into selectable tree and settings
 * text. GNU toolchains come from a Windows registry map and are kept only when their install
 * folder holds the expected layout. Velrator compilers come from the registry and from a HEW
 * install tree found through an ini file under WINDIR. validateToolchains must run before the
 * private GNU helpers, because it sets the static registry helper they read. createModel builds a
 * tree of newly scanned toolchain instances for selection. integrateTCs then enables the chosen
 * instances in the toolchain manager.
 */
package com.velrator.toolchainmgt.model;

import com.velrator.cdt.core.RCCorePlugin;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.IToolchainManager;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Path;

@Deprecated (forRemoval=true)
public class ToolchainValidation {

	// These names are compared with lowercased file names, so they must stay lowercase to ever
	// match.
	private static final String SHC_EXE = "shc.exe";
	private static final String RXC_EXE = "rxc.exe";
	private static final String VELRATOR = "Velrator";
	private static final String TOOLS = "Tools";
	private static final String V = "v";
	// Subfolder names looked for under a GNU install path, chosen in getGNUList by the registry
	// key prefix.
	private static final String RL78_ELF = "rl78-elf";
	private static final String SH_ELF = "sh-elf";
	private static final String RX_ELF = "rx-elf";

	// Name of the environment variable and of the ini file that getHewPath joins to locate the HEW
	// install.
	public static final String WINDIR = "WINDIR";
	public static final String HEW2_INST_INI = "Hew2Inst.ini";
	
 // Tree leaf wrapping one toolchain instance; the constructor labels it "<name> - <version
 // string>" and appends itself to the parent's children, so constructing it is all it takes to
 // place it in the tree.
 public static class NewTCMChild extends Child {
		
		private IToolchainInstance instance;
		
		public NewTCMChild(Parent parent, IToolchainInstance instance) {
			setName(instance.getName() + " - " + instance.getVersion().getVersionString());
			parent.getChildren().add(this);
			this.instance = instance;
		}

		public IToolchainInstance getInstance() {
			return instance;
		}

		public String getPath() {
			return instance.getPath().toOSString();
		}
	}

 	String[] tcArray = new String[] {"h8","rx","sh","Velrator_shc","Velrator_rxc","V850","RL78"};
	// Filled only by getToolchainBuffer, and only when its isXml argument is "false".
	List<String> toolChainNameList  = new ArrayList<String>();
	// Kept across validateToolchains calls and never cleared; populateData removes entries from it
	// in place.
	List<String> tobeRegistered   = new ArrayList<String>();
	// Paths that passed isPathExist in populateData, appended in scan order.
	List<String> pendingTCPaths   = new ArrayList<String>();
	// Static, so every instance shares it; putAll means a later registry read overwrites values
	// for keys already present.
	static Map<String ,String> totalTCMap = new HashMap<String, String>(); //global map, dont clear this map

	// Holds the last string built by getToolchainBuffer.
	private String tcSupportFileInfo="";
	List<String> toolChainsList  ;
	// GNU registry keys, trimmed, whose toolchain subfolder exists; it is never cleared, so keys
	// from earlier calls stay.
	List<String> registryList  = new ArrayList<String>();
	// Velrator labels from the registry and from the HEW folder scan; getVelratorList sorts it in
	// place and returns this same list.
	List<String> renList = new ArrayList<String>();
	// Reset to null at the start of each getVelratorTCInfo call, so it holds only that call's
	// result.
	private String velratorTcFileInfoToUpdate;
	// Static and replaced on every validateToolchains call; getGNUList and populateData read it,
	// so they work only after that call has set it.
	private static WindowsRegistry winRegistry = null;

	// Gathers GNU entries first and Velrator entries second, adds the ones not yet present to
	// tobeRegistered, then prunes GNU entries whose install check fails.
	public void validateToolchains()
	{
		winRegistry = new WindowsRegistry();
		
		List<String> gnuToolChainList = getGNUList(); //get gnu toolchains details
		List<String> renToolChainList = getVelratorList();  //get velrator	
		//combine above two lists
		toolChainsList = new ArrayList<String>();
		RCCorePlugin.getDefault().getPreferenceStore();
		
		if(gnuToolChainList.size() != 0)
		{
			toolChainsList.addAll(gnuToolChainList);	
		}
		if(renToolChainList.size() != 0)
		{
			toolChainsList.addAll(renToolChainList);	 
		}		
		
	    if(toolChainsList.size()!= 0)
	    {
		   // Runs over tobeRegistered, filled here from the gathered toolchains not already in it.
		   for(String tc : toolChainsList) {
			   // Both source lists persist across calls, so this check keeps tobeRegistered free
			   // of repeats when validation runs more than once.
			   if(!tobeRegistered.contains(tc)) {
				   tobeRegistered.add(tc);
			   }
		   }
		   // The field itself is passed, so the removals inside populateData shrink the very list
		   // being scanned.
		   populateData(tobeRegistered);
	    }
	}

	// Example: for a key starting "GNURX" with path P, the key is kept only if P\rx-elf exists; a
	// key with any prefix other than the four listed gets no file to check and is never kept.
	private List<String> getGNUList() 
	{		
			Map<String, String> GNUTCList = winRegistry.getGNUToolchainList();
			
			// The raw registry map goes into the shared map before filtering, so getToolchainMap
			// also returns entries that fail the folder check.
			setToolchainMap(GNUTCList);		
			if(GNUTCList != null &&  !GNUTCList.isEmpty())
			{			
				for (String key : GNUTCList.keySet()) 
				{				
					String tcpath = GNUTCList.get(key);
					File tcFile = null;
					if(key.startsWith("GNURX")){
						tcFile = new File(tcpath +File.separatorChar+ RX_ELF);
					}else if(key.startsWith("GNUSH")){
						tcFile = new File(tcpath +File.separatorChar+ SH_ELF);
					}else if(key.startsWith("GNURL78")){
						tcFile = new File(tcpath +File.separatorChar+ RL78_ELF);
					}else if(key.startsWith("GNUARM-NONE")){
						tcFile = new File(tcpath +File.separatorChar+ "arm-none-eabi");
					}
					
					if(tcFile != null && tcFile.exists() && !registryList.contains(key.trim())){	
						registryList.add(key.trim());				
					}
				}
			}
		return registryList;
	}

	// drops entries whose toolchain path is missing or invalid, restarting the scan after each removal
	private void populateData(List<String> tcList)
	{
		// Names with no registry path and without "gnu" in them, such as Velrator labels, are
		// skipped and kept. Trace with [A, B, C], where A is GNU with a valid path, B is GNU with
		// a missing folder and C is a Velrator label: A passes and i becomes 1; B is removed and i
		// resets to 0; A passes again; C is skipped; the loop ends with [A, C]. Each restart
		// follows a removal, so the loop ends.
		Map<String, String> gnuList = winRegistry.getGNUToolchainList();
		String path = "";
		int i = 0;
		while(i < tcList.size())
		{
			path = gnuList.get(tcList.get(i).trim());
			if(path == null) {
				if(tcList.get(i).toLowerCase(Locale.ENGLISH).contains("gnu")) {
					tobeRegistered.remove(tcList.get(i));
					i = 0;
					continue;
				}
				i++;
				continue;
			}
			boolean isExist = isPathExist(path);
			if(isExist) {
				pendingTCPaths.add(path);
				i++;
				continue;
			}
			tobeRegistered.remove(tcList.get(i));
			i = 0;
		}
	}

	// Enables toolchain instances through the manager. Non-NewTCMChild children are recorded in a
	// local map against their parent's name, or against null when selected directly. Returns an
	// empty string on both branches.
	public String integrateTCs(List<Object> checkedList)
	{
		IToolchainManager tcm = ToolchainManager.getInstance();
		if(tcm != null) {
			HashMap<String, String> parentMap = new HashMap<>();
			for(Object object : checkedList) {
				// The Parent check comes first, so a selected parent enables every NewTCMChild
				// under it, whatever their own selection.
				if(object instanceof Parent parent) {
					List<Child> selectedChildrens = parent.getChildren();
					for(Child child : selectedChildrens) {
						if(child instanceof NewTCMChild) {
							tcm.setInstanceEnabled(((NewTCMChild)child).getInstance(), true);
							continue;
						}
						parentMap.put(child.getName(), parent.getName());
					}
					continue;
				}
				// NewTCMChild is a Child, so this check must come before the cast below or an
				// instance would be handled as a plain name.
				if(object instanceof NewTCMChild) {
					tcm.setInstanceEnabled(((NewTCMChild)object).getInstance(), true);
					continue;
				}
				// A selected object that is neither a Parent, a NewTCMChild nor a Child throws
				// ClassCastException.
				String name = ((Child)object).getName();
				parentMap.put(name, null);
			}
			return "";
		}
		return "";
	}

	// Returns the shared static map itself, so a change made by a caller is seen by every
	// instance.
	public static Map<String, String> getToolchainMap()
	{
		return totalTCMap;
	}

	public void setToolchainMap(Map<String, String> map) 
	{	
		totalTCMap.putAll(map);
	}
	
	//get velrator toolchain details and toolchain path
	public List<String> getVelratorList() 
	{				
		// Uses a fresh registry helper rather than the static field, so this public method works
		// even before validateToolchains.
		Map<String,String> velratorTCMap = new WindowsRegistry().getVelratorToolchainList();
		if(velratorTCMap!= null && !velratorTCMap.isEmpty()) {
			for(String key : velratorTCMap.keySet()) {
				if(!renList.contains(key)) {
					renList.add(key);
				}
			}
		}
		
		String hewPath = null;
		String prefixPath = null;
		String tempString = null;
		String tempString2 = null;
		String velratorString = null;
		hewPath = getHewPath();					
		// The result is never null, because concatenation turns a null HEW path into the text
		// "null"; the isDirectory check below is what skips a missing install.
		prefixPath = hewPath + File.separatorChar + TOOLS + File.separatorChar + VELRATOR;		
		
		if (prefixPath != null)
		{
			File file = new File(prefixPath);		    
			if (file.isDirectory()) 
			{
				File[] listFiles = file.listFiles();
				for (File file1 : listFiles)
				{ 
						// Vendor folders are matched case-insensitively to "rx" here and to "sh"
						// in the branch below.
						if(file1.getName().toLowerCase(Locale.ENGLISH).equals("RX".toLowerCase(Locale.ENGLISH))) 
						{
							File rxFile = new File(file1.getAbsolutePath());
							if (rxFile.isDirectory()) 
							{
								File[] rxListFile = rxFile.listFiles();		
								for (File rxEntry : rxListFile)
								{
									// Version folders must be only digits and underscores.
									// Example: folder "3_5" gives "3.05" after the replace, so the
									// label becomes "RXC v3.05".
									if(rxEntry.getName().toLowerCase(Locale.ENGLISH).contains("_") && isValidPattern(rxEntry.getName())) 
									{
											tempString = "RXC ";
											tempString2 = V + rxEntry.getName().replace("_",".0");
											
											velratorString = tempString + tempString2;
											
											if(!renList.contains(velratorString)) 
											{		
												String fPath = rxEntry.getAbsolutePath();
												File versionFile = new File(fPath);
												if(versionFile.isDirectory())
												{
													File[] versionFileList = versionFile.listFiles();
													for(File versionChild : versionFileList)
													{
														if("bin".equals(versionChild.getName().toLowerCase(Locale.ENGLISH))) {
															File binFile = new File(versionChild.getAbsolutePath());
															if( binFile.isDirectory())
															{
																File[] binFileList = binFile.listFiles();
																for(File binChild : binFileList)
																{
																	if(RXC_EXE.equals(binChild.getName().toLowerCase(Locale.ENGLISH)))
																	{
																		// Added only when bin under the version folder holds
																		// rxc.exe, compared case-insensitively.
																		renList.add(velratorString);
																	}
																}
															}
														}
													}
												}												
											}						
									}									
								}				
							}
						}
						else if(file1.getName().toLowerCase(Locale.ENGLISH).equals("SH".toLowerCase(Locale.ENGLISH))) 
						{
							String fPath = file1.getAbsolutePath();
							File rxFile = new File(fPath);
							if (rxFile.isDirectory()) 
							{
								File[] rxListFile = rxFile.listFiles();		
								for (File rxEntry : rxListFile)
								{
									// Same walk as the RX branch, with the "SHC " prefix and
									// shc.exe as the required executable.
									if(rxEntry.getName().toLowerCase(Locale.ENGLISH).contains("_") && isValidPattern(rxEntry.getName())) 
									{
										tempString = "SHC ";
										tempString2 = V + rxEntry.getName().replace("_",".0");
										
										velratorString = tempString + tempString2;
										
										if(!renList.contains(velratorString)) 
										{	
											File versionFile = new File(rxEntry.getAbsolutePath());
											if(versionFile.isDirectory())
											{
												File[] versionFileList = versionFile.listFiles();
												for(File versionChild : versionFileList)
												{
													if("bin".equals(versionChild.getName().toLowerCase(Locale.ENGLISH))) {
														File binFile = new File(versionChild.getAbsolutePath());
														if( binFile.isDirectory())
														{
															File[] binFileList = binFile.listFiles();
															for(File binChild : binFileList)
															{
																if(SHC_EXE.equals(binChild.getName().toLowerCase(Locale.ENGLISH)))
																{
																	renList.add(velratorString);
																}
															}
														}
													}
												}
											}	
									   }									
									}																	
								}				
							}
						}					
				}												 
			}
		}

		// Plain string order, with registry keys and scanned labels mixed in one list.
		Collections.sort(renList);
		
		return renList;
	}
	
	// The whole name must match, and an empty name fails because of "+". Example: "10_2" matches,
	// "v10_2" does not.
	private boolean isValidPattern(String folderName) {
		Pattern pattern = Pattern.compile("^[\\d_]+$");
		Matcher matcher = pattern.matcher(folderName);
		if(!matcher.matches()) {
			return false;
		}
		return true;
	}

	private boolean isPathExist(String pathValue) {
		boolean isExist = false;
		File file2 = null;
		boolean exists = false;
		String finalPath = null;
		File[] children = null;
		// Only the text before the first carriage return is used. Both branches of the loop below
		// assign that same text, so finalPath equals it whenever the loop runs.
		String[] pathValueAfterTrim = pathValue.split("\r");
		String [] pathValueForVelratorIncluded = pathValueAfterTrim[0].split("\\\\");
		for(String element: pathValueForVelratorIncluded)
		{
			if(element.toLowerCase(Locale.ENGLISH).equals(VELRATOR.toLowerCase(Locale.ENGLISH))) {
				finalPath = pathValueAfterTrim[0];
				break;
			} else {
				finalPath = pathValueAfterTrim[0];
			}
		}
		if(finalPath != null) {
			file2 = new File (finalPath.trim());
			exists = file2.exists();
			if (exists) {
				if(file2.isDirectory()) {
					children = file2.listFiles();
					for(File toolFolder : children) {
						// Succeeds when a child folder whose name contains "-elf", say rx-elf, has
						// bin\rx-elf-gcc.exe, either directly or under a single wrapper folder.
						// The folder name is not lowercased but the exe name is, so an uppercase
						// folder name never matches.
						if(toolFolder.getName().toLowerCase(Locale.ENGLISH).contains("-elf")) {
							File rxelfFile = new File(toolFolder.getAbsolutePath());
							if (rxelfFile.isDirectory()) {
								File[] rxelfChildrens = rxelfFile.listFiles();
								// A single child directory under the "-elf" folder is treated as a
								// wrapper directory and its contents are searched for "bin" instead.
								if(rxelfChildrens.length == 1 && rxelfChildrens[0].isDirectory())
									rxelfChildrens = rxelfChildrens[0].listFiles();
	                            for(File file: rxelfChildrens) {
	                            	if("bin".equals(file.getName().toLowerCase(Locale.ENGLISH))) {
	                            		File binFile = new File(file.getAbsolutePath());
	                            		if(binFile.isDirectory()) {
	                            		File[] exeChildrens = binFile.listFiles();
		                        			for(File exeFile: exeChildrens) {
		                        				if((toolFolder.getName()+"-gcc.exe").equals(exeFile.getName().toLowerCase(Locale.ENGLISH))) {
		                        					isExist = true;
		                        					// Leaves only the executable loop; the scan goes on,
		                        					// but isExist stays true once set.
		                        					break;
		                        				}                    				
		                            		} 
	                            		}
	                            	}
	                            }

							}
						}					
				    }
				}
			}
		}

	
		return isExist;
	}
		
		// Uses the manager's last scan results and makes one Parent per toolchain type id, named
		// by the type and added to the model in first-seen order. The model stays empty when the
		// manager or the results are null.
		private void createNewModel(RootModel model)
		{
			IToolchainManager tcm = ToolchainManager.getInstance();
			ToolchainManager.ToolchainScanResults scanResults = null;
			if(tcm != null) {
				scanResults = tcm.getLastScanResults();
			}
			if(tcm != null && scanResults != null) {
				IToolchainInstance[] newTc = scanResults.getNewDiscoveredToolchains();
				
				// Keyed by type id, so every instance of one type lands under the same node.
				Map<String, Parent> typeNodeMap = new HashMap<>();
				
				for(IToolchainInstance instance : newTc)
				{
					Parent parent = null;
					if(!typeNodeMap.containsKey(instance.getTypeId()))
					{
						parent = new Parent();
						parent.setName(tcm.getTypeById(instance.getTypeId()).getName());
						model.getChildren().add(parent);
						typeNodeMap.put(instance.getTypeId(), parent);
					} else {
						parent = typeNodeMap.get(instance.getTypeId());
					}
					// A type node that already has children gets a new node only when no existing
					// NewTCMChild has the same version and path; such instances are dropped.
					if(!parent.getChildren().isEmpty()) {
						// added only when no toolchain node with the same version and path is found
						boolean duplicate = false;
						for(Child node : parent.getChildren()) {
							if(node instanceof NewTCMChild tcNode
									&& tcNode.getInstance().getVersion().compareTo(instance.getVersion()) == 0
									&& tcNode.getInstance().getPath().equals(instance.getPath())) {
								duplicate = true;
								break;
							}
						}
						if(!duplicate) {
							new NewTCMChild(parent, instance);
						}
					} else {
						new NewTCMChild(parent, instance);
					}
				}
			}
		}
		
		// Returns a new model on each call; it has no children when there are no scan results.
		public RootModel createModel() {
				RootModel rModel = new RootModel();		
				createNewModel(rModel);
				return rModel;		
		}
		
		// Example: tcKey "ABC 1.2-3" gives version "1.2" from the second space-separated token,
		// cut at "-", and a gcc folder name "ABC_1.2" from the part before the first "-". A key
		// with no space throws ArrayIndexOutOfBoundsException. isXml is compared with lowercase
		// "false" and "true" exactly. For "false" with all three values found, the result is three
		// lines: VERSION, TC_INSTALL and GCC_STRING. For "true", it is the matched gcc folder
		// name. In every other case it is tcKey unchanged.
		public  String getToolchainBuffer(String tcKey, String tcPath, String isXml) {
				String TC_INSTALL="";
		    	String GCC_STRING ="";
		    	String VERSION ="";
		    	String toolChainNameForGcc=null;
		    	File rxelfFile = null;
		    	File rootFile = new File(tcPath.trim());
		    	
		    	if(rootFile.exists() && rootFile.isDirectory()) {
	    	    		File[] children = rootFile.listFiles();
	    	    		
	    	    		String binPath = getBinFilePath(rootFile);
	    	    		// Cuts the bin folder off and keeps the trailing separator. Example:
	    	    		// R\rx-elf\bin becomes R\rx-elf\. An empty result from getBinFilePath
	    	    		// stays empty, because lastIndexOf returns -1.
	    	    		binPath = binPath.substring(0, binPath.lastIndexOf(File.separator)+1);
	    	    		if(children.length > 0) {	    	    			
	    	    			if(isXml.equals("False".toLowerCase(Locale.ENGLISH))) {
	    	    				toolChainNameList.add(tcKey);
	    	    			}
	    	    			String[] tempVersion = tcKey.split(" ");
		    	    		String[] temp2Version = tempVersion[1].split("-");		    	    		
			    			VERSION="VERSION="+temp2Version[0];	
			    			
    		    	    	for(File entry : children) {
    		    	    		String childName = entry.getName().toLowerCase(Locale.ENGLISH);
		    	    			if(childName.contains("-elf") || childName.contains("-eabi"))  {
	    		    	    		 // Set only when the root has an -elf or -eabi child; the
	    		    	    		 // folder searched below is the directory that holds bin, not
	    		    	    		 // that child.
	    		    	    		 rxelfFile = new File(binPath);	
	    		    	    		 TC_INSTALL = "TC_INSTALL_"+temp2Version[0]+"="+binPath;    	    		    	    			
		    	    			}
		    	    		} 
    		    	    	
    		    	    	if(rxelfFile != null && rxelfFile.isDirectory()) {
    		    	    		for(String subChild : rxelfFile.list()) {
    		    	    			// Walks <dir>\*exec*\*gcc*\*-elf or *-eabi*\, looking for an
    		    	    			// entry whose name contains the gcc folder name; the last
    		    	    			// matching entry wins.
    		    	    			if(subChild.toLowerCase(Locale.ENGLISH).contains("exec")) { //found libexec folder
    		    	    				File libexecFile = new File(rxelfFile + File.separator + subChild);
    		    	    				if(libexecFile.isDirectory()) {
    		    	    					for(String libexecChild : libexecFile.list()) { //that libexec folder contains gcc folder
    		    	    						if(libexecChild.toLowerCase(Locale.ENGLISH).contains("gcc")) {
    		    	    							File elfFile = new File(libexecFile.getAbsolutePath() + File.separator + libexecChild);
    		    	    							if(elfFile.isDirectory()) {
    		    	    								for(String elfChild : elfFile.list()) { //gcc folder contains elf or eabi
    		    	    									if(elfChild.toLowerCase(Locale.ENGLISH).contains("-elf") || elfChild.toLowerCase(Locale.ENGLISH).contains("-eabi")) {
    		    	    										File gccFile = new File(elfFile.getAbsolutePath() + File.separator + elfChild);
    		    	    										if(gccFile.isDirectory()) {
    		    	    											for(String element : gccFile.list()) { //after picking elf or eabi found the gcc folder location
    		    	    												String newToolChainNameList[] =  tcKey.split("-");
    		    	    												toolChainNameForGcc  = newToolChainNameList[0].replace(" ", "_");
    		    	    												if(element.contains(toolChainNameForGcc)) {
    		    	    													GCC_STRING = "GCC_STRING_"+temp2Version[0]+"="+element;
    	    		    	    								    	}  
    		    	    											}	     		    	    												
    		    	    										}
    		    	    									}   		    	    										
    		    	    								}	    		    	    								
    		    	    							}   		    	    							
    		    	    						}    		    	    		    	
    		    	    					}
    		    	    				}
    		    	    			}
    		    	    		}
    		    	    	}	    	 	    	    		
	    	    		}
		    	}
		    	if(!"".equals(TC_INSTALL) && !"".equals(GCC_STRING) && !"".equals(VERSION)
		    			&& isXml.equals("False".toLowerCase(Locale.ENGLISH))) {
		    		tcSupportFileInfo =  VERSION+"\n"+TC_INSTALL+"\n"+GCC_STRING;
		    	}
		    	else if((isXml.equals("True".toLowerCase(Locale.ENGLISH))&&!("".equals(GCC_STRING)))){
		    		tcSupportFileInfo = GCC_STRING.split("=")[1];
		    	}
		    	else {
		    		tcSupportFileInfo = tcKey;
		    	}		
		    	
				return tcSupportFileInfo;
			}
			
			// Expects a label such as "RXC v3.05" from getVelratorList. Its first two letters pick
			// the vendor folder, so a label shorter than two characters throws. Version folder
			// "3_5" becomes "305" by replacing "_" with "0", and the label's "3.05" becomes "305"
			// with its dots removed, so they match. The result is VERSION=v3.05 plus
			// TC_INSTALL_v3.05 pointing at that folder with a trailing separator.
			public String getVelratorTCInfo(String childrens)
			{
				String hewPath = "";
				String prefixPath = "";		
				String tempString2 = "";
				String version = "";
				String versionToCompar = null;
				String tcInstall = "";
				String selectedChildrenVersion = "";
				velratorTcFileInfoToUpdate = null;
				String[] selectedString =null;				
				hewPath = getHewPath();					
				prefixPath = hewPath + File.separatorChar + TOOLS + File.separatorChar + VELRATOR;		
				File file = new File(prefixPath);		    
				if (file.isDirectory()) 
				{
					File[] listFiles = file.listFiles();
					for (File file1 : listFiles)
					{ 					
							if(file1.getName().toLowerCase(Locale.ENGLISH).contains(childrens.substring(0, 2).toLowerCase(Locale.ENGLISH))) 
							{
								File rxFile = new File(file1.getAbsolutePath());
								if (rxFile.isDirectory()) 
								{
									File[] rxListFile = rxFile.listFiles();		
									for (File rxEntry : rxListFile)
									{
										if(rxEntry.getName().toLowerCase(Locale.ENGLISH).contains("_")) 
										{
											versionToCompar = rxEntry.getName().replace("_","0");
											selectedString = childrens.split("v");
											selectedChildrenVersion = selectedString[1].replace(".", "");
											if(versionToCompar.equals(selectedChildrenVersion)) {
												tempString2 = V + rxEntry.getName().replace("_",".0");
												version = "VERSION="+tempString2;
												tcInstall = "TC_INSTALL_"+tempString2+"="+file1.getAbsolutePath()+ File.separatorChar + rxEntry.getName(); 
												velratorTcFileInfoToUpdate  = version + "\n" + tcInstall + File.separatorChar;
											}											 
										}									
									}				
								}
							}			
												 
						}
					}
					// Runs even when the HEW folder is missing. A registry key equal to the label
					// overrides the folder result, taking the version from the label's second word
					// and the path from the registry value.
					Map<String,String> velratorTCMap = new WindowsRegistry().getVelratorToolchainList();
					if(velratorTCMap!= null && !velratorTCMap.isEmpty()) {
						 for(String key : velratorTCMap.keySet()) {
							 if(key.equals(childrens)) {
								 Path tcPath = new Path(velratorTCMap.get(key));
								 version = "VERSION="+childrens.split(" ")[1];
								 tcInstall = "TC_INSTALL_"+childrens.split(" ")[1]+"="+tcPath.toOSString(); 
								 velratorTcFileInfoToUpdate  = version + "\n" + tcInstall ;																		
							 }
						 }
					}				
					// Returns null when nothing matches this label.
					return velratorTcFileInfoToUpdate;
			}	
				
			// Returns the first folder named exactly "bin" found directly inside; otherwise it
			// returns what the last -elf or -eabi subfolder yields when searched the same way.
			// Returns "" when nothing is found or the folder cannot be listed. Example:
			// R\rx-elf\bin gives that path.
			private String getBinFilePath(File rxelf) {
				File[] listFiles = rxelf.listFiles();
				String binPath = "";
				if(listFiles != null)
				{
					for(File file : listFiles)
					{
						if(file.getName().contains("-elf") || file.getName().contains("-eabi"))
						{
							binPath = getBinFilePath(file);
						}
						else if("bin".equals(file.getName()))
						{
							return file.getAbsolutePath();
						}
					}
				}
				return binPath;
			}
		
				
			//get hew installation path	
			public String getHewPath() 
			{
				String fileData = null;
				String hewPath  = null;
				String instPath = System.getenv(WINDIR)+File.separatorChar + HEW2_INST_INI;		
				File filePath = new File(instPath);		
				if (filePath.exists()) {		
					try (BufferedReader br= new BufferedReader(new FileReader(filePath))) {
						// The first line is read and discarded, so a "hew=" entry there is never
						// found.
						fileData = br.readLine();
						String[] pathValues;
						while ((fileData = br.readLine()) != null){	
							if(fileData.toLowerCase(Locale.ENGLISH).contains("hew=")) {
								hewPath = fileData;
								pathValues = hewPath.split("=");
								hewPath = pathValues[1];								
								break;
							}	
						}
						br.close();	
					} catch (IOException e) {					
						e.printStackTrace();
					}	
				}
								
				return hewPath;
			}	
}

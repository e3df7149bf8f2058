package com.velrator.cdt.stackanalysis.model.sni;

import com.velrator.cdt.stackanalysis.model.common.StackAnalysisUtilities;

import java.util.HashMap;

/**
 * This class implements all commands to let the Core GUI executes the UserLibs without having to know the real commands.
 */
public class UserLib {
	/**
	 * A lazy singleton with no locking, so two threads calling at once could each create their own
	 * instance.
	 */
	private static UserLib instance = null;

	public static UserLib getInstance() {
		if(instance == null) {
			instance = new UserLib();
		}
		return instance;
	}

	/**
	 * Set user's library data file to core.
	 *
	 * @param uLibFilePaths Name of user's library File.
	 * @return [Success] true   [Error] false.
	 */
	public boolean readAllULibDataFile(String[] uLibFilePaths){
		return StackAnalysisUtilities.getCallerInstance().readAllULibDataFile(uLibFilePaths);
	}

	/**
	 * Get All Modules in User Lib Module list
	 * @return HashMap<String, Long>
	 */
	public HashMap<String, Long> getULibModule(){
		HashMap<String, Long> ulibModule = null;
		String[] listUlib = StackAnalysisUtilities.getCallerInstance().getULibModule();
		if (listUlib != null && listUlib.length > 0) {
			ulibModule = new HashMap<String, Long>();
			String funcName = "";
			long stackFile = 0;
			for (String ulibFile : listUlib) {
				// Each entry is "name,stackSize" split at the last comma, so names that contain
				// commas stay whole. For example "f,a,32" maps "f,a" to 32.
				int indexOfStackSize = ulibFile.lastIndexOf(",");
				// An entry with no comma makes substring(0, -1) throw, and a size that is not a
				// number throws NumberFormatException; either one stops the whole map being built.
				stackFile = Long.valueOf(ulibFile.substring(indexOfStackSize + 1));
				funcName = ulibFile.substring(0, indexOfStackSize);
				// If a name appears more than once, the later entry's size replaces the earlier
				// one.
				ulibModule.put(funcName, stackFile);
			}
		}
		// Returns null rather than an empty map when there are no entries; updateUserLibModules
		// accepts null.
		return ulibModule;
	}

	/**
	 * Get All Modules in User Lib Non-Display list
	 * @return HashMap<String, Long>
	 */
	public HashMap<String, Long> getULibNonDisplayModule() {
		HashMap<String, Long> uLibNonDisplayModule = null;
		String[] listUlibNonDisplay = StackAnalysisUtilities.getCallerInstance().getULibNonDisplayModule();
		if (listUlibNonDisplay != null && listUlibNonDisplay.length > 0 ) {
			uLibNonDisplayModule = new HashMap<String, Long>();
			String funcName = "";
			long stackFile = 0;
			for (String ulibFile : listUlibNonDisplay) {
				// Uses the same "name,size" parsing as getULibModule. Only the names are checked
				// by updateUserLibModules, but the size must still parse or the call fails.
				int indexOfStackSize = ulibFile.lastIndexOf(",");
				stackFile = Long.valueOf(ulibFile.substring(indexOfStackSize + 1));
				funcName = ulibFile.substring(0, indexOfStackSize);
				uLibNonDisplayModule.put(funcName, stackFile);
			}
		}
		return uLibNonDisplayModule;
	}

	/**
	 * Get the List of not existed User Lib in each user data file
	 * @return String[]
	 */
	public String[] getULibFilePathNotExist(){
		return StackAnalysisUtilities.getCallerInstance().getULibFilePathNotExist();
	}

	/**
	 * Get the List of wrong content User Lib in each user data file
	 * @return String[]
	 */
	public String[] getULibWrongContentFile() {
		return StackAnalysisUtilities.getCallerInstance().getULibWrongContentFile();
	}

}

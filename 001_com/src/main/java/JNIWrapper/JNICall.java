package JNIWrapper;

import com.velrator.cdt.stackanalysis.model.interfaces.IStackAnalysisCaller;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Singleton bridge to the native stack analysis library; the native methods below fail with
 * UnsatisfiedLinkError until getInstance has loaded that library.
 */
public class JNICall implements IStackAnalysisCaller {
	private static JNICall instance = null;

	/**
	 * Synchronized so that concurrent first calls load the library and run initialize only once.
	 */
	public static synchronized JNICall getInstance() {
		if (instance == null) {
			try {
				// Looks up "Call" on java.library.path first; the platform-mapped file name
				// depends on the OS.
				System.loadLibrary("Call"); //$NON-NLS-1$ 
				initialize();
			} catch (UnsatisfiedLinkError e) {
				// fall back to the platform specific library folder
				File libFile = new File(String.format("os/%s-%s/Call.dll", //$NON-NLS-1$
						Platform.getOS(), Platform.getOSArch()));
				// Resolved against the working directory, so the headless run must start from the
				// install folder; a second UnsatisfiedLinkError here is not caught and leaves
				// instance null.
				System.load(libFile.getAbsolutePath());
				initialize();
			}

			// Assigned only after initialize succeeds, so a failed load is retried on the next
			// call.
			instance = new JNICall();
		}
		return instance;
	}

	@SuppressWarnings("unused")
	private static String getFullPath(String path) {
		// Returns an empty string when the bundle or entry is missing or the file URL cannot be
		// resolved, so callers must treat "" as not found.
		Bundle bundle = Platform.getBundle("com.velrator.cdt.stackanalysis.model"); //$NON-NLS-1$
		String fullPath = ""; //$NON-NLS-1$
		try {
			if (bundle != null) {
				URL url = bundle.getEntry(path);
				if (url != null) {
					URL locatedURL = null;
					// Extracts the entry to the file system when the bundle is packed, giving a
					// path native code can open.
					locatedURL = FileLocator.toFileURL(url);
					fullPath = new Path(locatedURL.getPath()).toOSString();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fullPath;
	}

	// callback function
	@SuppressWarnings("unused")
	private static void OnMessage(String text) {
		System.out.println("OnMessage text:" + text); //$NON-NLS-1$
	}

	@Override
	// @formatter:off
	/*
	 * This function is used to dispose all allocated memory and clear all internal data
	 * @param none
	 * @retval none
	 */
	// @formatter:on
	public void dispose() {
		// Clears the shared static, so the next getInstance builds a new wrapper without reloading
		// the library or calling initialize again.
		if (instance != null) {
			// Releases native state before dropping the reference so that no native data outlives
			// the wrapper.
			deleteContents();
			instance = null;
		}
	}

	/**
	 *  Initialize variables/data 
	 * @param none
	 * @retval none
	 */
	public native static void initialize();

	/**
	 * Import stack sni file
	 * 
	 * @param filePath Stack file path
	 * @retval true if import is successfully, otherwise false
	 */
	@Override
	public native boolean importStackFile(String filePath);

	/**
	 *  Open user stack analysis file *.cal 
	 * @param path *.cal file path
	 * @retval true if import is successfully, otherwise false
	 */
	@Override
	public native boolean openCalFile(String path);

	/**
	 *  Save user stack analysis file *.cal 
	 * @param path *.cal file path
	 * @retval true if import is successfully, otherwise false
	 */
	@Override
	public native boolean saveCalFile(String path);

	/**
	 * This function is used to dispose all allocated memory and clean all internal data
	 * 
	 * @param none
	 * @retval none
	 */
	@Override
	public native void deleteContents();

	/**
	 * Save all function properties to a .csv file
	 * 
	 * @param fileName File name
	 * @retval true if successfully, others are false
	 */
	@Override
	public native boolean outputList(String fileName);

	/**
	 * Get CPU name
	 * 
	 * @param none
	 * @retval cpuName cpu name
	 */
	@Override
	public native String getCPUName();

	/**
	 * This function is used to get all keys in a hash map between a function key and
	 * a symbol node
	 * 
	 * @param none
	 * @retval the list of all function keys
	 */
	@Override
	public native String[] getAllKeys();

	/**
	 *  This function is used to get function name by key
	 * @param key key
	 * @retval functionName function name
	 */
	@Override
	public native String getFunctionNameByKey(String key);

	/**
	 *  This function is used to get function address by key
	 * @param key key
	 * @retval address address
	 */
	@Override
	public native long getAddressByKey(String key);

	/**
	 *  This function is used to get function source by key
	 * @param key key
	 * @retval function source
	 */
	@Override
	public native String getSourceByKey(String key);

	/**
	 *  This function is used to get stack size by key
	 * @param key key
	 * @retval stack size
	 */
	@Override
	public native long getStackSizeByKey(String key);

	/**
	 *  This function is used to get size by key
	 * @param key key
	 * @retval size
	 */
	@Override
	public native long getSizeByKey(String key);

	/**
	 *  This function is used to get attribute by key
	 * @param key key
	 * @retval attribute
	 */
	@Override
	public native String getAttributeByKey(String key);

	/**
	 *  This function is used to get image order index of the functions from the
	 *  .sni file 
	 * @param key key
	 * @retval index
	 */
	@Override
	public native int getImageByKey(String key);

	/**
	 *  This function is used to convert raw stack data to decimal value 
	 * @param data data gotten from the sni file
	 * @retval -1 if the data cannot be converted. Otherwise return a converted
	 *  decimal value 
	 */
	@Override
	public native long convertToValue(String data);

	/**
	 *  This function is used to get index of all corresponding child nodes of a function node 
	 * @param index index of a function node
	 * @retval index of all child nodes of the function node
	 */
	@Override
	public native int[] getChildIndexes(int index);

	/**
	 *  This function is used to get index of the first corresponding parent node of a function node 
	 * @param index index of a function node
	 * @retval index of the first corresponding parent node of the function node. If
	 *  the function is a root function/top function, return -1. If the function does not display in the stack file, return -2. 
	 */
	@Override
	public native int getFirstParentIndex(int index);

	/**
	 *  This function is used to get index of all parent nodes of a function node 
	 * @param index index of a function node
	 * @retval index of all corresponding parent nodes of the function node
	 */
	@Override
	public native int[] getParentIndexes(int index);

	/**
	 *  This function is used to get current time string
	 * @param none
	 * @retval time string
	 */
	@Override
	public native String getTimeString();

	/**
	 *  This function is used to read all user library data information of unstandard stack analysis files *.csv 
	 * @param uLibPaths list of paths of unstandard stack analysis files *.csv
	 * @retval true if the files are read successfully, otherwise false
	 */
	@Override
	public native boolean readAllULibDataFile(String[] uLibPaths);

	/**
	 *  This function is get user library module information which has been loaded successfully 
	 *  and shown in the stack analysis result
	 * @param none
	 * @retval _module All loaded user library information
	 */
	@Override
	public native String[] getULibModule();

	/**
	 *  This function is get unloaded user library module information which is not shown
	 *  in the stack analysis result
	 * @param none
	 * @retval _module unloaded user library information which is not shown
	 */
	@Override
	public native String[] getULibNonDisplayModule();

	/**
	 *  This function is get all the paths of user library files are invalid and cannot be loaded
	 * @param none
	 * @retval All the paths of user library files are not exist and cannot be loaded
	 */
	@Override
	public native String[] getULibFilePathNotExist();

	/**
	 *  This function is get all wrong content of user library files
	 * @param none
	 * @retval All the paths of user library files with wrong content
	 */
	@Override
	public native String[] getULibWrongContentFile();

	/**
	 *  This function is used to stop each update thread while importing stack file
	 *  When it stops, skip total functions because it has not parsed yet
	 * @param none
	 * @retval none
	 */
	@Override
	public native void stopImportingStackFile();
}

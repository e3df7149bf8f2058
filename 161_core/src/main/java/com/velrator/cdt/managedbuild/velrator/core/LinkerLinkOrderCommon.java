package com.velrator.cdt.managedbuild.velrator.core;

import com.velrator.cdt.managedbuild.velrator.core.internal.RTcMBPluginUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LinkerLinkOrderCommon {

	/**
	 * List of support extension velrator link order item
	*/
	private static final List<String> LINK_ORDER_ITEM = Arrays.asList(
			"obj", //$NON-NLS-1$
			"lib", //$NON-NLS-1$
			"libelf", //$NON-NLS-1$
			"bin", //$NON-NLS-1$
			"rel", //$NON-NLS-1$
			"bmp" //$NON-NLS-1$
	);

	/** Event Refresh value */
	public static final int EVENT_REFRESH = 3;

	/** Event do Nothing value */
	public static final int EVENT_NOTHING = -1;

	private LinkerLinkOrderCommon() {
		// Nothing
	}

	/**
	 * @param filePathInput is input file path will be derived extension.
	 * @return The extension derived from the input file. <br>
	 * Example: "/path/to/my/file.txt" will return string "txt".
	 * */
	public static String getFileExtension(String filePathInput) {
		if (filePathInput == null) {
			return null;
		}

		String filePath = removeDoubleQuotePath(filePathInput);
		// Handles member syntax such as "name.lib(member)". The substring also drops the first
		// character, so the input is expected to start with one wrapping character.
		if (filePath.matches(".+\\..+\\(.+")) { //$NON-NLS-1$
			filePath = filePath.substring(1, filePath.lastIndexOf('('));
		}

		// Strips a wrapping character at each end, for example "{a.obj}" becomes "a.obj".
		if (filePath.endsWith("}")) { //$NON-NLS-1$
			filePath = filePath.substring(1, (filePath.length() - 1));
		}

		final int point = filePath.lastIndexOf('.');
		int flash = Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'));
		String extension = ""; //$NON-NLS-1$
		// The dot must follow the last separator. Otherwise it belongs to a folder name, as in
		// "abc.def/abcd".
		if (point > flash) { // For checking no extension file "abc.def/abcd.txt"
			extension = filePath.substring(point + 1).toLowerCase(Locale.ENGLISH);
			if (extension.startsWith("bin(")) { // NON-NLS-1$
				extension = extension.substring(0, extension.indexOf('('));
			}
		} else {
			// With no extension after the last separator, "file.bin(...)" can still qualify, but
			// only "bin" is accepted there. Any other extension gives "".
			flash = filePath.lastIndexOf('(');
			if (point < flash) {
				extension = filePath.substring(point + 1, flash).toLowerCase(Locale.ENGLISH);
				if (!"bin".equals(extension)) {
					extension = ""; //$NON-NLS-1$
				}
			}
		}

		return extension;
	}

	/**
	 * To check whether the item is velrator link order item.
	 *
	 * @param ext The item extension.
	 * @return True: is velrator link order item extension. <br>
	 * False: is not velrator link order item extension.
	 */
	public static boolean isVelratorLinkOrderItem(String ext) {
		String extension = ext;
		// Removes a parenthesized argument list before lookup, so "bin(start,end,...)" is matched
		// as "bin". A null ext simply returns false.
		if ((extension != null) && extension.contains("(")) { // check for bin(start,end,out,1,4,"file")
			extension = extension.replaceAll("\\(.+\\)", ""); // NON-NLS-1$
		}
		return LINK_ORDER_ITEM.contains(extension);
	}

	/**
	 * @param srcItemInput: link order item.
	 * @param dstItemInput: the item will be compared.
	 * @return return true: two item have same name;
	 * return false: two item have different name.
	 */
	public static boolean isSameLinkOrderItem(String srcItemInput, String dstItemInput) {
		final String srcItem = removeDoubleQuotePath(srcItemInput.replace("\\", "/").trim());
		final String dstItem = removeDoubleQuotePath(dstItemInput.replace("\\", "/").trim());

		// For file path do not have special character
		if (!VelratorToolUtilities.containsSpecialCharacters(srcItem) && !VelratorToolUtilities.containsSpecialCharacters(dstItem)) {
			try {
				final File srcFile = new File(srcItem);
				final File dstFile = new File(dstItem);
				if (srcFile.getName().equals(dstFile.getName()) && srcFile.getCanonicalPath().equals(dstFile.getCanonicalPath())) {
					return true;
				}
				return false;
			} catch (final Exception e) {
				// When canonicalization throws, the comparison falls back to the string equality
				// below instead of failing.
				RTcMBPluginUtils.logException("", e); //$NON-NLS-1$
			}
		}

		return srcItem.equals(dstItem);
	}

	/**
	 * Remove the double quote ["] from file path.
	 * @param pathInput file path needed change.
	 * @return file path without double quote ["].
	 */
	public static String removeDoubleQuotePath(String pathInput) {
		if ((pathInput == null) || pathInput.isEmpty()) {
			return ""; //$NON-NLS-1$
		}

		String path = pathInput;
		// Only one matching pair of outer quotes is removed. A lone or inner quote is kept.
		if (path.startsWith("\"") && path.endsWith("\"")) { //$NON-NLS-1$ //$NON-NLS-2$
			path = path.substring(1, path.length() - 1);
		}

		return path;
	}
}

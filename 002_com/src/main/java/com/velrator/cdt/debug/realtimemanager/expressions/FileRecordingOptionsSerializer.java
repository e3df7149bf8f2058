/*
 * Loads and saves FileRecordingOptions in the plugin's dialog settings, under one section with one
 * key per field. newFileRecordingOptions starts from defaults and overrides them from the section
 * when it exists. saveFileRecordingOptions creates the section on the first save and writes all
 * five fields.
 */
package com.velrator.cdt.debug.realtimemanager.expressions;

import com.velrator.cdt.debug.realtimemanager.RealtimeManagerPlugin;

import org.eclipse.jface.dialogs.IDialogSettings;

class FileRecordingOptionsSerializer {
	private static final String SECTION_NAME = "FileRecordingOptions"; //$NON-NLS-1$
	private static final String TIME_STAMP = "TimeStamp"; //$NON-NLS-1$
	private static final String APPEND = "Append"; //$NON-NLS-1$
	private static final String DELIMITER = "Delimiter"; //$NON-NLS-1$
	private static final String DELIMITER_TYPE = "DelimiterType"; //$NON-NLS-1$
	private static final String FILE_PATH = "FilePath"; //$NON-NLS-1$

	private FileRecordingOptionsSerializer() {
	}

	protected static FileRecordingOptions newFileRecordingOptions() {
		// When no section exists, this object is returned unchanged: empty path, TAB with a tab
		// character, and both flags false.
		FileRecordingOptions fileRecordingOptions = new FileRecordingOptions(""); //$NON-NLS-1$;
		IDialogSettings dialogSettings = RealtimeManagerPlugin.getDefault()
				.getDialogSettings().getSection(SECTION_NAME);
		if (dialogSettings != null) {
			// defaults to TAB
			fileRecordingOptions.setDelimiter("\t"); //$NON-NLS-1$
			fileRecordingOptions.setDelimiterType(FileRecordingOptions.DelimeterType.TAB);

			// A missing or unrecognized stored type, or a stored "TAB", keeps the TAB defaults set
			// just above.
			final String delimeterType = dialogSettings.get(DELIMITER_TYPE);
			if ( FileRecordingOptions.DelimeterType.SPACE.toString().equals(delimeterType)) {
				fileRecordingOptions.setDelimiterType(FileRecordingOptions.DelimeterType.SPACE);
				fileRecordingOptions.setDelimiter(" "); //$NON-NLS-1$
			} else if (FileRecordingOptions.DelimeterType.OTHER.toString().equals(delimeterType)) {
				fileRecordingOptions.setDelimiterType(FileRecordingOptions.DelimeterType.OTHER);
				// For OTHER the stored delimiter is used; if that key is absent, the tab set above
				// stays, even though the type is now OTHER.
				final String delimiter = dialogSettings.get(DELIMITER);
				if (delimiter != null) {
					fileRecordingOptions.setDelimiter(delimiter);
				}
			}

			// IDialogSettings.getBoolean yields false for a missing key, so sections without these
			// entries read as unchecked.
			fileRecordingOptions.setAppend(dialogSettings.getBoolean(APPEND));
			fileRecordingOptions.setTimestamp(dialogSettings.getBoolean(TIME_STAMP));

			final String filePath = dialogSettings.get(FILE_PATH);
			if (filePath != null) {
				fileRecordingOptions.setFilePath(filePath);
			}
		}
		return fileRecordingOptions;
	}

	protected static void saveFileRecordingOptions(
			FileRecordingOptions fileRecordingOptions) {
		// The section is created only on the first save; later saves overwrite its keys.
		IDialogSettings dialogSettings = RealtimeManagerPlugin.getDefault()
				.getDialogSettings().getSection(SECTION_NAME);
		if (dialogSettings == null) {
			dialogSettings = RealtimeManagerPlugin.getDefault()
					.getDialogSettings().addNewSection(SECTION_NAME);
		}

		dialogSettings.put(APPEND, fileRecordingOptions.getAppend());
		dialogSettings.put(TIME_STAMP, fileRecordingOptions.getTimestamp());
		// The enum name is stored so newFileRecordingOptions can compare it with each constant's
		// toString when loading.
		dialogSettings.put(DELIMITER_TYPE, fileRecordingOptions
				.getDelimiterType().toString());
		dialogSettings.put(DELIMITER, fileRecordingOptions.getDelimiter());
		dialogSettings.put(FILE_PATH, fileRecordingOptions.getFilePath());
	}
}

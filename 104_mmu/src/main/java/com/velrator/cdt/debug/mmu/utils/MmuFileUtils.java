package com.velrator.cdt.debug.mmu.utils;

import java.io.File;

public class MmuFileUtils {

	/* Return code */
	public static final int FILE_OK = 0;
	public static final int FILE_NOT_CSV = 1;
	public static final int FILE_NOT_EXIST = 2;
	public static final int FILE_NOT_WRITABLE = 3;
	
	/**
	 * Utility class must have a private constructor
	 */
	private MmuFileUtils() {}
	
	/**
	 * Checks if file is correct
	 *
	 * @param pathName: Path of file to check
	 * @return one of above constant values
	 */
	public static int checkFileErrorType(String pathName) {
		
		int errCode = FILE_OK;
		
		// Only the ".csv" suffix is tested, case-sensitively; null or "data.CSV" gives
		// FILE_NOT_CSV.
		if (pathName != null && (pathName.endsWith(".csv"))) {
			
			File file = new File(pathName);
			try {
				// A file created only for this probe is deleted again, so the check leaves no new
				// file behind.
				if (file.createNewFile() == true) {
					Boolean canWrite = file.canWrite();
					Boolean deleteResult = file.delete();

					if ((!canWrite) || (!deleteResult))
						errCode = FILE_NOT_WRITABLE;
				} else {
					// An existing file is kept and only its write permission is tested.
					if (!file.canWrite())
						errCode = FILE_NOT_WRITABLE;
				}
				
			} catch (Exception e) {
				
				// Assume the error is because the file name is invalid if there is a problem with the parent
				if (file.getParentFile() == null || !file.getParentFile().exists())
					errCode = FILE_NOT_EXIST;
				else
					errCode = FILE_NOT_WRITABLE;
				MmuLogUtils.logException(e);
			}
			
		} else {
			
			errCode = FILE_NOT_CSV;
		}
		
		return errCode;
	}
}

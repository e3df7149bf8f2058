package com.velrator.cdt.synergy.pagecommon.utils;

import com.velrator.cdt.synergy.pagecommon.Activator;
import com.velrator.cdt.synergy.project.ISynergyProject;
import com.velrator.cdt.synergy.synergycommon.simpleutils.StringExceptionPair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.console.MessageConsoleStream;

public class CommonUnzipUtils {
	
	private static final int    BUFFER_SIZE            				= 4096;
	
	private static final String PATH_SEPARATOR_WINDOWS 				= "\\";
	private static final String PATH_SEPARATOR_LINUX               = "/";
	
	private static final String EXTENSION_PDSC 						= ".pdsc";
	
	private static final String UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE   = "CMSIS Pack file could not be read: ";
	private static final String UNZIP_MESSAGE_PDSC_NOT_FOUND            = "CMSIS Pack description file (.pdsc) file could not be found";
	private static final String UNZIP_MESSAGE_EXTRACTING_FILE           = "Extracting file: ";
	private static final String UNZIP_MESSAGE_EXTRACTING_FILE_ERROR     = "Error extracting file.";
	private static final String UNZIP_MESSAGE_SKIPPING_EXTRACTION_UNCHANGED_FILE = " > Skipping extraction of unchanged file: ";
	
	private static final String UNZIP_MESSAGE_MISSING_FILES	            = "These files were not found for extraction: ";
	
	public enum UnzipFileTypeFlags {
		FILETYPE_FILE,
		FILETYPE_DIRECTORY
	}
	
    public enum UnzipOverwriteFlags {
        OVERWRITE_FORCE, // overwrite even if identical datetime
        OVERWRITE_NONE, // do not overwrite if file already exists
        OVERWRITE_EXISTINGFILE_DATETIME_SAMEOLDER, // skip if source is same date or older than target
        OVERWRITE_EXISTINGFILE_DATETIME_OLDER, // skip if source is older than target
        OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT, // overwrite if source is older/newer than target
        OVERWRITE_MAKE_LOCAL_BACKUP; // if detects overwrite, then takes a backup
    }
    
	
	public static boolean unzipAllFiles(String zipFilePath, String destDirectoryName, EnumSet<UnzipOverwriteFlags> overwriteFlags, ISynergyProject project) {
		
		// validate overwrite flag values as mutually exclusive
		if (!validateOvewriteFlags(overwriteFlags)) {
			throw new IllegalArgumentException("Mutually exclusive flags used for argument CommonUnzipUtils.unzipFiles()");
		}

		boolean success = false;
		
		ZipFile zipFile = null;
		try {
			// create dest dir incl parent dirs if needed
			File destDirectory = new File(destDirectoryName);
			// mkdirs result is ignored; a missing folder shows up later as a write failure.
			destDirectory.mkdirs();
			
			File file = new File(zipFilePath);
			zipFile = new ZipFile(file,ZipFile.OPEN_READ);
			
			// select the zipentries required
			Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
			while (zipFileEntries.hasMoreElements()) {
				
				ZipEntry entry = zipFileEntries.nextElement();
				
				// local variables for extraction loop
				if (!entry.isDirectory()) {
					// Any failed entry ends the whole loop through the outer catch, so files
					// already written stay and the result is false.
					extractFile(zipFile, entry, destDirectory, true, overwriteFlags, project, null);
				}
				
			}
					
			success = true;
		}
		catch (Exception ex) {
			Activator.logException(ex);
			success = false;
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {						
				}
			}
		}
		
		return success;
	}
	
	private static String extractFile(ZipFile zipFile, ZipEntry entry, File destDirectory, boolean keepFoldersOfExtractedFiles, EnumSet<UnzipOverwriteFlags> overwriteFlags, ISynergyProject project, MessageConsoleStream consoleStream) throws IOException {
		
		// get actual filename
		String extractFile = entry.getName();
		
		// if files shouldn't have folder path, set filename to not include path
		if (!keepFoldersOfExtractedFiles) {
			// Only the last path element is kept, so entries with the same name in different
			// folders overwrite one another in the destination.
			extractFile = Paths.get(extractFile).getFileName().toString();
		}
		
		// destination file incl folders
		File destFile = new File(destDirectory, extractFile);
		
		// reject entries that would resolve outside the destination folder
		if (!destFile.getCanonicalPath().startsWith(destDirectory.getCanonicalPath() + File.separator)) {
			throw new IOException("Zip entry outside of destination folder: " + entry.getName());
		}
		
		// check if dest file exists
		boolean destFileExists = destFile.exists();
		
		// if normal copy, and file exists then don't extract
		if (overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_NONE) && destFileExists) {
			// return the absolute path to destination
			return destFile.getAbsolutePath();
		}
		
		// skip extraction when the existing file should not be overwritten
		if (destFileExists && 
			( overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_NONE) ||
			  (overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT) && entry.getTime()==destFile.lastModified()) ||
			  (overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER) && entry.getTime()<destFile.lastModified()) ||
			  (overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_SAMEOLDER) && entry.getTime()<=destFile.lastModified()) )   
			  ) {
			// inform of skipped file
			if (consoleStream!=null) {
				consoleStream.println(UNZIP_MESSAGE_SKIPPING_EXTRACTION_UNCHANGED_FILE+entry.getName());
			}
			// return the absolute path to destination
			return destFile.getAbsolutePath();
		}
		
		// optional backup of local file
		if (destFileExists && overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_MAKE_LOCAL_BACKUP) && project!=null) {
			project.makeLocalBackup(destFile);
		}
		
		// extract file (may be parent +) filename
		File parentDestFile = destFile.getParentFile();
		
		// create parent folder if needed
		parentDestFile.mkdirs();
		
		int currentByte=0;
		byte data[]=new byte[BUFFER_SIZE];
		
		// extract the file, writing it in blocks of BUFFER_SIZE; both streams are closed even if
		// reading or writing fails
		try (BufferedInputStream bufIS = new BufferedInputStream(zipFile.getInputStream(entry));
				BufferedOutputStream bufOS = new BufferedOutputStream(new FileOutputStream(destFile),BUFFER_SIZE)) {
			while ((currentByte=bufIS.read(data, 0, BUFFER_SIZE))!=-1){
				bufOS.write(data,0,currentByte);
			}
		}
		
		// set the date and time of file in dest to match date and time in zip
		destFile.setLastModified(entry.getTime());
		
		// return the absolute path to destination
		return destFile.getAbsolutePath();
		
	}
	
	public static int unzipSpecificFiles(String zipFilePath, File destDirectory, Set<String> extractFilePathnames, boolean keepPathsOfExtractedFiles, EnumSet<UnzipOverwriteFlags> overwriteFlags, ISynergyProject project, Set<String> filesExtracted, MessageConsoleStream consoleStream, StringExceptionPair returnedException) {

		// validate overwrite flag values as mutually exclusive
		if (!validateOvewriteFlags(overwriteFlags)) {
			throw new IllegalArgumentException("Mutually exclusive flags used for argument CommonUnzipUtils.unzipSpecificFiles()");
		}

		int countOfFiles=0;
		ZipFile zipFile = null;
		
		HashSet<String> requiredFilenames = new HashSet<String>();
		
		try {
			
			requiredFilenames.addAll(extractFilePathnames);
			
			// create the required destination directory if doesnt exist already
			destDirectory.mkdirs();
			
			// check file exists
			File file = new File(zipFilePath);
			
			// A missing zip file is not an error here: the result is 0 and all names are reported
			// as missing.
			if (file.exists()) {

				// open file
				zipFile = new ZipFile(file,ZipFile.OPEN_READ);
				
				// select the zipentries required
				Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
				// Stops scanning once every requested name has been handled, whether it succeeded
				// or failed.
				while (zipFileEntries.hasMoreElements() && !requiredFilenames.isEmpty()) {
					
					ZipEntry entry = zipFileEntries.nextElement();
					
					// local variables for extraction loop
					if (!entry.isDirectory()) {
					
						String entryName = entry.getName();
						
						// ensure using linux folder separators if present
						entryName = entryName.replace(PATH_SEPARATOR_WINDOWS, "/");
						
						if (requiredFilenames.contains(entryName)) { // note: case sensitive match
						
							try {
								if (consoleStream!=null) {
									consoleStream.println(UNZIP_MESSAGE_EXTRACTING_FILE+entry.getName());
								}
								
								String extracteFile = extractFile(zipFile, entry, destDirectory, keepPathsOfExtractedFiles, overwriteFlags, project, consoleStream);
								if (filesExtracted!=null) {
									filesExtracted.add(extracteFile);
								}
								
								// stats
								countOfFiles++;
							}
							catch (IOException ex2) {
								Activator.logException(ex2);
								if (consoleStream!=null) {
									consoleStream.println("->"+UNZIP_MESSAGE_EXTRACTING_FILE_ERROR+"("+entry.getName()+")");
								}
								if (returnedException!=null) {
									returnedException.setPair(ex2.getMessage(), ex2);
								}
							}
							finally {
								// remove from filenames to seek
								requiredFilenames.remove(entryName);
							}
							
						}
						
					}
					
				}
				
			}
			
		}
		catch (Exception ex) {
			Activator.logException(ex);
			// -1 signals a failure to open or read the zip; errors for single entries are only
			// logged, and the count keeps going.
			countOfFiles = -1;
			
			if (returnedException!=null) {
				returnedException.setPair(ex.getMessage(), ex);
			}
			
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {						
				}
			}
		}
		
		// module description files count as found
		// (folder may be in root, or in legacy 'ssp' folder)
		String moduleXmlPath = findModuleDescriptionsFolder(zipFilePath);
		
		// scan for any module description xml files in the pack module folder
		Iterator<String> iterator = requiredFilenames.iterator();
		while (iterator.hasNext()) {
			String filename = iterator.next();
			if (filename.startsWith(moduleXmlPath)) {
				// mark as found
				iterator.remove();
				// add to count
				if (countOfFiles >= 0) {
					countOfFiles++;
				}
			}
		}
		
		// list files in required list as still missing
		if (consoleStream!=null) {
			if (requiredFilenames.size()>0) {
				consoleStream.println(CommonUnzipUtils.UNZIP_MESSAGE_MISSING_FILES);
				for (String filename:requiredFilenames) {
					consoleStream.println("->"+filename);
				}
			}
		}

		
		// return number of files extracted
		return countOfFiles;
	}
	
	public static int unzipFilesRegEx(String zipFilePath, File destDirectory, Set<String> regexFilePathNames, boolean keepPathsOfExtractedFiles, EnumSet<UnzipOverwriteFlags> overwriteFlags, ISynergyProject project, Set<String> filesExtracted, MessageConsoleStream consoleStream, StringExceptionPair returnedException) {

		// validate overwrite flag values as mutually exclusive
		if (!validateOvewriteFlags(overwriteFlags)) {
			throw new IllegalArgumentException("Mutually exclusive flags used for argument CommonUnzipUtils.unzipFilesRegex()");
		}
		
		// prepare set of regex patterns
		List<Pattern> listRegexPatterns = new ArrayList<Pattern>();
		for (String regexString:regexFilePathNames) {
			// An invalid pattern throws PatternSyntaxException here, before any zip work and
			// outside the try.
			listRegexPatterns.add(Pattern.compile(regexString));
		}

		int countOfFiles=0;
		ZipFile zipFile = null;
		
		try {
			
			// create the required destination directory if doesnt exist already
			destDirectory.mkdirs();
			
			// check file exists
			File file = new File(zipFilePath);
			if (file.exists()) {

				// open file
				zipFile = new ZipFile(file,ZipFile.OPEN_READ);
				
				// select the zipentries required
				Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
				while (zipFileEntries.hasMoreElements()) {
					
					ZipEntry entry = zipFileEntries.nextElement();
					
					// local variables for extraction loop
					if (!entry.isDirectory()) {
					
						String entryName = entry.getName();
						
						// check if the entry matches any of the regex
						boolean fileMatchesRegex = false;
						Iterator<Pattern> regexIterator = listRegexPatterns.iterator();
						while (regexIterator.hasNext() && !fileMatchesRegex) {
							// get next pattern
							Pattern pattern = regexIterator.next();
							// use matcher and perform regex search
							Matcher matcher = pattern.matcher(entryName);
							// matches() needs the whole entry name to match, not just part; the
							// first matching pattern ends the search.
							fileMatchesRegex = matcher.matches();
						}
						
						// file matches regex so extract it
						if (fileMatchesRegex) {
							try {
								if (consoleStream!=null) {
									consoleStream.println(UNZIP_MESSAGE_EXTRACTING_FILE+entry.getName());
								}
								
								String extracteFile = extractFile(zipFile, entry, destDirectory, keepPathsOfExtractedFiles, overwriteFlags, project, consoleStream);
								if (filesExtracted!=null) {
									filesExtracted.add(extracteFile);
								}
								
								// stats
								countOfFiles++;
							}
							catch (IOException ex2) {
								Activator.logException(ex2);
								if (consoleStream!=null) {
									consoleStream.println("->"+UNZIP_MESSAGE_EXTRACTING_FILE_ERROR+"("+entry.getName()+")");
								}
								if (returnedException!=null) {
									returnedException.setPair(ex2.getMessage(), ex2);
								}
							}
						
						}
						
					}
					
				}
				
			}
			
		}
		catch (Exception ex) {
			Activator.logException(ex);
			countOfFiles = -1;
			
			if (returnedException!=null) {
				returnedException.setPair(ex.getMessage(), ex);
			}
			
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {						
				}
			}
		}

		// return number of files extracted
		return countOfFiles;
	}
	
	public static String findModuleDescriptionsFolder(String zipFilePath) {
		
		// default to current module defaults path in zip file
		String folder = CommonProjectUtils.getProjectModuleDefaultsShortPath();
		
		ZipFile zipFile = null;
		try {
			
			File file = new File(zipFilePath);
			zipFile = new ZipFile(file, ZipFile.OPEN_READ);
			
			// check for the legacy presence of ssp folder
			String legacyFolder =  "ssp/"+CommonProjectUtils.getProjectModuleDefaultsShortPath();
			// The legacy "ssp/" folder is used only when an explicit directory entry for it exists
			// in the zip; otherwise the default path is returned, also when the zip cannot be
			// opened.
			ZipEntry legacyFolderEntry = zipFile.getEntry(legacyFolder);
			if (legacyFolderEntry!=null) {
				folder = legacyFolder;
			}
			
		}
		catch (IOException ioEx) {
			Activator.logException(ioEx);
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {						
					Activator.logException(ex);
				}
			}
		}
				
		// return path
		return folder;
	}	
	
	// finds top level pdsc in zip file
	public static URI findTopLevelPDSCFile(String zipFilePath,StringExceptionPair returnedException) {
		
		URI pdscURI = null;
		
		ZipFile zipFile = null;
		
		try {

			File file = new File(zipFilePath);
			
			zipFile = new ZipFile(file,ZipFile.OPEN_READ);
			
			// select the zipentries required
			Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
			while (zipFileEntries.hasMoreElements() && pdscURI==null) {
				
				ZipEntry entry = zipFileEntries.nextElement();
				
				// local variables for extraction loop
				if (!entry.isDirectory()) {
					
					// pdsc file found?
					if (entry.getName().toLowerCase().endsWith(EXTENSION_PDSC)) {
						
						// is it top level in pack file ?
						if (!entry.getName().contains(PATH_SEPARATOR_WINDOWS ) &&
							!entry.getName().contains(PATH_SEPARATOR_LINUX )) {
							
							// URL spaces handling - replace "+" 's with "%20" in encoded URL
							String pdscPathInPack = URLEncoder.encode(entry.getName(),"UTF-8").replaceAll("\\+", "%20");
							
							// derive path string to pdsc file within zip - as a URI
							pdscURI = new URL("jar:"+file.toURI().toURL()+"!/"+pdscPathInPack).toURI();
							
						}
						
					}
					
				}
					
			}
					
		}
		catch (Exception ex) {
			System.out.print(UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE+zipFilePath+" ("+ex.getMessage()+")");
			pdscURI = null;
			
			if (returnedException!=null) {
				returnedException.setPair(UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE+zipFilePath, ex);
			}
			
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {		
					// A failed close throws away a URI that was already found.
					pdscURI = null;
				}
			}
		}
		
		return pdscURI;
	}
	
	// reads the content of the top level pdsc in zip file
	public static String readTopLevelPDSCFile(String zipFilePath,StringExceptionPair returnedException) {
		
		String pdscContent = null;
		
		ZipFile zipFile = null;
		InputStream inputStream = null;
		
		boolean foundFile = false;
		
		try {

			File file = new File(zipFilePath);
			
			zipFile = new ZipFile(file,ZipFile.OPEN_READ);
			
			// select the zipentries required
			Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
			while (zipFileEntries.hasMoreElements() && !foundFile) {
				
				ZipEntry entry = zipFileEntries.nextElement();
				
				// local variables for extraction loop
				if (!entry.isDirectory()) {
					
					// pdsc file found?
					if (entry.getName().toLowerCase().endsWith(EXTENSION_PDSC)) {
						
						// is it top level in pack file ?
						if (!entry.getName().contains(PATH_SEPARATOR_WINDOWS ) &&
							!entry.getName().contains(PATH_SEPARATOR_LINUX )) {
							
							inputStream = zipFile.getInputStream(entry);
							
        					pdscContent = IOUtils.toString(inputStream, "UTF-8");
							
							foundFile = true;
							
						}
						
					}
					
				}
					
			}
					
		}
		catch (Exception ex) {
			Activator.log(UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE+zipFilePath+" ("+ex.getMessage()+")");
			pdscContent = null;
			
			if (returnedException!=null) {
				returnedException.setPair(UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE+zipFilePath, ex);
			}
			
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {		
					Activator.log(ex.getMessage());
				}
			}
			// The entry stream is closed after its ZipFile.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ex) {		
					Activator.log(ex.getMessage());
				}
			}
		}
		
		// When no top-level pdsc is found the result is null and the pair gets a message with a
		// null exception.
		if (!foundFile) {
			if (returnedException!=null) {
				returnedException.setPair(UNZIP_MESSAGE_PDSC_NOT_FOUND, null);
			}
		}
		
		return pdscContent;
	}	
	
	public static boolean existFileOrFolder(String zipFilePath, String fileOrFolderPathName, UnzipFileTypeFlags fileType) {
		
		boolean found = false;
		ZipFile zipFile = null;
		try {
						
			File file = new File(zipFilePath);
			zipFile = new ZipFile(file,ZipFile.OPEN_READ);
						
			// add trailing slash if missing
			String findFilePath = fileOrFolderPathName;
			// Directory entries in a zip end with "/", so a folder lookup adds it when missing; a
			// name ending in "\" is passed as it is.
			if ( (fileType == UnzipFileTypeFlags.FILETYPE_DIRECTORY) &&
				 (!findFilePath.endsWith("/") && !findFilePath.endsWith("\\")) ) {
				findFilePath = findFilePath + "/";
			}
			
			// find the zip entry for the file or folder
			ZipEntry entry = zipFile.getEntry(findFilePath);
			if (entry!=null) {
				
				found =
						// looking for file and its isnt a dir
						( !entry.isDirectory() && fileType==UnzipFileTypeFlags.FILETYPE_FILE) ||
						// OR looking for dir and it is a dir 
						( entry.isDirectory() && fileType==UnzipFileTypeFlags.FILETYPE_DIRECTORY);
			}
			
		}
		catch (Exception ex) {
			System.out.print(UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE+zipFilePath+" ("+ex.getMessage()+")");
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {						
					// A failed close reports not found even if the entry existed.
					found = false;
				}
			}
		}
		return found;
	}

	public static int unzipSpecificFolder(String zipFilePath, String destDirectoryName, String folderNameToExtract, boolean keepFolderStructure, EnumSet<UnzipOverwriteFlags> overwriteFlags, StringExceptionPair returnedException) {

		int foundAndExtracted=0;
		ZipFile zipFile = null;
		try {
						
			File file = new File(zipFilePath);
			zipFile = new ZipFile(file,ZipFile.OPEN_READ);

			File destDirectory = new File(destDirectoryName);
			destDirectory.mkdirs();
			String folderPrefix = folderNameToExtract.endsWith("/") ? folderNameToExtract : folderNameToExtract + "/";
			
			Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
			while (zipFileEntries.hasMoreElements()) {

				ZipEntry entry = zipFileEntries.nextElement();
				// not a folder and path start matches folder to extract
				if (  (  !entry.isDirectory() ) && ( entry.getName().toLowerCase().startsWith(folderPrefix.toLowerCase())  )   ) {

					// if creating a new structure, then needs to start from zip filename postroot folders
					if (keepFolderStructure == false) {
						
						// Drops the folder prefix plus one separator character, e.g. folder "src"
						// and entry "src/a/b.c" give "a/b.c". Assumes the folder name carries no
						// trailing slash; with "src/" the first character of the remainder is
						// lost.
						String excludingRoot = entry.getName().substring(folderNameToExtract.length()+1);
						// The sub path up to and including the last "/" becomes extra destination
						// folders, e.g. "a/b.c" gives "a/"; a name with no "/" lands directly in
						// the destination root.
						int indexPostRoot = excludingRoot.lastIndexOf("/");
						
						if (indexPostRoot!=-1) {
							String postRootSubFolders = excludingRoot.substring(0, indexPostRoot+1);
							
							// extend destination with subfolders
							destDirectory = new Path(destDirectoryName).append(postRootSubFolders).toFile();
							destDirectory.mkdirs();
							
						} else {
							// file directly in root folder
							destDirectory = new File(destDirectoryName);
						}
						
					}
					
					// With keepFolderStructure false only the file name is kept, so the subfolders
					// are carried by destDirectory instead; with it true the full entry path is
					// kept under the original destination.
					extractFile(zipFile, entry, destDirectory, keepFolderStructure, overwriteFlags, null, null);
					
					// Result is 1 if at least one file matched, not a count; -1 on any failure, 0
					// when nothing matched.
					foundAndExtracted = 1;
					
				}
			}
		}
		catch (Exception ex) {
			Activator.logException(ex);
			foundAndExtracted = -1;
			
			if (returnedException!=null) {
				returnedException.setPair(ex.getMessage(), ex);
			}
			
		}
		finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ex) {						
					Activator.log(ex.getMessage());
				}
			}
		}
		
		return foundAndExtracted;
	}

	
	/**
	 * Only FORCE, NONE, SAMEOLDER and DIFFERENT are counted; OLDER and MAKE_LOCAL_BACKUP may be
	 * combined with any of them. An empty set is allowed and then always overwrites.
	 */
	private static boolean validateOvewriteFlags(EnumSet<UnzipOverwriteFlags> flagsSet ) {
		
		boolean allowed = true;
		
		int mutExclCount=0;
		mutExclCount += flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_FORCE)?1:0;
		mutExclCount += flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_NONE)?1:0;
		mutExclCount += flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_SAMEOLDER)?1:0;
		mutExclCount += flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT)?1:0;
		
		if (mutExclCount > 1) {
			allowed = false;
		}
		
		return allowed;
	}	
}

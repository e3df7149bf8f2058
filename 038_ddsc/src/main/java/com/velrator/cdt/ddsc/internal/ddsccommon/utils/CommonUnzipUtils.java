package com.velrator.cdt.ddsc.internal.ddsccommon.utils;

import com.velrator.cdt.ddsc.coreutils.simple.StringExceptionPair;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.ExtractableFile;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.IMessageStreamWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Unzip utils class providing all required functions
 */
public class CommonUnzipUtils {

    /** logger for unzip utils class */
    private static final Logger logger = LoggerFactory.getLogger(CommonUnzipUtils.class);;

    /** buffer size for unzipping files */
    private static final int BUFFER_SIZE = 4096;
    
    /** glob syntax used for finding files by default */
    private static final String GLOB_SYNTAX = "glob:";
    
    /** ZIP pack file not accessible error */
    private final static String UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE = Messages.UnzipUtils_PackFileNotAccessible;
    
    /** File not found error */
    private final static String UNZIP_MESSAGE_FILE_NOT_FOUND = Messages.UnzipUtils_FileNotFound;
    
    /** Message for extracted file */
    private final static String UNZIP_MESSAGE_EXTRACTED_FILE = Messages.UnzipUtils_ExtractedFile;
    
    /** Error occured extracting file */
    private final static String UNZIP_MESSAGE_EXTRACTING_FILE_ERROR = Messages.UnzipUtils_ExtractingFileError;

    /** Skipping extraction of unchanged file message */
    private final static String UNZIP_MESSAGE_SKIPPING_EXTRACTION_UNCHANGED_FILE = Messages.UnzipUtils_SkippingExtractionUnchangedFile;
    
    /** Files not found in package */
    private final static String UNZIP_MESSAGE_MISSING_FILES = Messages.UnzipUtils_MissingFilesForExtraction;

    /** Invalid filename error */
    private final static String UNZIP_MESSAGE_INVALID_FILENAME = Messages.UnzipUtils_InvalidFileNameGiven;
    
    /** File was backed up before overwriting */
    private final static String UNZIP_MESSAGE_FILE_BACKED_UP = Messages.UnzipUtils_FileBackedUp;

    /** File was backed up before overwriting */
    private final static String UNZIP_MESSAGE_FILE_BACKED_UP_TO = Messages.UnzipUtils_FileBackedUpTo;  
    
    /**
     * Constants Set with flags to be used with specific extraction methods as overwrite behavior.
     */
    public enum UnzipOverwriteFlags {
        /** If a file with the same name already exists it will always overwrite it */
        OVERWRITE_FORCE,
        
        /** If a file with the same name already exists the extraction will be skipped */
        OVERWRITE_NONE,
        
        /**
         * Overwrite an existing file only if date/time of the new file is later<br>
         * than the old file/time.<br>
         */
        OVERWRITE_EXISTINGFILE_DATETIME_SAMEOLDER,
        
        /**
         * Overwrite an existing file only if date/time of the new file is later or same<br>
         * than the old file/time.<br>
         */
        OVERWRITE_EXISTINGFILE_DATETIME_OLDER,

        /**
         * Overwrite an existing file only if date/time of new file is different 
         * than the old file/time.<br>
         */
        OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT,
        
        /**
         * Make a local backup copy of an existing file that will be overwritten.<br>
         * A copy of the previous file will be stored in same directory.
         */
        OVERWRITE_MAKE_LOCAL_BACKUP,
        
        /** 
         * Make a backup copy of an existing file that will be overwritten to an external location.
         */     
        OVERWRITE_MAKE_EXTERNAL_BACKUP,
    }

    /**
     * Constants Set with flags to be used with specific find files methods as filetype
     */
    public enum UnzipFileTypeFlags {
        /** Flag for a file type */
        FILETYPE_FILE,

        /** Flag for a folder type */
        FILETYPE_DIRECTORY
    }
    
    /**
     * Results for extracting more than one files at once with one of the ...Files... methods
     * 
     */
    public static class ExtractedFilesResult {
        private List<ExtractionResult> allFileResults;
        private List<ExtractionResult> extractedFileResults;
        private StringExceptionPair lastException;
        
        public ExtractedFilesResult() {
            super();
            allFileResults = new ArrayList<ExtractionResult>();
            extractedFileResults = new ArrayList<ExtractionResult>();
        }
        
        /**
         * Add single ExtractionResult to an ExtractedFilesResult object 
         */
        public void addFileResult(ExtractionResult exFileResult) {
            // Every processed entry is recorded, kept or extracted. Entries that threw are not
            // recorded and show up only through lastException.
            allFileResults.add(exFileResult);
            if(exFileResult.wasExtracted()) {
                extractedFileResults.add(exFileResult);
            }
        }
        
        /**
         * Set last exception if something happened
         */
        public void setLastException(String message, Exception exception) {
            // Only the most recent error is kept, and each call replaces the previous one.
            this.lastException = new StringExceptionPair(message, exception);
        }
        
        /**
         * Get all the files processed from the package along with their CRC-32 checksum values.
         */
        public List<ExtractableFile> getExtractableFiles() {
            // The result of toList() is unmodifiable. It contains entry names from the package,
            // not destination paths.
            return allFileResults.stream().map(ExtractionResult::getExtractedFileInfo).toList();

        }
        
        /**
         * Get a list of all the file paths that were extracted.
         */
        public List<String> getExtractedFiles() {
            return extractedFileResults.stream().filter(exFile -> exFile.wasExtracted()).map(exFile -> exFile.getDestFilePathName()).collect(Collectors.toList());
        }
        
        /**
         * The size of the files processed from the package.
         */
        public int getAllFilesCount() {
            return allFileResults.size();
        }
        
        /**
         * The size of the files extracted, may be smaller than the files processed,
         * depending on the overwrite mode.
         */
        public int getExtractedFilesCount() {
            return extractedFileResults.size();
        }
        
        /** 
         * Get the file info of one extracted file.
         * May be null if no file found.
         * @param filePathName Path of the file searched among the extracted files
         */
        public ExtractableFile getExtractedFileInfo(String filePathName) {
            // Lookup is by the absolute destination path stored by extractFile, so a relative path
            // or a package entry name will not match.
            return allFileResults.stream().filter(res -> res.getDestFilePathName().equals(filePathName)).findFirst()
                        .map(ExtractionResult::getExtractedFileInfo).orElse(null);
        }
        
        /** 
         * If any exception occurred while processing files they would be returned here.
         * The parameter Message contains a textual description of the error and Exception
         * the reference to the Exception object. 
         */
        public StringExceptionPair getLastException() {
            return this.lastException;
        }
    }
    
    /** 
     * Logging result details for a single file. Used from extract methods of extracting 
     * more than one files from a package.
     */
    private static class ExtractionResult {
        private String filePathName;
        private boolean wasExtracted;
        private ExtractableFile extractableFileInfo = null;
        
        private ExtractionResult(String filePathName, boolean wasExtracted, ExtractableFile extractableFileInfo) {
            super();
            this.filePathName = filePathName;
            this.wasExtracted = wasExtracted;
            this.extractableFileInfo = extractableFileInfo;
        }
        
        /** 
         * The file path name for a single file extraction
         */
        public String getDestFilePathName() {
            return this.filePathName;
        }
        
        /**
         * Whether the single file was actually extracted or not.
         * Depends on the overwrite mode, raise errors and missing files.
         * Can be used to e.g. find differences due to errors occurred later than reaching the end of the extraction.
         */
        public boolean wasExtracted() {
            return this.wasExtracted;
        }
        
        /**
         * The extraction info of one processed file from the package.
         */
        public ExtractableFile getExtractedFileInfo() {
            return extractableFileInfo;
        }        
    }

    /**
     * Unzip a zip file to destination path and directory
     * 
     * @param zipFilePath - String denoting full file path of zip file
     * @param destDirectoryName - String denoting destination directory name
     * @param overwriteFlags - EnumSet of UnzipOverwriteFlags.
     * @return boolean - Returns true on success, false on failure 
     */
    public static boolean unzipAllFiles(String zipFilePath, String destDirectoryName, 
                                        EnumSet<UnzipOverwriteFlags> overwriteFlags) {
        
        // Invalid flag combinations throw before any directory is created or the package is
        // opened.
        if (!validateOvewriteFlags(overwriteFlags)) {
            throw new IllegalArgumentException(
                    "Mutually exclusive flags used for argument CommonUnzipUtils.unzipFiles()");
        }

        boolean success = false;
        ZipFile zipFile = null;

        try {
            File destDirectory = new File(destDirectoryName);
            // The mkdirs result is ignored. An unwritable destination surfaces later as an
            // extraction error.
            destDirectory.mkdirs();
            
            File file = new File(zipFilePath);
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);
            
            // Entries for all local file headers of the .ZIP
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                if(!entry.isDirectory()) { 
                    // Since it's just "extract files from package" folder entries are not needed
                    extractFile(zipFile, entry, destDirectory, true, 
                                overwriteFlags, null);
                }
            }
            
            // Success is reported only if every entry was processed. The first failing entry
            // aborts the remaining ones, and files already written stay in place.
            success = true;
        } catch (Exception e) {
            logger.error("Zip extraction error", e);
        } finally {
            if (null != zipFile) { 
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // Ignore this error can't take action anyway
                }
            }
        }
        
        return success;
    }
    



    private static ExtractionResult extractFile(ZipFile zipFile, ZipEntry entry, File destDirectory, 
                                                boolean keepFoldersOfExtractedFiles, EnumSet<UnzipOverwriteFlags> overwriteFlags,
                                                IMessageStreamWriter consoleStream) 
                                                throws IOException {
        
        String extractFile = entry.getName();
        if(!keepFoldersOfExtractedFiles) {
            // Create an absolute path to extract the file only (without its parent folders in zip file)
            Path extractFileAbsPath = Paths.get(extractFile);
            // Flattening keeps only the last name element, e.g. "a/b/c.txt" becomes "c.txt". Two
            // entries with the same name in different folders then map to one destination, and the
            // later entry is handled by the overwrite flags.
            extractFile = extractFileAbsPath.getFileName().toString(); 
        }
        
        File destFile = new File(destDirectory, extractFile);
        // Rejects entries whose resolved path leaves destDirectory, such as "../x.txt" or an
        // absolute name. The check runs before any backup or write, so a rejected entry touches
        // nothing on disk. The IOException is caught per entry by the Specific and RegEx methods,
        // but aborts the whole run in unzipAllFiles and unzipSpecificFolder.
        if (!isInsideDirectory(destDirectory, destFile)) {
            throw new IOException(MessageFormat.format(UNZIP_MESSAGE_INVALID_FILENAME, entry.getName()));
        }
        final boolean destFileExists = destFile.exists();

        /* Rules for overwriting files
           - !destFileExists
           or
           (- destFileExists && OVERWRITE_FORCE)  | No check needed, will always overwrite
           or
           - destFileExists && OVERWRITE_EXISTINGFILE_DATETIME_SAMEOLDER set 
             && extractDateTime > fileDestDateTime
           or  
           - destFileExists && OVERWRITE_EXISTINGFILE_DATETIME_OLDER set  
             && extractDateTime >= fileDestDateTime   
           or
           - destFileExists && OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT set  
             && extractDateTime != fileDestDateTime
        */
        
        if (overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_NONE) && destFileExists) {
            // With OVERWRITE_NONE, an existing file is left untouched and no console message is
            // written. The result still records the entry name and CRC so callers see the file as
            // processed.
            return new ExtractionResult(destFile.getAbsolutePath(), false, new ExtractableFile(entry.getName(), entry.getCrc()));
        } else if (destFileExists) {
            // An existing file is kept, and no backup is made, when a date rule says so. DIFFERENT
            // keeps it when the times are equal. OLDER keeps it when the entry is strictly older,
            // so equal times still overwrite. SAMEOLDER keeps it when the entry is older or equal.
            // Times are compared in milliseconds; ZipEntry.getTime() is -1 when the entry has no
            // time. With only OVERWRITE_FORCE or no date flag set, every existing file falls
            // through and is overwritten.
            if (overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_NONE)
                    || overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT) &&
                            entry.getTime() == destFile.lastModified()
                    || overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_OLDER) &&
                            entry.getTime() < destFile.lastModified()  
                    || overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_SAMEOLDER) &&
                            entry.getTime() <= destFile.lastModified()) {
                
                if (consoleStream != null) {
                    consoleStream.println(MessageFormat.format(UNZIP_MESSAGE_SKIPPING_EXTRACTION_UNCHANGED_FILE,
                            entry.getName()));
                }
                
                // Same record as a kept file: not extracted, but listed with its CRC.
                return new ExtractionResult(destFile.getAbsolutePath(), false, new ExtractableFile(entry.getName(), entry.getCrc()));
                
            }
        }
        
        // Backups run only after the skip rules have passed and before the FileOutputStream below
        // truncates the destination. Without this order, the old content would be lost or skipped
        // files would get needless backups.
        if (destFileExists && overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_MAKE_LOCAL_BACKUP)) {
            FileBackupHelper.makeLocalBackup(destFile.toString());
            if (consoleStream != null) {
                consoleStream.println(MessageFormat.format(UNZIP_MESSAGE_FILE_BACKED_UP, destFile.toString()));
            }                    
        }

        // Both backup flags may be set together. In that case the local copy is made first, then
        // the external one, both from the still-unmodified file.
        if (destFileExists && overwriteFlags.contains(UnzipOverwriteFlags.OVERWRITE_MAKE_EXTERNAL_BACKUP)) {
            String backedUpFileName = FileBackupHelper.makeExternalBackup(destFile);
            if (consoleStream != null) {
                consoleStream.println(MessageFormat.format(UNZIP_MESSAGE_FILE_BACKED_UP_TO, destFile.toString(), backedUpFileName));
            }                    
        }
        
        // Need to create recursively the folder for the destFile
        File parentDestFile = destFile.getParentFile();
        // destFile is always built with destDirectory as parent, so getParentFile() is not null
        // here. Its mkdirs result is not checked; a failure shows up as an IOException when the
        // stream opens.
        parentDestFile.mkdirs();
        
        byte[] data = new byte[BUFFER_SIZE];

        // Opening this stream truncates any existing file, so everything that must see the old
        // content runs above.
        try (BufferedInputStream bufIS = new BufferedInputStream(zipFile.getInputStream(entry));
             FileOutputStream fOS = new FileOutputStream(destFile);
             BufferedOutputStream bufOS = new BufferedOutputStream(fOS, BUFFER_SIZE)) {

            int currentByte;
            // Write package file input stream bytes to destination directory
            while ((currentByte = bufIS.read(data, 0, BUFFER_SIZE)) != -1) {
                bufOS.write(data, 0, currentByte);
            }

            // Close Buffers
            bufOS.flush();
            // Closing the buffered stream flushes and closes the underlying FileOutputStream as well.
            bufOS.close();
            bufIS.close();
        }
        
        // Set modification time stamp for extracted file the same as in the zip file
        destFile.setLastModified(entry.getTime());
        
        return new ExtractionResult(destFile.getAbsolutePath(), true, new ExtractableFile(entry.getName(), entry.getCrc()));
        
    }

    /**
     * Unzip specific files from a zip file to destination path and directory
     * 
     * @param zipFilePath - String denoting full file path of zip file
     * @param destDirectory - File denoting destination directory
     * @param extractFilePathnames - Set<String> denoting full path file names of the ones to be extracted
     * @param keepPathsOfExtractedFiles - boolean true: keep any folder structure found in zip file 
     *                                    and replicate it in destDirectory, false otherwise
     * @param overwriteFlags - EnumSet of UnzipOverwriteFlags.
     * @param consoleStream - IMessageStreamWriter to report back extraction results. 
     *                        May be null if result shouldn't be reported.
     */
    public static ExtractedFilesResult unzipSpecificFiles(String zipFilePath, File destDirectory, 
                                                        Set<String> extractFilePathnames, boolean keepPathsOfExtractedFiles,
                                                        EnumSet<UnzipOverwriteFlags> overwriteFlags, IMessageStreamWriter consoleStream) { 
        
        if (!validateOvewriteFlags(overwriteFlags)) {
            throw new IllegalArgumentException(
                    "Mutually exclusive flags used for argument CommonUnzipUtils.unzipSpecificFiles()");
        }

        ExtractedFilesResult extractedFilesResult = new ExtractedFilesResult();
        
        ZipFile zipFile = null;
        
        // Copy all extract filenames to a filename hashset that will help us know when to finish
        HashSet<String> requiredFilenames = new HashSet<>(); 
        
        try {
            
            // The names are copied so the caller's set is never modified by the removals below.
            requiredFilenames.addAll(extractFilePathnames);
            
            // Create destination directory if not exists
            destDirectory.mkdirs();
            
            File file = new File(zipFilePath);
            
            if (file.exists()) {
                zipFile = new ZipFile(file, ZipFile.OPEN_READ);

                // Entries for all local file headers of the .ZIP
                Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

                // The loop stops as soon as every requested name has been tried, so the rest of a
                // large package is not scanned.
                while (zipFileEntries.hasMoreElements() && !requiredFilenames.isEmpty()) {
                    ZipEntry entry = zipFileEntries.nextElement();
                    
                    if(!entry.isDirectory()) {
                        
                        // get the absolute path of the current entry and replace back slashes with forward slashes
                        // so it's easier to handle filenames comparison
                        String entryName = entry.getName();
                        // Names are normalised to forward slashes before lookup, so requested
                        // names must use "/". The raw entry is still passed on for extraction.
                        entryName = entryName.replace("\\", "/");
                        
                        if(requiredFilenames.contains(entryName)) {
                            try {
                                ExtractionResult extractionResult = extractFile(zipFile, entry, destDirectory, 
                                                                                keepPathsOfExtractedFiles, overwriteFlags, consoleStream);
                                extractedFilesResult.addFileResult(extractionResult);
                                if(consoleStream !=null && extractionResult.wasExtracted()) {
                                    consoleStream.println(MessageFormat.format(UNZIP_MESSAGE_EXTRACTED_FILE, entry.getName()));
                                }
                                
                            } catch (IOException e) {
                                logger.error("Extraction error", e);
                                if (consoleStream != null) {
                                    consoleStream.println("->" + MessageFormat
                                            .format(UNZIP_MESSAGE_EXTRACTING_FILE_ERROR, entry.getName(),
                                                    e.getMessage()));
                                }
                                extractedFilesResult.setLastException(e.getMessage(), e);
                            } finally {
                                // Even if couldn't extract the file remove it from the required filenames list
                                // as we have already tried to extract it anyway.
                                requiredFilenames.remove(entryName);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Unknown error occurred during extract files", e);
            extractedFilesResult.setLastException(e.getMessage(), e);
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // Ignore this error can't take action anyway
                }
            }
        }
        
        // The names left are those never found in the package. This also lists every name when the
        // zip file does not exist, because that case sets no exception.
        if (consoleStream != null && !requiredFilenames.isEmpty()) {
            consoleStream.println(UNZIP_MESSAGE_MISSING_FILES);
            for (String filename : requiredFilenames) {
                consoleStream.println("->" + filename);
            }
        }

        return extractedFilesResult;
    }

    /**
     * Unzip a zip or dfp file to destination path and directory
     * using RegEx to define which files will be extracted.
     * 
     * @param zipFilePath - String denoting full file path of zip or dfp file
     * @param destDirectory- File denoting destination directory path
     * @param regexFilePathNames - Set<String> of RegEx paths that will be used for the matching files
     * @param keepPathsOfExtractedFiles - boolean true: keep any folder structure found in zip file 
     *                                    and replicate it in destDirectory, false otherwise
     * @param overwriteFlags  - EnumSet of UnzipOverwriteFlags.
     * @param consoleStream - IMessageStreamWriter to report back extraction results. 
     *                        May be null if result shouldn't be reported.
     * @return ExtractedFilesResult - The results of the processed files
     */
    public static ExtractedFilesResult unzipFilesRegEx(String zipFilePath, File destDirectory, 
                                                        Set<String> regexFilePathNames,   boolean keepPathsOfExtractedFiles,
                                                        EnumSet<UnzipOverwriteFlags> overwriteFlags, IMessageStreamWriter consoleStream) {
        
        if (!validateOvewriteFlags(overwriteFlags)) {
            throw new IllegalArgumentException(
                    "Mutually exclusive flags used for argument CommonUnzipUtils.unzipFilesRegex()");
        }
        
        List<Pattern> listRegexPatterns = new ArrayList<Pattern>();
        
        for (String regexString : regexFilePathNames) {
            // An invalid pattern throws PatternSyntaxException here, before any directory is
            // created or the package is opened.
            Pattern pattern = Pattern.compile(regexString);
            listRegexPatterns.add(pattern);
        }
        
        ExtractedFilesResult extractedFilesResult = new ExtractedFilesResult();
        ZipFile zipFile = null;
        
        try {
                            
            // Create destination directory if not exists
            destDirectory.mkdirs();
            
            File file = new File(zipFilePath);
            
            if (file.exists()) { 
                zipFile = new ZipFile(file, ZipFile.OPEN_READ);

                // Entries for all local file headers of the .ZIP
                Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

                while (zipFileEntries.hasMoreElements()) {
                    ZipEntry entry = zipFileEntries.nextElement();
               
                    if (!entry.isDirectory()) {

                        String entryName = entry.getName();
                        
                        boolean matchesPathRegEx= false;
                        
                        // The loop stops at the first pattern that matches. matches() must cover
                        // the whole entry name; e.g. "cfg/.*\.xml" matches "cfg/a.xml" but not
                        // "x/cfg/a.xml". Entry names are used as stored, without slash
                        // normalisation.
                        for (Iterator<Pattern> iterator = listRegexPatterns.iterator(); 
                                iterator.hasNext() && !matchesPathRegEx; ) {
                            Pattern regEx = iterator.next();
                            Matcher regexPathMatcher = regEx.matcher(entryName);
                            // Determines if the entry name matches to the regular expression.
                            matchesPathRegEx = regexPathMatcher.matches();
                        }
                        
                        if (matchesPathRegEx) {
                            try {
                                ExtractionResult extractionResult = extractFile(zipFile, entry, destDirectory, 
                                                                                keepPathsOfExtractedFiles, overwriteFlags, consoleStream);
                                extractedFilesResult.addFileResult(extractionResult);
                                
                                if (consoleStream != null) {
                                    consoleStream.println(MessageFormat.format(UNZIP_MESSAGE_EXTRACTED_FILE,
                                            entry.getName()));
                                }
                            } catch (IOException e) {
                                logger.error("Error unzip regex", e);
                                if (consoleStream != null) {
                                    consoleStream.println("->" + MessageFormat
                                            .format(UNZIP_MESSAGE_EXTRACTING_FILE_ERROR, entry.getName(),
                                                    e.getMessage()));
                                }
                                extractedFilesResult.setLastException(e.getMessage(), e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("Unzip regex error", e);
            extractedFilesResult.setLastException(e.getMessage(), e);
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // Ignore this error can't take action anyway
                }
            }
        }
        
        return extractedFilesResult;
    }

    /** 
     * Find first occurrence of a file in top level of a zip file.
     * 
     * @param zipFilePath - Zip file full filepath
     * @param fileName - File name in zip to be read, can use * as wildcard meaning any 
     *                   character or character set
     * @param returnedException - StringExceptionPair with message and exception for caller, 
     *                            set if an error occurred or the file was not found
     *
     * @return String - The file contents found. null if not found or if an error occurred
     */
    public static String readFirstTopLevelFile(String zipFilePath, String fileName, StringExceptionPair returnedException) {

        if(fileName==null) {
            throw new IllegalArgumentException(MessageFormat.format(UNZIP_MESSAGE_INVALID_FILENAME, 
                    fileName != null ? fileName : "\"\""));
        }
        
        String fileContent = null;  //NOSONAR
        ZipFile zipFile = null;
        InputStream inputStream = null;
        boolean foundFile = false;
        
        FileSystem fileSystem = FileSystems.getDefault();        
        // The name is a glob, e.g. "*.xml" matches "pack.xml". A null fileName is rejected above
        // because the glob string could not be built from it.
        PathMatcher pathMatcher = fileSystem.getPathMatcher(GLOB_SYNTAX + fileName);
        
        try {
            File file = new File(zipFilePath);
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);
            
            // Entries for all local file headers of the .ZIP
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();

            while (zipFileEntries.hasMoreElements() && !foundFile) {
                ZipEntry entry = zipFileEntries.nextElement();
                if (!entry.isDirectory()) { 
                    // Since it's just "read files from package" folder entries are not needed
                    // Name count == 1 means only files in root are allowed
                    Path pathEntry = Paths.get(entry.getName()); 
                    // A name count of 1 restricts matches to the package root. The first matching
                    // entry in package order wins, and its content is decoded as UTF-8.
                    if(pathMatcher.matches(pathEntry) && 1 == pathEntry.getNameCount()) { 
                        inputStream = zipFile.getInputStream(entry);
                        fileContent = IOUtils.toString(inputStream, "UTF-8");
                        foundFile = true;
                    }
                }
            }
            
        } catch (Exception e) {
            logger.error(MessageFormat.format(UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE + " ({1})", zipFilePath, e.getMessage()), e);
            fileContent = null;
            if(returnedException!=null) {
                returnedException.setPair(MessageFormat.format(UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE, zipFilePath), e);
            }
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    logger.error("Zip close error", e);
                }
            }
            if (inputStream != null) { 
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error("Could not close input stream", e);
                }
            }
        }
        
        // When nothing was found, the pair is overwritten with the not-found message and a null
        // exception. After an access error, the caller therefore sees the not-found message rather
        // than the original exception.
        if(!foundFile) {
            if(returnedException!=null) {
                //Resetting exception even if we don't have one. (Maybe a previous error has occurred)
                returnedException.setPair(MessageFormat.format(UNZIP_MESSAGE_FILE_NOT_FOUND, fileName), null);
            }
        }
        
        return fileContent;
    }

    /**
     * Checks whether a file or folder exists inside a ZIP package file
     * 
     * @param zipFilePath - The ZIP file to look for the folder
     * @param fileOrFolderPathName - The path name of the file or folder to look for
     * @param fileType - What type of file we are looking for
     * @return boolean whether the pathname exists as a file in the package file 
     */
    public static boolean existFileOrFolder(String zipFilePath, String fileOrFolderPathName, 
            UnzipFileTypeFlags fileType) {
        
        boolean found = false;
        ZipFile zipFile = null;
        
        try {
            File file = new File(zipFilePath);
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);
            
            // Since a folder in zip file requires path ending always with '/' (or '\'?)
            // if folder name doesn't end with one add one here to make sure java can find it.
            String findFilePath =fileOrFolderPathName;
            // Directory entries in a zip are stored with a trailing "/", so a name without one is
            // extended before the lookup. A name ending in "\" is looked up as given.
            if(fileType == UnzipFileTypeFlags.FILETYPE_DIRECTORY && 
                    !(findFilePath.endsWith("/") || findFilePath.endsWith("\\"))) {
                findFilePath = findFilePath + "/";
            }
            
            ZipEntry entry = zipFile.getEntry(findFilePath);
            
            if (entry != null) {
                // The entry must also match the requested type. A file looked up as a directory,
                // or the reverse, reports false.
                found =  (!entry.isDirectory() && fileType == UnzipFileTypeFlags.FILETYPE_FILE) 
                        || (entry.isDirectory() && fileType == UnzipFileTypeFlags.FILETYPE_DIRECTORY);
            }
            
        } catch (Exception e) {
            System.out.print( UNZIP_MESSAGE_PACKFILE_NOT_ACCESSIBLE + zipFilePath + " (" + e.getMessage() + ")");
        } finally { 
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    // If the package cannot be closed, the result is reported as not found.
                    found = false; 
                }
            }
        } 
        
        return found;
    }
    
    /**
     * Unzip all files from a specific folder in package and place them inside destination folder in struct or 
     * not struct mode.
     * Search is case insensitive for now as required by its implementation.
     * 
     * @param zipFilePath - Zip file containing folder
     * @param destDirectoryName - The directory to create and extract files to
     * @param folderNameToExtract - The folder name to be extracted
     * @param keepFolderStructure - For still folder structure to root of source zip file or 
     *                           flat structure with only the extracted folder as root
     * @param overwriteFlags - EnumSet of UnzipOverwriteFlags.
     * @param returnedException - In case an error occurs here is returned
     * 
     * @return int Status codes: -1 errorOccured, 0 not found, 1 success
     */
    public static int unzipSpecificFolder(String zipFilePath, String destDirectoryName, 
                                                String folderNameToExtract, boolean keepFolderStructure, 
                                                EnumSet<UnzipOverwriteFlags> overwriteFlags, StringExceptionPair returnedException) {

        int foundAndExtracted = 0;
        ZipFile zipFile = null;
        
        try {
            File file = new File(zipFilePath);
            zipFile = new ZipFile(file, ZipFile.OPEN_READ);            

            File destDirectory = new File(destDirectoryName);
            destDirectory.mkdirs();
            String folderPrefix = folderNameToExtract.endsWith("/") ? folderNameToExtract : folderNameToExtract + "/";
            
            Enumeration<? extends ZipEntry> zipFileEntries = zipFile.entries();
            
            // For now require exact name from the beginning
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry entry = zipFileEntries.nextElement();
                // The prefix match ignores case and requires a separator, so "cfg" does not match
                // "cfgold/a.txt" or a file named "cfg.txt". Directory entries are skipped
                // because their folders are created on demand.
                if (!entry.isDirectory() && entry.getName().toLowerCase().startsWith(folderPrefix.toLowerCase())) { 
                    // Since it's just "extract files from package" folder entries are not needed
                    
                    if(!keepFolderStructure) {
                        // Modify destDirectory for this entry to correspond to flat structure
                        String excludingRoot = entry.getName().substring(folderNameToExtract.length() + 1);
                        int indexPostRoot = excludingRoot.lastIndexOf("/");
                        if(indexPostRoot!=-1) {
                            // if there is one or more subfolders under root
                            String postRootSubFolders = excludingRoot.substring(0, indexPostRoot + 1);
                            destDirectory = new org.eclipse.core.runtime.Path(destDirectoryName).append(postRootSubFolders).toFile();
                            // The flattened subfolder path is checked separately, because
                            // extractFile only checks the final file against this derived folder.
                            if (!isInsideDirectory(new File(destDirectoryName), destDirectory)) {
                                throw new IOException(MessageFormat.format(UNZIP_MESSAGE_INVALID_FILENAME, entry.getName()));
                            }
                            // Make sure the corresponding folders are created first.
                            // It will do nothing if folder exists which is ok.
                            destDirectory.mkdirs(); 
                        } else {
                            destDirectory = new File(destDirectoryName);
                        }
                    }

                    extractFile(zipFile, entry, destDirectory, keepFolderStructure, 
                                overwriteFlags, null);

                    // The result becomes 1 once any entry has matched, even if the overwrite flags
                    // kept the existing file. Any exception later resets it to -1.
                    foundAndExtracted = 1;
                }
            }
            
            
        } catch (Exception e) {
            logger.error("Could not unzip folder", e);
            foundAndExtracted = -1;
            if(returnedException!=null) {
                returnedException.setPair(e.getMessage(), e);
            }
        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    logger.error("Zip file close error", e);
                }
            }
        }
        
        return foundAndExtracted;        
    }
    
    /**
     * Checks whether the target file resolves to a location inside the base directory.
     */
    private static boolean isInsideDirectory(File baseDirectory, File target) throws IOException {
        Path basePath = baseDirectory.getCanonicalFile().toPath();
        Path targetPath = target.getCanonicalFile().toPath();
        // Canonical paths resolve "..", "." and symbolic links, and the target need not exist yet.
        // Path.startsWith compares whole name elements, so "/out/abc" is not inside "/out/ab". A
        // target equal to the base also counts as inside.
        return targetPath.startsWith(basePath);
    }

    /**
     * Validate the set of overwrite flags used for required mutual exlusion rules.
     * 
     * @param flagsSet - list of flags to validate
     * @return bool valid flag combination or not 
     */
    private static boolean validateOvewriteFlags(EnumSet<UnzipOverwriteFlags> flagsSet) {
        
        // At most one of these four flags may be set. OVERWRITE_EXISTINGFILE_DATETIME_OLDER and
        // the backup flags are not counted, so they can be combined with any of them. An empty set
        // is valid and means existing files are overwritten.
        int mutExclCount = 0;
        mutExclCount += (flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_FORCE) ? 1 : 0);
        mutExclCount += (flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_NONE) ? 1 : 0);
        mutExclCount += (flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_SAMEOLDER) ? 1 : 0);
        mutExclCount += (flagsSet.contains(UnzipOverwriteFlags.OVERWRITE_EXISTINGFILE_DATETIME_DIFFERENT) ? 1 : 0);
        
        if(mutExclCount<=1) {
            return true;
        } else {
            return false;
        }
    }

}

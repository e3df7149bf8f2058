/*
 * Reads a zipped configuration bundle and turns its entries into parsed XML documents, CMSIS-Zone
 * assignments and bootloader data. An instance opens the archive once through an
 * InterlockBundleReader, and every instance method reads entries from that reader. The archive
 * stays open until close is called, so the instance must be closed, for example with
 * try-with-resources. The static getBootloaderData path needs no instance: it picks a loader by
 * file extension and opens its own reader when it has to read a bundle.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.utils;

import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneAssignments;
import com.velrator.cdt.ddsc.cmsis.zone.api.CmsisZoneException;
import com.velrator.cdt.ddsc.internal.bootloader.processor.DdscBootloaderProcessor;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.DocumentUtilsCore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class InterlockBundleHelper implements AutoCloseable
{
    public static final String  API_FILE_NAME          = "api.xml";
    
    public static final String  CONFIG_FILE_NAME       = "secure.xml";
    
    public static final String  CORE_FILE_NAME         = "core.xml";
    
    public static final String  AZONE_FILE_NAME        = "secure.azone";
    
    public static final String  API_FOLDER             = "api";

    public static final String  CFG_FOLDER             = "cfg";

    public static final String  OBJ_FOLDER             = "obj";
    
    public static final String  BOOTLOADER_FILE_NAME   = "bootloader.bld";

    public static final String  LEGACY_BLD_FILE_SUFFIX = "bld";

    public static final String  RZONE_FILE_SUFFIX      = "rzone";

    public static final String  SMART_BUNDLE_FILE_SUFFIX = "sbd";

    public static final String  CMSE_IMPLIB_FILE_NAME   = "secure.o";
    
    public static final IPath   CFG_PATH               = new Path( CFG_FOLDER );
    
    public static final IPath   OBJ_PATH               = new Path( OBJ_FOLDER );
    
    /**
     * Resolves to "cfg/secure.azone" inside the bundle.
     */
    public static final IPath    AZONE_FILE_PATH       = CFG_PATH.append( AZONE_FILE_NAME );
    
    /**
     * Owns the open archive; close releases it, and entry streams are read from it.
     */
    protected final InterlockBundleReader fReader;
    
    /**
     * Entry names captured once, when the archive is opened.
     */
    protected final List<String>          fEntryNames;
    
    /**
     * Opening fails with IOException when the path is not a readable zip archive. The constructor
     * is protected, so instances come from subclasses.
     */
    protected InterlockBundleHelper(IPath bundlePath) throws IOException
    {
        fReader = new InterlockBundleReader( bundlePath );
        fEntryNames = fReader.getEntryNames();
    }    
    
    
    public Document getSecureDoc() throws SAXException, IOException
    {
         // Looks up entry "cfg/secure.xml"; if it is absent, the reader throws IOException.
         IPath path = CFG_PATH.append( CONFIG_FILE_NAME );
         return DocumentUtilsCore.parseDocument( fReader.getEntryStream( path ) );
    }
    
    
    public Document getCoreDoc( String core ) throws SAXException, IOException
    {
        // A null core name skips both lookups and yields null.
        if( null != core ) 
        {
            // The exact entry for a named core, e.g. core "cm33" gives "cfg/cm33/core.xml".
            IPath path = CFG_PATH.append( core ).append( CORE_FILE_NAME ); 
            if( fReader.getEntryNames().contains( path.toString() ) )
            { 
                 return DocumentUtilsCore.parseDocument( fReader.getEntryStream( path ) );
            }
            //otherwise use the only core.xml file found anywhere below the cfg folder
            List<Path> coreFilePaths = fReader.getEntryNames().stream()
                            .filter( entry -> isCoreFileEntryName( entry, 
                                                                   CFG_PATH, 
                                                                   CORE_FILE_NAME ) )
                            .map( Path::new )
                            .toList();
            
            // No match or more than one match gives null rather than guessing.
            if( 1 == coreFilePaths.size() )
            {
                return DocumentUtilsCore.parseDocument( fReader.getEntryStream( coreFilePaths.iterator().next() ) );
            }
        }
        return null;
    }
    /**
     * @param entryName name of the zip file entry
     * @param corePath path prefix the entry has to lie below
     * @param coreFileName file name the entry has to end with
     * @return <code>true</code> if given entry name lies below <code>corePath</code> and its last segment is <code>coreFileName</code>
     */
    protected boolean isCoreFileEntryName( String entryName, IPath corePath, String coreFileName )
    {
        final IPath path = new Path( entryName );
        // isPrefixOf compares whole segments, so "cfg/a/core.xml" matches but "cfgx/core.xml" does
        // not. lastSegment must equal the file name exactly.
        if( corePath.isPrefixOf( path ) && (path.lastSegment().equals( coreFileName ) ) )
        {
            return true;
        }
        return false;
    }

    public CmsisZoneAssignments getCmsisZoneAssignments() throws CmsisZoneException, IOException
    {

        // endsWith tests only trailing characters, so any entry name ending in "rzone" counts,
        // e.g. "cfg/board.rzone".
        List<String> rzoneNames = fReader.getEntryNames().stream()
                        .filter( n -> n.endsWith( RZONE_FILE_SUFFIX ) )
                        .collect( Collectors.toList() );

        // Zero or several candidates make the resource file ambiguous, so both cases throw.
        if( 1 != rzoneNames.size() )
        {
            throw new CmsisZoneException( "CMSIS-Zone resource file not identified" ); //$NON-NLS-1$
        }

        IPath rzonePath = new Path( rzoneNames.get( 0 ) );

        // The assignment file is always read from cfg/secure.azone; the resource file is read from
        // wherever the single match was found.
        final CmsisZoneAssignments azone = new CmsisZoneAssignments(
                        fReader.getEntryStream( AZONE_FILE_PATH ),
                        fReader.getEntryStream( rzonePath ) );

        // The assignment file names the resource file it was made for, and that name must equal
        // the found entry's file name, e.g. "board.rzone".
        if( ! azone.getRzoneName().equals( rzonePath.lastSegment() ) )
        {
            throw new CmsisZoneException( "CMSIS-Zone assignment and resource files not compatible" ); //$NON-NLS-1$
        }

        return azone;
    }
    
    @Override
    public  void close() throws IOException
    {
        // Closing the zip also makes entry streams obtained earlier unusable.
        fReader.close();
    }

    /** Returns a <code>DdscBootloaderProcessor</code> instance containing data of a bootloader binary file.
    *
    * @param bldPath Path to a bootloader binary configuration file
    * @throws CoreException in case of an error during reading or parsing a file
    */
   public static DdscBootloaderProcessor getBootloaderData( IPath bldPath ) throws CoreException
   {
      // Dispatch by extension: "bld" reads a plain file, or falls back to a sibling bundle; "sbd"
      // reads from a bundle; anything else throws.
      final DdscBootloaderProcessor processor = new DdscBootloaderProcessor();
         if( LEGACY_BLD_FILE_SUFFIX.equals( bldPath.getFileExtension() ) )
      {
               tryReadingBootloaderDataFromLegacyFile( bldPath, processor );
            }
         else if( SMART_BUNDLE_FILE_SUFFIX.equals( bldPath.getFileExtension() ) )
         {
            getBootloaderDataFromSmartBundle( bldPath, processor );
         }
         else
         {
            throw new CoreException( Status.error( "Unknown bootloader file: " + bldPath ) ); //$NON-NLS-1$
         }
      return processor;
   }

   private static void tryReadingBootloaderDataFromLegacyFile( IPath bldPath, final DdscBootloaderProcessor processor )
            throws CoreException
   {
      // The legacy file wins whenever it exists on disk.
      if( bldPath.toFile().exists() )
      {
         getBootloaderDataFromLegacyBootloaderDataFile( bldPath, processor );
      }
      else
      {
         // Example: a missing "boot.bld" leads to checking "boot.sbd" in the same folder; if it
         // exists, a warning is logged and the data comes from the bundle.
         final IPath smartBundlePath = bldPath.removeFileExtension().addFileExtension( SMART_BUNDLE_FILE_SUFFIX );
         if( smartBundlePath.toFile().exists() )
         {
            ILog.get()
               .warn( Messages.InterlockBundleHelper_LegacyBootloaderData );
            getBootloaderDataFromSmartBundle( smartBundlePath, processor );
         }
         else
         {
            throw new CoreException( Status.error( "bootloader file does not exist for " + bldPath ) ); //$NON-NLS-1$               
         }
      }
   }

   private static void getBootloaderDataFromLegacyBootloaderDataFile( IPath bldPath,
                                                                      DdscBootloaderProcessor processor ) throws CoreException
   {
      // try-with-resources closes the file even when readStream throws. The IOException is wrapped
      // in a CoreException that carries the path.
      try (InputStream stream = new FileInputStream( bldPath.toFile() ))
      {
         processor.readStream( stream );
      }
      catch (IOException e)
      {
         throw new CoreException( Status.error( "Error reading bootloader data file" + bldPath, e ) ); //$NON-NLS-1$
      }
   }

   private static void getBootloaderDataFromSmartBundle( IPath smartBundlePath,
                                                         DdscBootloaderProcessor processor )
                             throws CoreException
   {
      // Inside a bundle the bootloader data sits at "cfg/bootloader.bld".
      IPath bootloaderPathInSmartBundle = CFG_PATH.append( BOOTLOADER_FILE_NAME );
      // The reader is closed on leaving the block, so readStream has to finish with the entry
      // stream before returning.
      try (InterlockBundleReader fReader = new InterlockBundleReader( smartBundlePath ))
      {
         processor.readStream( fReader.getEntryStream( bootloaderPathInSmartBundle ) );
      }
      catch (IOException e)
      {
         throw new CoreException( Status.error( "Error reading bootloader data file" + smartBundlePath, e ) ); //$NON-NLS-1$
      }
   }
}

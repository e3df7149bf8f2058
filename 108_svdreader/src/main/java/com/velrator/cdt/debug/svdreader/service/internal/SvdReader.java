/*
 * Parses SVD device-description XML files into Device objects through JAXB and returns them
 * wrapped in SvdFile instances, keeping the few most recently parsed in a cache keyed by path
 * string. A file is found either directly from a path, or from a debug session id via session,
 * launch and launch configuration to a default IO file name whose extension is replaced by svd.
 * Both public lookups check that the file exists, then check the cache, and parse only on a miss;
 * parse failures are logged and cached as null.
 */
package com.velrator.cdt.debug.svdreader.service.internal;

import com.velrator.cdt.debug.svdreader.PluginUtils;
import com.velrator.cdt.debug.svdreader.element.Device;
import com.velrator.cdt.debug.svdreader.service.ISvdFile;
import com.velrator.cdt.debug.svdreader.service.ISvdReader;
import com.velrator.cdt.launch.IOMapFileUtils;
import com.velrator.hardwaredebug.launch.HardwareDebugUtils;
import com.sun.xml.bind.v2.ContextFactory;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Unmarshaller;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.IPath;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.osgi.service.component.annotations.Component;

@Component(service = ISvdReader.class)
public class SvdReader implements ISvdReader
{
    private final static int CACHE_SIZE_LIMIT = 3;
    /**
     * Insertion-ordered LinkedHashMap (no access-order flag), so the eldest entry is the earliest
     * inserted one still present, and a cache hit does not refresh it. Null values are stored too,
     * which is why containsKey rather than get decides a hit.
     */
    private Map< String, ISvdFile > svdFiles = new LinkedHashMap< String, ISvdFile >()
    {
        private static final long serialVersionUID = 8493751044264525913L;

        @Override
        protected boolean removeEldestEntry( Map.Entry< String, ISvdFile > eldest )
        {
            // Called after each put; with a limit of 3, the put that makes the size 4 removes the
            // eldest entry, leaving 3.
            if ( size() > CACHE_SIZE_LIMIT )
            {
                return true;
            }
            return false;
        }
    };


    /**
     * Synchronized like the other overload, so the shared map is never read and written by two
     * threads at once.
     */
    public synchronized ISvdFile readSvdFile(final String sessionId)
    {
        File svdFile = getSvdFile( sessionId );
    	if ( svdFile == null || !svdFile.exists() )
        {
            return null;
        }
        String svdFilePath = svdFile.getPath();
        // A cached null marks an earlier failed parse and is returned again without re-reading the
        // file.
        if ( svdFiles.containsKey( svdFilePath ) )
        {
        	return svdFiles.get( svdFilePath );
        }
        // createSvdObject stores an entry for this key on every path, success or failure, so the
        // following get returns that result.
        createSvdObject( svdFile, svdFilePath );
        return svdFiles.get( svdFilePath );
    }


    private void createSvdObject(final File svdFile,final  String svdFilePath)
    {
        try
        {
			// A new JAXB context for Device is built on each parse; the null argument passes no
			// extra properties.
			JAXBContext context = ContextFactory.createContext(new Class[] { Device.class }, null);
			Unmarshaller um = context.createUnmarshaller();

            @SuppressWarnings("unchecked")
			JAXBElement< com.velrator.cdt.debug.svdreader.element.Device > response = (JAXBElement< Device >) um.unmarshal( svdFile );
            Device device = response.getValue();
            if ( device != null )
            {
                svdFiles.put( svdFilePath, new SvdFile( device ) );
            }
            else
            {
                svdFiles.put( svdFilePath, null );
            }
        }
        catch (Exception e )
        {
            PluginUtils.logError( e.getMessage(), e );
            svdFiles.put( svdFilePath, null );
        }
    }


    /**
     * Returns null when the session, its ILaunch adapter or its launch configuration is absent,
     * when no default IO file name is set, or on any exception. Path variables are resolved before
     * the extension swap, e.g. a resolved path ending in board.xyz gives board.svd in the same
     * folder.
     */
    private File getSvdFile( final String sessionId )
    {
        try
        {
            DsfSession session = DsfSession.getSession( sessionId );
            ILaunch launch = session != null ? session.getModelAdapter(ILaunch.class) : null;
            ILaunchConfiguration launchConfig = launch != null ? launch.getLaunchConfiguration() : null;

            if ( launchConfig == null)
            {
                return null;
            }

            String sfrxFilePath = IOMapFileUtils.getDefaultIOFileName(launchConfig);
            if ( sfrxFilePath == null || sfrxFilePath.isEmpty())
            {
                return null;
            }

            return new File( HardwareDebugUtils.resolvePathVariables( sfrxFilePath ).removeFileExtension()
            		.addFileExtension( "svd" ).toOSString() );
        }
        catch ( Exception e )
        {
            PluginUtils.logError( e.getMessage(), e );
            return null;
        }
    }


	@Override
	public synchronized ISvdFile readSvdFile(IPath svdFilePath)
	{
		File svdFile = null;
		// Cache key is the toOSString() form, so this overload and the session one share an entry
		// only when both produce the identical string for a file.
		String filePath = svdFilePath.toOSString();

		svdFile = new File(filePath);
		if ( svdFile == null || !svdFile.exists() )
		{
			return null;
		}
		if ( svdFiles.containsKey( filePath ) )
		{
			return svdFiles.get( filePath );
		}
		createSvdObject( svdFile, filePath );
		return svdFiles.get( filePath );
	}
}

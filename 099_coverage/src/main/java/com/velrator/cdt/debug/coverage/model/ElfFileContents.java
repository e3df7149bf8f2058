/*
 * Resolves the symbols file named by a debug session's launch configuration and parses it as an
 * ELF binary object. getInstance hands out one shared instance. getElf goes from the session id to
 * its launch configuration, picks either the project's program path or a variable-expanded symbols
 * file name, and parses that path with a GNU ELF parser. GNUToolPathProvider gives the parser tool
 * paths built from the configured GDB location.
 */
package com.velrator.cdt.debug.coverage.model;

import com.velrator.cdt.debug.coverage.CoveragePlugin;

import java.io.IOException;

import org.eclipse.cdt.core.IBinaryParser;
import org.eclipse.cdt.core.settings.model.ICConfigExtensionReference;
import org.eclipse.cdt.core.settings.model.ICConfigurationDescription;
import org.eclipse.cdt.debug.core.CDebugUtils;
import org.eclipse.cdt.dsf.gdb.launching.LaunchUtils;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.cdt.utils.elf.parser.GNUElfParser;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.variables.VariablesPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;

public class ElfFileContents {

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static ElfFileContents instance = null;
	
	//This reads in the executable file to the binary object
	private IBinaryParser.IBinaryObject binary = null;
	
	public static ElfFileContents getInstance() {
        if (instance == null) {
        	instance = new ElfFileContents();
        }
        return instance;
            
    }
	
	/**
	 * The session must supply an ILaunch adapter, because launch is used without a null check.
	 */
	public IBinaryParser.IBinaryObject getElf(String sessionID) {
		
		//get the launch for the session id
        DsfSession session = DsfSession.getSession(sessionID);
		ILaunch launch = session.getModelAdapter(ILaunch.class);
        ILaunchConfiguration config = launch.getLaunchConfiguration();
        
        try {
        	//if the user specifies that we load symbols then get the symbols filename
			if (config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.loadSymbols", true)){
				String symbolsFileName = null;
				// The project binary is used only when this attribute exists and is true; if it is
				// absent, the explicit symbols file name is used.
				if (config.hasAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols") && 
					config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.useProjBinaryForSymbols", true)){
					
					IPath programFile = CDebugUtils.verifyProgramPath(config);
					if (programFile != null) {
						symbolsFileName = programFile.toOSString();
					}
				}
				else{
					// An empty name becomes null, so getElf returns null below; a non-empty name
					// has its string variables expanded.
					symbolsFileName = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsFileName", "");
					if (symbolsFileName.length() > 0) {
						symbolsFileName = VariablesPlugin.getDefault().getStringVariableManager().performStringSubstitution(symbolsFileName);
					}
					else {
						symbolsFileName = null;
					}
				}
				
				if (symbolsFileName == null) {
					return null;
				}

					
				// Doubles every backslash, so C:\out\app.elf becomes C:\\out\\app.elf before the
				// Path is built.
				symbolsFileName = symbolsFileName.replace("\\", "\\\\");

				//get the symbols file offset
				String symbolsOffset = config.getAttribute("org.eclipse.cdt.debug.gdbjtag.core.symbolsOffset", "");
				if (symbolsOffset.length() > 0) {
					symbolsOffset = "0x" + symbolsOffset;
				}

				GNUElfParser parser = new GNUElfParser();
				parser.setExtensionReference(new GNUToolPathProvider(config));
				// The path is taken from the symbols file, so the parsed file is always the symbols file.
				IPath path = new Path( symbolsFileName );
				binary = (IBinaryParser.IBinaryObject)parser.getBinary(path);
			}
		} catch (CoreException e) {
			CoveragePlugin.logException(e);	
		} catch (IOException e) {
			CoveragePlugin.logException(e);
		}
        return binary;
	}
	
	//override to provide a tool path for the elf parser
class GNUToolPathProvider implements ICConfigExtensionReference {

	private ILaunchConfiguration launchConfig;
	
	public GNUToolPathProvider(ILaunchConfiguration config) {
		this.launchConfig = config;
	}
	
	/**
	 * Only getExtensionData does any work; the other accessors return null and setExtensionData
	 * ignores its input.
	 */
	public String getExtensionPoint() {
		return null;
	}

	public String getID() {
		return null;
	}

	public void setExtensionData(String name, String value) throws CoreException {
		// NOP
	}

	public ICConfigurationDescription getConfiguration() {
		return null;
	}
	
	/**
	 * Replaces the first "gdb" in the GDB executable's file name, so for /tools/bin/arm-gdb and
	 * toolName nm it returns /tools/bin/arm-nm.
	 */
	public String getExtensionData(String toolName) {
		IPath gdbPath = LaunchUtils.getGDBPath(launchConfig);
		return gdbPath.removeLastSegments( 1 ).append( 
				gdbPath.lastSegment().replaceFirst("gdb", toolName ) //$NON-NLS-1$
		).toString();
	}
}

}

package com.velrator.cdt.managedbuild.llvm.core.handlers.management;

import com.velrator.cdt.managedbuild.llvm.core.utils.PluginUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedProject;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.PlatformUI;

/**
 * Static helpers for link order lists; the private constructor blocks instances.
 */
public class LinkerLinkOrderCommon {

    // All possible link order items including object(.obj) and library(.lib)
    private static final List<String> LINK_ORDER_ITEM =
        Arrays.asList(new String[] {"obj",
            "lib", "libelf",
            "bin", "rel"});
    
    // All possible assembler file extensions for DSP CC package
    private static final List<String> DSP_SOURCE_CC =
        Arrays.asList(new String[] {"dsp",
            "DSP", "Dsp"});
    
    // All possible library item file extensions including library(.lib) and library(.libelf)
    private static final List<String> LIBRARY_ITEM =
        Arrays.asList(new String[] {"lib",
            "libelf"});
    
    //Numeric constant representing invalid non-selection
    public static final int EVENT_NOTHING                       = -1;
    // Numeric constant for add events
    public static final int EVENT_ADD_ITEM                      = 0;
    // Numeric constant for delete events
    public static final int EVENT_DEL_ITEM                      = 1;
    // Numeric constant for edit events
    public static final int EVENT_EDT_ITEM                      = 2;
    // Numeric constant for refresh events
    public static final int EVENT_REFRESH                       = 3;
    
    //The character points to current directory
    private static final String DOT_FLASH                       = ".\\";
    /**
     * A path that ends in a brace has its first and last characters stripped before looking for
     * the extension.
     */
    private static final String CLOSE_CURLY                     = "}";
    private static final String FORWARD_SLASH                   = "/";
    private static final String BACKSLASH                       = "\\";
    private static final String OPENING_BRACKET                 = "(";
    private static final String BIN                             = "bin";
    private static final String DOUBLE_QUOTES = "\"";
    
    private LinkerLinkOrderCommon(){
        
    }
    
    /**
     * Get file extension of input file
     *
     * @param filePath
     *            file path
     * @return
     *      the file extension
     */
    public static String getFileExtension(String filePath) {
        if (filePath == null) {
            return null;
        }
        String newFilePath = PluginUtils.removeDoubleQuotePath(filePath);
        // Only the trailing brace is checked; the first character is dropped as the opening brace.
        if (newFilePath.endsWith(CLOSE_CURLY)) {
            newFilePath = newFilePath.substring(1, newFilePath.length() - 1);
        }
        String extension = "";
        int point = newFilePath.lastIndexOf('.');
        int flash = Math.max(newFilePath.lastIndexOf(FORWARD_SLASH),
                newFilePath.lastIndexOf(BACKSLASH));
        // A dot after the last slash marks an extension, e.g. "C:\\a\\lib.OBJ" gives "obj".
        if (point > flash) {
            extension = newFilePath.substring(point + 1)
                    .toLowerCase(Locale.ENGLISH);
            // A member suffix is cut from "bin" only, e.g. "x.bin(sec)" gives "bin".
            if (extension.startsWith(BIN + OPENING_BRACKET)) {
                extension = extension.substring(0,
                        extension.indexOf(OPENING_BRACKET));
            }
        } else {
            flash = newFilePath.lastIndexOf(OPENING_BRACKET);
            // With no dot in the file name, text between the last dot and the last "(" is kept
            // only if it is "bin"; otherwise the result is empty.
            if (point < flash) {
                extension = newFilePath.substring(point + 1, flash)
                        .toLowerCase(Locale.ENGLISH);
                if (!BIN.equals(extension)) {
                    extension = "";
                }
            }
        }
        return extension;
    }
    
    /**
     * Check if the file extension is in link order item, including object(.obj)
     * and library(.lib).
     *
     * @param ext
     *            the file extension
     * @return
     *      true or false
     */
    public static boolean isVelratorLinkOrderItem(String ext) {
        return LINK_ORDER_ITEM.contains(ext);
    }
    
    /**
     * To shown warning message.
     * 
     * @param message
     *            the message
     */
    public static void shownWarningMessage(String message) {
        // Must run on the UI thread with an active workbench window, or getting the shell fails.
        MessageDialog.openWarning(PlatformUI.getWorkbench()
                .getActiveWorkbenchWindow().getShell(),
                "e2 studio", message);
    }
    
    /**
     * Check if the file extension is in assembler file extensions
     *
     * @param ext
     *            the file extension
     * @return
     *      true or false
     */
    public static boolean isDspAssemblerFile(String ext) {
        // The match is case sensitive, so only the three listed spellings count.
        return DSP_SOURCE_CC.contains(ext);
    }
    
    /**
     * Check if the file extension is in link order library item
     *
     * @param ext
     *            the file extension
     * @return
     *      true or false
     */
    public static boolean isVelratorLibrary(String ext) {
        return LIBRARY_ITEM.contains(ext);
    }
    
    /**
     * Add double quotes to input path
     *
     * @param path
     *            the path
     * @return
     *      the path with double quotes
     */
    public static String doubleQuotePath(String path) {
        String newPath = path;
        // Null or empty input gives an empty string, not a pair of quotes.
        if (newPath != null && !newPath.isEmpty()){
            if (!newPath.startsWith(DOUBLE_QUOTES)) {
                newPath = DOUBLE_QUOTES + newPath;
            }
            if (!newPath.endsWith(DOUBLE_QUOTES)){
                newPath = newPath + DOUBLE_QUOTES;
            }
            return newPath;
        }
        return "";
    }

    /**
     * Get shortened path for each item in input link order list.
     * 
     * @param currentConfig
     *            current configuration
     * @param linkOrderList
     *            link order list
     * @return
     *      shortened path list
     */
    public static List<String> getShortPathList(final IConfiguration currentConfig,
            List<String> linkOrderList) {
        if (currentConfig == null) {
            // A null configuration gives an empty list, while a configuration without a project
            // gives null.
            return new ArrayList<>();
        }
        
        List<String> shortPathList = null;
        IProject project = getProject(currentConfig);
        if (project != null){
            //get object directory folder
            String objDirFull = project.getFolder(currentConfig.getName()).getLocation().toString();
            // Paths are compared in backslash form, so list entries must use backslashes to match.
            objDirFull = objDirFull.replace(FORWARD_SLASH, BACKSLASH);
            //add build mode directory to path
            String buildModeDir = currentConfig.getName() + BACKSLASH;

            shortPathList = new ArrayList<>();
            for (String path : linkOrderList) {
                path = doubleQuotePath(path);
                if (path.contains(objDirFull + BACKSLASH)) {
                    // An absolute build folder path becomes relative, e.g.
                    // "\"C:\\ws\\p\\Debug\\a.obj\"" gives "\".\\\\a.obj\"".
                    path = path.replace(objDirFull, DOT_FLASH);
                } else if (path.startsWith(DOUBLE_QUOTES + buildModeDir)) {
                    // A path starting with the build mode folder, such as "\"Debug\\a.obj\"", is
                    // also made relative to ".\\".
                    path = path.replace(buildModeDir, DOT_FLASH);
                }
                
                shortPathList.add(path); 
            }           
            return shortPathList;
        }       
        return shortPathList;
    }

    /**
     * Return project object corresponding to input configuration.
     * 
     * @param currentConfig
     *            current configuration
     * @return
     *      project object
     */
    public static IProject getProject(final IConfiguration currentConfig) {
        if (currentConfig == null) {
            return null;
        }
        IManagedProject mprj = currentConfig.getManagedProject();
        IProject proj = null;
        if (mprj != null) {
            // The managed project's owner is taken to be an IProject; any other owner type throws
            // a class cast exception.
            proj = (IProject)mprj.getOwner();
        }
        return proj;
    }

}

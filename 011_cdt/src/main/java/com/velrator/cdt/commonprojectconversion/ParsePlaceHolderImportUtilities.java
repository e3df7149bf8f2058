package com.velrator.cdt.commonprojectconversion;

import com.velrator.cdt.importexport.commonproject.RCommonImporterPlugin;
import com.velrator.common.utilities.CoreUtilities;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import projgen.Cpu;
import projgen.Device;
import projgen.File;

public class ParsePlaceHolderImportUtilities
{
    private static final String DOLLAR_OPEN_BRACKET = "${";

    private static final String CLOSE_BRACKET = "}";

    private static final String BACK_SLASH = "\\";

    private static final String FORWARD_SLASH = "/";

    private static final String CLOSE_BRACKET_FORWARD_SLASH = "}/";

    private static final String DOUBLE_CLOSE_BRACKET_FORWARD_SLASH = "}}/";

    /**
     * Lookbehind and lookahead match only the name inside "${...}", without the delimiters, and
     * the reluctant ".*?" stops at the first "}", so "${A}/${B}" gives the tokens "A" and "B".
     */
    private static final String PLACEHOLDER_PATTERN = "(?<=\\$\\{).*?(?=\\})";

    private static final String IODEFINE_H = "iodefine.h";

    private static ParsePlaceHolderImportUtilities instance = null;

    /**
     * Private constructor
     */
    private ParsePlaceHolderImportUtilities()
    {

    }

    /**
     * the instance of this class
     */
    public static ParsePlaceHolderImportUtilities getInstance()
    {
        // Locking on the class makes the null check and creation atomic, so concurrent callers all
        // get a single instance.
        synchronized ( ParsePlaceHolderImportUtilities.class )
        {
            if ( instance == null )
            {
                instance = new ParsePlaceHolderImportUtilities();
            }
        }
        return instance;
    }

    /**
     * @param listCommand:
     *            list command need to modify.
     * @param placeHolderConverting:
     *            the list of data need convert.
     */
    private void modifyCommand( List<String> listCommand, Map<String, String> placeHolderConverting )
    {
        // A null or empty list is left untouched instead of failing.
        if ( listCommand == null || listCommand.isEmpty() )
        {
            return;
        }
        for ( int i = 0; i < listCommand.size(); i++ )
        {
            String command = processCommand( listCommand.get( i ), placeHolderConverting );
            // Replaces in place, so the caller's list holds the substituted commands after return.
            listCommand.set( i, command );
        }
    }

    /**
     * @param inputCommand
     *            :the command that need to modify.
     * @param placeHolderConverting
     *            :the list of data need convert.
     * @return command after modifying.
     */
    private String processCommand( String inputCommand, Map<String, String> placeHolderConverting )
    {
        String command = inputCommand;
        Pattern p = Pattern.compile( PLACEHOLDER_PATTERN );
        Matcher m = p.matcher( command );

        // Detect the token of PLACEHODER_PATTERN in command.
        List<String> mytokens = new LinkedList<String>();
        while ( m.find() )
        {
            String token = m.group( 0 );
            mytokens.add( token );
        }

        /*
         * Search the convertable-token to command that need to modify and
         * replace.
         */
        if ( !mytokens.isEmpty() )
        {
            for ( String myToken : mytokens )
            {
                // Each token's result feeds the next, so every placeholder in the command is
                // handled in turn.
                command = getCommandFromMyToken( placeHolderConverting, myToken, command );
            }

            return command;
        }
        else
        {
            return command;
        }
    }

    /**
     * @param placeHolderConverting
     *            :the list of placeholders with value needs replace.
     * @param myToken :the placeholder name found in the command
     * @param command :the command that need to modify.
     * @return command after modify in specific token.
     */
    private String getCommandFromMyToken( Map<String, String> placeHolderConverting, String myToken, String command )
    {
        String result = command;
        for ( Map.Entry<String, String> entry : placeHolderConverting.entrySet() )
        {
            // Matching is case-insensitive on the whole key: a token "dir" matches only a
            // key "${Dir}" or "${DIR}", never "${ProjectDir}".
            if ( entry.getKey().toLowerCase( Locale.ENGLISH ).equals( ( DOLLAR_OPEN_BRACKET + myToken + CLOSE_BRACKET ).toLowerCase( Locale.ENGLISH ) ) )
            {
                String value = entry.getValue();
                // Only the exact-case "${token}" text is replaced; e.g. token "X" with value
                // "C:/p" turns "-I${X}/inc" into "-I C:/p/inc" without the space.
                result = command.replace( DOLLAR_OPEN_BRACKET + myToken + CLOSE_BRACKET, value);
            }
        }
        return result;
    }

    /**
     * @param optionsSet
     *            :need to modify
     * @param placeHolderConverting
     *            :the list of placeholders with value needs replace.
     */
    public void modifyListCommandOption( CommonProject.OptionsSet optionsSet, Map<String, String> placeHolderConverting )
    {
        // Every option and path list of the set gets the same substitution; a list added to
        // OptionsSet is not converted unless it is also listed here.
        modifyCommand( optionsSet.GetGeneralOptions(), placeHolderConverting );
        // Modify c command
        modifyCommand( optionsSet.GetCompileOptions(), placeHolderConverting );

        // asm
        modifyCommand( optionsSet.GetAssembleOptions(), placeHolderConverting );
        modifyCommand( optionsSet.getSmsAssembleOptions(), placeHolderConverting );
        modifyCommand( optionsSet.getFaaAssembleOptions(), placeHolderConverting );
        
        modifyCommand( optionsSet.GetLibraryOptions(), placeHolderConverting );
        modifyCommand( optionsSet.GetLinkOptions(), placeHolderConverting );
        modifyCommand( optionsSet.GetCommonOptions(), placeHolderConverting );
        modifyCommand( optionsSet.GetIncludePathsForC(), placeHolderConverting );
        modifyCommand( optionsSet.GetMacrosForC(), placeHolderConverting );
        modifyCommand( optionsSet.GetIncludePathsForAsm(), placeHolderConverting );
        modifyCommand( optionsSet.getIncludePathsForSms(), placeHolderConverting );
        modifyCommand( optionsSet.GetMacrosForAsm(), placeHolderConverting );
    }

    // generate iodefine.h for CA78K0R project
    public void generateFileForCA78K0RProject(Object cpuDevice, IPath projectPath)
    {
        // get the list of files of the target CPU
        EList<File> filesForTarget = null;
        // A Device is resolved to its enclosing Cpu, since the file list lives on the Cpu; any
        // other object, or a Device not inside a Cpu, copies nothing.
        if (cpuDevice instanceof Cpu)
        {
            filesForTarget = ((Cpu) cpuDevice).getFile();
        }
        else if (cpuDevice instanceof Device)
        {
            EObject velratorCPU = ((Device) cpuDevice).eContainer();
            if (velratorCPU instanceof Cpu)
            {
                filesForTarget = ((Cpu) velratorCPU).getFile();
            }
        }
        if (filesForTarget == null)
        {
            return;
        }
        for (File file : filesForTarget)
        {
            // Substring match on the short name; only the first matching file is copied.
            if (file.getShortName().contains(IODEFINE_H))
            {
                // copied only if the project does not contain the iodefine.h yet.
                java.io.File filePath = projectPath.append(IODEFINE_H).toFile();
                copyProjectToFolder(filePath, file);
                break;
            }
        }
    }

    private void copyProjectToFolder(java.io.File filePath, File file)
    {
        // An iodefine.h already in the project is kept, so REPLACE_EXISTING below only matters if
        // the file appears between this check and the copy.
        if (!filePath.exists())
        {
            // The file path is appended to the installation directory as plain strings, so it must
            // carry its own leading separator.
            java.io.File sourceFile = new java.io.File(CoreUtilities.getInstallationDirectory() + file.getFilepath());
            try
            {
                Files.copy(sourceFile.toPath(), filePath.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            catch (IOException e)
            {
                // A failed copy is logged and the conversion goes on without the file.
                RCommonImporterPlugin.logException(e);
            }
        }
    }
}

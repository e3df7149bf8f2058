/*
 * Edits the CDT managed build settings of one Eclipse build configuration: library and include
 * paths, libraries, preprocessor symbols and the tool command line prefix. Each public edit first
 * resolves the matching managed IConfiguration through getConfiguration. It then walks every
 * filtered tool, picks the first option of the wanted value type with getOptionByValueType, copies
 * that option's current values into a list, and writes the changed list back with
 * ManagedBuildManager.setOption at root folder level. Each edit returns true if any tool changed,
 * and nothing is written to disk until save is called afterwards. BuildExceptions and null results
 * from the CDT calls become SynergyToolchainSettingsException.
 */
package com.velrator.cdt.synergy.toolchain.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.eclipse.cdt.managedbuilder.core.BuildException;
import org.eclipse.cdt.managedbuilder.core.IConfiguration;
import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.IOption;
import org.eclipse.cdt.managedbuilder.core.ITool;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IBuildConfiguration;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * Base for toolchains whose settings live in CDT managed build options; subclasses can override
 * the protected helpers getLibraryName, getPathString and getPathFromString to change how values
 * are stored and compared.
 */
public abstract class AbstractSynergyManagedBuildToolchainSettings extends AbstractSynergyToolchainSettings
{
@Override
public boolean appendLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath) throws SynergyToolchainSettingsException
{
  boolean modified = false;
  
  // Throws if the project is not a managed build project or no configuration has this name, so the
  // loop below always has a configuration.
  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools())
  {
    // Only the first option of type LIBRARY_PATHS in each tool is edited; tools without such an
    // option are skipped.
    IOption option = getOptionByValueType(tool, IOption.LIBRARY_PATHS);
    if (option != null)
    {
      try
      {
        // get existing library paths for this option
        String[] paths = option.getLibraryPaths();

        // if the library path is not there yet, add the new one
        List<String> pathsList = new ArrayList<>(Arrays.asList(paths));
        // Paths are stored quoted, so /opt/lib is compared and added as "\"/opt/lib\""; an
        // existing unquoted entry /opt/lib does not count as a match, and a quoted copy is
        // appended.
        String path = getPathString(libraryPath);
        // An existing entry is skipped, so a second call with the same path leaves the option
        // untouched and does not set modified.
        if (!pathsList.contains(path))
        {
          pathsList.add(path);
          // The whole list is written at the root folder info, so the value applies to the
          // configuration as a whole, not to a single folder or file.
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, 
                                                         pathsList.toArray(new String[pathsList.size()]));
          // A null result from setOption is treated as failure and aborts the loop, while tools
          // already processed keep their in-memory change.
          checkNotNull(result, "Error appending library path '" + libraryPath + "' for build configuration '" + buildConfig + "'");
          // Set per tool, so the method returns true if at least one tool was updated.
          modified = true;
        }
      }
      catch (BuildException e)
      {
        // Wraps a BuildException from reading or writing the option, adding the option id so the
        // caller can see which tool option failed.
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting library paths for option ID '" + option.getId() + "'", e));
      }
    }
  }
  
  return modified;
}

@Override
public boolean removeLibraryPath(IBuildConfiguration buildConfig, IPath libraryPath) throws SynergyToolchainSettingsException
{
  boolean modified = false;
  
  IConfiguration config = getConfiguration(buildConfig); 
  for (ITool tool : config.getFilteredTools())
  {
    IOption option = getOptionByValueType(tool, IOption.LIBRARY_PATHS);
    if (option != null)
    {
      try
      {
        // get existing library paths for this option
        String[] paths = option.getLibraryPaths();

        // remove the library path if it exists
        List<String> pathsList = new ArrayList<>(Arrays.asList(paths));
        // The path must be quoted exactly as appendLibraryPath stored it, otherwise contains never
        // matches and nothing is removed.
        String path = getPathString(libraryPath);
        if (pathsList.contains(path))
        {
          // List.remove drops only the first matching entry, so if the option held the same quoted
          // path twice, one copy stays.
          pathsList.remove(path);
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, 
                                                         pathsList.toArray(new String[pathsList.size()]));
          checkNotNull(result, "Error removing library path '" + libraryPath + "' for build configuration '" + buildConfig + "'");
          modified = true;
        }
      }
      catch (BuildException e)
      {
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting library paths for option ID '" + option.getId() + "'", e));
      }
    }
  }
  
  return modified;
}

@Override
public boolean appendIncludePath(IBuildConfiguration buildConfig, IPath includePath) throws SynergyToolchainSettingsException
{
  boolean modified = false;
  
  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools())
  {
    // Include paths follow the same scheme as library paths: the first INCLUDE_PATH option per
    // tool, a quoted path string, and no duplicate added.
    IOption option = getOptionByValueType(tool,IOption.INCLUDE_PATH);
    if (option != null)
    {
      try
      {
        // get existing include paths for this option
        String[] paths = option.getIncludePaths();

        // if the include path is not there yet, add the new one
        List<String> pathsList = new ArrayList<>(Arrays.asList(paths));
        String path = getPathString(includePath);
        if (!pathsList.contains(path))
        {
          pathsList.add(path);
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, 
                                                         pathsList.toArray(new String[pathsList.size()]));
          checkNotNull(result, "Error appending include path '" + includePath + "' for build configuration '" + buildConfig + "'");
          modified = true;
        }
      }
      catch (BuildException e)
      {
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting include paths for option ID '" + option.getId() + "'", e));
      }
    }
  }
  
  return modified;
}

@Override
public boolean removeIncludePath(IBuildConfiguration buildConfig, IPath includePath) throws SynergyToolchainSettingsException
{
  boolean modified = false;
  
  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools())
  {
    IOption option = getOptionByValueType(tool,IOption.INCLUDE_PATH);
    if (option != null)
    {
      try
      {
        // get existing include paths for this option
        String[] paths = option.getIncludePaths();

        // remove the include path if it exists
        List<String> pathsList = new ArrayList<>(Arrays.asList(paths));
        String path = getPathString(includePath);
        if (pathsList.contains(path))
        {
          // Only the first occurrence is removed, as with library paths.
          pathsList.remove(path);
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, option, 
                                                         pathsList.toArray(new String[pathsList.size()]));
          checkNotNull(result, "Error removing include path '" + includePath + "' for build configuration '" + buildConfig + "'");
          modified = true;
        }
      }
      catch (BuildException e)
      {
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting include paths for option ID '" + option.getId() + "'", e));
      }
    }
  }
  
  return modified;
}

@Override
public boolean addCommandLinePrefix(IBuildConfiguration buildConfig, String commandLinePrefix) throws SynergyToolchainSettingsException
{
  boolean modified = false;
  
  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools()) 
  {
    // The include path option only marks tools that compile sources; its values are not read here.
    IOption includePathsOption = getOptionByValueType(tool, IOption.INCLUDE_PATH);
    if (includePathsOption != null) 
    {
      String commandLinePattern = tool.getCommandLinePattern();
      // A pattern that already starts with the prefix is left alone, so calling this twice does
      // not stack the prefix. For prefix "wrap " and pattern "${COMMAND} ${FLAGS}", the result is
      // "wrap ${COMMAND} ${FLAGS}".
      if (commandLinePattern == null || !commandLinePattern.startsWith(commandLinePrefix))
      {
        // The change goes straight to the tool object, without setOption and without a null check
        // on the result.
        tool.setCommandLinePattern(commandLinePrefix + tool.getCommandLinePattern());
        modified = true;
      }
    }
  }
  
  return modified;
}

@Override
public boolean removeCommandLinePrefix(IBuildConfiguration buildConfig, String commandLinePrefix) throws SynergyToolchainSettingsException
{
  boolean modified = false;

  IConfiguration config = getConfiguration(buildConfig);
  // Quoting makes the prefix a literal regex, so characters such as $ or { in it are not read as
  // regex syntax by replaceFirst.
  String commandLinePrefixRegex = Pattern.quote(commandLinePrefix);
  for (ITool tool : config.getFilteredTools()) 
  {
    IOption includePathsOption = getOptionByValueType(tool, IOption.INCLUDE_PATH);
    if (includePathsOption != null)
    {
      String commandLinePattern = tool.getCommandLinePattern();
      // The startsWith check ensures that the first match replaced below is at position 0, so only
      // the leading prefix is removed: "wrap ${COMMAND}" becomes "${COMMAND}".
      if (commandLinePattern != null && commandLinePattern.startsWith(commandLinePrefix))
      {
        tool.setCommandLinePattern(commandLinePattern.replaceFirst(commandLinePrefixRegex, ""));
        modified = true;
      }
    }
  }

  return modified;
}

@Override
public boolean addLibraryFile(IBuildConfiguration buildConfig, String libraryFile) throws SynergyToolchainSettingsException
{
  boolean modified = false;
  
  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools()) 
  {
    // Libraries use the first LIBRARIES option of each tool, in the same way the path methods use
    // their options.
    IOption libOption = getOptionByValueType(tool, IOption.LIBRARIES);
    if (libOption != null)
    {
      try
      {
        // get libraries for this option
        String[] libraries = libOption.getLibraries();
        List<String> librariesList = new ArrayList<>(Arrays.asList(libraries));
        // if the library is not there yet, add the new one
        String libraryName = getLibraryName(libraryFile);
        if (!librariesList.contains(libraryName))
        {
          librariesList.add(libraryName);
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, libOption, 
                                                         librariesList.toArray(new String[librariesList.size()]));
          checkNotNull(result, "Error adding library file '" + libraryFile + "' for build configuration '" + buildConfig + "'");
          modified = true;
        }
      }
      catch (BuildException e)
      {
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting libraries for option ID '" + libOption.getId() + "'", e));
      }
    }
  }

  return modified;
}

@Override
public boolean removeLibrary(IBuildConfiguration buildConfig, String library) throws SynergyToolchainSettingsException
{
  boolean modified = false;
  
  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools()) 
  {
    IOption libOption = getOptionByValueType(tool, IOption.LIBRARIES);
    if (libOption != null)
    {
      try
      {
        // get libraries for this option
        String[] libraries = libOption.getLibraries();
        List<String> librariesList = new ArrayList<>(Arrays.asList(libraries));
        // remove the library file if it exists
        String libraryName = getLibraryName(library);
        if (librariesList.contains(libraryName))
        {
          // Only the first matching library entry is removed.
          librariesList.remove(libraryName);
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, libOption, 
                                                         librariesList.toArray(new String[librariesList.size()]));
          checkNotNull(result, "Error removing library '" + library + "' for build configuration '" + buildConfig + "'");
          modified = true;
        }
      }
      catch (BuildException e)
      {
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting libraries for option ID '" + libOption.getId() + "'", e));
      }
    }
  }

  return modified;
}

@Override
public boolean addDefinedSymbol(IBuildConfiguration buildConfig, String definedSymbol) throws SynergyToolchainSettingsException
{
  boolean modified = false;

  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools()) 
  {
    IOption definedSymbolsOption = getOptionByValueType(tool, IOption.PREPROCESSOR_SYMBOLS);
    // Symbols are added only to tools that have both a preprocessor symbols option and an include
    // path option; removeDefinedSymbol below only requires the symbols option.
    if (definedSymbolsOption != null && getOptionByValueType(tool, IOption.INCLUDE_PATH) != null)
    {
      try
      {
        // get defined symbols for this option
        String[] symbols = definedSymbolsOption.getDefinedSymbols();
        // Symbols are compared as whole strings, so "DEBUG" and "DEBUG=1" count as different
        // entries.
        List<String> symbolList = new ArrayList<>(Arrays.asList(symbols));
        // add the new symbol
        if (!symbolList.contains(definedSymbol))
        {
          symbolList.add(definedSymbol);
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, definedSymbolsOption, 
                                                         symbolList.toArray(new String[symbolList.size()]));
          checkNotNull(result, "Error adding defined symbol '" + definedSymbol + "' for build configuration '" + buildConfig + "'");
          modified = true;
        }
      }
      catch (BuildException e)
      {
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting defined symbols for option ID '" + definedSymbolsOption.getId() + "'", e));
      }
    }
  }

  return modified;
}

@Override
public boolean removeDefinedSymbol(IBuildConfiguration buildConfig, String definedSymbol) throws SynergyToolchainSettingsException
{
  boolean modified = false;

  IConfiguration config = getConfiguration(buildConfig);
  for (ITool tool : config.getFilteredTools()) 
  {
    IOption definedSymbolsOption = getOptionByValueType(tool, IOption.PREPROCESSOR_SYMBOLS);
    if (definedSymbolsOption != null)
    {
      try
      {
        // get defined symbols for this option
        String[] symbols = definedSymbolsOption.getDefinedSymbols();
        List<String> symbolList = new ArrayList<>(Arrays.asList(symbols));
        // remove the symbol if it exists
        if (symbolList.contains(definedSymbol))
        {
          // Only the first occurrence of the symbol is removed.
          symbolList.remove(definedSymbol);
          IOption result = ManagedBuildManager.setOption(config.getRootFolderInfo(), tool, definedSymbolsOption, 
                                                         symbolList.toArray(new String[symbolList.size()]));
          checkNotNull(result, "Error removing defined symbol '" + definedSymbol + "' for build configuration '" + buildConfig + "'");
          modified = true;
        }
      }
      catch (BuildException e)
      {
        throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                               "Error getting defined symbols for option ID '" + definedSymbolsOption.getId() + "'", e));
      }
    }
  }

  return modified;
}

@Override
public void save(IBuildConfiguration config) throws SynergyToolchainSettingsException
{
  // A false return from saveBuildInfo becomes an exception by passing null to checkNotNull.
  if (!ManagedBuildManager.saveBuildInfo(config.getProject(), false))
  {
    checkNotNull(null, "Error saving toolchain settings for project '" + config.getProject().getName() + "'");    
  }
}

protected IConfiguration getConfiguration(IBuildConfiguration buildConfig) throws SynergyToolchainSettingsException
{
  IConfiguration result = null;
  
  // A project without managed build info gives null here, which is reported as not being a CDT
  // managed build project.
  IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(buildConfig.getProject());
  checkNotNull(info, "Project '" + buildConfig.getProject().getName() + "' not a CDT managed build project");
  
  String configName = buildConfig.getName();
  // Matches the Eclipse build configuration to a CDT configuration by exact name; the first one
  // with that name wins, and if none matches, the check below throws.
  for (IConfiguration config : info.getManagedProject().getConfigurations())
  {
    if (config.getName().contentEquals(configName))
    {
      result = config;
      break;
    }
  }
    
  checkNotNull(result, "Build configuration '" + buildConfig + "' not found");
  
  return result;
}
  
/**
 * Returns the first option of the tool whose value type equals type, or null if there is none; a
 * BuildException while reading a value type aborts the search and reports the option id.
 */
protected IOption getOptionByValueType(ITool tool, int type) throws SynergyToolchainSettingsException
{
  IOption result = null;
  
  for (IOption option : tool.getOptions())
  {
    try 
    {
      if (option.getValueType() == type)
      {
        result = option;
        break;
      }
    }
    catch (BuildException e)
    {
      throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", 
                                                             "Error getting value type for option ID '" + option.getId() + "'", e));
    }
  }
  
  return result;
}

/**
 * Returns the first option whose base id equals baseId, or null; unlike getOptionByValueType, it
 * throws no exception.
 */
protected IOption getOptionByBaseId(ITool tool, String baseId)
{
  IOption result = null;
  
  for (IOption option : tool.getOptions())
  {
    if (option.getBaseId().equals(baseId))
    {
      result = option;
      break;
    }
  }
  
  return result;
}

protected String getLibraryName(String libraryFile)
{
  return libraryFile;
}

/**
 * Wraps the path in double quotes, so /opt/inc becomes "\"/opt/inc\""; all the path comparisons
 * above rely on this form.
 */
protected String getPathString(IPath path)
{
  return "\"" + path.toString() + "\"";
}

/**
 * Reverses getPathString by stripping one pair of surrounding quotes, so "\"/opt/inc\"" yields the
 * path /opt/inc; an unquoted string is used as it is.
 */
protected IPath getPathFromString(String pathString)
{
  if (pathString.startsWith("\"") && pathString.endsWith("\""))
  {
    pathString = pathString.substring(1, pathString.length() - 1);
  }
  
  return new Path(pathString);
}

/**
 * Turns null into an error: every status carries the plugin id com.velrator.cdt.synergy.toolchain
 * and the given message.
 */
protected static void checkNotNull(Object obj, String message) throws SynergyToolchainSettingsException
{
  if (obj == null)
  {
    throw new SynergyToolchainSettingsException(new Status(IStatus.ERROR, "com.velrator.cdt.synergy.toolchain", message));
  }
}
}

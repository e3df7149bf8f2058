/*
 * Represents a project whose name, location and generation settings come from a wrapped options
 * object. Build data is gathered in a build-info object made by a builder. A generation run starts
 * with startGeneration, which creates fresh build info and reapplies stored file exclusions and
 * companion source paths. The setters then feed paths, macros, linker scripts and device data into
 * that build info, and doneGeneration saves it, notifies connected clients and drops exclusions
 * for files that no longer exist. Settings that outlive a run are kept in preference nodes from
 * getPreferenceScope, and legacy node names are moved to current ones on first use.
 */
package com.velrator.cdt.ddsc.project.standalone;

import com.velrator.cdt.ddsc.coreutils.simple.StringPair;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IdeProjectFamilyType;
import com.velrator.cdt.ddsc.devicefamilycontext.manager.DeviceFamilyContextManager;
import com.velrator.cdt.ddsc.internal.commonutils.utility.CommonProjectUtils;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.toolsettings.DdscToolSettings2;
import com.velrator.cdt.ddsc.internal.ddsccommon.simpleutils.PreferenceNodeListHandler;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectExeProvider;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectInitializer;
import com.velrator.cdt.ddsc.internal.project.extension.IDDSCProjectSmartBundleProvider;
import com.velrator.cdt.ddsc.internal.project.idegeneric.IIdeProjectType;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCContainer;
import com.velrator.cdt.ddsc.internal.project.resource.IDDSCResource;
import com.velrator.cdt.ddsc.project.IDDSCProject;
import com.velrator.cdt.ddsc.project.IDdscIdeServiceProvider;
import com.velrator.cdt.ddsc.project.IToolchainSettingsDelegate;
import com.velrator.cdt.ddsc.project.enums.BuildArtefactType;
import com.velrator.cdt.ddsc.project.enums.CompilerType;
import com.velrator.cdt.ddsc.project.enums.EndianEnum;
import com.velrator.cdt.ddsc.project.enums.FPUEnum;
import com.velrator.cdt.ddsc.project.enums.MPUEnum;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfo;
import com.velrator.cdt.ddsc.project.idegeneric.buildinfo.api.IBuildInfoBuilder;
import com.velrator.cdt.ddsc.project.standalone.internal.Activator;
import com.velrator.cdt.ddsc.project.standalone.internal.IdeProjectTypeUtils;
import com.velrator.cdt.ddsc.project.standalone.internal.StandaloneScope;
import com.velrator.cdt.ddsc.projectconnection.connectionhelper.ProjectConnectionHelper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.IScopeContext;
import org.osgi.service.prefs.BackingStoreException;

public class StandaloneDDSCProject extends PlatformObject implements IDDSCProject, IDDSCProjectInitializer
{
  /**
   * Read once when the class loads, and defaults to true. Any property value other than exactly
   * "true" (case-sensitive) turns it off. getSecureBundlePath uses it to read the stored bundle
   * location even for projects that are not marked non-secure.
   */
  private static final boolean MULTICORE_ENABLED = Boolean.TRUE.toString().equals( //
    System.getProperty( "com.velrator.cdt.ddsc.enableMulticore", Boolean.TRUE.toString() ) //
  );

  private static final String EXCLUDED_FILES_NODE = "com.velrator.cdt.ddsc.project.standalone.excludedfiles";
  private static final String EXCLUDED_FILES_LEGACY_NODE = "com.velrator.cdt.ra.project.standalone.excludedfiles";
  private static final String TRUSTZONE_NODE = "com.velrator.cdt.ddsc.project.standalone.trustzone";

  private static final String PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE = "com.velrator.cdt.ddsc.project.standalone.projectgenerationoptions";
  private static final String CONTENT_GENERATION_OPTIONS_NODE = "com.velrator.cdt.ddsc.contentgen.options/options/";
  private static final String SUPPRESS_WARNINGS_PATHS_KEY = "suppresswarningspaths";
  private static final String IS_CPP_PREFERENCES_KEY = "isCpp";
  private static final String IDE_PROJECT_TYPE_KEY = "ideProjectType";
  private static final String TZ_TYPE_KEY = "tzType";
  private static final String SECURE_BUNDLE_KEY = "secureBundleLoc";

  /**
   * Works through the enclosing project's preference scope. Each construction runs the legacy
   * migration again, and callers create a new handler for each use instead of keeping one. Paths
   * are stored as portable strings.
   */
  private class ExcludedFilesHandler
  {
    private final PreferenceNodeListHandler fPrefsList;

    public ExcludedFilesHandler()
    {
      fPrefsList = new PreferenceNodeListHandler( //
        getPreferenceScope().getNode( EXCLUDED_FILES_NODE ) //
      );

      // Migrate individual paths from old preferences
      migrateLegacyPaths();
    }

    public List<IPath> getExcludedPaths()
    {
      // Converts the stored portable strings back to paths, in stored order.
      return fPrefsList.toList().stream() //
        .map( Path::fromPortableString ) //
        .collect( Collectors.toList() );

    }

    public void setExcludePath( IPath path, boolean exclude )
    {
      String pathString = path.toPortableString();
      if( exclude )
      {
        // The contains check keeps the same path from being stored twice.
        if( !fPrefsList.contains( pathString ) )
        {
          fPrefsList.add( pathString );
        }
      }
      else
      {
        fPrefsList.remove( pathString );
      }

      // Flushes after every call, even when the list did not change.
      fPrefsList.flush();
    }

    private void migrateLegacyPaths()
    {
      // Migration only happens while the current list is empty. Once it has any entry, legacy
      // entries are never copied.
      if( !fPrefsList.toList().isEmpty() )
      {
        // Has new prefs -> nothing to be migrated
        return;
      }

      PreferenceNodeListHandler legacyList = new PreferenceNodeListHandler( //
        getPreferenceScope().getNode( EXCLUDED_FILES_LEGACY_NODE ) //
      );

      List<String> legacyFiles = legacyList.toList();
      if( !legacyFiles.isEmpty() )
      {
        // Each legacy entry is copied and then removed from the legacy node. Both nodes are
        // flushed once, after the loop.
        for( String file : legacyFiles )
        {
          fPrefsList.add( file );
          legacyList.remove( file );
        }
        fPrefsList.flush();
        legacyList.flush();
      }
    }
  }

  // Checks that path specified in the workspace_loc variable contains a sub project and extracts the sub project name and relative path
  // Group 1: fixed prefix ${workspace_loc:
  // Group 2: sub project name
  // Group 3: fixed postfix }
  // Group 4: relative path following the postfix, ending in .sbd
  private static final Pattern workspaceSmartBundlePathPattern = Pattern.compile( "(^\\$\\{workspace_loc:)(.*)(\\})(.*\\.sbd)" );
  /**
   * Per-instance flag, not persisted. It limits the TrustZone migration to once per project
   * object.
   */
  private boolean migratedLegacyTzPrefrences = false;

  /**
   * equals and hashCode depend only on this object. Setters such as setLocation and
   * setCompilerType write into it.
   */
  private MutableStandaloneOptions fOptions;
  private IPath fExtractSupportFilesTargetDir;
  /**
   * Null until startGeneration or the first getBuildInfo call creates it.
   */
  private IBuildInfo fBuildInfo;
  private IBuildInfoBuilder fBuildInfoBuilder;
  private IProjectResourceInfo projectResourceInfo = null;
  private IDDSCContainer fMembersRoot = null;
  /**
   * When set, this decides what getAdapter returns for the exe and smart bundle providers.
   */
  private final IPath fProjectExeFile;
  /**
   * Exposed through getDebugInfo. No method here writes to it.
   */
  private final Map<String, Object> debugInfo = new HashMap<>();

  /**
   * Reports no TrustZone for any device until startGeneration replaces it.
   */
  private Function<String, Boolean> deviceHasTzProvider = d -> false;

  private Supplier<IDeviceFamilyContext> deviceContextSupplier;
  /**
   * Created during field initialization, before the constructor body runs, while fOptions is still
   * null.
   */
  private IToolchainSettingsDelegate toolchainSettingsDelegate = new StandaloneToolchainDelegate( this );

  /**
   * Must be set with setSystemServiceProviderSupplier before getIdeServiceProvider is called,
   * because that method applies it directly.
   */
  private Function<StandaloneDDSCProject, IDdscIdeServiceProvider> fSystemServiceProviderSupplier;


  /**
   * Each public constructor delegates to the private one and passes null for the resource info or
   * exe file it does not take.
   */
  public StandaloneDDSCProject( IStandaloneOptions options, IBuildInfoBuilder buildInfoBuilder )
  {
    this( options, buildInfoBuilder, (IProjectResourceInfo)null, (IPath)null );
  }

  public StandaloneDDSCProject( IStandaloneOptions options, //
    IBuildInfoBuilder buildInfoBuilder, IProjectResourceInfo projectResourceInfo )
  {
    this( options, buildInfoBuilder, projectResourceInfo, (IPath)null );
  }

  public StandaloneDDSCProject( IStandaloneOptions options, IBuildInfoBuilder buildInfoBuilder, IPath projectExeFile )
  {
    this( options, buildInfoBuilder, (IProjectResourceInfo)null, projectExeFile );
  }
  
  /**
   * The members root is only available when resource info is given. loadIdeTypePrefs runs last
   * because it reads location, preferences and compiler type from fOptions and writes the IDE type
   * to the builder.
   */
  private StandaloneDDSCProject( IStandaloneOptions options, IBuildInfoBuilder buildInfoBuilder, //
    IProjectResourceInfo projectResourceInfo, IPath projectExeFile )
  {
    fOptions = new MutableStandaloneOptions( options );
    fBuildInfoBuilder = buildInfoBuilder;
    this.projectResourceInfo = projectResourceInfo;
    if( this.projectResourceInfo != null )
    {
      fMembersRoot = projectResourceInfo.getProjectMembers();
    }
    fProjectExeFile = projectExeFile;

    loadIdeTypePrefs();
  }
  public boolean isSolutionProject()
  {
    return fOptions.isSolutionProject();
  }

  @Override
  public File getConfigurationFile()
  {
    // Solution projects use a fixed solution file name under the project directory, and other
    // projects use the configured file. The result is null when the directory or the configured
    // file is missing.
    if( isSolutionProject() )
    {
      if(fOptions.getProjectDir() == null)
      {
        return null;
      }
      
      return Optional.ofNullable( fOptions.getProjectDir().append( //
        CommonProjectUtils.getSolutionConfigurationFileName() ) //
      ).map( IPath::toFile ).orElse( null );
    }
    else
    {
      return Optional.ofNullable( fOptions.getConfigurationFile() ) //
        .map( IPath::toFile ).orElse( null );
    }
  }

  @Override
  public String getName()
  {
    return fOptions.getProjectName();
  }

  @Override
  public IPath getLocation()
  {
    return fOptions.getProjectDir();
  }

  @Override
  public void startGeneration( Function<String, Boolean> deviceHasTzProvider )
  {
    this.deviceHasTzProvider = deviceHasTzProvider;

    // Replaces any build info that getBuildInfo created earlier, so values set before this call
    // are dropped.
    fBuildInfo = fBuildInfoBuilder.create();

    new ExcludedFilesHandler().getExcludedPaths().forEach( //
      p -> fBuildInfo.setExcludeFile( p, true ) //
    );

    // Must come after the build info is created, because initCompanionSourcePaths only writes into
    // a non-null fBuildInfo.
    initCompanionSourcePaths();
  }

  @Override
  public void doneGeneration()
  {
    // Saving and notifying happen only if build info exists. The exclusion pruning below runs in
    // every case.
    if( fBuildInfo != null )
    {
      fBuildInfo.save();
      // update connected clients
      ProjectConnectionHelper.notifyProjectConnectionClients( this, false );
    }

    // Drop exclusions of files that no longer exist after project generation
    ExcludedFilesHandler handler = new ExcludedFilesHandler();
    // Stored paths are relative to the project location. For example, "src/a.c" with location
    // /ws/p is checked as /ws/p/src/a.c.
    for( IPath path : handler.getExcludedPaths() )
    {
      if( !getLocation().append( path ).toFile().exists() )
      {
        handler.setExcludePath( path, false );
      }
    }

    // Flush exclude prefs
    try
    {
      // Flushes the node even when no exclusion was dropped. A failure is only logged.
      getPreferenceScope().getNode( EXCLUDED_FILES_NODE ).flush();
    }
    catch( BackingStoreException e )
    {
      Activator.logException( e );
    }
  }

  @Override
  public String formatText( String codeString )
  {
    // Turns both LF and CRLF into the platform separator. For example, on Windows "a\r\nb\nc"
    // becomes "a\r\nb\r\nc". A lone CR is left as it is.
    return codeString.replaceAll( "\\r?\\n", System.lineSeparator() );
  }

  @Override
  public void createSourceFolder( IPath folder )
  {
    // Standalone project: create all folders instantly, i.e., regardless of contents
    getLocation().append( folder ).toFile().mkdirs();
    getBuildInfo().addSourcePath( folder );
  }

  @Override
  public void addIncludePath( IPath includePath )
  {
    getBuildInfo().addIncludePath( includePath );
  }

  @Override
  public void addLibraryPath( IPath libraryPath )
  {
    getBuildInfo().addLibraryPath( libraryPath );
  }

  @Override
  public void addLibraryFile( String libraryName )
  {
    getBuildInfo().addLibraryName( libraryName );
  }

  @Override
  public void removeLibraryFile( String libraryName )
  {
    getBuildInfo().removeLibraryName( libraryName );
  }

  @Override
  public void setLinkerScript( IPath linkerScript )
  {
    getBuildInfo().setLinkerScript( linkerScript );
  }

  @Override
  public void setLinkerScript( IPath scriptDir, String scriptName )
  {
    // With no directory, the bare name becomes a relative path. For example, (null, "a.ld") gives
    // "a.ld", and ("/s", "a.ld") gives "/s/a.ld".
    setLinkerScript( scriptDir == null ? new Path( scriptName ) : scriptDir.append( scriptName ) );
  }

  @Override
  public void setLinkerOptionsFile( IPath linkerOptionsFile, IPath currentLinkerOptionsFile )
  {
    getBuildInfo().setLinkerOptionsFile( linkerOptionsFile );
  }

  @Override
  public void setOmittedLinkerScript( IPath linkerScript )
  {
    // stored like a regular linker script
    getBuildInfo().setLinkerScript( linkerScript );
  }

  @Override
  public void setOmittedLinkerScript( IPath scriptDir, String scriptName )
  {
    setOmittedLinkerScript( scriptDir == null ? new Path( scriptName ) : scriptDir.append( scriptName ) );
  }

  @Override
  public void setCpuType( String cpuType )
  {
    getBuildInfo().setCpuType( cpuType );
  }

  @Override
  public Predicate<String> getTargetDeviceNameTester()
  {
    // Accepts any name when the device name is null or no prefix is configured. Otherwise it
    // checks the prefix: with prefix "R7F", "R7FA6M4" passes and "XYZ1" fails.
    return deviceName -> deviceName == null //
      || fOptions.getDevicePrefix() == null //
      || deviceName.startsWith( fOptions.getDevicePrefix() );
  }

  @Override
  public void setTargetDevice( String deviceName, String coreName )
  {
    // A mismatch is only logged, and the device is still set.
    if( !getTargetDeviceNameTester().test( deviceName ) )
    {
      Activator.logError( MessageFormat.format( "Selected target device ''{0}'' not compatible with prefix ''{1}''", //
        deviceName, fOptions.getDevicePrefix() ) //
      );
    }

    doSetTargetDevice( deviceName, coreName );
  }

  @Override
  public void setTargetDeviceCommand( String targetDeviceCommand )
  {
    getBuildInfo().setTargetDeviceCommand( targetDeviceCommand );
  }

  @Override
  public void setPreprocessorMacro( String macro, boolean allConfigurations )
  {
    // allConfigurations is ignored
    getBuildInfo().addDefinedMacro( macro );
  }

  @Override
  public void setPreprocessorMacro( String macro, String buildConfigName )
  {
    // buildConfigName is ignored
    setPreprocessorMacro( macro, false );
  }

  @Override
  public void unsetPreprocessorMacro( String macro, boolean allConfigurations )
  {
    // allConfigurations is ignored
    getBuildInfo().removeDefinedMacro( macro );
  }

  @Override
  public void unsetPreprocessorMacro( String macro, String buildConfigName )
  {
    // buildConfigName is ignored
    unsetPreprocessorMacro( macro, false );
  }

  @Override
  public void setEntrySymbol( String entrySymbol )
  {
    getBuildInfo().setEntrySymbol( entrySymbol );
  }

  @Override
  public IScopeContext getPreferenceScope()
  {
    // Builds a new scope object on every call. Preference nodes are always fetched through it.
    return new StandaloneScope( this );
  }

  @Override
  public void makeLocalBackup( File fileToBackup )
  {
    // no backups for standalone projects
  }

  @Override
  public IPath getUserEntrySourcePath()
  {
    return fOptions.getUserSrcDirName();
  }

  @Override
  public CompilerType getCompilerType()
  {
    // Falls back to the "compiler" option, which must match an enum constant name exactly,
    // including case. A successful parse is cached in fOptions so later calls skip the map. An
    // invalid name returns null without caching, so each call parses it again.
    CompilerType compilerType = fOptions.getCompilerType();

    if( compilerType == null )
    {
      // high-level command may have supplied this
      String compilerFromCommandOptions = fOptions.getOptionMap().get( "compiler" );
      if( compilerFromCommandOptions != null )
      {
        try
        {
          compilerType = CompilerType.valueOf( compilerFromCommandOptions );
          fOptions.setCompilerType( compilerType );
        }
        catch( IllegalArgumentException e )
        {
          return null;
        }
      }
    }

    return compilerType;
  }

  @Override
  public FPUEnum getDeviceFPU()
  {
    // These device queries return fixed values regardless of the selected device.
    return FPUEnum.FPU;
  }

  @Override
  public MPUEnum getDeviceMPU()
  {
    return MPUEnum.MPU;
  }

  @Override
  public EndianEnum getDeviceEndian()
  {
    return EndianEnum.ENDIAN_LITTLE;
  }

  @Override
  public IPath getLinkerScript()
  {
    return null;
  }

  @Override
  public void setEnabledHelpBooks( Set<String> packs )
  {
    // no help books
  }

  @Override
  public void refreshProject()
  {
  }

  @Override
  public void refreshFile( IPath path )
  {
  }

  @Override
  public void refreshFolder( IPath path )
  {
  }

  @Override
  public boolean isKeepFiles()
  {
    return fOptions.isKeepFiles();
  }

  @Override
  public boolean isCppProject()
  {
    // The stored preference wins. The option value is used only when the key is absent.
    IEclipsePreferences preferences = getPreferenceScope().getNode( PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE );
    return preferences.getBoolean( IS_CPP_PREFERENCES_KEY, fOptions.isCppProject() );
  }

  @Override
  public BuildArtefactType getBuildArtefactType()
  {
    return fOptions.getBuildArtefactType();
  }

  @Override
  public void upgradeLegacyProject()
  {
    // no legacy projects here
  }

  @Override
  public String getToolchainName()
  {
    return "";
  }

  @Override
  public String getToolchainVersion()
  {
    return fOptions.getToolchainVersion();
  }

  /**
   * Uses only fOptions, matching equals.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((fOptions == null) ? 0 : fOptions.hashCode());
    return result;
  }

  /**
   * Two projects are equal when their options are equal. Build info, exe file and resources are
   * not compared.
   */
  @Override
  public boolean equals( Object obj )
  {
    if( this == obj )
    {
      return true;
    }
    if( obj == null )
    {
      return false;
    }
    if( getClass() != obj.getClass() )
    {
      return false;
    }
    StandaloneDDSCProject other = (StandaloneDDSCProject)obj;
    if( fOptions == null )
    {
      if( other.fOptions != null )
      {
        return false;
      }
    }
    else if( !fOptions.equals( other.fOptions ) )
    {
      return false;
    }
    return true;
  }

  @Override
  public IDDSCResource[] getMembers()
  {
    // Without resource info the project reports no members and findMember returns null.
    if( fMembersRoot != null )
    {
      return fMembersRoot.members();
    }
    else
    {

      return new IDDSCResource[ 0 ];
    }
  }

  @Override
  public IDDSCResource findMember( String path )
  {
    if( fMembersRoot != null )
    {
      return fMembersRoot.findMember( path );
    }
    return null;
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getAdapter( Class<T> adapter )
  {
    // isAssignableFrom is also true when a supertype of the provider interface is requested, such
    // as Object, so such a request also gets the exe provider when an exe file is known.
    if( adapter.isAssignableFrom( IDDSCProjectExeProvider.class ) && fProjectExeFile != null )
    {
      return (T)(IDDSCProjectExeProvider) () -> fProjectExeFile;
    }
    // With an exe file, its extension is swapped, so /out/app.elf gives /out/app.sbd. Without one,
    // only solution projects get a provider: directory /ws/sol and name sol give
    // /ws/sol/build/sol.sbd. Other cases fall through to super.
    if( adapter.isAssignableFrom( IDDSCProjectSmartBundleProvider.class ) )
    {
      if( fProjectExeFile == null )
      {
        if( fOptions.isSolutionProject() )
        {
          return (T)(IDDSCProjectSmartBundleProvider) () -> //
            fOptions.getProjectDir().append( "build" ) //
              .append( fOptions.getProjectName() ).addFileExtension( "sbd" );
        }
      }
      else
      {
        return (T)(IDDSCProjectSmartBundleProvider) () -> //
          fProjectExeFile.removeFileExtension().addFileExtension( "sbd" );
      }
    }

    return super.getAdapter( adapter );
  }

  @Override
  public void setExcludeFile( IPath path, boolean exclude )
  {
    // store for next open/startGeneration
    new ExcludedFilesHandler().setExcludePath( path, exclude );

    // taking effect immediately
    getBuildInfo().setExcludeFile( path, exclude );
  }


  @Override
  public boolean isSecureProject()
  {
    // Reading the TrustZone node triggers the one-time legacy migration.
    return "SECURE".equals( //
      getTrustZonePreferencesNode().get( TZ_TYPE_KEY, null ) );
  }

  @Override
  public boolean isNonSecureProject()
  {
    return "NONSECURE".equals( //
      getTrustZonePreferencesNode().get( TZ_TYPE_KEY, null ) );
  }

  @Override
  public IPath getSecureBundlePath( String buildConfigName )
  {
    String pathStr = null;
    
    // A null config name falls back to the "buildconfiguration" option, which may itself be null.
    if( buildConfigName == null )
    {
      buildConfigName = getBuildConfigName();
    }
    
    // With multicore on, the stored location is read for any TrustZone type. Otherwise it is read
    // only for non-secure projects.
    if( MULTICORE_ENABLED || isNonSecureProject() )
    {
      pathStr = getTrustZonePreferencesNode().get( SECURE_BUNDLE_KEY, null );
    }

    if( pathStr != null )
    {
      IIdeProjectType ideProjectType = IdeProjectTypeUtils.getIdeProjectType( this );
      if( ideProjectType != null )
      {
        // The placeholder is replaced by the build output folder that the IDE type gives for this
        // configuration.
        pathStr = pathStr.replace( "${VAR_CMAKE_BUILD_CONFIG_OUTPUT}", //
          ideProjectType.getBuildOutputFolder( buildConfigName ) //
        );

        // A bundle path of the form ${workspace_loc:<project>}<path> is resolved next to this project
        Matcher matcher = workspaceSmartBundlePathPattern.matcher( pathStr );
        // The pattern must match the whole string. For example,
        // "${workspace_loc:sec}/build/sec.sbd" with location /ws/ns gives group 2 "sec" and group
        // 4 "/build/sec.sbd", which resolves to /ws/sec/build/sec.sbd. Group 2 is greedy, so it
        // runs to the last closing brace.
        if( matcher.matches() )
        {
          String relativePath = matcher.replaceAll( "$4" );
          String precedingProjectName = matcher.replaceAll( "$2" );

          // This return skips the absolute-path handling below.
          return getLocation().removeLastSegments( 1 ).append( precedingProjectName ).append( relativePath );
        }

        // Any other string is passed to the IDE type to resolve.
        pathStr = ideProjectType.getSmartBundlePath( pathStr, buildConfigName );
      }
      
      // Without an IDE type the stored string is used unchanged. Relative results are appended to
      // the project location.
      IPath path = Path.fromPortableString( pathStr );
      if( !path.isAbsolute() )
      {
        path = getLocation().append( path );
      }
      return path;
    }

    return null;
  }

  @Override
  public void setLinkerScriptRelatedFile( IPath scriptRelatedFile )
  {
    getBuildInfo().setLinkerScriptRelatedFile( scriptRelatedFile );
  }

  @Override
  public void setTzType( TzType type )
  {
    String tzTypeValue = null;
    // Any other value, including null, removes the key, so the project is then neither secure nor
    // non-secure. Nothing is flushed here.
    if( type == TzType.SECURE )
    {
      tzTypeValue = "SECURE";
    }
    else if( type == TzType.NON_SECURE )
    {
      tzTypeValue = "NONSECURE";
    }

    IEclipsePreferences node = getTrustZonePreferencesNode();
    if( tzTypeValue != null )
    {
      node.put( TZ_TYPE_KEY, tzTypeValue );
    }
    else
    {
      node.remove( TZ_TYPE_KEY );
    }
  }

  @Override
  public void setSecureBundlePath( IPath bundleLoc )
  {
    IEclipsePreferences node = getTrustZonePreferencesNode();
    // For example, location /ws/ns and bundle /ws/sec/x.sbd are stored as "../sec/x.sbd".
    // getSecureBundlePath appends this back onto the location.
    if( bundleLoc != null )
    {
      // stored relative to the project location
      node.put( SECURE_BUNDLE_KEY, bundleLoc.makeRelativeTo( getLocation() ).toPortableString() );
    }
    else
    {
      node.remove( SECURE_BUNDLE_KEY );
    }
  }

  @Override
  public void setProjectName( String name )
  {
    fOptions.setProjectName( name );
  }

  @Override
  public void setLocation( IPath location )
  {
    // Also points the configuration file and the build-info file at fixed names in the new
    // location, for example /ws/p/buildinfo.ipcf. The stored IDE type is not reloaded.
    fOptions.setProjectDir( location );
    fOptions.setConfigurationFile( location.append( CommonProjectUtils.getProjectConfigurationFileName() ) );
    fBuildInfoBuilder.setBuildInfoFile( location.append( "buildinfo.ipcf" ).toFile() );
  }

  @Override
  public void setBuildArtefactType( BuildArtefactType type )
  {
    fOptions.setBuildArtefactType( type );
  }

  @Override
  public void setCompilerType( CompilerType type )
  {
    // Sets both the options and the builder so they stay in step.
    fOptions.setCompilerType( type );
    fBuildInfoBuilder.setCompilerType( type );
  }

  @Override
  public void setCppProject( boolean isCpp )
  {
    // Writes both the preference and the option. isCppProject reads the preference first.
    IEclipsePreferences preferences = getPreferenceScope().getNode( PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE );
    preferences.putBoolean( IS_CPP_PREFERENCES_KEY, isCpp );
    fOptions.setCppProject( isCpp );
  }
  
  @Override
  public void setIdeProjectType(IdeProjectFamilyType type)
  {
    // A null type removes the stored key. loadIdeTypePrefs calls this even when nothing was
    // detected, which clears the key.
    IEclipsePreferences preferences = getPreferenceScope().getNode( PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE );
    if(type != null)
    {
      preferences.put( IDE_PROJECT_TYPE_KEY, type.name() );
    }
    else
    {
      preferences.remove( IDE_PROJECT_TYPE_KEY );
    }

    fBuildInfoBuilder.setIdeProjectFamilyType( type );
    fOptions.setIdeProjectType(type);
  }
  
  public IdeProjectFamilyType getIdeProjectType()
  {
    return fOptions.getIdeProjectType();    
  }

  public void setSolutionProject( boolean solutionProject )
  {
    fOptions.setSolutionProject( solutionProject );
  }

  @Override
  public boolean isBuildInfoPersistent()
  {
    return false;
  }

  @Override
  public IDeviceFamilyContext getDeviceFamilyContext()
  {
    // Without a supplier this throws. The message lists the device families the manager knows.
    if( deviceContextSupplier != null )
    {
      return deviceContextSupplier.get();
    }
    else
    {
      throw new IllegalArgumentException( MessageFormat.format( //
        Messages.Standalone_NoDeviceFamilyFound, //
        DeviceFamilyContextManager.getInstance().getFamilies() //
      ) );
    }
  }

  @Override
  @SuppressWarnings("unused")
  public List<IPath> getUserNscApiPaths( String buildConfigName )
  {
    IPath userNscApiListFilePath = fOptions.getUserNscApiListFilePath();
    // Returns an empty list when no list file is configured or when it is not a regular file.
    if( userNscApiListFilePath != null && userNscApiListFilePath.toFile().isFile() )
    {
      return getUserNscApiPaths( userNscApiListFilePath.toFile() );
    }

    return Collections.emptyList();
  }

  private List<IPath> getUserNscApiPaths( File userNscApiListFile )
  {
    try
    {
      List<IPath> userNscApiFilePaths = new ArrayList<>();
      // Each non-comment line must be a path relative to the project directory. Entries that do not
      // name an existing file are skipped.
      for( String line : Files.readAllLines( userNscApiListFile.toPath() ) )
      {
        // skip blank lines and comment lines
        if( !line.isBlank() && !line.strip().startsWith( "#" ) )
        {
          IPath filePath = new Path( line );
          if( !filePath.isAbsolute() )
          {
            // Relative entries resolve against the project directory. For example, "api/nsc.h"
            // with directory /ws/p gives /ws/p/api/nsc.h.
            filePath = fOptions.getProjectDir().append( filePath );
            if( filePath.toFile().isFile() )
            {
              // toRealPath resolves links and ".." segments. If it or the file read throws, the
              // catch below returns an empty list and drops every entry found so far.
              IPath userNscApiFilePath = new Path( filePath.toPath().toRealPath().toString() );
              userNscApiFilePaths.add( userNscApiFilePath );
            }
          }
          else
          {
            // Absolute entries are logged and skipped.
            ILog.get().error( "NSC API file path must be relative to the project directory: " + filePath );
          }
        }
      }

      return userNscApiFilePaths;
    }
    catch( IOException e )
    {
      ILog.get().error( "Error getting user NSC API files path", e );
      return Collections.emptyList();
    }
  }

  private void doSetTargetDevice( String deviceName, String coreName )
  {
    getBuildInfo().setTargetDeviceName( deviceName );
    getBuildInfo().setTargetCoreName( coreName );

    // The default provider reports false. A null provider passed to startGeneration leaves the
    // TrustZone flag unset.
    if( deviceHasTzProvider != null )
    {
      getBuildInfo().setTargetDeviceSupportsTrustZone( //
        deviceHasTzProvider.apply( deviceName ) //
      );
    }
  }

  @Override
  @SuppressWarnings("unused")
  public IPath getBootloaderDataPath( String buildConfigName )
  {
    // no information from bootloader
    return null;
  }

  /**
   * Must be called before getDeviceFamilyContext, which throws without it.
   */
  public void setDeviceContextSupplier( Supplier<IDeviceFamilyContext> deviceContextSupplier )
  {
    this.deviceContextSupplier = deviceContextSupplier;
  }

  @Override
  public void setDeviceAttributes( String cpuCore, List<StringPair> deviceAttributes )
  {
    // only the CPU core is used; device attributes are ignored
    getBuildInfo().setCpuType( cpuCore );
  }

  /**
   * Creates the build info lazily. An instance created here before startGeneration is later
   * replaced.
   */
  public IBuildInfo getBuildInfo()
  {
    if( fBuildInfo == null )
    {
      fBuildInfo = fBuildInfoBuilder.create();
    }
    return fBuildInfo;
  }

  /**
   * The stored value is comma-separated, so "a,b" gives [a, b]. Parts are not trimmed, so "a, b"
   * keeps the leading space in " b". An empty value leaves the companion paths unset.
   */
  private void initCompanionSourcePaths()
  {
    IEclipsePreferences contentGenPrefs = //
      getPreferenceScope().getNode( CONTENT_GENERATION_OPTIONS_NODE );
    if( contentGenPrefs != null )
    {
      String paths = contentGenPrefs.get( SUPPRESS_WARNINGS_PATHS_KEY, "" );
      if( fBuildInfo != null && !paths.isEmpty() )
      {
        fBuildInfo.setCompanionSourcePaths( Arrays.asList( paths.split( "," ) ) );
      }
    }
  }

  @Override
  public IToolchainSettingsDelegate getToolchainSettingsDelegate()
  {
    return toolchainSettingsDelegate;
  }

  private IEclipsePreferences getTrustZonePreferencesNode()
  {
    // Runs before every TrustZone node access. The per-instance flag makes the work happen only
    // once.
    migrateLegacyTzPrefences();
    return getPreferenceScope().getNode( TRUSTZONE_NODE );
  }

  private void migrateLegacyTzPrefences()
  {
    if( !migratedLegacyTzPrefrences )
    {
      final String LEGACY_TRUSTZONE_NODE = "com.velrator.cdt.ra.project.standalone.trustzone";
      IEclipsePreferences legacyTzNode = getPreferenceScope().getNode( LEGACY_TRUSTZONE_NODE );
      IEclipsePreferences newTzNode = getPreferenceScope().getNode( TRUSTZONE_NODE );

      // Uses |= so the second key is still migrated when the first one moved. A legacy value
      // overwrites any value already in the new node.
      boolean modified = migrate( legacyTzNode, newTzNode, TZ_TYPE_KEY );
      modified |= migrate( legacyTzNode, newTzNode, SECURE_BUNDLE_KEY );

      // Flushes only when something moved. On failure it only logs, and the flag is still set.
      if( modified )
      {
        try
        {
          legacyTzNode.flush();
          newTzNode.flush();
        }
        catch( BackingStoreException e )
        {
          Activator.logException( "Error in TrustZone preferences", e );
        }
      }
      migratedLegacyTzPrefrences = true;
    }
  }

  private boolean migrate( IEclipsePreferences legacyTzNode, IEclipsePreferences newTzNode, String key )
  {
    // Copies the value, removes it from the legacy node and reports whether anything moved.
    String value = legacyTzNode.get( key, null );
    if( value != null )
    {
      newTzNode.put( key, value );
      legacyTzNode.remove( key );
      return true;
    }
    return false;
  }

  @Override
  public void saveBuildInfo()
  {
    // Does nothing when no build info has been created yet.
    if( fBuildInfo != null )
    {
      fBuildInfo.save();
    }
  }

  @Override
  public IDdscIdeServiceProvider getIdeServiceProvider()
  {
    // Builds the provider through the supplier on every call.
    return fSystemServiceProviderSupplier.apply( this );
  }

  public void setExtractSupportFilesTargetDirectory( IPath extractSupportFilesTargetDir )
  {
    fExtractSupportFilesTargetDir = extractSupportFilesTargetDir;
  }

  public IPath getExtractSupportFilesTargetDirectory()
  {
    return fExtractSupportFilesTargetDir;
  }

  public String getDeviceFamily()
  {
    return fOptions.getDeviceFamily();
  }

  @Override
  public void applyToolSettings( List<DdscToolSettings2> toolSettings )
  {
    // With a known version, only settings whose version pattern matches the whole version, or that
    // have no pattern, are kept. For example, "10.3.1" keeps pattern "10\..*" and drops "9\..*".
    // With a null or empty version, all settings are kept.
    String toolchainVersion = getToolchainVersion();
    if( toolchainVersion != null && toolchainVersion.length() != 0 )
    {
      toolSettings = toolSettings.stream()
        .filter( ts -> hasVersionMatch( ts, toolchainVersion ) )
        .toList();
    }
    getBuildInfo().applyToolSettings( toolSettings );
  }

  private Boolean hasVersionMatch( DdscToolSettings2 toolSettings, String toolchainVersion )
  {
    Optional<Pattern> optionalOfVersionPattern = toolSettings.getVersion();
    if( optionalOfVersionPattern.isEmpty() )
    {
      return true;
    }
    return optionalOfVersionPattern.get().matcher( toolchainVersion ).matches();
  }

  public String getBuildConfigName()
  {
    // Returns null when the option map has no "buildconfiguration" entry.
    return fOptions.getOptionMap().get( "buildconfiguration" );
  }
  
  public void setSystemServiceProviderSupplier( Function<StandaloneDDSCProject, IDdscIdeServiceProvider> fSystemServiceProviderSupplier )
  {
    this.fSystemServiceProviderSupplier = fSystemServiceProviderSupplier;
  }

  public Map<String, Object> getDebugInfo()
  {
    return debugInfo;
  }

  public IBuildInfoBuilder getfBuildInfoBuilder()
  {
    return this.fBuildInfoBuilder;
  }

  private boolean hasCMakeListsFile()
  {
    // Returns false when no location is set.
    IPath projectDir = getLocation();
    if(projectDir == null)
    {
      return false;
    }
    
    IPath cmakeFile = projectDir.append("CMakeLists.txt");
    return cmakeFile.toFile().exists();
  }
  private void loadIdeTypePrefs()
  {
    // Without a location there are no preferences or files to look at, so the IDE type stays
    // unset.
    if(getLocation() == null)
    {
      return;
    }
    
    IEclipsePreferences genPrefs = getPreferenceScope().getNode( PROJECT_GENERATION_OPTIONS_PREFERENCES_NODE );
    String ideTypeStr = genPrefs.get( IDE_PROJECT_TYPE_KEY, null );
    IdeProjectFamilyType ideType = null;
    if(ideTypeStr != null && !ideTypeStr.isBlank())
    {
      try
      {
        // Stored names are trimmed before lookup, so " CMAKE " gives CMAKE. Unknown names fall
        // through to detection.
        ideType = IdeProjectFamilyType.valueOf( ideTypeStr.trim() );
      }
      catch( IllegalArgumentException e )
      {
        ideType = null;
      }
    }
    
    // fall back to detection from the project contents or compiler
    if(ideType == null)
    {
      // Detection order is a CMakeLists.txt in the project directory first, then the compiler's
      // IDE type. The second step only runs when a compiler type is known, and getCompilerType may
      // cache the parsed compiler option on the way.
      if(hasCMakeListsFile())
      {
        ideType = IdeProjectFamilyType.CMAKE;
      }
      else if(getCompilerType() != null)
      {
        IIdeProjectType projectType = IdeProjectTypeUtils.getIdeProjectType( this );
        if(projectType != null)
        {
          ideType = projectType.getIdeProjectFamily();
        }
      }
    }
    
    // Writes the result back through the setter, so a detected type is stored in preferences and
    // passed to the builder.
    setIdeProjectType(ideType);
  }
}

package com.velrator.cdt.managedbuild.velrator.ccrl.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.boards.IBoardService;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.targetxmi.XmiPGDevice;
import com.velrator.cdt.launch.CLaunchConfigurationFactoryManager;
import com.velrator.cdt.launch.ICLaunchConfigurationFactory;
import com.velrator.cdt.launch.ILaunchSubType;
import com.velrator.cdt.managedbuild.core.internal.utils.RMBuildPluginUtils;
import com.velrator.cdt.managedbuild.core.projectgenerator.IBuildConfigurationMapping;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;
import com.velrator.cdt.newtoolchainmanagement.IToolchainInstance;
import com.velrator.cdt.newtoolchainmanagement.ToolchainManager;
import com.velrator.common.utilities.ToolchainUtilities;
import com.velrator.projgen.model.ITargetXmiService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

import projgen.Device;

/**
 * This is an abstract implementation of the IHeadlessProjectGenerator interface for the CCRL toolchain.
 *
 ***********************************************************************************************************************/
public abstract class AbstractVelratorCCRLHeadlessProject implements IHeadlessProjectGenerator {

  /**
   * Toolchain type key used for device, board and toolchain lookups, so all three resolve against
   * the same CCRL registry.
   */
  public static final String RL_TOOLCHAIN_TYPE = "Velrator_CCRL"; //$NON-NLS-1$

  /**
   * Returned by validation and creation whenever any check or step fails; it carries no detail
   * about which one.
   */
  @NonNull
  public static final IStatus STATUS_ERROR = new Status(IStatus.ERROR, "unknown", "error"); //$NON-NLS-1$ //$NON-NLS-2$

  /**
   * Model keys whose values name the launch sub type for the HardwareDebug and Debug
   * configurations; for Release only the key's presence matters.
   */
  public static final String ATTRIB_HARDWARE_DEBUG = "debugger_HardwareDebug"; //$NON-NLS-1$
  public static final String ATTRIB_DEBUG = "debugger_Debug"; //$NON-NLS-1$
  public static final String ATTRIB_RELEASE = "debugger_Release"; //$NON-NLS-1$

  /**
   * Returns null when the target XMI service is unavailable or has no device of this name for the
   * CCRL toolchain type.
   */
  protected IPGDevice getDevice( @NonNull String deviceName ) {
    ITargetXmiService service = CCRLMBPluginUtils.getService( ITargetXmiService.class );
    if (service != null) {
      Device device = service.findDevice( RL_TOOLCHAIN_TYPE, deviceName );
      if(device != null) {
        return new XmiPGDevice( device );
      }
    }
    return null;
  }

  /**
   * Resolves a toolchain by version. A null or empty version falls back to the first integrated
   * version; an explicit version must match an integrated one, ignoring case.
   */
  protected IToolchainInstance getToolchain( String toolchainVersion ) {
    String[] integratedVersions = ToolchainUtilities.getIntegratedVersions( RL_TOOLCHAIN_TYPE );

    // use the first integrated version if toolchain version option is not set
    if ( ( integratedVersions.length <= 0 ) || ( toolchainVersion != null && !toolchainVersion.isEmpty() ) ) {
      // check target toolchain version is valid
      boolean isEnabledToolchain = false;
      // With no integrated versions the loop does nothing and null is returned, even for an
      // explicit version.
      for ( String integratedVersion : integratedVersions ) {
        if ( toolchainVersion.equalsIgnoreCase( integratedVersion ) ) {
          // This version is valid
          isEnabledToolchain = true;
          break;
        }
      }
      if ( !isEnabledToolchain )
        return null;
    }
    else {
      // use first integrated version
      toolchainVersion = integratedVersions[0];
    }

    // Even a valid version yields null unless an installed toolchain instance reports the same
    // version string.
    ToolchainManager tcService = CCRLMBPluginUtils.getService( ToolchainManager.class );
    if (tcService != null) {
      IToolchainInstance[] toolchaiInstants = tcService.getToolchainsByType( RL_TOOLCHAIN_TYPE );
      if ( toolchaiInstants.length > 0 ) {
        for ( IToolchainInstance tc : toolchaiInstants ) {
          if ( tc.getVersion().getVersionString().equalsIgnoreCase( toolchainVersion ) )
            return tc;
        }
      }
    }
    return null;
  }

  /**
   * Returns null when the board service is unavailable; otherwise the service's answer for this id
   * is returned as is.
   */
  protected IBoard getBoard( @NonNull String boardId ) {
    IBoardService srv = RMBuildPluginUtils.getService( IBoardService.class );
    if( srv!= null ) {
      return srv.getBoard( RL_TOOLCHAIN_TYPE, boardId, new NullProgressMonitor() );
    }
    return null;
  }

  /**
   * Builds one mapping per recognised key ("HardwareDebug", "Debug", "Release", ignoring case);
   * other keys are dropped. An empty map yields an empty array, not null.
   */
  protected IBuildConfigurationMapping @Nullable [] getConfigMappings( @NonNull IHeadlessPGBuildConfigMappingFactory fConfigMappingFactory, @NonNull Map<String, String> launchConfigurations, @NonNull String debuggerDeviceName ) {
    List<IBuildConfigurationMapping> mappings = new ArrayList<>();
    launchConfigurations.entrySet().stream().forEach( debugger -> {
      if ( "HardwareDebug".equalsIgnoreCase( debugger.getKey() ) ) { //$NON-NLS-1$
        IBuildConfigurationMapping configMapping = fConfigMappingFactory.createHardwareDebugConfigMapping();
        if( configMapping != null ) {
          if ( debugger.getValue() != null && !debugger.getValue().isEmpty() ) {
            // sub type set. add to the return value
            mappings.add( configMapping.setLaunchConfigSubType( debugger.getValue() ) );
          }
          else {
            // if sub type not set, set first one if available.
            ILaunchSubType[] types = getLaunchSubTypes( configMapping, debuggerDeviceName );
            // With no applicable sub types for the device, HardwareDebug gets no mapping at all.
            if( types.length>0) {
              mappings.add( getHardwareDebugConfigurationMapping( configMapping, types ) );
            }
          }
        }
      }
      else if ( "Debug".equalsIgnoreCase( debugger.getKey() ) ) { //$NON-NLS-1$
        // Unlike HardwareDebug, Debug is kept even when no sub type can be chosen.
        IBuildConfigurationMapping configMapping = getDebugConfigurationMapping( fConfigMappingFactory, debuggerDeviceName, debugger.getValue() );
        if( configMapping != null ) {
          mappings.add( configMapping );
        }
      }
      else if ( "Release".equalsIgnoreCase( debugger.getKey() ) ) { //$NON-NLS-1$
        // no sub type defined
        mappings.add( fConfigMappingFactory.createReleaseConfigMapping() );
      }
    } );
    // Order follows the map's iteration order, which is not fixed for a HashMap.
    return mappings.toArray( new IBuildConfigurationMapping[0] );
  }

  /**
   * Keeps the factory's default sub type if it is applicable to the device; otherwise picks the
   * first applicable one. types must not be empty.
   */
  private IBuildConfigurationMapping getHardwareDebugConfigurationMapping( @NonNull IBuildConfigurationMapping configMapping, ILaunchSubType[] types ) {
    String defaultSubTypeId = configMapping.getLaunchConfigSubType();
    if( defaultSubTypeId != null ) {
      for( ILaunchSubType type : types ) {
        if( defaultSubTypeId.equals( type.getId() )) {
          // default sub type is among the applicable sub types
          return configMapping;
        }
      }
    }
    return configMapping.setLaunchConfigSubType( types[0].getId() );
  }

  /**
   * The requested sub type is set without checking whether it applies to the device.
   */
  private IBuildConfigurationMapping getDebugConfigurationMapping( @NonNull IHeadlessPGBuildConfigMappingFactory fConfigMappingFactory, @NonNull String debuggerDeviceName, String deviceId ) {
    IBuildConfigurationMapping configMapping = fConfigMappingFactory.createDebugConfigMapping();
    if( configMapping != null ) {
      if ( deviceId != null && !deviceId.isEmpty() ) {
        // sub type requested in the model
        return configMapping.setLaunchConfigSubType( deviceId );
      }
      else {
        // if sub type not set, get list of sub types and set first one if available.
        ILaunchSubType[] subTypes = getLaunchSubTypes( configMapping, debuggerDeviceName );
        if( subTypes.length > 0 ) {
          return configMapping.setLaunchConfigSubType( subTypes[0].getId() );
        }
      }
    }
    return configMapping;
  }

  /**
   * Returns an empty array, never null, when the mapping has no launch type or no factory is
   * registered for it.
   */
  private ILaunchSubType[] getLaunchSubTypes( @NonNull IBuildConfigurationMapping configMapping , @NonNull String debuggerDeviceName) {
    String typeId = configMapping.getLaunchConfigTypeId();
    ILaunchSubType[] subTypes = new ILaunchSubType[0];
    if( typeId != null) {
      ICLaunchConfigurationFactory factory = CLaunchConfigurationFactoryManager.getInstance().getFactory( typeId );
      if( factory != null ) {
        Map<@NonNull String, @NonNull String> model = new HashMap<> ();
        // Sub types decide whether they apply from this model; an empty device name is passed when
        // no device is known.
        model.put( "DEVICE", debuggerDeviceName ); //$NON-NLS-1$
        subTypes = Arrays.stream( factory.getSubTypes() ).filter( t -> t.isApplicable( model ) ).toArray( ILaunchSubType[]::new );
      }
    }
    return subTypes;
  }

  /**
   * Returns null unless the parent path is an existing directory; the project folder itself need
   * not exist yet.
   */
  protected File getProjectLocation( String parentPath, String projectName, boolean hasProjectDir ) {
    IPath path = new Path( parentPath );
    File projectFolder = path.toFile();
    if( projectFolder.exists() && projectFolder.isDirectory() ) {
      if( hasProjectDir ) {
        path = path.append( projectName );
      }
      return path.toFile();
    }
    return null;
  }

  /***
   * Method performs validation for ToolchainType and ToolchainVersion.
   *
   * @param model
   *              key-value pairs of all attributes of a project
   * @return true if the toolchain info is correct
   */
  protected boolean validateToolchain( @NonNull Map<@NonNull String, @NonNull String> model ) {
    // Only the presence of "toolchainType" is checked, not its value; the version may be absent
    // and still pass through the fallback.
    if( !model.containsKey( "toolchainType" ) //$NON-NLS-1$
      || getToolchain( model.get( "toolchainVersion" ) ) == null  ) { //$NON-NLS-1$
      return false;
    }
    return true;
  }

  /***
   * Method performs validation for device attribute.
   *
   * @param model
   *              key-value pairs of all attributes of a project
   * @return true if device is correct
   */
  protected boolean validateDevice( @NonNull Map<@NonNull String, @NonNull String> model ) {
    // A device is valid only if the target XMI service can find it for the CCRL toolchain type.
    if( !model.containsKey( "device" ) //$NON-NLS-1$
      || getDevice( model.get( "device" ) ) == null ) { //$NON-NLS-1$
      return false;
    }
    return true;
  }

  /***
   * Method performs validation for board attribute.
   *
   * @param model
   *              key-value pairs of all attributes of a project
   * @return true if board is correct
   */
  protected boolean validateBoard( @NonNull Map<String, String> model ) {
    // check specified board is available.
    String boardId = model.get( "board" ); //$NON-NLS-1$
    // A missing board key fails here, so callers must accept a device as the alternative.
    if (boardId == null || getBoard( boardId ) == null) {
      return false;
    }
    return true;
  }

  /***
   * Method perform validation for project location attribute.
   *
   * @param model
   *              key-value pairs of all attributes of a project
   * @return true if the location is correct
   */
  protected boolean validateProjectLocation( @NonNull Map<@NonNull String, @NonNull String> model ) {
    // A missing location passes, because the project then goes to the default location.
    if ( model.containsKey( "location" ) ) { //$NON-NLS-1$
      File projectFolder = new File( model.get( "location" ) ); //$NON-NLS-1$
      if ( !projectFolder.exists() || !projectFolder.isDirectory() ) {
        return false;
      }
    }
    return true;
  }

/***
 * Get configurations information from requested debugger option and debugger sub type option.
 *
 * @param model
 *              key-value pairs of all attributes of a project
 * @return A { Refer Debug Configuration Name : Connection Method Name } map
 */
  protected Map<String, String> getRequestDebugConfigurations( @NonNull Map<@NonNull String, @NonNull String> model ) {
    // Keys are configuration names and values are sub type ids; an empty value means the first
    // applicable sub type is chosen later.
    Map<String, String> map = new HashMap<>();
    if ( model.containsKey( "debugger" ) ) { //$NON-NLS-1$
      // prepare option for specified debug environment
      map.put( model.get( "debugger" ), "" );  //$NON-NLS-1$//$NON-NLS-2$
    }
    // debug connection for debugger environment
    if ( model.containsKey( ATTRIB_HARDWARE_DEBUG ) ) {
      // A debugger attribute for the same configuration replaces the empty entry put above.
      map.put( "HardwareDebug", model.get( ATTRIB_HARDWARE_DEBUG ) ); //$NON-NLS-1$
    }
    // simulator for debugger environment
    if ( model.containsKey( ATTRIB_DEBUG ) ) {
      map.put( "Debug", model.get( ATTRIB_DEBUG ) ); //$NON-NLS-1$
    }
    if ( model.containsKey( ATTRIB_RELEASE ) ) {
      map.put( "Release", "" ); //$NON-NLS-1$//$NON-NLS-2$
    }
    return map;
  }

}

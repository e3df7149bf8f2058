package com.velrator.cdt.managedbuild.velrator.ccrl.generator.headless;

import com.velrator.cdt.build.api.projectgen.IHeadlessProjectGenerator;
import com.velrator.cdt.build.boards.IBoard;
import com.velrator.cdt.build.core.projectgenerator.IPGDevice;
import com.velrator.cdt.build.core.projectgenerator.IProjectGenerator;
import com.velrator.cdt.managedbuild.core.projectgenerator.IManagedBuildProjectGenerationModel.Endian;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLPGModelAdapterFactory;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerationModel;
import com.velrator.cdt.managedbuild.velrator.ccrl.generator.VelratorCCRLProjectGenerator;
import com.velrator.cdt.managedbuild.velrator.ccrl.internal.CCRLMBPluginUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * This is implementation of the IHeadlessProjectGenerator interface for CCRL executable projects.
 *
 ***********************************************************************************************************************/
public class VelratorCCRLExecutableHeadlessProject extends AbstractVelratorCCRLHeadlessProject {

  @NonNull
  private String projectName;

  @NonNull
  private VelratorCCRLPGModelAdapterFactory fModelAdapterFactory;

  public VelratorCCRLExecutableHeadlessProject( @NonNull String projectName ) {
    fModelAdapterFactory = new VelratorCCRLPGModelAdapterFactory();
    this.projectName = projectName;
  }

  /**
   * Method returns supported model attributes for this project generator
   *
   * @return set containing supported model attributes
   */

  @Override
  public @NonNull Set<@NonNull String> getSupportedModelAttributes() {
    return new HashSet<>();
  }

  /**
   * Method returns possible values for specified model attribute
   *
   * @param attribute
   *                  specifies model attribute for which possible values has to be returned
   * @return possible values for specified model attribute
   */
  @Override
  public @Nullable Set<@NonNull String> getPossibleModelAttributeValues( @NonNull String attribute ) {
    return new HashSet<>();
  }

  /**
   * Method performs validation of the project generation model. The project name must not be empty, the toolchain
   * and the location must be valid, and a valid board or device must be given.
   *
   * @param model
   *              key-value pairs of all attributes of a project
   * @return STATUS_OK if given model is supported and correct
   */
  @Override
  public @NonNull IStatus validateModel( @NonNull Map<@NonNull String, @NonNull String> model ) {
    // Board is tried first; a valid device alone is enough when the board is missing or unknown.
    boolean validateBoardDevice = validateBoard( model ) || validateDevice( model );
    if ( !projectName.isEmpty() && validateToolchain( model ) && validateBoardDevice && validateProjectLocation( model ) ) {
      return STATUS_OK;
    }
    return STATUS_ERROR;
  }

  /**
   * Method perform creation of executable project based on given attributes and project name
   *
   * @param model
   *              key-value pairs of all attributes of a project
   * @return STATUS_OK if project is successfully generated
   */
  @Override
  public @NonNull IStatus createProject( @NonNull Map<@NonNull String, @NonNull String> model, @NonNull IProgressMonitor monitor ) {
    VelratorCCRLProjectGenerationModel pgModel;
    try {
      pgModel = getProjectGenerationModel( model );
    }
    catch ( IllegalArgumentException e ) {
      CCRLMBPluginUtils.logException("VelratorCCRLExecutableHeadlessProject.createProject()", e);
      return STATUS_ERROR;
    }

    // The manifest path is resolved from this bundle's templates.
    IProjectGenerator pg = new VelratorCCRLProjectGenerator( "bundle:templates/configuration/manifestExecutedRL.xml", pgModel, fModelAdapterFactory ); //$NON-NLS-1$

    try {
      pg.setProjectName( projectName );
      if (model.containsKey( "location" )) { //$NON-NLS-1$
        // Project subfolder defaults to true; any value other than a case-insensitive "true" turns
        // it off.
        boolean hasProjectDir = !model.containsKey( "hasProjectDir" )  //$NON-NLS-1$
          || Boolean.TRUE.equals( Boolean.valueOf( model.get( "hasProjectDir" ) ) ); //$NON-NLS-1$
        File projectLocation = getProjectLocation( model.get( "location" ), projectName, hasProjectDir );//$NON-NLS-1$
        // An invalid location is silently ignored and the default location used.
        if( projectLocation != null ) {
          pg.setLocationURI( projectLocation.toURI() );
        }
      }
      pg.generate( monitor );
    }
    catch ( Exception e ) {
      CCRLMBPluginUtils.logException("VelratorCCRLExecutableHeadlessProject.createProject()", e);
      return STATUS_ERROR;
    }
    return STATUS_OK;
  }

/***
 * Get project generation model to generate project with requested options
 *
 * @param model
 *              key-value pairs of all attributes of a project
 * @return IProjectGenerationModel
 */
  private @NonNull VelratorCCRLProjectGenerationModel getProjectGenerationModel( @NonNull Map<@NonNull String, @NonNull String> model ) {
    Endian endian = Endian.LITTLE;
    // Endian.valueOf throws on an unknown name; createProject catches it and returns an error status.
    if ( model.containsKey( "endian" ) && Endian.BIG.equals( Endian.valueOf( model.get( "endian" ) ) ) ) { //$NON-NLS-1$ //$NON-NLS-2$
      endian = Endian.BIG;
    }
    VelratorCCRLProjectGenerationModel pgModel = new VelratorCCRLProjectGenerationModel( endian, false );
    if ( model.containsKey( "isCpp" ) && Boolean.TRUE.equals( Boolean.valueOf( model.get( "isCpp" ) ) ) ) { //$NON-NLS-1$ //$NON-NLS-2$
      pgModel.setCppProject( true );
    }
    // set toolchain instance
    pgModel.setToolchainInstance( getToolchain( model.get( "toolchainVersion" ) ) ); //$NON-NLS-1$

    // A board that cannot be found is still set as null on the model.
    IBoard board = null;
    if ( model.containsKey( "board" ) ) { //$NON-NLS-1$
      board = getBoard( model.get( "board" ) ); //$NON-NLS-1$
      pgModel.setBoard( board );
    }

    // set device to mbs model.
    IPGDevice device = getDevice( model.get( "device" ) ); //$NON-NLS-1$
    if( device == null && board != null ) {
      // if device option is not set, get device information from board definition.
      String deviceOnBoard = board.getDevice();
      device = deviceOnBoard != null ? getDevice( deviceOnBoard ) : null;
    }
    pgModel.setDevice( device );

    Map<String, String> configMap = getRequestDebugConfigurations( model );
    // An empty name still lets sub types be filtered, just without a device.
    String debuggerDeviceName = device != null ? device.getDebuggerDeviceName() : ""; //$NON-NLS-1$
    // With no debug settings, only HardwareDebug is generated, using its default sub type.
    if ( configMap.isEmpty() ) {
      configMap.put( "HardwareDebug", "" ); //$NON-NLS-1$//$NON-NLS-2$
    }
    pgModel.setConfigurationMappings( getConfigMappings( new CCRLExecuteHeadlessPGConfigMappingFactory(), configMap, debuggerDeviceName ) );

    return pgModel;
  }
}

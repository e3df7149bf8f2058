/*
 * Builds a BSP configuration from the project generator settings and uses it in two ways. During
 * generation it loads clock settings from the secure document first and then the regular one,
 * writes the clocks header, copies CPU and target data onto the project, and may apply tool
 * settings. During initial setup it only reports the components the BSP requires. Both paths get
 * their configuration from createBspConfig, so they see the same board and device selection.
 */
package com.velrator.cdt.ddsc.internal.configurator.model.bsp;

import com.velrator.cdt.ddsc.cmsis.zone.api.ICmsisZoneAssignments;
import com.velrator.cdt.ddsc.commonutils.settings.ConfigurationSettings;
import com.velrator.cdt.ddsc.devicefamilycontext.context.interfaces.IDeviceFamilyContext;
import com.velrator.cdt.ddsc.internal.ddsccommon.core.utils.AvailableDDSCComponent;
import com.velrator.cdt.ddsc.internal.pagecommon.genassist.IDDSCProjectGeneratorContentAssist;
import com.velrator.cdt.ddsc.project.IDDSCProject;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.Document;

/**
 * Configures the BSP tool-chain settings and generates the clocks header
 */
public class BspProjectGenAssist implements IDDSCProjectGeneratorContentAssist
{
	@Override
	public void addProjectContents( 
		IDDSCProject ddscProject,
		ConfigurationSettings projGenData,
		Document configDoc, 
		Document secureDoc,
		Document coreDoc,
		ICmsisZoneAssignments azone,
		IProgressMonitor monitor, 
		boolean isProjectGenerator) throws Exception
	{
		monitor.subTask( Messages.BspProjectGenAssist_BSP );

		BspConfiguration bspConfig = createBspConfig( projGenData );

		// Start with secure config 
		if (secureDoc != null)
		{
			bspConfig.loadClocks( secureDoc );
		}
		// Then load the regular config
		bspConfig.loadClocks( configDoc );

		// The header is exported only after both documents are loaded, so it reflects the secure
		// and the regular clock settings.
		bspConfig.exportClocksHeaderFile( ddscProject );
						
		Object cpuType = projGenData.getPropertyValue( "#TargetARCHITECTURE#" );
		if (cpuType != null)
		{
			ddscProject.setCpuType( (String)cpuType );
		}
		
		Object targetDeviceCommand = ((ConfigurationSettings)projGenData).getPropertyValue( "#DeviceCommand#" );
		// The instanceof test skips a missing value and also any value that is not a String,
		// unlike the other properties here, which are cast directly.
		if (targetDeviceCommand instanceof String)
		{
			ddscProject.setTargetDeviceCommand( (String)targetDeviceCommand );
		}
		
		Object targetCoreName = projGenData.getPropertyValue("Core");
		Object targetDeviceName = projGenData.getPropertyValue( "#TargetName#");
		if( targetDeviceName != null )
		{
			// Only the target name decides whether this call runs; the core name may still be null
			// when it is passed on.
			ddscProject.setTargetDevice( (String)targetDeviceName,(String)targetCoreName);
		}

		// Tool settings are only applied on project generation or when the build info is not persistent
		if (isProjectGenerator || ddscProject.isBuildInfoPersistent() == false)
		{
			ddscProject.applyToolSettings( bspConfig.getToolSettings( ddscProject ) );
		}
	}
	@Override
	public List<AvailableDDSCComponent> setInitialPgConfig(
			IDeviceFamilyContext deviceFamilyContext, Document configDoc,
			Document smartDoc, Document referencedDoc,
			ConfigurationSettings projGenData) {
		BspConfiguration bspConfig = createBspConfig(projGenData);
		return bspConfig.getRequiredComponents();
	}
	/**
	 * The steps run in a fixed order: init with the available components, then selectBoard, then
	 * selectDevice. Device selection is made against the chosen board.
	 */
	private static BspConfiguration createBspConfig(
			ConfigurationSettings projGenData) {
		// The cast is not checked at run time, so a list holding other element types fails only
		// when an element is used.
		@SuppressWarnings("unchecked")
		List<AvailableDDSCComponent> components = (List<AvailableDDSCComponent>)projGenData.getPropertyValue( "#AvailableDDSCComponents#" );
		String boardId = (String)projGenData.getPropertyValue( "#Board#" );
		String deviceName = (String)projGenData.getPropertyValue( "#TargetName#" );
		String core  = (String)projGenData.getPropertyValue( "Core" );
		BspConfiguration bspConfig = new BspConfiguration( "bsp" );
		bspConfig.init( components );
		bspConfig.selectBoard( boardId );
		bspConfig.selectDevice( deviceName ,  core );
		return bspConfig;
	}
}

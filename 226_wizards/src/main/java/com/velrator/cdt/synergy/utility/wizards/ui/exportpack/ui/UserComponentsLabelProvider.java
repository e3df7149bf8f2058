/*
 * Table label provider for the component list, with three columns: name (0), version (1) and a
 * marker column (2), which is handed to the inherited column provider. The name column shows the
 * "new" icon for modules with an empty parent pack name and the standard component icon otherwise.
 * Its text is the component description, or the module leaf name when there is no description.
 * Column 2 therefore gets the inherited tick image and null text.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModuleUtils;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.synergycommon.ui.resources.SynergySharedImages;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Image;

public class UserComponentsLabelProvider extends SynergyColumnLabelProvider implements ITableLabelProvider
{
	// Icons
	private Image imageComponent = null;
	private Image imageComponentUser = null ;

	/**
	 * If loading fails, the exception is logged and the failed image stays null, so column 0 can
	 * end up with no icon.
	 */
	public UserComponentsLabelProvider()
	{
		try
		{
			// Load the plugin's icons
			imageComponent = SynergySharedImages.getImageComponent();
			imageComponentUser = SynergySharedImages.getImageComponentNew();
		}
		catch( Exception e )
		{
			UtilityWizardsPlugin.logException( e );
		}
	}

	@Override
	public Image getColumnImage( Object element, int columnIndex )
	{
		// Images only need IModuleDetails, but text requires ModuleDetails. Any other column index
		// returns null.
		if( element instanceof IModuleDetails )
		{
			switch(columnIndex)
			{
				// Name column
				case 0:
				{
					IModuleDetails module = (IModuleDetails)element;
					if( module.getParentPackName().isEmpty() )
					{
						return imageComponentUser ;
					}
					else
					{
						return imageComponent ;
					}
				}

				// Synergy MD column
				case 2:
				{
					return super.getImage( element );
				}
			}
		}

		return null;
	}

	@Override
	public String getColumnText( Object element, int columnIndex )
	{
		if( element instanceof ModuleDetails )
		{
			ModuleDetails module = (ModuleDetails)element ;

			switch(columnIndex)
			{
				// Name column
				case 0:
				{
					String description = module.getComponentDescription() ;
					// For example, a null or "" description falls back to the leaf name, while
					// "Timer" is shown as is.
					if( description == null || description.isEmpty() )
					{
						return ModuleUtils.getModuleLeafName( module );
					}
					else
					{
						return module.getComponentDescription();
					}
				}

				// Version column
				case 1:
				{
					return module.getComponentVersionString();
				}

				// Synergy MD column
				case 2:
				{
					return super.getText( element );
				}
			}
		}

		return null;
	}

	/**
	 * Disposes both component images, then lets the parent class dispose its tick image.
	 */
	@Override
	public void dispose()
	{
		if( imageComponent != null )
		{
			imageComponent.dispose();
		}
		if( imageComponentUser != null )
		{
			imageComponentUser.dispose();
		}
		super.dispose();
	}
}

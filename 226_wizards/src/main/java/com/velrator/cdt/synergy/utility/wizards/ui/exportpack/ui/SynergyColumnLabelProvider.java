/*
 * Label provider for an icon-only column that marks modules carrying a "MODULE_DESCRIPTION" data
 * entry. Such modules get a tick image and the entry's value as their tooltip; other modules get
 * no image and a fixed tooltip. getText returns null, so the column shows no text. The tick image
 * is created in the constructor and released in dispose.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.utility.wizards.UtilityWizardsPlugin;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;

public class SynergyColumnLabelProvider extends ColumnLabelProvider
{
	private static final String TOOLTIP_COLUMN_SYNERGY_MD_NONE = "Standard CMSIS component" ; //$NON-NLS-1$
	// Icons
	private Image imageTick = null;

	public SynergyColumnLabelProvider()
	{
		// If loading fails, the exception is logged and imageTick stays null, so no module gets an
		// image.
		try
		{
			// Load the plugin's icons
			imageTick = UtilityWizardsPlugin.getImageDescriptor( "icons/checkGreen.png" ).createImage(); //$NON-NLS-1$
		}
		catch( Exception e )
		{
			UtilityWizardsPlugin.logException( e );
		}
	}

	@Override
	public Image getImage( Object element )
	{
		// The element is cast without a check, so this column must only be given IModuleDetails
		// elements.
		IModuleDetails module = (IModuleDetails)element;

		if( module.getData( "MODULE_DESCRIPTION" ) != null ) //$NON-NLS-1$
		{
			return imageTick ;
		}

		return null ;
	}

	@Override
	public String getText( Object element )
	{
		return null;
	}

	@Override
	public String getToolTipText( Object element )
	{
		// Null and non-module elements get no tooltip. The data value is cast to String.
		if( element != null && element instanceof IModuleDetails )
		{
			IModuleDetails module = (IModuleDetails)element ;
			if( module.getData( "MODULE_DESCRIPTION" ) != null ) //$NON-NLS-1$
			{
				return (String)module.getData( "MODULE_DESCRIPTION" ); //$NON-NLS-1$
			}
			else
			{
				return TOOLTIP_COLUMN_SYNERGY_MD_NONE ;
			}
		}

		return null ;
	}

	@Override
	public void dispose()
	{
		if( imageTick != null )
		{
			imageTick.dispose();
		}
	}

	/**
	 * Registrations are discarded, so no listener is ever attached to this provider.
	 */
	@Override
	public void addListener(ILabelProviderListener listener) {}

	@Override
	public void removeListener(ILabelProviderListener listener) {}
}

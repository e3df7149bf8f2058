/*
 * Feeds a CheckboxTableViewer from a ModulesModel. The rows are all of the model's modules, and
 * each row's check mark mirrors the module's selected flag. The provider registers as the model's
 * change listener, so any model change refreshes the whole viewer. inputChanged moves that
 * registration from the old input to the new one.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.packs.model.ModulesModel;
import com.velrator.cdt.synergy.packs.model.interfaces.IModuleDetails;
import com.velrator.cdt.synergy.packs.model.interfaces.IModulesContentChanged;

import java.util.List;

import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class UserComponentsContentProvider implements IStructuredContentProvider, ICheckStateProvider, IModulesContentChanged
{
	private Viewer viewer = null;
	private ModulesModel model = null ;

	@Override
	public void inputChanged( Viewer viewer, Object oldInput, Object newInput )
	{
		// Kept for contentChanged, which casts it to CheckboxTableViewer, so this provider works
		// only with that viewer type.
		this.viewer = viewer;
		if( oldInput != null )
		{
			((ModulesModel)oldInput).removeContentChangedListener( this );
		}

		if( newInput != null )
		{
			model = (ModulesModel)newInput ;
			model.addContentChangedListener( this );
		}
	}

	@Override
	public Object[] getElements( Object inputElement )
	{
		return ((ModulesModel)inputElement).getAllModules().toArray();
	}

	@Override
	public void dispose() {}

	@Override
	public void contentChanged(List<IModuleDetails> changedModules)
	{
		// The list of changed modules is ignored. The full refresh also asks isChecked again for
		// every row.
		if( model != null )
		{
			( (CheckboxTableViewer) viewer ).refresh() ;
		}
	}

	@Override
	public boolean isChecked( Object element )
	{
		// Elements that implement IModuleDetails but are not ModuleDetails show as unchecked.
		if( model != null && element instanceof ModuleDetails )
		{
			ModuleDetails component = (ModuleDetails) element;
			return component.getSelected();
		}

		return false;
	}

	@Override
	public boolean isGrayed( Object element )
	{
		return false;
	}

}

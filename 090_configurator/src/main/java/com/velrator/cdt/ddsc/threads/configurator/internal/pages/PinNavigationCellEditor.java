/*
 * A property-sheet cell editor whose button jumps to the pin that a SwpPinInfoReference points to:
 * pressing the button re-applies the current value and then calls doNavigate on the reference.
 */
package com.velrator.cdt.ddsc.threads.configurator.internal.pages;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * A cell editor with a button that navigates to the referenced pin.
 */
public class PinNavigationCellEditor extends DialogCellEditor
{
	/*
	 * Constants
	 */
	private static final String NAVIGATION_TOOLTIP_FORMAT = "Navigate to %s";
	
	/*
	 * Fields
	 */
	private final SwpPinInfoReference fPinInfoReference;
	private Button                    fButton;

	public PinNavigationCellEditor( Composite parent, SwpPinInfoReference pinInfoReference )
	{
		super( parent );
		
		fPinInfoReference = pinInfoReference;
		// DialogCellEditor's constructor has already built the controls, so fButton is set by now,
		// whereas fPinInfoReference was still unassigned inside createButton; that is why the
		// tooltip is added here.
		if( null != fButton )
		{
			fButton.setToolTipText( String.format( NAVIGATION_TOOLTIP_FORMAT, fPinInfoReference.getName() ) );
		}
	}
	
	@Override
	protected Control createContents( Composite cell )
	{
      Composite panel = new Composite( cell, SWT.LEFT );
      FillLayout layout = new FillLayout();
      // Wraps the default contents in a panel with a 4 px side margin.
      layout.marginWidth = 4;
      panel.setLayout( layout );

      super.createContents( panel );

      return panel;
   }

	@Override
	protected Button createButton( Composite parent )
	{
		fButton = new Button( parent, SWT.DOWN );
		fButton.setImage( PlatformUI.getWorkbench().getSharedImages().getImage(ISharedImages.IMG_TOOL_FORWARD) );
		
		return fButton;
	}

	@Override
	protected Object openDialogBox( Control cellEditorWindow )
	{
		// Returning the current value instead of opening a dialog makes the button press count as
		// an edit, which then leads to fireApplyEditorValue.
		return getValue();
	}

	@Override
	protected void fireApplyEditorValue()
	{
		// Navigation happens only when the editor is dirty, that is after a button press; the
		// superclass apply listeners are not notified.
		if( isDirty() )
		{
			setValue( getValue() );
			fPinInfoReference.doNavigate();
		}
	}
}

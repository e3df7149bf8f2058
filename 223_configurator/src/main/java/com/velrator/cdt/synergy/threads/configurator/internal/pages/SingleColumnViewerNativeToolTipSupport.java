package com.velrator.cdt.synergy.threads.configurator.internal.pages;

import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IToolTipProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.window.DefaultToolTip;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;

/**
 * Add tool tip support for a table/tree viewer.
 * <p>
 * The Cell's tool tip text is retrieved from an {@link IToolTipProvider} of the
 * viewer's label provider and displayed as tooltip.
 * </p>
 *
 */
public class SingleColumnViewerNativeToolTipSupport extends DefaultToolTip
{
	/**
	 * Delay in milliseconds before the tooltip opens.
	 */
	private static final int  TOOLTIP_SHOW_DELAY = 500;

	private ColumnViewer viewer;

	/**
	 * Add tool tip support for a viewer.
	 * 
	 * @param viewer
	 *            the viewer.
	 * @param style
	 *            style bit for tooltip - see
	 *            {@link ToolTip#ToolTip(Control, int, boolean)}
	 * @param manualActivation
	 *            see {@link ToolTip#ToolTip(Control, int, boolean)}
	 */
	protected SingleColumnViewerNativeToolTipSupport(ColumnViewer viewer, int style, boolean manualActivation)
	{
		// Call base class constructor
		super( viewer.getControl(), style, manualActivation );

		setPopupDelay( TOOLTIP_SHOW_DELAY );

		this.viewer = viewer;
	}

	/**
	 * Enable the tooltip support for a table/tree viewer.
	 * 
	 * @param viewer
	 *            the viewer.
	 */
	public static void enableFor(ColumnViewer viewer)
	{
		// The instance is not stored; the base constructor hooks it onto the viewer control.
		new SingleColumnViewerNativeToolTipSupport(viewer, ToolTip.NO_RECREATE, false);
	}

	@Override
	protected ViewerCell getToolTipArea( Event event )
	{
		// With NO_RECREATE, the tooltip stays put while the mouse moves inside the same cell.
		return viewer.getCell( new Point(event.x, event.y) );
	}

	@Override
	protected String getText( Event event )
	{
		ViewerCell row = getToolTipArea( event );
		IBaseLabelProvider labelProvider = viewer.getLabelProvider();

		if( row != null && labelProvider instanceof IToolTipProvider ) // Has tooltip support
		{
			// The row's element is passed, not the column, so every cell in a row shows the same
			// text.
			return ((IToolTipProvider) labelProvider).getToolTipText( row.getItem().getData() );
		}

		// An empty string here means no tooltip opens when there is no cell or no tooltip
		// provider.
		return "";
	}

	@Override
	protected boolean shouldCreateToolTip( Event event )
	{
		String text = getText( event );

		// Don't create tool tip window if there is no text.
		if (text != null && !text.isEmpty())
		{
			return true;
		}

		return false;
	}
} // SingleColumnViewerNativeToolTipSupport

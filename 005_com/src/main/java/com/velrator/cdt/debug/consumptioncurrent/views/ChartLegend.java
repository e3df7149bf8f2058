/*
 * Draws a chart legend with one row per plotted series: a colored bar and a short file name label,
 * placed at fixed pixel positions computed from the row index. The rows live in listLegendObject,
 * whose order is the visual order. Adding appends a row at the next index. Deleting by name
 * disposes matching rows and moves the rows after them up. deleteAll disposes every row. Hovering
 * a row's bar or name opens a small tooltip shell with the full file name plus ".csv" and the
 * average and maximum in uA; moving, leaving, key presses or disposal close it.
 * randomColorOfLoadedLineSeries picks a palette index among the first ten colors, avoiding ones
 * already used by rows.
 */
package com.velrator.cdt.debug.consumptioncurrent.views;

import com.velrator.cdt.debug.consumptioncurrent.CurrentConsumptionUtilities;
import com.velrator.cdt.debug.consumptioncurrent.LocalMessage;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * No layout is set on this composite; each row's labels are placed with setBounds, so positions
 * depend only on the index passed to setBounds.
 */
public class ChartLegend extends Composite{
    /**
     * Index i in this list is drawn as row i; removals must reposition the rows that follow.
     */
    private ArrayList<LegendObject> listLegendObject = new ArrayList<LegendObject>();

	/**
	 * The top pixel for draw color bar in legend in x axis
	 */
	private static int COLORBAR_XPOINT = 5;
	
	/**
	 * The top pixel for draw color bar first in legend in y axis
	 */
	private static int COLORBAR_INITIALIZE_YPOINT = 20;
	
	/**
	 * The width of color bar in legend
	 */
	private static int COLORBAR_WIDTH = 30;
	
	/**
	 * The height of color bar in legend
	 */
	private static int COLORBAR_HEIGHT = 4;
	
	/**
	 * The top pixel for draw filename next color bar in x axis
	 */
	private static int FILENAME_XPOINT = 40;
	
	/**
	 * The top pixel for draw filename first in y axis
	 */
	private static int FILENAME_INITIALIZE_YPOINT = 15;
	
	/**
	 * The distance between each pair in legend (next y axis)
	 */
	private static int DISTANCEOFYPOINT = 30;
	
	/**
	 * The width of filename in legend
	 */
	private static int FILENAME_WIDTH = 75;
	
	
	public ChartLegend(final Composite parent, final int style) {
		super(parent, style);
	}
	
	/**
	 *	Add a new item in legend area
	 * @param newColor
	 * @param fileName
	 * @param max
	 * @param ave
	 */
	public void addNewLegendObject(Color newColor, String fileName, float max, float ave){
		// The new row's index equals the current count, so rows stack downward; the third row
		// added gets index 2.
		int orderOfFile = this.listLegendObject.size();
		LegendObject legendObject = new LegendObject(this, newColor, fileName, max, ave);
		legendObject.setBounds(orderOfFile);
		
		this.listLegendObject.add(legendObject);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#checkSubclass()
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
	/**
	 * Only the list reference is replaced; no labels are created, moved or disposed here.
	 */
	public void setLegendObjects(ArrayList<LegendObject> listLegendObject) {
		this.listLegendObject = listLegendObject;
	}
	public ArrayList<LegendObject> getLegendObjects() {
		return this.listLegendObject;
	}

	/**
	 * Random the color base on list legend object
	 * @param listLegendObjects - list of LegendObject
	 * @param listColorForLegend - list of standard color
	 * @return an index of color was random
	 */
	public int randomColorOfLoadedLineSeries(ArrayList<LegendObject> listLegendObjects, ArrayList<Color> listColorForLegend){
		//Random the first color
		Random rd = new Random();
		// The fallback index is drawn from 0 to 9, so listColorForLegend needs at least ten
		// entries.
		int num = rd.nextInt(10);
		
		// The outer loop checks palette colors 0 to 9 in order and stops at the first one no row
		// uses. If rows use colors 0 to 8, it stops at 9 with anyFree true.
		boolean anyFree = false;
		for (int c = 0; c < 10 && !anyFree; c++) {
			anyFree = true;
			for (LegendObject obj : listLegendObjects) {
				if (obj.getColor().equals(listColorForLegend.get(c))) {
					anyFree = false;
				}
			}
		}
		// When all ten colors are taken, the random index is returned as is, so two rows can share
		// a color.
		if (!anyFree) {
			return num;
		}
		
		// Draws repeat until the index matches no row's color. On a clash the scan restarts from
		// row 0. At least one free color exists at this point, so the loop ends once that free
		// index is drawn. With only one free index, each draw hits it with probability one in ten.
		int i = 0;
		while(i < listLegendObjects.size()){
			if(listLegendObjects.get(i).getColor().equals(listColorForLegend.get(num))){
				num = rd.nextInt(10);
				i = 0;
			}else{
				i++;
			}
		}
		
		return num;
	}

	/**
	 * Legend object: contain label of color and label of filename
	 */
	protected class LegendObject{
	    /**
	     * Attached to the tooltip's table. It disposes the whole tooltip shell on a mouse press,
	     * when the mouse leaves, or on the numeric event type registered next to them.
	     */
	    private Listener tableTooltipListener = new Listener() {
	        public void handleEvent(final Event event) {
	            final Table table = (Table) event.widget;
	            final Shell shell = table.getShell();
	            switch (event.type) {
	                case SWT.MouseDown:
	                case SWT.MouseExit:
	                case 16777216: {
	                    shell.dispose();
	                    break;
	                }
	            }
	        }
	    };
	    
	    /**
	     * Does the same for the tooltip's title label, so leaving either child of the tooltip
	     * closes it.
	     */
	    private Listener labelTooltipListener = new Listener() {
	        public void handleEvent(final Event event) {
	            final Label label = (Label) event.widget;
	            final Shell shell = label.getShell();
	            switch (event.type) {
	                case SWT.MouseDown:
	                case SWT.MouseExit:
	                case 16777216: {
	                    shell.dispose();
	                    break;
	                }
	            }
	        }
	    };

	    /**
	     * The fields of this anonymous listener persist between events, so each color label keeps
	     * at most one open tooltip, which later events close.
	     */
	    private Listener colorListener = new Listener() {
	        Table table = null;
	        Label label = null;
	        Shell tip = null;

	        public void handleEvent(final Event event) {
	        	try {
		            switch (event.type) {
		                case SWT.KeyDown:
		                case SWT.MouseMove:
		    			case SWT.MouseExit:
		                case SWT.Dispose:
		                // Any of these events closes an open tooltip, including disposal of the
		                // color label itself, so no tooltip shell outlives its row.
		                case 16777216: {
		                    if (tip != null) {
		                   		tip.dispose();
		                   		tip = null;
		                   		table = null;
		                   	}
		                   	break;
		                }

		                // A previous tooltip is disposed first, so repeated hovers do not stack
		                // shells.
		                case SWT.MouseHover: {
		                    if (tip != null && !tip.isDisposed()) {
		                        tip.dispose();
		                    }
		                    // The tooltip is a borderless shell owned by the label's shell; its
		                    // children are stacked vertically by the row layout.
		                    tip = new Shell(lblColor.getShell(), SWT.NONE);
		                    tip.setLayout(new RowLayout(SWT.VERTICAL));
		                    label = new Label(tip, SWT.CENTER | SWT.NO_BACKGROUND);
		                    label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		                    table = new Table(tip, SWT.NO_FOCUS | SWT.NO_SCROLL);
		                    table.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		                    table.setLinesVisible(true);

		                    TableColumn column = new TableColumn(table, SWT.LEFT);
		                    // The second column holds the values right-aligned; the loop below
		                    // fetches both columns by index to pack them.
		                    new TableColumn(table, SWT.RIGHT);
		                    
		                    // The full, untruncated file name is shown, e.g. "run1" becomes
		                    // "run1.csv".
		                    label.setText(String.format("%s.csv", fileName));
		                    label.pack();

		                    TableItem item = new TableItem(table, SWT.NULL);
		                    item.setText(0, LocalMessage.ConsCurrentViewMesage_Average);
		                    // The leading spaces pad the value away from the caption in the packed
		                    // column.
		                    item.setText(1, String.format("          %s uA", ConsCurrentView.formatCurrentConsTimeAndValue(average)));

		                    TableItem item2 = new TableItem(table, SWT.NULL);
		                    item2.setText(0, LocalMessage.ConsCurrentViewMesage_Maximum);
		                    item2.setText(1, String.format("          %s uA", ConsCurrentView.formatCurrentConsTimeAndValue(maximum)));


		                    // Columns are packed after the items are added so their widths fit the
		                    // text; tip.pack then sizes the shell around the label and table.
		                    for (int i = 0; i < 2; i++) {
		                        column = table.getColumn(i);
		                        column.pack();
		                    }

		                    tip.pack();
		                    // The cursor position in display coordinates is handed to
		                    // setTooltipPosition, which returns where to place the tooltip
		                    // relative to the label's shell.
		                    Coordinate mouseCursor = new Coordinate();
		                    mouseCursor.setX(Display.getCurrent().getCursorLocation().x);
		                    mouseCursor.setY(Display.getCurrent().getCursorLocation().y);
		            		Coordinate tipPos = CurrentConsumptionUtilities.setTooltipPosition(lblColor.getShell(), tip, mouseCursor);

		            		// Listeners on the tooltip's own children close it when the mouse is
		            		// pressed in it or leaves it.
		            		table.addListener(SWT.MouseExit, tableTooltipListener);
		                    table.addListener(SWT.MouseDown, tableTooltipListener);
		                    table.addListener(16777216, tableTooltipListener);
		                    label.addListener(SWT.MouseExit, labelTooltipListener);
		                    label.addListener(SWT.MouseDown, labelTooltipListener);
		                    label.addListener(16777216, labelTooltipListener);
		                    tip.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		            		tip.setLocation(tipPos.getX(), tipPos.getY());
		            		tip.setVisible(true);

		                    break;
		                }
		            }
		        } catch (Exception e) {
	    			  // If building the tooltip throws, the partly built shell is disposed rather
	    			  // than left open.
	    			  if (tip != null) {
	    				  tip.dispose();
	    				  tip = null;
	    			  }
			    }		            
	        }
	    };
	    
	    /**
	     * Behaves like colorListener, with its own tooltip state, but is attached to the file name
	     * label and anchored to that label's shell.
	     */
	    private Listener nameListener = new Listener() {
	        Table table = null;
	        Label label = null;
	        Shell tip = null;

	        public void handleEvent(final Event event) {
	        	try {
		            switch (event.type) {
		                case SWT.KeyDown:
		                case SWT.MouseMove:
		    			case SWT.MouseExit:
		                case SWT.Dispose:
		                case 16777216: {
		                    if (tip != null) {
		                   		tip.dispose();
		                   		tip = null;
		                   		table = null;
		                   	}
		                    break;
		                }

		                case SWT.MouseHover: {
		                    if (tip != null && !tip.isDisposed()) {
		                        tip.dispose();
		                    }
		                    tip = new Shell(lblFileName.getShell(), SWT.NONE);
		                    tip.setLayout(new RowLayout(SWT.VERTICAL));
		                    label = new Label(tip, SWT.CENTER | SWT.NO_BACKGROUND);
		                    label.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		                    table = new Table(tip, SWT.NO_FOCUS | SWT.NO_SCROLL);
		                    table.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		                    table.setLinesVisible(true);

		                    TableColumn column = new TableColumn(table, SWT.LEFT);
		                    new TableColumn(table, SWT.RIGHT);
		                    
		                    label.setText(String.format("%s.csv", fileName));
		                    label.pack();

		                    TableItem item = new TableItem(table, SWT.NULL);
		                    item.setText(0, LocalMessage.ConsCurrentViewMesage_Average);
		                    item.setText(1, String.format("          %s uA", ConsCurrentView.formatCurrentConsTimeAndValue(average)));

		                    TableItem item2 = new TableItem(table, SWT.NULL);
		                    item2.setText(0, LocalMessage.ConsCurrentViewMesage_Maximum);
		                    item2.setText(1, String.format("          %s uA", ConsCurrentView.formatCurrentConsTimeAndValue(maximum)));


		                    for (int i = 0; i < 2; i++) {
		                        column = table.getColumn(i);
		                        column.pack();
		                    }

		                    tip.pack();
		                    Coordinate mouseCursor = new Coordinate();
		                    mouseCursor.setX(Display.getCurrent().getCursorLocation().x);
		                    mouseCursor.setY(Display.getCurrent().getCursorLocation().y);
		            		Coordinate tipPos = CurrentConsumptionUtilities.setTooltipPosition(lblFileName.getShell(), tip, mouseCursor);

		            		table.addListener(SWT.MouseExit, tableTooltipListener);
		                    table.addListener(SWT.MouseDown, tableTooltipListener);
		                    table.addListener(16777216, tableTooltipListener);
		                    label.addListener(SWT.MouseExit, labelTooltipListener);
		                    label.addListener(SWT.MouseDown, labelTooltipListener);
		                    label.addListener(16777216, labelTooltipListener);
		                    tip.setBackground(SWTResourceManager.getColor(SWT.COLOR_WHITE));
		            		tip.setLocation(tipPos.getX(), tipPos.getY());
		            		tip.setVisible(true);

		                    break;
		                }
		            }
		        } catch (Exception e) {
	    			  if (tip != null) {
	    				  tip.dispose();
	    				  tip = null;
	    			  }
			    }		            
	        }
	    };

		/**
		 * The label that shows the color
		 */
		protected CLabel lblColor;
		
		/**
		 * The label that contain filename
		 */
		protected CLabel lblFileName;
	
		/**
		 * The color object
		 */
		protected Color color;
		
		/**
		 * The fileName object
		 */
		protected String fileName;
		
		/**
		 * The average object
		 */
		protected float average;
		
		/**
		 * The maximum object
		 */
		protected float maximum;
		
		/**
		 * LegendObject Constructor
		 * 
		 * @param composite - the composite parent
		 * @param color - color of the pair label and color
		 * @param fileName  - fileName of legend
		 * @param maximum - maximum value of graph
		 * @param average - average value of graph
		 */
		protected LegendObject(final Composite composite, final Color color, String fileName, final float maximum, final float average) {
			// The field keeps the full name; only the local parameter is shortened below for
			// display, and deleteLegend matches on the full name.
			this.color = color;
			this.fileName = fileName;
			this.maximum = maximum;
			this.average = average;
			
			this.lblColor = new CLabel(composite, SWT.NONE);
			this.lblColor.setBackground(color);
			this.lblColor.setToolTipText(""); //$NON-NLS-1$
			// The Dispose registration makes the listener close any open tooltip when this label
			// is disposed.
			this.lblColor.addListener(SWT.Dispose, colorListener);
			this.lblColor.addListener(SWT.KeyDown, colorListener);
			this.lblColor.addListener(SWT.MouseMove, colorListener);
			this.lblColor.addListener(SWT.MouseHover, colorListener);
			this.lblColor.addListener(16777216, colorListener);
			this.lblColor.addListener(SWT.MouseExit, colorListener);
			

			// The file name label is created right after the color label, as a child of the same
			// composite.
			this.lblFileName = new CLabel(composite, SWT.NONE);
			// cut string if its length > 9
			if (fileName.length() > 9) {
				// Names longer than nine characters keep their first eight plus "...":
				// "measurement_01" is shown as "measurem..."; a name of exactly nine characters is
				// shown whole.
				fileName = fileName.substring(0, 8) + "...";
			}
			this.lblFileName.setText(fileName);
			this.lblFileName.setToolTipText(""); //$NON-NLS-1$
	        this.lblFileName.addListener(SWT.Dispose, nameListener);
	        this.lblFileName.addListener(SWT.KeyDown, nameListener);
	        this.lblFileName.addListener(SWT.MouseMove, nameListener);
	        this.lblFileName.addListener(SWT.MouseHover, nameListener);
	        this.lblFileName.addListener(16777216, nameListener);
	        this.lblFileName.addListener(SWT.MouseExit, nameListener);
		}

		/** Set the bounds for each legend object
		 * @param orderOfFile - order number of legend object in legend area
		 */
		protected void setBounds(final int orderOfFile) {
			// Row 2, for example, has its bar at x 5, y 2*30+20 = 80, size 30 by 4, and its name
			// at x 40, y 2*30+15 = 75.
			lblColor.setBounds(COLORBAR_XPOINT, orderOfFile * DISTANCEOFYPOINT + COLORBAR_INITIALIZE_YPOINT,
					COLORBAR_WIDTH, COLORBAR_HEIGHT);
			// The name label takes its preferred height but a fixed width of 75, so longer text is
			// clipped.
			int suitableHeight = lblFileName.computeSize(SWT.DEFAULT, SWT.DEFAULT).y;
			lblFileName.setBounds(FILENAME_XPOINT, orderOfFile * DISTANCEOFYPOINT + FILENAME_INITIALIZE_YPOINT,
					FILENAME_WIDTH, suitableHeight);
		}

		protected Color getColor() {
			return this.color;
		}
		
		/**
		 * The label references are cleared after disposal, so this row must not be positioned or
		 * disposed again.
		 */
		protected void dispose() {
			this.lblColor.dispose();
			this.lblFileName.dispose();
			this.lblColor = null;
			this.lblFileName = null;
		}
	}

	/**
	 * Removes every row whose full file name equals the given name. Iterating backward keeps
	 * removals from skipping rows. After each removal, the rows from that index on are moved to
	 * their new positions. With rows A, B, C, deleting B removes index 1 and moves C to row 1.
	 */
	public void deleteLegend(String nameOfDeleteLineSeries) {
		int size = this.listLegendObject.size();
		for (int i = size - 1; i >= 0; i--) {
			LegendObject deletedLegendObject = this.listLegendObject.get(i);
			if(deletedLegendObject.fileName.equals(nameOfDeleteLineSeries)){
				deletedLegendObject.lblColor.dispose();
				deletedLegendObject.lblFileName.dispose();
				this.listLegendObject.remove(i);
				
				int newSize = this.listLegendObject.size();
				for (int j = i; j < newSize; j++) {
					this.listLegendObject.get(j).setBounds(j);
				}
			}
		}
	}


	/**
	 * dispose and remove all legend object in the list of this chart
	 */
	public void deleteAll() {
		// Removing through the iterator avoids modifying the list during the walk; redraw repaints
		// the emptied area.
		ListIterator<LegendObject> list = this.listLegendObject.listIterator();
		while(list.hasNext()){
			LegendObject obj = list.next();
			obj.dispose();
			list.remove();
		}
		this.redraw();
	}
}

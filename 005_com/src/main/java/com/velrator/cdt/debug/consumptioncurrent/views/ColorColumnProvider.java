/*
 * Colors the background of monitor point table cells from a fixed palette and shows no text. A
 * node's color index is looked up in a static map: indices 0 to 15 map to the enum constants of
 * the same ordinal, and -2 maps to gray. Any other index, or a non-node element, returns null, so
 * the cell keeps its default background.
 */
package com.velrator.cdt.debug.consumptioncurrent.views;

import com.velrator.cdt.debug.consumptioncurrent.models.MonitorPointNode;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/** An implementation of a label provider. Use 17 colors to shade the cells */
public class ColorColumnProvider extends ColumnLabelProvider {

	/**
	 * Each constant allocates its Color when the enum is first loaded, so the colors are shared by
	 * every provider instance.
	 */
	public enum ColorGroup {  
		MAROON(128, 0, 0), PURPLE(128, 0, 128), FUCHSIA(255, 0, 255), LIME(0, 255, 0), OLIVE(128, 128, 0), 
		YELLOW(255, 255, 0), NAVY(0, 0, 128), TEAL(0, 128, 128), AQUA(0, 255, 255),
		SALMON(250, 128, 114), ROYALBLUE(65, 105, 225), SLATEGRAY(112, 128, 144), VIOLET(238, 130, 238), MEDIUM_SPRING_GREEN(0, 255, 154),
		DARK_SLATE_GRAY(47, 79, 79), DARK_GOLDEN_ROD(184, 134, 11),
		GRAY(128, 128, 128);
		
	    private Color color;
	  
	    ColorGroup(int r, int g, int b) {
	    	// The colors are created on the default Display.
	    	Display display = Display.getDefault();
	        this.color = new Color(display, r, g, b);
	    }

	    public Color getColor() {
	        return color;
	    } 
	}

	/**
	 * The map is built once when the class loads and indexed by color index.
	 */
	private static final Map<Integer, Color> COLOR_MAP = generateColorMap();
	
	@Override
	public Color getBackground(Object element) {
		if(element instanceof MonitorPointNode ) {
			return getColor(((MonitorPointNode)element).getColorIndex());
		}
		return null;
	}

	@Override
	public String getText(Object element) {
		// Returning null leaves the cell without text, so only the background color is visible.
		return null;
	}

	public Color getColor(int colorIndex) {
		return COLOR_MAP.get(colorIndex);
	}

	public static Map<Integer, Color> generateColorMap() {
		
		Map<Integer, Color> colorMap = new HashMap<>();
		
		// Keys are enum ordinals, so the order of the constants defines which color each stored
		// index gets; reordering them changes existing rows' colors. GRAY's ordinal is not a key;
		// gray is reachable only through -2.
		colorMap.put(ColorGroup.MAROON.ordinal(), ColorGroup.MAROON.getColor());
		colorMap.put(ColorGroup.PURPLE.ordinal(), ColorGroup.PURPLE.getColor());
		colorMap.put(ColorGroup.FUCHSIA.ordinal(), ColorGroup.FUCHSIA.getColor());
		colorMap.put(ColorGroup.LIME.ordinal(), ColorGroup.LIME.getColor());
		colorMap.put(ColorGroup.OLIVE.ordinal(), ColorGroup.OLIVE.getColor());
		colorMap.put(ColorGroup.YELLOW.ordinal(), ColorGroup.YELLOW.getColor());
		colorMap.put(ColorGroup.NAVY.ordinal(), ColorGroup.NAVY.getColor());
		colorMap.put(ColorGroup.TEAL.ordinal(), ColorGroup.TEAL.getColor());
		colorMap.put(ColorGroup.AQUA.ordinal(), ColorGroup.AQUA.getColor());
		colorMap.put(ColorGroup.SALMON.ordinal(), ColorGroup.SALMON.getColor());
		colorMap.put(ColorGroup.ROYALBLUE.ordinal(), ColorGroup.ROYALBLUE.getColor());
		colorMap.put(ColorGroup.SLATEGRAY.ordinal(), ColorGroup.SLATEGRAY.getColor());
		colorMap.put(ColorGroup.VIOLET.ordinal(), ColorGroup.VIOLET.getColor());
		colorMap.put(ColorGroup.MEDIUM_SPRING_GREEN.ordinal(), ColorGroup.MEDIUM_SPRING_GREEN.getColor());
		colorMap.put(ColorGroup.DARK_SLATE_GRAY.ordinal(), ColorGroup.DARK_SLATE_GRAY.getColor());
		colorMap.put(ColorGroup.DARK_GOLDEN_ROD.ordinal(), ColorGroup.DARK_GOLDEN_ROD.getColor());
		
		//Disabled
		colorMap.put(-2, ColorGroup.GRAY.getColor());

		return colorMap;
	}
}

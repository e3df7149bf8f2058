/*
 * Draws each module tree row by hand: a checkbox for components, a folder icon chosen by node
 * type, a warning icon for modules with problems, then the node name, with each icon shifting the
 * text 16 pixels right. The warning icon and the tooltip apply the same tests, using the
 * ConditionsEvaluator passed in for condition results and multiple selection conflicts. The
 * checkbox rectangle computed in the constructor lets callers hit-test mouse clicks through
 * isMouseEvenWithinCheckbox. Images are loaded in the constructor and released by dispose, so
 * dispose must come last.
 */
package com.velrator.cdt.ddsc.module.selection.internal.ui;

import com.velrator.cdt.ddsc.internal.packscore.model.ModuleDetails;
import com.velrator.cdt.ddsc.module.selection.model.ModuleNode;
import com.velrator.cdt.ddsc.module.selection.model.ModuleNode.NodeType;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionSet.ConditionResultType;
import com.velrator.cdt.ddsc.packscore.conditions.ConditionsEvaluator;
import com.velrator.cdt.ddsc.pagecommon.ui.utils.CommonUiUtils;

import java.util.List;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

public class ModuleOwnerDrawLabelProvider extends OwnerDrawLabelProvider {
	
	public static final String TOOLTIP_PACK = Messages.ModuleOwnerDrawLabelProvider_Pack_ToolTip;
	public static final String TOOLTIP_PACK_MISSING = Messages.ModuleOwnerDrawLabelProvider_PackMissing_ToolTip;
	public static final String TOOLTIP_WARNING = Messages.ModuleOwnerDrawLabelProvider_Warnings_ToolTip;

	private Image imageCheckUnticked = null;
	private Image imageCheckTicked = null;
	private Image imageWarning = null;
	private Image imageVendor = null;
	private Image imageClass = null;
	private Image imageGroup = null;
	
	/**
	 * Width and height assumed for every icon. Each drawn icon moves the x position on by this
	 * much.
	 */
	private int ICON_SIZE = 16;
	/**
	 * Checkbox area relative to a row's top-left corner, centred vertically within the icon
	 * height.
	 */
	private Rectangle checkboxRectangle;
	
	/**
	 * May be null, in which case no condition or conflict warnings are shown.
	 */
	private ConditionsEvaluator conditionsEvaluator = null;

	private ConditionsEvaluator getConditionsEvaluator() {
		return conditionsEvaluator;
	}

	public ModuleOwnerDrawLabelProvider(ConditionsEvaluator conditionsEvaluator) {
		this.conditionsEvaluator = conditionsEvaluator;
		
		imageCheckUnticked = CommonUiUtils.getPluginImage("icons/checkboxnotick.png", "com.velrator.cdt.ddsc.module.selection");
		imageCheckTicked = CommonUiUtils.getPluginImage("icons/checkboxtick.png", "com.velrator.cdt.ddsc.module.selection");
		imageWarning = CommonUiUtils.getPluginImage("icons/warning.png", "com.velrator.cdt.ddsc.module.selection");
		
		imageVendor = CommonUiUtils.getPluginImage("icons/keygroups_obj.png", "com.velrator.cdt.ddsc.module.selection");
		imageClass = CommonUiUtils.getPluginImage("icons/bundle.png", "com.velrator.cdt.ddsc.module.selection");
		imageGroup = CommonUiUtils.getPluginImage("icons/component.png", "com.velrator.cdt.ddsc.module.selection");
		
		Rectangle boundsCheckTicked = getCheckboxBounds();
		// Centres the checkbox vertically: for a 13 pixel high image, y = (16 + 1 - 13) / 2 = 2.
		// Without the image the rectangle is empty, so no click ever hits it.
		checkboxRectangle = new Rectangle(0, (ICON_SIZE + 1 - boundsCheckTicked.height)/2, boundsCheckTicked.width, boundsCheckTicked.height);
	}

	public boolean isMouseEvenWithinCheckbox(MouseEvent e, TreeItem item) {

		Rectangle itemBounds = item.getBounds();

		// Converts the mouse position to coordinates relative to the item's bounds before testing
		// it against the checkbox area.
		return checkboxRectangle.contains(e.x - itemBounds.x, e.y - itemBounds.y);
	}

	private Rectangle getCheckboxBounds() {
		if (imageCheckTicked!=null) {
			return imageCheckTicked.getBounds();
		}
		return new Rectangle(0, 0, 0, 0);
	}

	@Override
	protected void measure(Event event, Object element) {
		// This is called only for measuring column size (Height and Width)
		int width = 50;
		// Width starts at 50, then adds 16 for a selected node, 16 for a missing parent pack, and
		// the text extent of the name. A selected node with an 80 pixel name measures 50 + 16 + 80
		// = 146, and every row is 16 high.
		int height = 16;
				
		if(element instanceof ModuleNode) {
			ModuleNode moduleNode = (ModuleNode)element;
			if (moduleNode.getSelected()) {
				width += ICON_SIZE;
			}
			if (!moduleNode.getParentPackAvailable()) {
				width += ICON_SIZE;
			}
			if (moduleNode.getNodeName()!=null) {
				width += event.gc.stringExtent(moduleNode.getNodeName()).x;
			}
		}
		event.setBounds( new Rectangle( event.x, event.y, width, height));
	}

	@Override
	protected void paint(Event event, Object element) {
		// This is called only for drawing content for ALL columns (including Image/String)

		boolean selected = false;
		String label = "";
		
		if(element instanceof ModuleNode && element!=null) {
			// Selected state (Checkbox) and warning

			ModuleNode moduleNode = (ModuleNode)element;
			selected = moduleNode.getSelected();
			label = moduleNode.getNodeName();
			
			Rectangle bounds = event.getBounds();
		
			int boundsXNext = bounds.x;
			
			// Icons are drawn only when both checkbox images loaded. The name is drawn either way.
			if (imageCheckTicked != null && imageCheckUnticked != null) {
				if (moduleNode.isComponent()) {
					// Checkbox
					event.gc.drawImage(selected ? imageCheckTicked : imageCheckUnticked, boundsXNext + checkboxRectangle.x, bounds.y + checkboxRectangle.y);
					boundsXNext += ICON_SIZE;
				}
				
				if (moduleNode.isFolder()) {
					// Folder icon
					Image icon = null;
					// Vendor, class, group and subgroup folders get an icon. Other folder types
					// draw none and keep the x position.
					if (moduleNode.getNodeType()==NodeType.VENDOR_FOLDER) {
						icon = imageVendor;
					} else if (moduleNode.getNodeType()==NodeType.CLASS_FOLDER) {
						icon = imageClass;
					} else if (moduleNode.getNodeType()==NodeType.SUBGROUP_FOLDER || moduleNode.getNodeType()==NodeType.GROUP_FOLDER) {
						icon = imageGroup;
					}
					if (icon!=null) {
						event.gc.drawImage(icon, boundsXNext, bounds.y);
						boundsXNext += ICON_SIZE;
					}
				}

				// Module-specific info
				if (moduleNode.getNodeType()==NodeType.MODULE) {
					// Warning icon
					
					boolean requiresWarningIcon = false;

					// Module nodes must carry ModuleDetails data for this cast.
					ModuleDetails module = (ModuleDetails)moduleNode.getData();

					// Pack not available
					requiresWarningIcon = module.getParentPackAvailable()==false;

					// Condition not met
					requiresWarningIcon |=
							module.getSelected() && 
							module.getComponentCondition().isEmpty()==false &&
							getConditionsEvaluator()!=null &&
							getConditionsEvaluator().getConditionResult(module.getParentPackName(), module.getComponentCondition())==ConditionResultType.RESULT_FALSE_WARNING;

					// Multiple selection conflict
					requiresWarningIcon |=
							module.getSelected() &&
							getConditionsEvaluator()!=null &&
							getConditionsEvaluator().hasModuleMultiplSelectionConflict(module.getNonVersionedComponentKey());
					
					// Any one of three tests is enough: a missing pack, a selected module whose
					// non-empty condition evaluates to RESULT_FALSE_WARNING, or a selected module
					// with a multiple selection conflict.
					if (requiresWarningIcon && imageWarning!=null) {
						event.gc.drawImage(imageWarning, boundsXNext, bounds.y);
						boundsXNext += ICON_SIZE;
					}
				}
			}

			// Name
			if (label!=null && label.isEmpty()==false) {
				// The text starts 5 pixels after the last icon. The flags expand line delimiters
				// and tabs and leave the background unpainted.
				event.gc.drawText(label, boundsXNext + 5, bounds.y, SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT);
			}			
		}
	}

	/**
	 * The empty body replaces the base class erase step, so nothing is done here before paint is
	 * called.
	 */
	@Override
	protected void erase(Event event, Object element) {
	}
	
	@Override
	public String getToolTipText(Object element) {
		// Null means no tooltip. Only nodes whose data is ModuleDetails get one.
		String tooltip = null;
		
		if(element instanceof ModuleNode) {
			ModuleNode moduleNode = (ModuleNode)element;
			
			if (moduleNode.getData() instanceof ModuleDetails) {
				ModuleDetails module = (ModuleDetails)moduleNode.getData();

				StringBuilder tooltipText = new StringBuilder();
				// Begins with the node name, two spaces and a bracketed pack label followed by the
				// parent pack name.
				tooltipText.append(moduleNode.getNodeName()).append("  [");
				
				if (module.getParentPackAvailable()) {
					tooltipText.append(TOOLTIP_PACK);
				} else {
					tooltipText.append(TOOLTIP_PACK_MISSING);
				}
				tooltipText.append(": ").append(module.getParentPackName()).append("]");
				
				if (module.getSelected()) {
					// Condition not met
					if (!module.getComponentCondition().isEmpty() &&
							getConditionsEvaluator()!=null &&
							getConditionsEvaluator().getConditionResult(module.getParentPackName(), module.getComponentCondition())==ConditionResultType.RESULT_FALSE_WARNING) {
						// Each displayable condition failure becomes its own line, prefixed by the
						// warning label.
						List<String> moduleWarnings = getConditionsEvaluator().getDisplayableConditionFailures(module.getParentPackName(), module.getComponentCondition());
						for(String warningDescription : moduleWarnings) {
							tooltipText.append("\n");
							tooltipText.append(TOOLTIP_WARNING).append(warningDescription);
						}						
					}
					
					// Multiple selection conflict
					if (getConditionsEvaluator()!=null &&
							getConditionsEvaluator().hasModuleMultiplSelectionConflict(module.getNonVersionedComponentKey())) {
						// A conflict adds one more warning line holding the evaluator's conflict
						// message.
						tooltipText.append("\n");
						tooltipText.append(TOOLTIP_WARNING);
						tooltipText.append(getConditionsEvaluator().getModuleMultipleSelectionConflictMessage(module.getNonVersionedComponentKey()));
					}
				}
				
				tooltip = tooltipText.toString();
			}
		}

		return tooltip;
	}

	/**
	 * Disposes the six images loaded in the constructor, so the provider must not paint after this
	 * call.
	 */
	public void dispose() {
		if (imageCheckUnticked!=null) {
			imageCheckUnticked.dispose();
		}
		if (imageCheckTicked!=null) {
			imageCheckTicked.dispose();
		}
		if (imageWarning!=null) {
			imageWarning.dispose();
		}
		if (imageVendor!=null) {
			imageVendor.dispose();
		}
		if (imageClass!=null) {
			imageClass.dispose();
		}
		if (imageGroup!=null) {
			imageGroup.dispose();
		}
	}
}

/*
 * Draws each row of the module tree by hand, in order: a checkbox for modules, a group or subgroup
 * icon for folders, an optional warning icon, then the node name. It also builds matching
 * tooltips. Icons are loaded once in the constructor, and the checkbox hit area is derived from
 * the ticked image so mouse handlers can test clicks through isMouseEvenWithinCheckbox. A warning
 * appears when the parent pack is missing, when a selected module's condition evaluates to the
 * warning result, or when a selected module conflicts with another selection of the same
 * unversioned component; paint and getToolTipText apply these same tests.
 */
package com.velrator.cdt.synergy.module.selection.internal.ui;

import com.velrator.cdt.synergy.module.selection.Activator;
import com.velrator.cdt.synergy.module.selection.model.ModuleNode;
import com.velrator.cdt.synergy.packs.conditions.ConditionsEvaluator;
import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.packs.model.ModuleDetails;
import com.velrator.cdt.synergy.pagecommon.utils.CommonUiUtils;

import java.util.List;

import org.eclipse.jface.viewers.OwnerDrawLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;

public class ModuleOwnerDrawLabelProvider extends OwnerDrawLabelProvider {

  private Image imageCheckUnticked = null;
  private Image imageCheckTicked = null;
  private Image imageWarning = null;
  private Image imageGroup = null;
  private Image imageSubgroup = null;
  /**
   * Horizontal step in pixels for each drawn icon, and the row height used to centre the checkbox
   * vertically.
   */
  private int  ICON_SIZE = 16;
  /**
   * Checkbox hit area relative to the item's top-left corner, fixed once in the constructor.
   */
  private Rectangle checkboxRectangle;
  private ConditionsEvaluator conditionsEvaluator = null;

  public static final String TOOLTIP_WARNING = "Warning: ";
  public static final String TOOLTIP_PACK = "Pack";
  public static final String TOOLTIP_PACK_MISSING = "Pack missing";

  private ConditionsEvaluator getConditionsEvaluator(){
    return conditionsEvaluator;
  }
  
  /**
   * Tests if the mouse event is invoked in the area occupied by module selection checkbox
   * @param e mouse event
   * @param item item in the tree
   * @return TRUE if the mouse click position was within checkbox area
   */
  public boolean isMouseEvenWithinCheckbox(MouseEvent e, TreeItem item) {
    // Converts the mouse point to item-relative coordinates before the test. For example, a click
    // at (25, 108) on an item at (20, 100) becomes (5, 8), which lies inside a rectangle (0, 2,
    // 13, 13).
    Rectangle itemBounds = item.getBounds();
    return checkboxRectangle.contains(e.x - itemBounds.x, e.y - itemBounds.y);
  }

  private Rectangle getCheckboxBounds() {
      if(imageCheckTicked != null) {
        return imageCheckTicked.getBounds();
      } 
      
      // Without the ticked image an empty rectangle is returned, so no click ever counts as
      // hitting the checkbox.
      return new Rectangle(0,0,0,0);
  }

  
  /**
   * Creates the label provider using the given conditions evaluator.
   */
  public ModuleOwnerDrawLabelProvider(ConditionsEvaluator evaluator) {
    super();
    
    conditionsEvaluator = evaluator;    
    
    imageCheckUnticked = CommonUiUtils.getPluginImage("icons/checkboxnotick.png",  Activator.PLUGIN_ID);
    imageCheckTicked = CommonUiUtils.getPluginImage("icons/checkboxtick.png",  Activator.PLUGIN_ID);
    imageWarning = CommonUiUtils.getPluginImage("icons/warning.png",  Activator.PLUGIN_ID);
    imageGroup = CommonUiUtils.getPluginImage("icons/bundle.png",  Activator.PLUGIN_ID);
    imageSubgroup = CommonUiUtils.getPluginImage("icons/component.png",  Activator.PLUGIN_ID);
    
    // The hit area is centred within one icon row: a 13 pixel tall checkbox gets y = (16 + 1 - 13)
    // / 2 = 2.
    Rectangle boundsCheckTicked = getCheckboxBounds();
    // Get rectangle representing active area for checkbox
    checkboxRectangle = new Rectangle(0, (ICON_SIZE+1-boundsCheckTicked.height)/2, boundsCheckTicked.width, boundsCheckTicked.height);
  }
  
  @Override
  protected void measure(Event event, Object element) {
    // Width starts at 50 pixels and grows by one icon step for a selected node, one for a missing
    // parent pack, and the text width. For example, a selected node with its pack present and a 60
    // pixel name measures 126. Height is fixed at 16.
    int width = 50;
    int height = 16;
    
    
    if (element != null && element instanceof ModuleNode) {
      ModuleNode node = (ModuleNode) element;
      if (node.getSelected()){ 
        width += ICON_SIZE;
      }
      
      // Include size of warning icon
      if (!node.getParentPackAvailable()){
        width += ICON_SIZE;
      }
      
      if (node.getNodeName()!= null) {
        width += event.gc.stringExtent(node.getNodeName()).x;
      }      
    }
    
    event.setBounds(new Rectangle(event.x, event.y, width, height));
  }

  /**
   * Overridden with no body, so the base class's default erase handling is skipped.
   */
  @Override
  protected void erase(Event event, Object element) {
  }

  @Override
  protected void paint(Event event, Object element) {
     
    boolean selected = false;
    String label = "";
    if (element != null && element instanceof ModuleNode) {
      ModuleNode node = (ModuleNode) element;
            
      if (node != null) {
        selected = node.getSelected();
        label = node.getNodeName();
        Rectangle bounds = event.getBounds();

        // x position for the next drawn item; each icon advances it by ICON_SIZE so icons and
        // label line up left to right.
        int boundsXNext = bounds.x;

        // draw stuff
        if(imageCheckTicked != null && imageCheckUnticked != null) {
          // Modules get the ticked or unticked image, offset by the hit rectangle so the drawn box
          // matches the area tested on mouse clicks.
          if (node.getNodeType() == ModuleNode.NodeType.MODULE) {            
            event.gc.drawImage(selected ?  imageCheckTicked : imageCheckUnticked, boundsXNext + checkboxRectangle.x, bounds.y + checkboxRectangle.y);
            boundsXNext += ICON_SIZE;
          }
          if (node.getNodeType() == ModuleNode.NodeType.TOP_FOLDER) {
            event.gc.drawImage(imageGroup, boundsXNext, bounds.y);
            boundsXNext += ICON_SIZE;
          } else if (node.getNodeType() == ModuleNode.NodeType.SUB_FOLDER) {
            event.gc.drawImage(imageSubgroup, boundsXNext, bounds.y);
            boundsXNext += ICON_SIZE;
          }
          
          // Has the node a warning icon which needs to be show?
          boolean requiresWarningIcon = false;
          if (node.getNodeType() == ModuleNode.NodeType.MODULE) {           
            ModuleDetails module = (ModuleDetails) node.getData();
            // Warning tests are or-ed together. The condition and conflict checks count only for
            // selected modules and are skipped when no evaluator was given.
            requiresWarningIcon = !module.getParentPackAvailable();
            
            // Components condition failures should be show?
            requiresWarningIcon |=  module.getSelected() 
                          &&  !module.getComponentCondition().isEmpty()
                          && getConditionsEvaluator() != null
                          && getConditionsEvaluator().getConditionResult(
                              module.getParentPackName(), module.getComponentCondition()) 
                                  == ConditionSet.ConditionResultType.RESULT_FALSE_WARNING;

            // Multiple module selection conflict should be show?
            requiresWarningIcon |=  module.getSelected() 
                        && getConditionsEvaluator() != null
                        && getConditionsEvaluator().hasModuleMultiplSelectionConflict(module.getNonVersionedComponentKey());
                      
                        
            // The warning icon takes space only when it is drawn, so the label shifts right by one
            // icon step.
            if (requiresWarningIcon && imageWarning != null) {            
              event.gc.drawImage(imageWarning, boundsXNext, bounds.y);             
              boundsXNext += ICON_SIZE;
            }
          }
        }
                
        if (label != null && !label.isEmpty()) {
          // The label starts 5 pixels after the last icon, and DRAW_TRANSPARENT leaves the
          // background under the text visible.
          event.gc.drawText(label, boundsXNext + 5, bounds.y, 
            SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_TRANSPARENT);
        }
      
      }
    }
  }

  /* (non-Javadoc)
   * @see org.eclipse.jface.viewers.ColumnLabelProvider#getToolTipText(java.lang.Object)
   */
  @Override
  public String getToolTipText(Object element) {
    String tooltip = null;
    
    // Show warning or other infos in tooltip
    if (element != null && element instanceof ModuleNode) {
      ModuleNode node = (ModuleNode) element;
    
      
      // Nodes without data get no tooltip, and data that is not ModuleDetails also falls through
      // to null.
      if (node.getData() == null) return tooltip;
      
      if (node.getData() instanceof ModuleDetails) {           
        ModuleDetails module = (ModuleDetails) node.getData();
        StringBuilder tooltipText = new StringBuilder();
     
        // The first line gives the name and pack state, for example "name  [Pack missing: P]".
        tooltipText.append(node.getNodeName()).append("  [");
        if (module.getParentPackAvailable()){
          tooltipText.append(TOOLTIP_PACK);
        } else {
          tooltipText.append(TOOLTIP_PACK_MISSING);
        }
        tooltipText.append(": ").append(module.getParentPackName()).append("]");

        // Components are selected
        if (module.getSelected()) {
          // Check if selected component has conditional warnings
          if (  !module.getComponentCondition().isEmpty()
              && getConditionsEvaluator() != null
              && getConditionsEvaluator().getConditionResult(
                  module.getParentPackName(), module.getComponentCondition()) 
                      == ConditionSet.ConditionResultType.RESULT_FALSE_WARNING) {
            // Each displayable condition failure becomes its own line, prefixed with the warning
            // text.
            List<String> moduleWarnings = getConditionsEvaluator().getDisplayableConditionFailures(
                                                      module.getParentPackName(), module.getComponentCondition());
            for (String warningDescription : moduleWarnings) {
              tooltipText.append("\n");
              tooltipText.append(TOOLTIP_WARNING).append(warningDescription);            
            };
          }
          
          // Check if the selected component has a multiple selection conflict (multiple selections of same component)
          if (getConditionsEvaluator() != null
              && getConditionsEvaluator().hasModuleMultiplSelectionConflict(module.getNonVersionedComponentKey())){
            tooltipText.append("\n");
            // A multiple selection conflict adds one more warning line carrying the evaluator's
            // message.
            tooltipText.append(TOOLTIP_WARNING).append(getConditionsEvaluator().getModuleMultipleSelectionConflictMessage(module.getNonVersionedComponentKey()));            
          }
        }
        tooltip = tooltipText.toString();
      }
    }
    return tooltip;
  }
}

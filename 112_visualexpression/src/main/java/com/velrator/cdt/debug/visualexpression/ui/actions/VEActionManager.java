package com.velrator.cdt.debug.visualexpression.ui.actions;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.gef.GraphicalViewer;
import org.eclipse.jface.action.Action;

/**
 * This class is responsible to manage different kinds of actions which can
 * highlighted by user, or gives user the possibility to change properties or to
 * influence the view. An action is on same cases only a single menu. but it can
 * also integrate complex behaviour, which influence the model and/or diagram
 * editor.
 */
public class VEActionManager {

	/**
	 * Lazily created in getInstance without synchronisation, so it should only be reached from one
	 * thread, such as the UI thread.
	 */
	private static VEActionManager instance = null;

	/**
	 * Stays null until initialise runs, and getAction then returns null for every ID.
	 */
	private Map<String, Action> listActions = null;
	private GraphicalViewer graphicalViewer = null;

	private Action deleteElementAction;	
	private Action selectAllAction;

	private Action setExpressionNameElementAction;
	private Action setExpressionValueElementAction;
	private Action clearExpressionElementAction;
	private Action setUpdateIntervalAction;
	
	private Action toggleDiagramBackgroundImageAction;
	private Action toggleDiagramGridLinesAction;
	
	private Action setFigurePropertiesSingleRangeAction;
	private Action setFigurePropertiesImageAction;
	private Action setFigurePropertiesExpressionLabelAction;
	private Action setFigurePropertiesPushButtonAction;
	private Action setFigurePropertiesThermometerAction;
	private Action setFigurePropertiesSliderAction;

	private Action setFigureFontAndColorsAction;
	private Action setFigureColorsAction;
	
	private Action setNumberFormatNaturalAction;
	private Action setNumberFormatDecimalAction;
	private Action setNumberFormatHexAction;
	private Action setNumberFormatOctalAction;
	private Action setNumberFormatBinaryAction;
	private Action setNumberFormatStringAction;
	private Action setNumberFormatFloatAction;

	
	/**
	 * Empty constructor is private to prevent misuse.
	 */
	private VEActionManager() {
	
	}

	/**
	 * Helper to create only a single instance of this factory and to get access to it.
	 * This is necessary because number of instances of this class is just one. 
	 * 
	 * @return this class object.
	 */
	public static VEActionManager getInstance() {
		// The first call creates the instance and every later call returns that same object, so
		// all viewers share one set of actions.
		if (instance == null) {
			instance = new VEActionManager();
		}
		return instance;
	}
	
	/**
	 * The graphicalViewer is necessary for the actions
	 * 
	 * @param graphicalViewer Graphical viewer where actions will be placed.
	 */
	public void initialise(GraphicalViewer graphicalViewer)	{
		// Each call rebuilds every action against this viewer, so actions fetched earlier stay
		// bound to the previous viewer.
		this.graphicalViewer = graphicalViewer;
		createActionsList();
	}
	
	
	/**
	 * Creates all actions and registers them by ID in a map.
	 */
	private void createActionsList() {

		// Actions, which modifies diagram
		deleteElementAction = new DeleteFiguresAction(graphicalViewer);
		selectAllAction = new SelectAllAction(graphicalViewer);
		
		// Element specific actions
		setExpressionNameElementAction = new SetFigureExpressionAction(graphicalViewer);
		setExpressionValueElementAction = new SetFigureExpressionValueAction(graphicalViewer);
		clearExpressionElementAction = new ClearFigureExpressionAction(graphicalViewer);;		
		// This is the only action built without the viewer, so it does not depend on which viewer
		// was passed to initialise.
		setUpdateIntervalAction = new SetUpdateIntervalAction();
		
		// Diagram actions
		toggleDiagramBackgroundImageAction = new ToggleDiagramBackgroundImageAction(graphicalViewer);
		toggleDiagramGridLinesAction = new ToggleDiagramGridLinesAction(graphicalViewer);

		// Element properties actions
		setFigurePropertiesSingleRangeAction = new SetFigurePropertiesSingleRangeAction(graphicalViewer);
		setFigurePropertiesImageAction = new SetFigurePropertiesImageAction(graphicalViewer);
		setFigurePropertiesExpressionLabelAction = new SetFigurePropertiesExpressionLabelAction(graphicalViewer);
		setFigurePropertiesPushButtonAction = new SetFigurePropertiesPushButtonAction(graphicalViewer);
		setFigurePropertiesThermometerAction = new SetFigurePropertiesThermometerAction(graphicalViewer);
		setFigurePropertiesSliderAction = new SetFigurePropertiesSliderAction(graphicalViewer);

		setFigureFontAndColorsAction = new SetFigureFontAndColorsAction(graphicalViewer);
		setFigureColorsAction = new SetFigureColorsAction(graphicalViewer);
		
		// Number formating
		setNumberFormatNaturalAction = new SetNumberFormatNaturalAction(graphicalViewer);
		setNumberFormatDecimalAction = new SetNumberFormatDecimalAction(graphicalViewer);
		setNumberFormatHexAction = new SetNumberFormatHexAction(graphicalViewer);
		setNumberFormatOctalAction = new SetNumberFormatOctalAction(graphicalViewer);
		setNumberFormatBinaryAction = new SetNumberFormatBinaryAction(graphicalViewer);
		setNumberFormatStringAction = new SetNumberFormatStringAction(graphicalViewer);
		setNumberFormatFloatAction = new SetNumberFormatFloatAction(graphicalViewer);
		
		// The default list of actions.
		listActions = new HashMap<>();
		
		// These string keys are the IDs callers pass to getAction; renaming one here silently
		// makes that lookup return null.
		listActions.put("DeleteSelectedFigures", deleteElementAction);
		listActions.put("SelectAllFigures", selectAllAction);

		listActions.put("SetFigureExpression", setExpressionNameElementAction);
		listActions.put("SetFigureExpressionValue", setExpressionValueElementAction);
		listActions.put("ClearFigureExpression", clearExpressionElementAction);				
		listActions.put("SetUpdateInterval", setUpdateIntervalAction);		

		// Unlike most keys, the two diagram toggle IDs end in "Action", and callers must use that
		// exact spelling.
		listActions.put("ToggleDiagramBackgroundImageAction", toggleDiagramBackgroundImageAction);
		listActions.put("ToggleDiagramGridLinesAction", toggleDiagramGridLinesAction);

		listActions.put("SetFigurePropertiesSingleRange", setFigurePropertiesSingleRangeAction);		
		listActions.put("SetFigurePropertiesImage", setFigurePropertiesImageAction);		
		listActions.put("SetFigurePropertiesExpressionLabel", setFigurePropertiesExpressionLabelAction);		
		listActions.put("SetFigurePropertiesPushButton", setFigurePropertiesPushButtonAction);
		listActions.put("SetFigurePropertiesThermometer", setFigurePropertiesThermometerAction);
		listActions.put("SetFigurePropertiesSlider", setFigurePropertiesSliderAction);

		listActions.put("SetFigureFontAndColors", setFigureFontAndColorsAction);
		listActions.put("SetFigureColors", setFigureColorsAction);
		
		// Number format actions
		listActions.put("NumberFormatNatural", setNumberFormatNaturalAction);
		listActions.put("NumberFormatDecimal", setNumberFormatDecimalAction);
		listActions.put("NumberFormatHex", setNumberFormatHexAction);
		listActions.put("NumberFormatOctal", setNumberFormatOctalAction);
		listActions.put("NumberFormatBinary", setNumberFormatBinaryAction);
		listActions.put("NumberFormatString", setNumberFormatStringAction);
		listActions.put("NumberFormatFloat", setNumberFormatFloatAction);
	}

	/**
	 * Helper to access to an action via their ID
	 * 
	 * @param actionID ID of the desired action.
	 */
	public Action getAction(String actionID) {		
		
		Action action = null;

		// Returns null both before initialise and for an unknown ID, so callers have to check the
		// result.
		if (listActions!=null && listActions.containsKey(actionID))	{
			action = listActions.get(actionID);
		}		
		return action;
	}	
}

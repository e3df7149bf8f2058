/*
 * A two-column composite with a read-only text field and a "..." button, used to pick one
 * condition set. Each time the user browses, the candidates are gathered again from three places:
 * the wizard data's custom conditions, the pack conditions from the project helper, and any list
 * passed to init(List). The chosen condition is shown as its ID, followed by its parent pack name
 * in brackets when that name is set, and getCondition returns it. Call init before
 * setSelectedCondition, because the ID lookup only searches these gathered candidates.
 */
package com.velrator.cdt.synergy.utility.wizards.ui.exportpack.ui;

import com.velrator.cdt.synergy.packs.model.ConditionSet;
import com.velrator.cdt.synergy.utility.wizards.exportpack.persist.SynergyUserPackExportData;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.SynergyProjectConfigurationHelper;
import com.velrator.cdt.synergy.utility.wizards.ui.exportpack.dialogs.DlgConditionSelector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ConditionsSelectionComposite extends Composite
{
	private static final String CONDITION_TOOLTIP = "The ID of a related CMSIS condition"; //$NON-NLS-1$

	private Text textCondition;

	/**
	 * Last chosen condition. It stays null until selectCondition runs, and getCondition returns it
	 * as is.
	 */
	private ConditionSet selectedCondition;
	private SynergyUserPackExportData wizardData = null;
	private SynergyProjectConfigurationHelper projectConfigHelper = null;
	/**
	 * Extra candidates from init(List). Repeated calls add to the list and keep duplicates.
	 */
	private List<ConditionSet> availableConditions = new ArrayList<>();

	/**
	 * Create the composite.
	 */
	public ConditionsSelectionComposite( Composite parent, int style )
	{
		super( parent, style );
		setLayout( new GridLayout( 2, false ) );

		// GridData is set only when the parent uses GridLayout, because layout data of another
		// type would not match what a different layout expects.
		if( parent.getLayout() instanceof GridLayout )
		{
			GridData gd_composite = new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 );
			setLayoutData( gd_composite );
		}

		// Read-only, so the shown value changes only through the browse dialog or the setters
		// below.
		textCondition = new Text( this, SWT.BORDER | SWT.READ_ONLY );
		textCondition.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false, 1, 1 ) );
		textCondition.setToolTipText( CONDITION_TOOLTIP );

		Button btnBrowseCondition = new Button( this, SWT.PUSH );
		btnBrowseCondition.setText( "..." ); //$NON-NLS-1$
		btnBrowseCondition.setLayoutData( new GridData( SWT.RIGHT, SWT.CENTER, false, false, 1, 1 ) );
		btnBrowseCondition.addSelectionListener( new SelectionAdapter()
		{
			@Override
			public void widgetSelected( SelectionEvent e )
			{
				doBrowseCondition();
			}
		} );
	}

	@Override
	protected void checkSubclass()
	{
		// This is required in order to be allowed for inheritance from SWT components
	}

	/**
	 * Stores the condition and renders it. For example, ID "C1" in parent pack "P" shows as "C1
	 * [P]", and an empty pack name shows just "C1". The condition and its parent pack name must be
	 * non-null.
	 */
	private void selectCondition( ConditionSet condition )
	{
		selectedCondition = condition ;

		StringBuilder sbCondition = new StringBuilder();
		sbCondition.append( selectedCondition.getConditionId() );

		if( !selectedCondition.getParentPackName().isEmpty() )
		{
			sbCondition.append( "  [" ); //$NON-NLS-1$
			sbCondition.append( selectedCondition.getParentPackName() );
			sbCondition.append( "]" ); //$NON-NLS-1$
		}

		textCondition.setText( sbCondition.toString() );
	}

	/**
	 * The dialog preselects the current condition. A new value is taken only on OK with a
	 * non-empty selection, and then only the first entry, so Cancel or an empty result keeps the
	 * previous value.
	 */
	private void doBrowseCondition()
	{
		List<ConditionSet> conditions = getAllConditions();

		DlgConditionSelector dlgConditionSelector = new DlgConditionSelector( getShell(), conditions, false );
		// set the current selected value
		if( selectedCondition != null )
		{
			dlgConditionSelector.setInitialSelections( Arrays.asList(selectedCondition) );
		}
		if( dlgConditionSelector.open() == Window.OK )
		{
			List<ConditionSet> selectedConditions = dlgConditionSelector.getSelectedConditions();
			if(!selectedConditions.isEmpty())
			{
				selectCondition( selectedConditions.get( 0 ));
			}
		}
	}

	/**
	 * Builds a new list on each call, in this order: wizard custom conditions, project pack
	 * conditions, then the init list. Nothing is deduplicated, so the same condition can appear
	 * more than once. A null wizardData or helper simply skips that source.
	 */
	protected List<ConditionSet> getAllConditions()
	{
		List<ConditionSet> conditions = new ArrayList<>();
		if(wizardData != null)
		{
			conditions.addAll( wizardData.getCustomConditions() );
		}
		if( projectConfigHelper != null )
		{
			List<ConditionSet> existingConditions = projectConfigHelper.getAllPackConditions();

			conditions.addAll( existingConditions );
		}

		if( !availableConditions.isEmpty() )
		{
			conditions.addAll( availableConditions );
		}
		return conditions;
	}

	/**
	 * Linear search over getAllConditions. It needs an exact, case-sensitive match on both the ID
	 * and the parent pack name, and the first match in source order wins. A null pack name never
	 * matches. Returns null when nothing matches.
	 */
	private ConditionSet findCondition(String conditionID, String parentPackShortName)
	{
		List<ConditionSet> conditions = getAllConditions();
		for( ConditionSet condition : conditions)
		{
			if( condition.getConditionId().equals(conditionID)
					&& condition.getParentPackName().equals(parentPackShortName))
			{
				return condition;
			}
		}

		return null;
	}

	/**
	 * Stores both references for later getAllConditions calls. Either may be null.
	 */
	public void init(SynergyProjectConfigurationHelper projectConfigHelper, SynergyUserPackExportData wizardData)
	{
		this.projectConfigHelper = projectConfigHelper;
		this.wizardData = wizardData;
	}

	public void init(List<ConditionSet> conditions)
	{
		availableConditions.addAll( conditions );
	}

	/**
	 * A null argument is ignored and the current selection stays. The condition does not have to
	 * be among the candidates.
	 */
	public void setDefaultCondition(ConditionSet defaultCondition)
	{
		if( defaultCondition != null )
		{
			selectCondition( defaultCondition );
		}
	}

	/**
	 * A null or empty ID does nothing, and an ID with no matching candidate leaves the current
	 * selection unchanged.
	 */
	public void setSelectedCondition(String defaultConditionID, String parentPackShortName)
	{
		if( defaultConditionID != null && !defaultConditionID.isEmpty() )
		{
			ConditionSet foundCondition = findCondition( defaultConditionID, parentPackShortName);
			if( foundCondition != null)
			{
				selectCondition( foundCondition );
			}
		}
	}

	/**
	 * Sets the hint text shown while the field is empty. An empty string removes it.
	 */
	public void setOptionalMessage(boolean showOptionalMessage)
	{
		if( textCondition != null )
		{
			if(showOptionalMessage)
			{
				textCondition.setMessage("<Optional>"); //$NON-NLS-1$
			}
			else
			{
				textCondition.setMessage("");
			}
		}
	}

	/**
	 * Null until a condition has been chosen or set.
	 */
	public ConditionSet getCondition()
	{
		return selectedCondition;
	}
}

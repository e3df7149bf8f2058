/*
 * Builds an SWT panel for editing one eventpoint combination: a trigger-type combo with
 * sequence-reorder arrows, a checkbox table of the combination's events, Add/Edit/Delete buttons
 * and a status label showing used versus allowed event counts. Callers hand in the combination
 * with setEventpointCombination and the shared limits with updateLimits. Each of those recomputes
 * currentCount and then rebuilds the view. Every edit path (dialog add or edit, delete, check
 * toggle, reorder) changes the combination directly, then refreshes counts, the status label and
 * the table. Button enablement is recomputed from the selection, the SEQ mode and isCanEdit.
 */
package com.velrator.cdt.debug.eventpoints.dialog;

import com.velrator.cdt.debug.adm.IEvent;
import com.velrator.cdt.debug.adm.IEventCombination.EventActionType;
import com.velrator.cdt.debug.adm.IEventCombination.EventFunctionType;
import com.velrator.cdt.debug.adm.eventpoints.EventCombinationSupportInfo;
import com.velrator.cdt.debug.eventpoints.EventpointsMessages;
import com.velrator.cdt.debug.eventpoints.core.IEventpointManager;
import com.velrator.cdt.debug.eventpoints.model.EventpointCombination;
import com.velrator.cdt.debug.eventpoints.model.EventpointCountInfo;
import com.velrator.cdt.debug.eventpoints.model.EventpointEvent;
import com.velrator.cdt.debug.eventpoints.model.EventpointSupportStatusType;
import com.velrator.cdt.debug.eventpoints.model.IEventpointLimitStatus;
import com.velrator.cdt.debug.eventpoints.views.EventpointTypeColumnLabelProvider;
import com.velrator.cdt.debug.eventpoints.views.EventpointsViewCheckedProvider;
import com.velrator.cdt.debug.eventpoints.views.EventpointsViewLabelProvider;
import com.velrator.cdt.debug.eventpoints.views.TableViewContentProvider;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.wb.swt.ResourceManager;

public class EventpointCombinationEditComposite extends Composite implements ICheckStateListener {
	private Combo triggerTypeCombo;
	private Button btnUp;
	private Button btnDown;

	/**
	 * Caller-set permission flag. isCanEdit combines it with the combination's support and
	 * compatibility state.
	 */
	private boolean canEdit;
	private CLabel lblNewLabel;
	private Table tblEventBreak;
	private CheckboxTableViewer tblvEventBreak;
	/**
	 * Counts already used outside this combination. When the combination has no own pool,
	 * refreshEventpointCounts adds these to the combination's own counts.
	 */
	private EventpointCountInfo baseInfo;
	/**
	 * Limits shared by combinations without their own pool. It stays null until updateLimits is
	 * called.
	 */
	private EventCombinationSupportInfo globalSupportInfo;
	/**
	 * Counts shown in the status label and used for the add-dialog availability checks.
	 * refreshEventpointCounts recomputes it after every change.
	 */
	private EventpointCountInfo currentCount;
	private IEventpointManager fEventpointManager;
	private EventpointCombination combiToEdit;
	private Button btnEdit;
	private Button btnDelete;
	private Button btnAdd;
	private CLabel lblTriggerType;

	/**
	 * Builds the widgets while combiToEdit and baseInfo are still null. The first status label
	 * therefore shows the "Error" text with no icon. Only then is baseInfo set to zero counts.
	 */
	public EventpointCombinationEditComposite(Composite parent, int style,
			final IEventpointManager eventpointManager) {
		super(parent, style);
		this.fEventpointManager = eventpointManager;
		createCompositeArea(parent, style);
		baseInfo = new EventpointCountInfo(0, 0, 0, 0);
	}

	protected Control createCompositeArea(Composite parent, int style) {
		Composite container = this;

		container.setLayout(new GridLayout(1, false));

		Composite compositeUpperButtons = new Composite(container, SWT.NONE);
		compositeUpperButtons.setLayout(new GridLayout(4, false));
		compositeUpperButtons.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 1, 1));

		lblTriggerType = new CLabel(compositeUpperButtons, SWT.NONE);

		lblTriggerType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
		lblTriggerType.setAlignment(SWT.TRAIL);
		lblTriggerType.setText(EventpointsMessages.EventpointTraceDialog_lblTriggerType_text);

		triggerTypeCombo = new Combo(compositeUpperButtons, SWT.READ_ONLY);
		triggerTypeCombo.setToolTipText(EventpointsMessages.EventpointBreakDialog_triggerTypeCombo_toolTipText);
		// Writes the chosen function type into the combination, then refreshView. refreshView may
		// override that choice when complex chaining cannot be assigned.
		triggerTypeCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				combiToEdit.setFunctionType(
						getCurrentTriggerType(triggerTypeCombo.getSelectionIndex()));
				refreshView();
			}
		});
		// Item order is the contract used by getCurrentTriggerTypeIndex and getCurrentTriggerType:
		// 0 is OR, 1 is AND, 2 is SEQ.
		triggerTypeCombo.setItems(new String[] {
				EventpointsMessages.EventpointBreakDialog_OR,
				EventpointsMessages.EventpointBreakDialog_AND, EventpointsMessages.EventpointBreakDialog_SEQ });
		triggerTypeCombo.select(getCurrentTriggerTypeIndex());
		// Down and up stay disabled until on_TreeSelection finds a single event selected in SEQ
		// mode.
		btnDown = new Button(compositeUpperButtons, SWT.NONE);
		btnDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				on_SequenceButtonSelection(true);
			}
		});
		btnDown.setEnabled(false);
		btnDown.setImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.eventpoints", "icons/event_next.gif"));

		btnUp = new Button(compositeUpperButtons, SWT.NONE);
		btnUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				on_SequenceButtonSelection(false);
			}
		});
		btnUp.setEnabled(false);
		btnUp.setImage(ResourceManager.getPluginImage("com.velrator.cdt.debug.eventpoints", "icons/event_prev.gif"));

		Composite compositeMainArea = new Composite(container, SWT.NONE);
		compositeMainArea.setLayout(new FillLayout(SWT.HORIZONTAL));
		compositeMainArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));

		tblEventBreak = new Table(compositeMainArea,
				SWT.CHECK | SWT.BORDER | SWT.FULL_SELECTION);

		// Keyboard shortcuts for the add, delete and edit buttons
		tblEventBreak.addKeyListener(new KeyListener() {
			@Override
			public void keyReleased(KeyEvent e) {
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// Each shortcut runs only when its button is enabled, so Insert, Delete and 'e'
				// obey the same selection and permission rules as the buttons.
				switch (e.keyCode) {
				case SWT.INSERT:
					if (btnAdd.isEnabled()) {
						do_AddButtonSelected();
					}
					break;
				case SWT.DEL:
					if (btnDelete.isEnabled()) {
						do_DeleteButonSelected();
					}
					break;
				case 'e':
					if (btnEdit.isEnabled()) {
						do_EditButtonSelected();
					}
					break;
				}
			}
		});

		tblvEventBreak = new CheckboxTableViewer(tblEventBreak);
		tblvEventBreak.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				on_TreeSelection();
			}
		});
		tblEventBreak.setLinesVisible(true);
		tblEventBreak.setHeaderVisible(true);

		TableViewerColumn tableViewerColumn = new TableViewerColumn(tblvEventBreak, SWT.NONE);
		tableViewerColumn.setLabelProvider(new EventpointTypeColumnLabelProvider(true));

		TableColumn tblclmnType = tableViewerColumn.getColumn();
		tblclmnType.setAlignment(SWT.CENTER);
		tblclmnType.setWidth(100);
		tblclmnType.setText(EventpointsMessages.EventpointBreakDialog_tblclmnType_text);

		TableViewerColumn tableViewerColumn_1 = new TableViewerColumn(tblvEventBreak, SWT.NONE);

		TableColumn tblclmnAddress = tableViewerColumn_1.getColumn();
		tblclmnAddress.setAlignment(SWT.CENTER);
		tblclmnAddress.setWidth(131);
		tblclmnAddress.setText(EventpointsMessages.EventpointBreakDialog_tblclmnAddress_text);

		TableViewerColumn tableViewerColumn_2 = new TableViewerColumn(tblvEventBreak, SWT.NONE);

		TableColumn tblclmnData = tableViewerColumn_2.getColumn();
		tblclmnData.setAlignment(SWT.CENTER);
		tblclmnData.setWidth(155);
		tblclmnData.setText(EventpointsMessages.EventpointBreakDialog_tblclmnData_text);

		TableViewerColumn tableViewerColumn_3 = new TableViewerColumn(tblvEventBreak, SWT.NONE);

		TableColumn tblclmnCount = tableViewerColumn_3.getColumn();
		tblclmnCount.setAlignment(SWT.CENTER);
		tblclmnCount.setWidth(74);
		tblclmnCount.setText(EventpointsMessages.EventpointBreakDialog_tblclmnCount_text);
		tblclmnCount.pack();

		TableViewerColumn tableViewerColumn_4 = new TableViewerColumn(tblvEventBreak, SWT.NONE);

		TableColumn tblclmnTimer = tableViewerColumn_4.getColumn();
		tblclmnTimer.setWidth(70);
		tblclmnTimer.setText(EventpointsMessages.EventpointBreakDialog_tblclmnTimer_text);
		tblclmnTimer.pack();

		TableViewerColumn tableViewerColumn_5 = new TableViewerColumn(tblvEventBreak, SWT.NONE);

		TableColumn tblclmnChannel = tableViewerColumn_5.getColumn();
		tblclmnChannel.setAlignment(SWT.CENTER);
		tblclmnChannel.setWidth(70);
		// The header reads Handle instead of Channel when the manager's model reports support for
		// a handle column. With no manager or model it falls back to Channel.
		if (this.fEventpointManager != null && this.fEventpointManager.getModel() != null
				&& this.fEventpointManager.getModel().getSupportHandleColumn()) {
			tblclmnChannel.setText(EventpointsMessages.EventpointBreakDialog_tblclmnHandle_text);
		} else {
			tblclmnChannel.setText(EventpointsMessages.EventpointBreakDialog_tblclmnChannel_text);
		}
		tblclmnChannel.pack();

		TableViewerColumn tableViewerColumn_6 = new TableViewerColumn(tblvEventBreak, SWT.NONE);

		TableColumn tblclmnComment = tableViewerColumn_6.getColumn();
		tblclmnComment.setWidth(210);
		tblclmnComment.setText(EventpointsMessages.EventpointBreakDialog_tblclmnComment_text);

		tblvEventBreak.setContentProvider(new TableViewContentProvider());
		tblvEventBreak.setLabelProvider(new EventpointsViewLabelProvider());
		// combiToEdit is still null during construction, so the table starts empty until
		// setEventpointCombination supplies a combination.
		tblvEventBreak.setInput(combiToEdit);
		
		// Check marks come from the provider rather than from the table. Toggles are handled in
		// checkStateChanged, which may refuse them.
		tblvEventBreak.setCheckStateProvider(new EventpointsViewCheckedProvider());
		tblvEventBreak.addCheckStateListener(this);

		Composite compositeLowerButtons = new Composite(container, SWT.NONE);
		compositeLowerButtons.setLayout(new FormLayout());
		compositeLowerButtons.setLayoutData(new GridData(SWT.FILL, SWT.BOTTOM, true, false, 1, 1));

		btnAdd = new Button(compositeLowerButtons, SWT.NONE);
		// The lower buttons use fixed left and right offsets from the panel edge (5–73, up to 147,
		// up to 221), each one placed 5 px after the previous one.
		FormData fd_btnAdd = new FormData();
		fd_btnAdd.right = new FormAttachment(0, 73);
		fd_btnAdd.top = new FormAttachment(0);
		fd_btnAdd.bottom = new FormAttachment(100);
		fd_btnAdd.left = new FormAttachment(0, 5);
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_AddButtonSelected();
			}
		});
		btnAdd.setText(EventpointsMessages.EventpointTraceDialog_btnAdd_text);
		btnAdd.setEnabled(false);

		btnEdit = new Button(compositeLowerButtons, SWT.NONE);
		FormData fd_btnEdit = new FormData();
		fd_btnEdit.left = new FormAttachment(btnAdd, 5);
		fd_btnEdit.right = new FormAttachment(0, 147);
		fd_btnEdit.top = new FormAttachment(0);
		fd_btnEdit.bottom = new FormAttachment(100);
		btnEdit.setLayoutData(fd_btnEdit);
		btnEdit.setText(EventpointsMessages.EventpointTraceDialog_btnEdit_text);
		btnEdit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_EditButtonSelected();
			}
		});
		btnEdit.setEnabled(false);

		btnDelete = new Button(compositeLowerButtons, SWT.NONE);
		FormData fd_btnDelete = new FormData();
		fd_btnDelete.left = new FormAttachment(btnEdit, 5);
		fd_btnDelete.top = new FormAttachment(0);
		fd_btnDelete.bottom = new FormAttachment(100);
		fd_btnDelete.right = new FormAttachment(0, 221);
		btnDelete.setLayoutData(fd_btnDelete);
		btnDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				do_DeleteButonSelected();
			}
		});
		btnDelete.setText(EventpointsMessages.EventpointTraceDialog_btnDelete_text);
		btnDelete.setEnabled(false);

		lblNewLabel = new CLabel(compositeLowerButtons, SWT.NONE);
		FormData fd_lblNewLabel = new FormData();
		// The status label takes the space right of Delete, up to 10 px from the right edge.
		fd_lblNewLabel.right = new FormAttachment(100, -10);
		fd_lblNewLabel.top = new FormAttachment(btnAdd, 5, SWT.TOP);
		fd_lblNewLabel.left = new FormAttachment(btnDelete, 6);
		lblNewLabel.setLayoutData(fd_lblNewLabel);
		updateStatusLabel();
		setFocusTableEventBreak();
		return container;
	}

	/**
	 * Both limits must be stored before the counts are recomputed, because refreshEventpointCounts
	 * reads baseInfo.
	 */
	public void updateLimits(EventCombinationSupportInfo supportInfo, EventpointCountInfo baseInfo) {
		this.globalSupportInfo = supportInfo;
		this.baseInfo = baseInfo;
		refreshEventpointCounts();
		refreshView();
	}

	/**
	 * Resets the combo, the warning icon and the buttons from the current combination. Edit and
	 * Delete are always turned off here, because the table input is reset and a fresh selection
	 * must enable them again.
	 */
	private void refreshView() {
		tblvEventBreak.setInput(combiToEdit);
		triggerTypeCombo.setEnabled(true);
		lblTriggerType.setImage(null);
		lblTriggerType.setToolTipText(null);
		triggerTypeCombo.select(getCurrentTriggerTypeIndex());
		if (combiToEdit != null) {
			// AND and SEQ (any index other than 0) are allowed only if the model can still assign
			// complex chaining for this action type. Otherwise a warning icon is shown and the
			// stored function type falls back to the OR variant.
			if (combiToEdit.supportsComplexChaining()) {
				if (isComplexTriggerType()
						&& !this.fEventpointManager.getModel().canAssignComplexChanging(combiToEdit.getEventActionType())) {
					lblTriggerType.setImage(ResourceManager.getPluginImage(
							"com.velrator.cdt.debug.eventpoints", "icons/showwarn_tsk.gif"));
					lblTriggerType.setToolTipText(
							EventpointsMessages.EventpointEditDialog_Trigger_assignedToAnotherEventTooltip);
					combiToEdit.setFunctionType(getCurrentTriggerType(0));
				}
			} else {
				// A combination without complex chaining gets OR as its only choice.
				triggerTypeCombo.setItems(new String[] { EventpointsMessages.EventpointBreakDialog_OR });
				triggerTypeCombo.select(0);
			}
		}
		btnAdd.setEnabled(isCanEdit());
		btnEdit.setEnabled(false);
		btnDelete.setEnabled(false);
		tblvEventBreak.refresh();
		updateStatusLabel();
		setFocusTableEventBreak();

	}

	private boolean isComplexTriggerType() {
		if (triggerTypeCombo.getSelectionIndex() != 0) {
			return true;
		}
		return false;
	}

	@Override
	protected void checkSubclass() {
	}

	/**
	 * Counts are refreshed first, so the limit check sees the current totals.
	 */
	private IEventpointLimitStatus canAddEventpoint(EventpointEvent event) {
		boolean canAdd = false;
		refreshEventpointCounts();
		return combiToEdit.canAddEvent(event, globalSupportInfo, baseInfo);

	}

	public boolean canReplaceEventpoint(EventpointEvent toReplace, EventpointEvent replacement) {
		// Only a status of Supported counts as replaceable. The replacement is passed first and
		// the replaced event second.
		if (combiToEdit.canReplaceEvent(replacement, toReplace, globalSupportInfo, baseInfo).getType() == EventpointSupportStatusType.Supported) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Own pool: the combination's counts alone. Shared pool: baseInfo plus the combination's
	 * counts, e.g. 2 EA used elsewhere plus 1 here gives 3. No combination gives all zeros.
	 */
	private void refreshEventpointCounts() {
		if (combiToEdit == null) {
			currentCount = new EventpointCountInfo(0, 0, 0, 0);
		} else if (combiToEdit.hasOwnPool()) {
			currentCount = combiToEdit.getCurrentCounts();
		} else {
			currentCount = baseInfo.addCurrentNums(combiToEdit.getCurrentCounts());
		}
	}

	private int getCurrentTriggerTypeIndex() {
		if (combiToEdit != null) {
			// Maps break and trace-start function types to combo indexes. Every other type, and a
			// null combination, maps to 0 (OR).
			switch (combiToEdit.getEventFunctionType()) {
			case EV_FUNC_B_AND:
			case EV_FUNC_T_START_AND:
				return 1;
			case EV_FUNC_B_SEQ:
			case EV_FUNC_T_START_SEQ:
				return 2;
			default:
				return 0;
			}
		}
		return 0;
	}

	/**
	 * Inverse of getCurrentTriggerTypeIndex for the current action type. TraceStop and TraceRecord
	 * always yield their OR type whatever the index, and any other action type yields NotDefined.
	 * combiToEdit must be non-null.
	 */
	private EventFunctionType getCurrentTriggerType(int index) {
		if (combiToEdit.getEventActionType() == EventActionType.EventBreak) {
			switch (index) {
			case 1:
				return EventFunctionType.EV_FUNC_B_AND;
			case 2:
				return EventFunctionType.EV_FUNC_B_SEQ;
			default:
				return EventFunctionType.EV_FUNC_B_OR;
			}
		} else if (combiToEdit.getEventActionType() == EventActionType.TraceStart) {
			switch (index) {
			case 1:
				return EventFunctionType.EV_FUNC_T_START_AND;
			case 2:
				return EventFunctionType.EV_FUNC_T_START_SEQ;
			default:
				return EventFunctionType.EV_FUNC_T_START_OR;
			}
		} else if (combiToEdit.getEventActionType() == EventActionType.TraceStop) {
			return EventFunctionType.EV_FUNC_T_STOP_OR;
		} else if (combiToEdit.getEventActionType() == EventActionType.TraceRecord) {
			return EventFunctionType.EV_FUNC_T_RECORD_OR;
		}
		return EventFunctionType.NotDefined;
	}

	private String getEaStatusString(EventpointCountInfo currentUsed, EventCombinationSupportInfo supportInfo) {
		StringBuilder builder = new StringBuilder();
		// Reads the currentCount field, not the parameter. With 3 EA used and a limit of 4 the
		// text is "<EA label>: 3/4". Without a limit the "/max" part is left out.
		builder.append(EventpointsMessages.EventpointsView_lblEa_text).append(": ")
				.append(currentCount.getCurrentBpc());
		if (supportInfo.getAddressSupport().hasLimit()) {
			builder.append('/').append(supportInfo.getMaxEa());
		}
		return builder.toString();
	}

	private String getOaStatusString(EventpointCountInfo currentUsed, EventCombinationSupportInfo supportInfo) {
		StringBuilder builder = new StringBuilder();
		builder.append(EventpointsMessages.EventpointsView_lblOa_text).append(": ")
				.append(currentCount.getCurrentOA());
		if (supportInfo.getOaSupport().hasLimit()) {
			builder.append('/').append(supportInfo.getMaxOa());
		}
		return builder.toString();
	}

	private String getAllEventStatusString(EventpointCountInfo currentUsed, EventCombinationSupportInfo supportInfo) {
		StringBuilder builder = new StringBuilder();
		// The total is EA plus OA, e.g. 3 + 1 shows 4, followed by "/max" only when an eventpoint
		// limit exists.
		builder.append(EventpointsMessages.EventpointsView_lblAll_text).append(": ").append(
				currentCount.getCurrentBpc() + currentCount.getCurrentOA());
		if (supportInfo.hasEventpointLimit()) {
			builder.append('/').append(supportInfo.getMaxEventsSupported());
		}
		return builder.toString();
	}

	private void updateStatusLabel() {
		// Stays "Error" when there is no combination to report on.
		String tempStatus = "Error";
		if (currentCount == null) {
			refreshEventpointCounts();
		}
		if (combiToEdit != null) {
			if (combiToEdit.isSupported()) {
				EventCombinationSupportInfo supportInfo = combiToEdit.getSupportInfo();
				// A combination without its own pool, and with no eventpoint limit of its own, is
				// measured against the global limits once they are known.
				if (!combiToEdit.hasOwnPool() && !supportInfo.hasEventpointLimit() && this.globalSupportInfo != null) {
					supportInfo = this.globalSupportInfo;
				}
				StringBuilder builder = new StringBuilder();
				builder.append(getEaStatusString(currentCount, supportInfo)).append(' ')
						.append(getOaStatusString(currentCount, supportInfo)).append(' ')
						.append(getAllEventStatusString(currentCount, supportInfo));
				tempStatus = builder.toString();
			} else {
				tempStatus = EventpointsMessages.EventpointsMessages_unsupportedTypeTitle;
			}
		}

		lblNewLabel.setImage(null);
		lblNewLabel.setToolTipText(null);
		// Incompatibility takes precedence over unsupported, so at most one icon is shown.
		if (baseInfo != null && combiToEdit != null && combiToEdit.isIncompatible(baseInfo)) {
			lblNewLabel.setImage(ResourceManager.getPluginImage(
					"com.velrator.cdt.debug.eventpoints", "icons/showwarn_tsk.gif"));
			lblNewLabel.setToolTipText("Incompatible eventpoint type enabled");
		} else if (baseInfo != null && combiToEdit != null && !combiToEdit.isSupported()) {
			lblNewLabel.setImage(ResourceManager.getPluginImage(
					"com.velrator.cdt.debug.eventpoints", "icons/showerr_tsk.gif"));
			lblNewLabel.setToolTipText(EventpointsMessages.EventpointsMessages_unsupportedTypeMessage);
		}

		lblNewLabel.setText(tempStatus);

	}

	/**
	 * Applies the same pool rule as updateStatusLabel. It requires combiToEdit to be non-null.
	 */
	protected EventCombinationSupportInfo getCurrentSupportInfo() {
		EventCombinationSupportInfo supportInfo = combiToEdit.getSupportInfo();
		if (!combiToEdit.hasOwnPool() && !supportInfo.hasEventpointLimit() && this.globalSupportInfo != null) {
			supportInfo = this.globalSupportInfo;
		}
		return supportInfo;
	}

	/**
	 * The Delete button and the DEL key are enabled only for a single selection. The event is
	 * removed, then counts, status and table are refreshed in that order, so the label matches the
	 * shrunken list.
	 */
	protected void do_DeleteButonSelected() {
		EventpointEvent toEdit = null;
		Object data = null;
		if (tblEventBreak.getSelectionCount() == 1) {
			data = tblEventBreak.getSelection()[0].getData();
		}
		if (data != null) {
			toEdit = (EventpointEvent) data;
		}
		combiToEdit.remove(toEdit);
		refreshEventpointCounts();
		updateStatusLabel();
		tblvEventBreak.refresh();
		setFocusTableEventBreak();
	}

	protected void do_EditButtonSelected() {
		EventpointEvent toEdit = null;
		// The dialog is created for the combination's action type before the selection is checked.
		// If nothing usable is selected it is never opened.
		EventpointEditDialog editDiag = new EventpointEditDialog(getShell(), getEventpointCombination().getEventActionType(), fEventpointManager);
		Object data = null;
		if (tblEventBreak.getSelectionCount() == 1) {
			data = tblEventBreak.getSelection()[0].getData();
		}
		if (data != null && (data instanceof EventpointEvent)) {
			toEdit = (EventpointEvent) data;
		}
		if (toEdit != null) {
			editDiag.setEventpoint(toEdit);
			if (editDiag.open() == Window.OK) {
				EventpointEvent replacement = editDiag.getEventpoint();
				// An enabled replacement that cannot take the old event's place under the current
				// limits is kept, but disabled, and the user is warned.
				if (!canReplaceEventpoint(toEdit, replacement) && replacement.isEnabled()) {
					replacement.setEnabled(false);
					MessageDialog.openWarning(getShell(),
							EventpointsMessages.EventpointsMessaged_disabledOnEditTitle,
							EventpointsMessages.EventpointsMessaged_disabledOnEditText);
				}
				// The replacement takes the old event's parent, list position and channel. Writing
				// into the same index keeps SEQ order unchanged.
				replacement.setParent(toEdit.getParent());
				int toReplace = toEdit.getParent().indexOf(toEdit);
				toEdit.getParent().set(toReplace, replacement);
				replacement.setChannel(toEdit.getChannel());
			}
			tblvEventBreak.refresh();
		}
		setFocusTableEventBreak();

	}

	/**
	 * No limit means Integer.MAX_VALUE, so the count-below-max test in do_AddButtonSelected always
	 * passes. A null support info gives 0, which makes the type unavailable.
	 */
	protected int getMaxEaEvents() {
		EventCombinationSupportInfo info = getCurrentSupportInfo();
		if (info != null) {
			return info.getAddressSupport().hasLimit() ? info.getMaxEa() : Integer.MAX_VALUE;
		}
		return 0;
	}

	protected int getMaxOaEvents() {
		EventCombinationSupportInfo info = getCurrentSupportInfo();
		if (info != null) {
			return info.getOaSupport().hasLimit() ? info.getMaxOa() : Integer.MAX_VALUE;
		}
		return 0;
	}

	protected void do_AddButtonSelected() {
		EventpointEditDialog editDiag = new EventpointEditDialog(getShell(), getEventpointCombination().getEventActionType(), fEventpointManager);
		// Offers a type only while its count is below its maximum, e.g. 2 EA used with a maximum
		// of 2 turns EA off.
		editDiag.setAvailableTypes(currentCount.getCurrentBpc() < getMaxEaEvents(),
				currentCount.getCurrentOA() < getMaxOaEvents());
		if (editDiag.open() == Window.OK) {
			EventpointEvent newEp = editDiag.getEventpoint();
			IEventpointLimitStatus status = canAddEventpoint(newEp);
			// Shader PC and shader OA events skip the limit check. Any other new event that would
			// exceed the limits is still added, but disabled, and the limit reason is appended to
			// the warning.
			if (!newEp.getEventAccessType().equals(IEvent.EventAccessType.EV_SHADER_ADDR_PC)
					&& !newEp.getEventAccessType().equals(IEvent.EventAccessType.EV_SHADER_OA)
					&& !status.isSupported()) {
				newEp.setEnabled(false);
				MessageDialog.openWarning(getShell(),
						EventpointsMessages.EventpointsMessages_disabledOnAddTitle,
						EventpointsMessages.EventpointsMessages_disabledOnAddText
								+ status.getType().getMessage());
			}
			// The parent is set before adding, so edit and reorder can later locate the event
			// through getParent.
			newEp.setParent(combiToEdit);
			combiToEdit.add(newEp);
			refreshEventpointCounts();
			updateStatusLabel();
			tblvEventBreak.refresh();
		}
		setFocusTableEventBreak();
	}

	/**
	 * Counts must be ready before refreshView, because its status label update reads currentCount.
	 */
	public void setEventpointCombination(EventpointCombination toEdit) {
		this.combiToEdit = toEdit;
		refreshEventpointCounts();
		refreshView();
	}

	public EventpointCombination getEventpointCombination() {
		return combiToEdit;
	}

	/**
	 * Edit and Delete need exactly one selected row and edit permission. Up and down also need SEQ
	 * mode (index 2). With 3 events, index 0 enables only down and index 2 enables only up.
	 */
	private void on_TreeSelection() {
		if (tblvEventBreak != null) {
			boolean singleItemSeleected = tblEventBreak.getSelectionCount() == 1;
			boolean seqSelected = triggerTypeCombo.getSelectionIndex() == 2;
			Object selected = null;
			if (tblEventBreak.getSelectionCount() > 0) {
				selected = tblEventBreak.getSelection()[0].getData();
			}

			btnEdit.setEnabled(singleItemSeleected && isCanEdit());
			btnDelete.setEnabled(singleItemSeleected && isCanEdit());
			if (singleItemSeleected && seqSelected && selected instanceof EventpointEvent) {
				int selectionIndex = combiToEdit.indexOf(selected);
				btnUp.setEnabled(selectionIndex > 0 && isCanEdit());
				btnDown.setEnabled((selectionIndex < combiToEdit.size() - 1) && isCanEdit());
			} else {
				btnUp.setEnabled(false);
				btnDown.setEnabled(false);
			}
		} else {
			btnUp.setEnabled(false);
			btnDown.setEnabled(false);
			btnEdit.setEnabled(false);
			btnDelete.setEnabled(false);
		}
	}

	/**
	 * Moves the selected event one place, +1 for down and −1 for up. The range is kept valid by
	 * on_TreeSelection disabling the arrows at either end. The moved object is selected again,
	 * then button states are recomputed for its new index.
	 */
	private void on_SequenceButtonSelection(boolean down) {
		boolean singleItemSelected = tblEventBreak.getSelectionCount() == 1;
		boolean seqSelected = triggerTypeCombo.getSelectionIndex() == 2;
		if (singleItemSelected && seqSelected) {
			Object selected = tblEventBreak.getSelection()[0].getData();
			int selectionIndex = combiToEdit.indexOf(selected);
			int nextIndex;
			if (down) {
				nextIndex = selectionIndex + 1;
			} else {
				nextIndex = selectionIndex - 1;
			}
			combiToEdit.swap(selectionIndex, nextIndex);
			tblvEventBreak.refresh();
			tblvEventBreak.setSelection(new StructuredSelection(selected));
			on_TreeSelection();
			setFocusTableEventBreak();
		}
	}

	private boolean canEnable(EventpointEvent event) {
		return canAddEventpoint(event).isSupported();
	}

	@Override
	public void checkStateChanged(CheckStateChangedEvent event) {
		Object checked = event.getElement();
		boolean newState = event.getChecked();
		boolean canChange = true;
		if (checked instanceof EventpointEvent) {
			canChange = ( canEnable((EventpointEvent) checked) || !newState);
			if (canChange) {
				((EventpointEvent) checked).setEnabled(event.getChecked());
			}
			((Viewer) event.getSource()).refresh();
		}
		// Runs for every toggle, so the label reflects enabled-count changes at once.
		refreshEventpointCounts();
		updateStatusLabel();
	}

	/**
	 * With a combination, editing needs the flag plus a supported type that is compatible with
	 * baseInfo. Without one, the flag alone decides.
	 */
	public boolean isCanEdit() {
		if (combiToEdit != null) {
			if (combiToEdit.isSupported() && !combiToEdit.isIncompatible(baseInfo)) {
				if (canEdit) {
					return true;
				}
			}
			return false;
		}
		return canEdit;
	}

	/**
	 * Takes effect only at the next refreshView or selection change, since no button is updated
	 * here.
	 */
	public void setCanEdit(boolean canEdit) {
		this.canEdit = canEdit;
	}

	/**
	 * Called after each action so that the keyboard shortcuts keep working on the table.
	 */
	public void setFocusTableEventBreak()
	{
      if (tblEventBreak != null) {
    	  tblEventBreak.setFocus();
      }
   }

}

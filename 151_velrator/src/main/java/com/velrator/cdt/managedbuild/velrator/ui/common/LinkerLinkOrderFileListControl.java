/*
 * A titled panel whose toolbar holds move-up, move-down, move-to-top and move-to-bottom buttons
 * above a multi-select list of strings, letting the user reorder entries with the buttons or by
 * drag and drop. Every path that changes the items (setList, removeAll, the four moves and a drop)
 * ends in checkNotificationNeeded. That method compares the items with the snapshot in oldValue
 * and calls the registered listeners with the old and new arrays only when they differ. One shared
 * selection listener routes button presses to the move methods and list selections to
 * selectionChanged, which enables each button only when its move is possible.
 */
package com.velrator.cdt.managedbuild.velrator.ui.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.ui.CDTSharedImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LinkerLinkOrderFileListControl {

	/**
	 * SWT rejects subclasses of its widgets unless checkSubclass is overridden, as done below.
	 * This subclass also owns the lazily created move-to-top and move-to-bottom images and frees
	 * them, along with any clipboard it holds, when disposed.
	 */
	public final class ClipboardList extends org.eclipse.swt.widgets.List {
		private Clipboard clipboard;
		private Image imgMoveTop;
		private Image imgMoveBot;
        public ClipboardList(Composite parent, int style) {
	        super(parent, style);
        }

		/**
		 * The image is created on the first call only and then cached until dispose.
		 */
		public Image getImgMoveTop() {
			if(imgMoveTop == null){
				imgMoveTop = AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.managedbuild.velrator.ui", "icons/movetotop.png").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return imgMoveTop;
		}

		public Image getImgMoveBot() {
			if(imgMoveBot == null){
				imgMoveBot = AbstractUIPlugin.imageDescriptorFromPlugin("com.velrator.cdt.managedbuild.velrator.ui", "icons/movetobottom.png").createImage(); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return imgMoveBot;
		}

		@Override
		public void dispose() {
			super.dispose();
			if(this.clipboard != null ){
				this.clipboard.dispose();
			}
			if(this.imgMoveTop != null){
				imgMoveTop.dispose();
			}
			if(this.imgMoveBot != null){
				imgMoveBot.dispose();
			}
		}
		@Override
		protected void checkSubclass() {
		}
	}

	/****************************************************************************
	 * CONSTANT
	 ***************************************************************************/
	private static final String MOVEUP_STR = Messages.FileListControlMoveUp;
	private static final String MOVEDOWN_STR = Messages.FileListControlMoveDown;
	private static final String MOVETOP_STR = Messages.FileListControlMoveToTop;
	private static final String MOVEBOT_STR = Messages.FileListControlMoveToBot;
	/**
	 * The list's height hint is this many times the title bar's preferred height.
	 */
	private static final int CONFIG_HEIGHT_HINT_VALUE = 3;
	private static final int CONFIG_NUMBER_COLUMN = 5;
	private static final int DEFAULT_VALUE_CONFIG_FORM = 2;
	/****************************************************************************
	 * ATTRIBUTE
	 ***************************************************************************/
	private ToolBar toolBar;
	private ToolItem moveUpItem;
	private ToolItem moveDownItem;
	private ToolItem moveTopItem;
	private ToolItem moveBotItem;
	
	private Label title;
	private ClipboardList list;
	
	private String compTitle;
	
	/**
	 * One listener instance shared by all four tool items and the list, built on first request.
	 */
	private SelectionListener selectionListener;
	
	//Layout data
	private GridData tgdata;
	private GridData grid3;
	private GridData grid4;
	private GridData grid2;
	private List<ILinkerLinkOrderFileListChangeListener> listeners = new ArrayList<ILinkerLinkOrderFileListChangeListener>();

	/**
	 * Copy of the items as last reported to listeners; null until the first check, which only
	 * records it.
	 */
	private String[] oldValue;

	/**
	 * These two images come from CDT's shared images and are not disposed here, unlike the top and
	 * bottom images owned by ClipboardList.
	 */
	private final Image imgMoveUp = CDTSharedImages.getImage("icons/elcl16/list-moveup.gif"); //$NON-NLS-1$
	private final Image imgMoveDown = CDTSharedImages.getImage("icons/elcl16/list-movedown.gif"); //$NON-NLS-1$
	
	public LinkerLinkOrderFileListControl(Composite parent, String compTitle) {
		Composite filePanel = new Composite(parent, SWT.NULL);
		GridLayout form1 = new GridLayout();
		form1.numColumns = 1;
		form1.horizontalSpacing = 0;
		form1.verticalSpacing = 0;
		form1.marginHeight = 0;
		form1.marginWidth = 0;
		filePanel.setLayout(form1);
		
		GridData grid1 = new GridData(GridData.FILL_BOTH);
		filePanel.setLayoutData(grid1);
	
		// The title bar has two columns, the stretching label and the button panel, and is held at
		// 25 pixels high.
		Composite titlePanel = new Composite(filePanel, SWT.BORDER);
		GridLayout titleform = new GridLayout(DEFAULT_VALUE_CONFIG_FORM, false);
		titleform.horizontalSpacing = 0;
		titleform.verticalSpacing = 0;
		titleform.marginHeight = 0;
		titleform.marginWidth = 0;
		titlePanel.setLayout(titleform);
	
		this.tgdata = new GridData(GridData.FILL_HORIZONTAL);
		
		tgdata.heightHint = 25;
		titlePanel.setLayoutData(this.tgdata);
	
		this.title = new Label(titlePanel, 1);
		this.compTitle = "  " + compTitle; //$NON-NLS-1$
		this.title.setText(this.compTitle);
	
		this.grid2 = new GridData(GridData.FILL_HORIZONTAL);
		
		title.setLayoutData(this.grid2);
	
		Composite buttonPanel = new Composite(titlePanel, SWT.NULL);
		GridLayout form2 = new GridLayout();
		form2.numColumns = CONFIG_NUMBER_COLUMN;
		form2.horizontalSpacing = 0;
		form2.verticalSpacing = 0;
		form2.marginWidth = 0;
		form2.marginHeight = 0;
		buttonPanel.setLayout(form2);
	
		// All four move items sit on this toolbar. Up and down are added here; top and bottom come
		// after the list exists, because their images are taken from it.
		this.toolBar = new ToolBar(buttonPanel, SWT.FLAT|SWT.RIGHT|SWT.HORIZONTAL);
	
		this.moveUpItem  = new ToolItem(this.toolBar, SWT.PUSH);
		this.moveUpItem.setImage(this.imgMoveUp);
		this.moveUpItem.setToolTipText(MOVEUP_STR);
		this.moveUpItem.addSelectionListener(getSelectionListener());
	
		this.moveDownItem  = new ToolItem(this.toolBar, SWT.PUSH);
		this.moveDownItem.setImage(this.imgMoveDown);
		this.moveDownItem.setToolTipText(MOVEDOWN_STR);
		this.moveDownItem.addSelectionListener(getSelectionListener());
		
		this.grid3 = new GridData(GridData.FILL_HORIZONTAL | GridData.HORIZONTAL_ALIGN_BEGINNING);
		buttonPanel.setLayoutData(this.grid3);

		this.list = new ClipboardList(filePanel, SWT.MULTI|SWT.BORDER|SWT.H_SCROLL|SWT.V_SCROLL);
		this.grid4 = new GridData(GridData.FILL_BOTH);
		// The title bar is measured before the top and bottom items are added, so the width covers
		// only the label and the first two items. For example, a 300x25 title bar gives the list a
		// 300x75 size hint.
		Point preferredSize = titlePanel.computeSize(-1, -1);
		this.grid4.widthHint = preferredSize.x;
		this.grid4.heightHint = preferredSize.y * CONFIG_HEIGHT_HINT_VALUE;
		this.grid4.horizontalSpan = DEFAULT_VALUE_CONFIG_FORM;
		list.setLayoutData(this.grid4);
		this.list.addSelectionListener(getSelectionListener());
		
		this.moveTopItem = new ToolItem(toolBar, SWT.PUSH);
		this.moveTopItem.setImage(this.list.getImgMoveTop());
		this.moveTopItem.setToolTipText(MOVETOP_STR);
		this.moveTopItem.addSelectionListener(getSelectionListener());
		
		this.moveBotItem = new ToolItem(toolBar, SWT.PUSH);
		this.moveBotItem.setImage(this.list.getImgMoveBot());
		this.moveBotItem.setToolTipText(MOVEBOT_STR);
		this.moveBotItem.addSelectionListener(getSelectionListener());
		
		// With the list still empty, this disables every move item.
		selectionChanged();
		// Enable drag and drop
		Transfer[] types = new Transfer[] { TextTransfer.getInstance() };
		DragSource src = new DragSource(this.list, DND.DROP_MOVE | DND.DROP_COPY);
		src.setTransfer(types);
		src.addDragListener(new DragSourceAdapter() {
			@Override
            public void dragSetData(DragSourceEvent event) {
				DragSource ds = null;
				ClipboardList dndList = null;
				if(event.widget instanceof DragSource) {
					ds = (DragSource) event.widget;
				}
				if(ds != null &&ds.getControl() instanceof ClipboardList) {
					dndList = (ClipboardList) ds.getControl();
				}
				if(dndList != null) {
					event.data = dndList.getItem(dndList.getSelectionIndex());
				}
			}
		});
		DropTarget target = new DropTarget(this.list, DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY);
		target.setTransfer(types);
		target.addDropListener(new DropTargetAdapter() {
			@Override
			public void dragEnter(DropTargetEvent event) {
				// A plain drag becomes a copy when the source allows copying and is otherwise
				// refused; the text transfer type is chosen whenever it is offered.
				if (event.detail == DND.DROP_DEFAULT) {
					event.detail = ((event.operations & DND.DROP_COPY) != 0) ? DND.DROP_COPY : DND.DROP_NONE;
				}
				for (TransferData dataType : event.dataTypes) {
					if (TextTransfer.getInstance().isSupportedType(dataType)) {
						event.currentDataType = dataType;
					}
				}
            }

			@Override
			public void dragOver(DropTargetEvent event) {
				event.feedback = DND.FEEDBACK_SELECT | DND.FEEDBACK_SCROLL;
            }
			@Override
			public void drop(DropTargetEvent event) {
	            // dragIndex is the first item equal to the dropped text. With duplicate entries
	            // the first copy moves, and text not in the list gives -1, so the drop is ignored.
	            String sourceItem = (String) event.data;
	            int dragIndex = list.indexOf(sourceItem);
	            int dropIndex = -1;
	            if (TextTransfer.getInstance().isSupportedType(event.currentDataType)) {
	            	// itemTop starts at the list's top edge in display coordinates, the same space
	            	// as event.y, and the loop walks rows from the first visible one. With
	            	// 20-pixel rows, the list top at y 100 and topIndex 0, a drop at y 145 falls
	            	// in row 2 (140 to 160). A drop below the last of three rows matches nothing
	            	// and gets dropIndex 3, one past the end.
	            	int itemTop = list.toDisplay(list.getLocation()).y - list.getLocation().y;
	                for (int i = list.getTopIndex(); i < list.getItemCount(); i++) {
	                    if (event.y >= itemTop && event.y <= itemTop + list.getItemHeight()) {
	                        dropIndex = i;
	                        break;
	                    }
	                    itemTop += list.getItemHeight();
	                    if(i == list.getItemCount() -1 && dropIndex == -1){
	                    	dropIndex = i + 1;
	                    }
	                }
	            }
	            // Dropping an item on its own row changes nothing.
	            if (dragIndex >= 0 && dropIndex >= 0 && dragIndex != dropIndex) {
	                itemDropped(dragIndex, dropIndex);
	            }
			}
		});
    }

	/**
	 * Set new list to display
	 * 
	 * @param listVal list of values to display
	 */
	public void setList(String[] listVal) {
		if(list != null){
			list.removeAll();
			for (String element : listVal) {
				list.add(element);
			}
		}
		// The first check after construction only records a snapshot, so the initial load does not
		// notify listeners.
		checkNotificationNeeded();
	}
	

	public void addChangeListener(ILinkerLinkOrderFileListChangeListener listener){
		this.listeners.add(listener);
	}
	
	public void removeChangeListener(ILinkerLinkOrderFileListChangeListener listener){
		this.listeners.remove(listener);
	}
	
	/**
	 * Listeners fire only when the items differ from the snapshot. The snapshot is copied before
	 * notifying, so a listener that changes the list starts a fresh comparison against the new
	 * state. Focus returns to the list afterwards.
	 */
	public void checkNotificationNeeded(){
		String[] items = getItems();
		if(this.oldValue != null){
			if(Arrays.equals(this.oldValue, items)){
				return;
			}else{
				String[] previousValue = this.oldValue;
				this.oldValue = new String[items.length];
				System.arraycopy(items, 0, this.oldValue, 0, items.length);
				notifyListeners(previousValue,items);
				this.list.setFocus();
			}
		}else{
			this.oldValue = new String[items.length];
			System.arraycopy(items, 0, this.oldValue, 0, items.length);
		}
	}

	public void notifyListeners(String[] oldVal, String[] newVal) {
		// Listeners are called in registration order with the previous snapshot and the current
		// items.
		for(ILinkerLinkOrderFileListChangeListener listener :this.listeners ){
			listener.fileListChanged(oldVal, newVal);
		}
    }

	/**
	 * Set new selection in the list
	 * 
	 * @param sel new item selection
	 */
	public void setSelection(int sel) {
		// Selection is attempted only on a non-empty list, and the button states are refreshed
		// either way.
		if(list.getItemCount() > 0){
			list.setSelection(sel);
		}
		selectionChanged();
	}

	/**
	 * Unlike setSelection(int), this does not refresh the move buttons.
	 */
	public void setSelection() {
		if(list.getItemCount() > 0){
			list.setSelection(0);
		}
	}

	public void removeAll(){
		if(list != null){
			list.removeAll();
			// Clearing a non-empty list reports the change; clearing an empty one does not.
			checkNotificationNeeded();
		}
	}

	public String[] getItems(){
		return list.getItems();
	}

	private void createSelectionListener() {
		selectionListener = new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				Widget widget = event.widget;
				// Dispatch is by widget identity, so a selection from any other widget is ignored.
				if (widget.equals(moveUpItem)) {
					upPressed();
				} else if (widget.equals(moveDownItem)) {
					downPressed();
				} else if (widget.equals(moveTopItem)) {
					topPressed();
				}else if (widget.equals(moveBotItem)) {
					botPressed();
				}else if (widget.equals(list)) {
					selectionChanged();
				}
			}
		};
	}

	private SelectionListener getSelectionListener() {
		if (selectionListener == null) {
			createSelectionListener();
		}
		return selectionListener;
	}

	/**
	 * Relies on selectionChanged enabling this item only for a single selection above index 0, so
	 * index - 1 exists. For example, [A, B, C] with C selected becomes [A, C, B], with C still
	 * selected.
	 */
	private void upPressed() {
		int index = list.getSelectionIndex();
		String curSelList = list.getItem(index);
		String preList = list.getItem(index - 1);

		list.setItem(index - 1, curSelList);
		list.setItem(index, preList);

		list.setSelection(index - 1);
		checkNotificationNeeded();
		selectionChanged();
	}

	/**
	 * Enabled only for a single selection before the last item. [A, B, C] with A selected becomes
	 * [B, A, C].
	 */
	private void downPressed() {
		int index = list.getSelectionIndex();
		String curSelList = list.getItem(index);
		String nextList = list.getItem(index + 1);

		list.setItem(index + 1, curSelList);

		list.setItem(index, nextList);

		list.setSelection(index + 1);
		checkNotificationNeeded();
		selectionChanged();
	}
	
	/**
	 * Remove then insert at 0 shifts the items above down by one: [A, B, C] with C selected
	 * becomes [C, A, B].
	 */
	private void topPressed(){
		int index = list.getSelectionIndex();
		String curSelList = list.getItem(index);
		list.remove(index);
		list.add(curSelList,0);
		// Selects the moved item, which is now at index 0.
		list.setSelection(0);
		checkNotificationNeeded();
		selectionChanged();
	}
	
	/**
	 * Appending after removal sends the item to the end: [A, B, C] with A selected becomes [B, C,
	 * A].
	 */
	private void botPressed(){
		int index = list.getSelectionIndex();
		String curSelList = list.getItem(index);
		list.remove(index);
		list.add(curSelList);
		list.setSelection(list.getItemCount() - 1);
		checkNotificationNeeded();
		selectionChanged();
	}
	
	/**
	 * Removing the dragged item first shifts later indices down by one, so a later drop index is
	 * reduced to match, and the item lands before the row it was dropped on. With [A, B, C, D],
	 * dragging A (0) onto row 3 gives [B, C, A, D]. Dragging it past the end (4) gives [B, C, D,
	 * A], and dragging D (3) onto row 1 gives [A, D, B, C]. Dragging A onto row 1 leaves the order
	 * unchanged, so no notification follows.
	 */
	private void itemDropped(int dragIndex, int dropIndex) {
 		String dragItem = this.list.getItem(dragIndex);
		this.list.remove(dragIndex);
		int selectedIndex;
        if (dropIndex >= dragIndex) {
    		this.list.add(dragItem, dropIndex - 1);
    		selectedIndex = dropIndex - 1;
        } else {
        	this.list.add(dragItem, dropIndex);
        	selectedIndex = dropIndex;
        }
        list.setSelection(selectedIndex);
        checkNotificationNeeded();
        selectionChanged();
	}
	
	/**
	 * Each button needs more than one item and exactly one selected. Up and top also need an index
	 * above 0; down and bottom need a valid index below the last. With three items and item 0
	 * selected, only down and bottom are enabled.
	 */
	public void selectionChanged() {
		int index = list.getSelectionIndex();
		int size = list.getItemCount();
		int selectionCount = list.getSelectionCount();
		
		moveUpItem.setEnabled(size > 1 && index > 0 && selectionCount == 1);
		moveDownItem.setEnabled(size > 1 && index >= 0 && index < size - 1 && selectionCount == 1);
		moveTopItem.setEnabled(size > 1 && index > 0 && selectionCount == 1);
		moveBotItem.setEnabled(size > 1 && index >= 0 && index < size - 1 && selectionCount == 1);
	}

	public org.eclipse.swt.widgets.List getListControl() {
		return this.list;
	}
	
	public Label getLabelControl(){
		return this.title;
	}

	/**
	 * The toggle applies to the title label, the whole toolbar and the list together.
	 */
	public void setEnabled(boolean enabled){
		this.title.setEnabled(enabled);
		this.toolBar.setEnabled(enabled);
		this.list.setEnabled(enabled);
	}
	
}

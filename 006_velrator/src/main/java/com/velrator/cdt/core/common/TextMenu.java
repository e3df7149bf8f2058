/*
 * A single-line text field plus a "..." button for picking one leaf object from a tree supplied by
 * an ITreeContentProvider. setInput walks the tree, keeps every leaf in a list and in a
 * label-to-object map, and reinstalls content assist that filters those leaves by wildcard. Typing
 * a label that is in the map, accepting a proposal, or choosing in DeviceSelectionDialog each set
 * the value. Every value change is reported through fireSelectionChange to both listener lists.
 * The content provider, and the label provider if one is used, must be set before setInput;
 * otherwise nothing is built.
 */
package com.velrator.cdt.core.common;

import com.velrator.cdt.core.RCCorePlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.text.StringMatcher;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.contentassist.ContentAssistant;
import org.eclipse.jface.text.contentassist.ContextInformation;
import org.eclipse.jface.text.contentassist.ICompletionProposal;
import org.eclipse.jface.text.contentassist.IContentAssistProcessor;
import org.eclipse.jface.text.contentassist.IContextInformation;
import org.eclipse.jface.text.contentassist.IContextInformationValidator;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Caret;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.ISelectionListener;

import projgen.Device;
import projgen.impl.CpuImpl;
import projgen.impl.CpuTypeImpl;
import projgen.impl.DeviceImpl;
import projgen.impl.Velrator_CpuImpl;

public class TextMenu extends Composite {
	Map<String, Object[]> cpuTypeMap = new HashMap<String, Object[]>();
	private static final String IMG_PATH = "/selected.gif"; //$NON-NLS-1$
	private ITextViewer textViewer;
	private Button button;
	/**
	 * Current selection. setText assigns it without notifying anyone, while setValue and
	 * updateValueWithoutResetText notify listeners.
	 */
	protected Object value;
	private ITreeContentProvider treeContentProvider;
	private ILabelProvider labelProvider;
	private List<SelectionListener> selectionListeners = new ArrayList<>();
	/**
	 * Holds only SWT.Selection listeners, yet they receive both the selection events and the
	 * untyped modify events.
	 */
	private List<Listener> listeners = new ArrayList<>();
	private Object input;
	protected Image img;
	private Color marker;
	/**
	 * Put before each label in the hierarchy tooltip built by setText.
	 */
	private char separator = '/';
	/**
	 * Leaves of the current input in tree order. The same list object is handed to
	 * CompletionProcessor, so setInput's clear is seen there too.
	 */
	private List<Object> allChildModelObjects = new ArrayList<>();
	@Deprecated
	protected Map<Object, MenuItem> modelVsMenuItem = new HashMap<>();
	/**
	 * Label to leaf, used for exact-match lookup of typed text. With duplicate labels the last
	 * leaf visited wins, but both stay in allChildModelObjects.
	 */
	private Map<String, Object> deviceNameModelMap = new HashMap<>();
	/**
	 * True after a value came from the dialog or from an exact typed match. It is reset to false
	 * by a non-matching edit or by rebuilding the input.
	 */
	private boolean isValueSelected = false;
	private Function<Device, IStatus> deviceRtosValidator;
	private DeviceSelectionDialog.IColumnProvider columnProvider;
	private DeviceSelectionDialog.IMemoryInfoProvider memoryInfoProvider;
	private ContentAssistant assistant;

	public TextMenu(Composite parent, int style) {
		super(parent, style);
		// Releases what the control made when it or its parent is disposed.
		super.addDisposeListener(e -> releaseResources());
		// The controls must exist before the three-column layout is set: the text spans two
		// columns and the button one.
		createControl(this);
		GridLayout layout = new GridLayout(3, false);
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginWidth = 0;
		setLayout(layout);
		ImageDescriptor imgDes = RCCorePlugin.getImageDescriptor(IMG_PATH);
		// With no descriptor, img stays null and releaseResources skips it.
		if (imgDes != null) img = imgDes.createImage();
	}

	protected void createControl(Composite parent) {
		textViewer = new TextViewer(parent, SWT.SINGLE | SWT.BORDER);
		// The caret is kept and removed so none shows until the first mouse click, which puts it
		// back.
		Caret caret = textViewer.getTextWidget().getCaret();
		textViewer.getTextWidget().setCaret(null);
		// Runs on every document change, including the ones setText makes. Text exactly equal to a
		// known label selects that object; any other text drops the value but leaves the typed
		// characters in place.
		textViewer.addTextListener(textEvent -> {
			String deviceText = textViewer.getTextWidget().getText();
			Object device = deviceNameModelMap.get(deviceText);
			// Identity check, so setting the same object again after setValue rewrote the text
			// does not notify a second time.
			if (device != null && device != value) {
				setValue(device);
				isValueSelected = true;
			} else if (device == null && value != null) {
				updateValueWithoutResetText(null);
				isValueSelected = false;
			}
		});
		textViewer.getTextWidget().addModifyListener(e -> fireModifyEvent());
		textViewer.getTextWidget().addListener(SWT.MouseDown, e -> {
			textViewer.getTextWidget().setCaret(caret);
			caret.setVisible(true);
			textViewer.getTextWidget().setFocus();
		});
		GridData gData = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
		textViewer.getTextWidget().setLayoutData(gData);
		textViewer.setDocument(new Document());
		button = new Button(parent, SWT.PUSH);
		button.setText("..."); //$NON-NLS-1$
		GridData gData2 = new GridData(SWT.BEGINNING, SWT.BEGINNING, false, false, 1, 1);
		gData2.widthHint = 30;
		button.setLayoutData(gData2);
		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				showMenu();
			}
		});
	}

	public void setSaprator(char separator) {
		this.separator = separator;
	}

	private void installAutoComplete() {
		// Called again on each rebuilt input. The old assistant is uninstalled so only one
		// processor stays attached to the viewer.
		boolean firstInstall = assistant == null;
		if (assistant != null) assistant.uninstall();
		assistant = new ContentAssistant();
		// Proposals appear alphabetically by display string; a null proposal compares as equal.
		assistant.setSorter((first, second) -> {
			return (first != null && second != null) ? first.getDisplayString().compareTo(second.getDisplayString()) : 0;
		});
		assistant.setContentAssistProcessor(new CompletionProcessor(allChildModelObjects, this), IDocument.DEFAULT_CONTENT_TYPE);
		assistant.enableAutoActivation(true);
		assistant.setAutoActivationDelay(0);
		assistant.install(textViewer);
		// The key listener reads the current assistant field, so it is added only once.
		if (firstInstall) ((TextViewer) textViewer).getControl().addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent e) {
				// Do nothing
			}

			@Override
			public void keyPressed(KeyEvent e) {
				// These keys are not auto-activation characters, so they reopen the proposal list
				// by hand after deleting, moving or pressing F1.
				switch (e.keyCode) {
				case SWT.BS: // back space
				case SWT.DEL:
				case SWT.CTRL:
				case SWT.ARROW_LEFT:
				case SWT.ARROW_RIGHT:
				case SWT.F1:
					assistant.showPossibleCompletions();
					return;
				}
			}
		});
	}

	/**
	 * Frees the assistant and the two graphics resources this widget created: the image and the
	 * lazily made underline color.
	 */
	private void releaseResources() {
		if (assistant != null) assistant.uninstall();
		if (img != null) img.dispose();
		if (marker != null) marker.dispose();
	}

	protected void showMenu() {
		DeviceSelectionDialog dialog = new DeviceSelectionDialog(button.getShell(), labelProvider, treeContentProvider, deviceRtosValidator,
				columnProvider, memoryInfoProvider);
		dialog.setInput(input);
		// On cancel the current value and text are left unchanged.
		if (dialog.open() == Dialog.OK) {
			setValue(dialog.getSelectedDevice());
			isValueSelected = true;
		}
	}

	public void setContentProvider(ITreeContentProvider provider) {
		treeContentProvider = provider;
	}

	public ITreeContentProvider getContentProvider() {
		return treeContentProvider;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Shows the object's short name and builds the hierarchy tooltip. It assigns value directly
	 * and fires nothing. Any non-null object that is not a String or one of the three named CPU
	 * types is cast to DeviceImpl. For leaf L under C under root R with separator '/', the tooltip
	 * is "/R/C/L". A null argument clears the text and both tooltips.
	 */
	public void setText(Object obj) {
		value = obj;
		String target = ""; //$NON-NLS-1$
		String toolTip = ""; //$NON-NLS-1$
		if (value != null) {
			StringBuffer buffer = new StringBuffer();
			if (obj instanceof CpuImpl) {
				target = ((CpuImpl) obj).getShortName();
			} else if (obj instanceof Velrator_CpuImpl) {
				target = ((Velrator_CpuImpl) obj).getShortName();
			} else if (obj instanceof String) {
				target = obj.toString();
			} else if (obj instanceof CpuTypeImpl) {
				target = ((CpuTypeImpl) obj).getShortName();
			} else {
				DeviceImpl lastChild = (DeviceImpl) obj;
				target = lastChild.getShortName();
			}
			setSelection(obj, buffer);
			buffer.append(separator + getText(obj));
			toolTip = buffer.toString();
		}
		textViewer.getDocument().set(target);
		textViewer.getTextWidget().setToolTipText(toolTip);
		button.setToolTipText(toolTip);
	}

	public void setValue(Object obj) {
		// No change means no text rewrite and no events; equality is by equals.
		if (value == null && obj == null) return;
		if (value != null && value.equals(obj)) return;
		value = obj;
		if (value == null) fireSelectionChange();
		setText(obj);
		fireSelectionChange();
	}

	/**
	 * Walks up through getParent and appends ancestors from the root down, each after the
	 * separator. The object itself is not appended, and treeContentProvider must be set.
	 */
	private void setSelection(Object obj, StringBuffer buffer) {
		if (obj == null) return;
		Object parent = treeContentProvider.getParent(obj);
		if (parent != null) {
			setSelection(parent, buffer);
			buffer.append(separator + getText(parent));
		}
	}

	public void setInput(Object object) {
		input = object;
		// Both structures are cleared before the rebuild, so old leaves never mix with the new
		// input.
		allChildModelObjects.clear();
		deviceNameModelMap.clear();
		createDataStructure();
	}

	public Object getInput() {
		return input;
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	private void createDataStructure() {
		if (input == null || treeContentProvider == null) return;
		Object[] mainData = treeContentProvider.getElements(input);
		createSubDataStructure(mainData);
		installAutoComplete();
	}

	/**
	 * Only SWT.Selection listeners are kept. Other event types are neither stored nor passed on to
	 * Composite.
	 */
	public void addListener(int eventType, Listener listener) {
		if (eventType == SWT.Selection) listeners.add(listener);
	}

	public void removeListener(int eventType, Listener listener) {
		if (eventType == SWT.Selection) listeners.remove(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		selectionListeners.add(listener);
	}

	/**
	 * Accepts the listener and does nothing.
	 */
	@Deprecated(forRemoval = true)
	public void removeSelectionListener(ISelectionListener listener) {
		//Implementation not required
	}

	public void removeSelectionListener(SelectionListener listener) {
		selectionListeners.remove(listener);
	}

	/**
	 * Selection listeners get a SelectionEvent whose data is the new value. Plain listeners get an
	 * SWT.Selection event with no data.
	 */
	public void fireSelectionChange() {
		Event event = new Event();
		event.item = this;
		event.data = value;
		event.widget = this;
		for (SelectionListener slction : selectionListeners) {
			SelectionEvent selectionEvent = new SelectionEvent(event);
			slction.widgetSelected(selectionEvent);
		}
		Event selectionEvent = new Event();
		selectionEvent.widget = this;
		selectionEvent.type = SWT.Selection;
		for (Listener listener : listeners) {
			listener.handleEvent(selectionEvent);
		}
	}

	/**
	 * The event type is left unset, so plain listeners can tell a text edit from a selection by
	 * its type.
	 */
	private void fireModifyEvent() {
		for (Listener listener : listeners) {
			if (listener != null) {
				Event event = new Event();
				event.widget = this;
				listener.handleEvent(event);
			}
		}
	}

	/**
	 * Same change test as setValue, but the document is not rewritten, so the text the user typed
	 * stays while listeners learn of the new value.
	 */
	private void updateValueWithoutResetText(Object obj) {
		if (value == null && obj == null) return;
		if (value != null && value.equals(obj)) return;
		value = obj;
		fireSelectionChange();
	}

	private String getDeviceName(Object data) {
		if (labelProvider != null) return labelProvider.getText(data);
		return data.toString();
	}

	/**
	 * Depth first: any element with children is only a branch and never becomes selectable; only
	 * leaves are stored. It resets isValueSelected on each recursive call.
	 */
	private void createSubDataStructure(Object[] parentData) {
		isValueSelected = false;
		for (Object data : parentData) {
			if (treeContentProvider.hasChildren(data)) {
				createSubDataStructure(treeContentProvider.getChildren(data));
			} else {
				allChildModelObjects.add(data);
				deviceNameModelMap.put(getDeviceName(data), data);
			}
		}
	}

	String getText(Object obj) {
		if (labelProvider != null) return labelProvider.getText(obj);
		return obj.toString();
	}

	@Deprecated
	public List<MenuItem> getSelectedHeirarchy() {
		return List.of();
	}

	public ITextViewer getTextViewer() {
		return textViewer;
	}

	public Button getMenuButton() {
		return button;
	}

	public boolean isValueSelected() {
		return isValueSelected;
	}

	/**
	 * Linear search over the leaves, considering only DeviceImpl instances; returns null when
	 * nothing matches or there are no leaves.
	 */
	public DeviceImpl findDevice(String deviceShortName) {
		if (allChildModelObjects != null && allChildModelObjects.size() > 0) {
			for (Object obj : allChildModelObjects) {
				if (obj instanceof DeviceImpl) {
					DeviceImpl device = (DeviceImpl) obj;
					if (device.getShortName().equals(deviceShortName)) return device;
				}
			}
		} else return null;
		return null;
	}

	class CompletionProcessor implements IContentAssistProcessor {
		private static final String XYZ = "xyz";
		private static final String NOT_FOUND = "Not found";
		private final IContextInformation[] NO_CONTEXTS = new IContextInformation[0];
		private ICompletionProposal[] NO_COMPLETIONS = {};
		private List<Object> allPossibleObjects = null;
		private TextMenu widget;
		/**
		 * These two decide where filter adds '*': only on a side of the input that starts or ends
		 * with a letter, digit or underscore.
		 */
		private final Pattern startsWithLiteralOrNumber = Pattern.compile("[0-9A-Za-z_]+.*");
		private final Pattern endsWithLiteralOrNumber = Pattern.compile(".*[0-9A-Za-z_]");

		private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"; //$NON-NLS-1$
		private static final String NUMBERS = "0123456789"; //$NON-NLS-1$
		private static final String SPECIALS = "_*?"; //$NON-NLS-1$
		private static final String PROPOSAL_ACTIVATION_CHARS = ALPHABET + NUMBERS + SPECIALS;

		public CompletionProcessor(List<Object> objs, TextMenu widget) {
			allPossibleObjects = objs;
			this.widget = widget;
		}

		@Override
		public ICompletionProposal[] computeCompletionProposals(ITextViewer viewer, int offset) {
			try {
				IDocument document = viewer.getDocument();
				String input = document.get();
				List<Object> filteredProposals = filter(input);
				ArrayList<ICompletionProposal> result = new ArrayList<>();
				for (Object obj : filteredProposals) {
					String lbl = getText(obj);
					ICompletionProposal prop = new TextMenuProposals(obj, widget, null, lbl, new ContextInformation(lbl, XYZ), XYZ);
					result.add(prop);
				}
				return result.toArray(new ICompletionProposal[result.size()]);
			} catch (Exception e) {
				return NO_COMPLETIONS;
			}
		}

		/**
		 * Blank input returns every leaf. Otherwise "F12" becomes "*F12*" and matches any label
		 * containing it, ignoring case. "F1?" becomes "*F1?" because '?' is not a word character,
		 * so it matches labels ending in F1 plus one character.
		 */
		private List<Object> filter(String input) {
			List<Object> filtered = null;
			if (input == null || (input = input.trim()).isBlank()) {
				filtered = new ArrayList<>(allPossibleObjects);
				return filtered;
			}
			String pattern = "";
			if (startsWithLiteralOrNumber.matcher(input).matches()) {
				pattern = "*";
			}
			pattern += input;
			if (endsWithLiteralOrNumber.matcher(input).matches()) {
				pattern += "*";
			}
			StringMatcher matcher = new StringMatcher(pattern, true, false);
			filtered = new ArrayList<>(allPossibleObjects.size());
			for (Object obj : allPossibleObjects) {
				String label = getText(obj);
				if (matcher.match(label)) {
					filtered.add(obj);
				}
			}
			return filtered;
		}

		@Override
		public IContextInformation[] computeContextInformation(ITextViewer viewer, int offset) {
			return NO_CONTEXTS;
		}

		@Override
		public char[] getCompletionProposalAutoActivationCharacters() {
			// Letters, digits, '_', '*' and '?' open the proposals without delay.
			return PROPOSAL_ACTIVATION_CHARS.toCharArray();
		}

		@Override
		public char[] getContextInformationAutoActivationCharacters() {
			return new char[] { '>', '<' };
		}

		@Override
		public String getErrorMessage() {
			StyleRange style1 = new StyleRange();
			style1.start = 0;
			style1.length = textViewer.getTextWidget().getText().length();
			// Created once and reused; releaseResources disposes it.
			if (marker == null || marker.isDisposed()) marker = new Color(Display.getCurrent(), 255, 0, 0);
			style1.underlineColor = marker;
			if (deviceNameModelMap.containsKey(textViewer.getTextWidget().getText()) && value != null) {
				style1.underline = false;
				textViewer.getTextWidget().setStyleRange(style1);
				return value.toString();
			} else {
				style1.underlineStyle = SWT.UNDERLINE_ERROR;
				style1.underline = true;
				textViewer.getTextWidget().setStyleRange(style1);
				if (getValue() != null) {
					value = null;
					fireSelectionChange();
				}
				return NOT_FOUND;
			}
		}

		@Override
		public IContextInformationValidator getContextInformationValidator() {
			return null;
		}

	}

	@Override
	public void setEnabled(boolean enabled) {
		// Editability, the button and the text widget are switched separately from the composite.
		textViewer.setEditable(enabled);
		button.setEnabled(enabled);
		textViewer.getTextWidget().setEnabled(enabled);
		super.setEnabled(enabled);
	}

	public void setDeviceRtosValidator(Function<Device, IStatus> deviceRtosValidator) {
		this.deviceRtosValidator = deviceRtosValidator;
	}

	public void setColumnProvider(DeviceSelectionDialog.IColumnProvider columnProvider) {
		this.columnProvider = columnProvider;
	}

	public void setMemoryInfoProvider(DeviceSelectionDialog.IMemoryInfoProvider memoryInfoProvider) {
		this.memoryInfoProvider = memoryInfoProvider;
	}

}

/*
 * Builds a compound radio control: a radio Button beside a column holding a bold title Label and a
 * wrapped FormText description, and a mouse-up on either text selects the button. The
 * description's width hint comes from its font's average character width, so lines wrap at about
 * 56 characters. Selection and enabled state are exposed as data-binding observables, and a side
 * effect pushes the container's enabled value down to every descendant widget. Each radio sits in
 * its own container, so SWT's sibling-based radio exclusion does not apply, and group() links
 * instances so that selecting one clears the others.
 */
package com.velrator.cdt.ddsc.projectwizard.ui.widget;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.databinding.observable.sideeffect.ISideEffect;
import org.eclipse.jface.databinding.swt.ISWTObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.FontDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormText;

/**
 * Radio button with a bold title and a wrapped description; clicking the
 * title or description selects the button.
 */
public class EnhancedRadioButton {

	/**
	 * Target description line length in average-width characters; with a 7-pixel average width the
	 * hint is 7 * 56 = 392 pixels.
	 */
	private static final int DESCRIPTION_LINE_LEN_CHARS = 56;

	private final Composite container;
	private final Button button;
	private final ISWTObservableValue<Boolean> selectedObservable;
	private final ISWTObservableValue<Boolean> enabledObservable;


	public EnhancedRadioButton(Composite parent, String title, String description) {
		container = new Composite(parent, SWT.NONE);
		container.setLayout(GridLayoutFactory.fillDefaults()
			.numColumns(2).create());

		button = new Button(container, SWT.RADIO);
		button.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));

		Composite compText = new Composite(container, SWT.NONE);
		compText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		compText.setLayout(GridLayoutFactory.fillDefaults()
			.spacing(0, 0).create());

		Label labelTitle = new Label(compText, SWT.NONE);
		labelTitle.setLayoutData(new GridData());
		labelTitle.setText(title);
		embolden(labelTitle);
		addMouseUpSelector(labelTitle, button);

		FormText ftDescription = new FormText(compText, SWT.NO_FOCUS);
		// Measured on the FormText itself so the hint matches the font the description is drawn
		// in.
		int descriptionWidthHint = (int)(getAverageCharWidth(ftDescription) * DESCRIPTION_LINE_LEN_CHARS);
		ftDescription.setLayoutData(GridDataFactory.swtDefaults()
			.align(SWT.FILL, SWT.FILL)
			.grab(true, true)
			.hint(descriptionWidthHint, SWT.DEFAULT)
			.create());
		ftDescription.setParagraphsSeparated(false);
		// Tags are parsed, so markup wrapped in a form element is interpreted; URLs are not turned
		// into links.
		ftDescription.setText(description, true, false);
		addMouseUpSelector(ftDescription, button);

		selectedObservable = WidgetProperties.buttonSelection().observe(button);
		// The observable is tied to the button's lifetime, so callers must not dispose it
		// themselves.
		button.addDisposeListener(e -> selectedObservable.dispose());

		enabledObservable = WidgetProperties.enabled().observe(container);
		container.addDisposeListener(e -> enabledObservable.dispose());

		// The side effect runs once on creation and again whenever enabledObservable changes,
		// because it reads that value inside the lambda.
		ISideEffect sideEffect = ISideEffect.create(() -> {
			recursiveSetEnabled(container, enabledObservable.getValue());
		});
		container.addDisposeListener(e -> sideEffect.dispose());
	}


	public Control getControl() {
		return container;
	}

	public ISWTObservableValue<Boolean> getSelectedObservable() {
		return selectedObservable;
	}

	public ISWTObservableValue<Boolean> getEnabledObservable() {
		return enabledObservable;
	}


	/**
	 * Every listener shares one list, so the same set of buttons is cleared whichever one is
	 * picked.
	 */
	public static void group(EnhancedRadioButton... buttons) {
		List<Button> buttonsList = Arrays.stream(buttons)
			.map(erb -> erb.button)
			.collect(Collectors.toList());

		buttonsList.forEach(
			button -> button.addSelectionListener(
				new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						// Deselection also fires Selection events, and this check stops those from
						// cascading into further deselection.
						if (((Button)e.widget).getSelection()) {
							deselectOthers(buttonsList, (Button)e.widget);
						}
					}
				}
			));
	}

	/**
	 * Buttons are compared by identity, and each cleared button is notified so its observable
	 * updates.
	 */
	static void deselectOthers(List<Button> allButtons, Button selected) {
		allButtons.stream()
			.filter(b -> b != selected)
			.forEach(b -> setSelectionAndNotify(b, false));
	}


	/**
	 * The derived font is owned here and freed when the control is disposed.
	 */
	private static void embolden(Control control) {
		Font fontBold = FontDescriptor.createFrom(control.getFont())
			.setStyle(SWT.BOLD)
			.createFont(control.getDisplay());
		control.addDisposeListener(e -> fontBold.dispose());
		control.setFont(fontBold);
	}

	private static double getAverageCharWidth(Control control) {
		GC gc = new GC(control);
		try {
			FontMetrics fontMetrics = gc.getFontMetrics();
			return fontMetrics.getAverageCharacterWidth();
		}
		finally {
			// Freed in finally so the GC is released even if reading the metrics throws.
			gc.dispose();
		}
	}

	private static void addMouseUpSelector(Control source, Button receiver) {
		source.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Any mouse button released over the source selects the receiver.
				setSelectionAndNotify(receiver, true);
			}
		});
	}

	private static void setSelectionAndNotify(Button button, boolean selected) {
		button.setSelection(selected);
		// SWT's setSelection fires no Selection event, so one is sent by hand for group listeners
		// and the selection observable.
		button.notifyListeners(SWT.Selection, new Event());
	}

	private static void recursiveSetEnabled(Composite composite, boolean enable) {
		// Guards against the side effect running after the widget tree is gone.
		if (!composite.isDisposed()) {
			composite.setEnabled(enable);
			for (Control control : composite.getChildren()) {
				if (control instanceof Composite) {
					recursiveSetEnabled((Composite)control, enable);
				}
				else {
					control.setEnabled(enable);
				}
			}
		}
	}

}

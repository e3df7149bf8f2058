/*
 * Builds the widget palette of the Visual Expressions designer: a vertically scrolling ExpandBar
 * with three sections shown expanded, namely gauges and meters, controllers, and indicators. Each
 * button shows a plugin icon and an element name, stores its model class as widget data, and acts
 * as a drag source that hands that class to the drop target through GEF's TemplateTransfer. Mouse
 * events on every button go to the owning view part. Each button owns the image made for it and
 * disposes it when the button is disposed.
 */
package com.velrator.cdt.debug.visualexpression.ui;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDial;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelExpressionLabel;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelGauge;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelImage;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelMeter;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelPushButton;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelSlider;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelThermometer;
import com.velrator.cdt.debug.visualexpression.utils.CommonUiUtils;
import com.velrator.cdt.debug.visualexpression.views.VisualExpressionView;

import org.eclipse.gef.dnd.TemplateTransfer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ExpandBar;
import org.eclipse.swt.widgets.ExpandItem;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Manages the Palette containing the list of supported Widgets in the
 * Visual Expressions GUI designer
 *
 */
public class VEToolPalette extends Composite {
	/**
	 * The owning view, registered as the mouse listener of every palette button.
	 */
	VisualExpressionView parentViewPart;

	/**
	 * Besides holding its button, buttonGauge is read by the controllers section to size the
	 * horizontal slider, so the gauges section must be built first.
	 */
	Button buttonGauge;
	Button buttonMeter;
	Button buttonImage;
	Button buttonExpressionLabel;
	Button buttonTank;
	Button buttonThermometer;
	Button buttonProgress;
	Button buttonDial;
	Button buttonHorizontalSlider;
	Button buttonVerticalSlider;
	Button buttonPushButton;

	// Constants
	final int PALETTE_BUTTON_HEIGHT = 60;	// height of elements in the Palette


	/**
	 * Constructor for the Tool Palette composite
	 * @param parentComposite Parent Composite
	 * @param parentViewPart Class reference of the parent VisualExpressionView PartView
	 * @param style SWT.NONE for no style
	 */
	public VEToolPalette(Composite parentComposite, VisualExpressionView parentViewPart, int style) {
		super(parentComposite, style);
		// Must be assigned before createContents, because each button built there adds this view
		// as its mouse listener.
		this.parentViewPart = parentViewPart;
		createContents(parentComposite);

	}

	/**
	 * Creates a Composite and the Contents of the Tool Palette
	 * @param parent Parent Composite
	 */
	private void createContents(Composite parent) {
		setBackground(SWTResourceManager.getColor(SWT.COLOR_LIST_BACKGROUND));
		setLayout(new FillLayout(SWT.HORIZONTAL));

		// FillLayout makes the bar fill the palette, and V_SCROLL lets the sections scroll when
		// their expanded content is taller than the view.
		ExpandBar expandBar = new ExpandBar(this, SWT.V_SCROLL);
		// The call order matters twice: the items are inserted at fixed indexes 0, 1 and 2, which
		// needs the earlier items to exist, and the controllers section reads buttonGauge's size.
		createGaugesExpander(expandBar);
		createControllersExpander(expandBar);
		createIndicatorsExpander(expandBar);
	}

	/**
	 * Creates the Meter and Gauges Section in the Palette
	 * @param parentExpandBar	Parent ExpandBar containing the section being defined
	 */
	private void createGaugesExpander(ExpandBar parentExpandBar) {
		// Each section is a one-column grid, so its buttons stack vertically. Zero margins and
		// 2-pixel spacing pack the gauges tightly.
		Composite composite = new Composite(parentExpandBar, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginBottom = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		layout.verticalSpacing = 2;
		composite.setLayout(layout);

		// Gauge Widget
		Image imageGauge = CommonUiUtils.getPluginImage("icons/Gauge1_small.gif").createImage();
		// Grabbing horizontal space with FILL alignment makes the button span the section width,
		// and heightHint fixes its height at 60 pixels whatever the icon size.
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		buttonGauge = new Button(composite, SWT.PUSH | SWT.LEFT);
		buttonGauge.setLayoutData(gridData);
		buttonGauge.setText(VEModelGauge.ELEMENT_NAME);
		// The class object itself, not an instance, is what a drop receives.
		buttonGauge.setData(VEModelGauge.class);	// Dragged data for dropping
		buttonGauge.setImage(imageGauge);
		buttonGauge.setAlignment(SWT.LEFT);
		addDragSource(buttonGauge, VEModelGauge.class);
		buttonGauge.addMouseListener(parentViewPart);
		// The image was made with createImage and belongs to this button, so it is released when
		// the button is disposed. The null and isDisposed checks keep it from being disposed
		// twice.
		buttonGauge.addDisposeListener(event -> {
			if (imageGauge != null)
				if (!imageGauge.isDisposed())
					imageGauge.dispose();
		});


		// Meter Widget
		Image imageMeter = CommonUiUtils.getPluginImage("icons/Meter1_small.jpg").createImage();
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		buttonMeter = new Button(composite, SWT.PUSH);
		buttonMeter.setLayoutData(gridData);
		buttonMeter.setText(VEModelMeter.ELEMENT_NAME);
		buttonMeter.setData(VEModelMeter.class);
		buttonMeter.setImage(imageMeter);
		addDragSource(buttonMeter, VEModelMeter.class);
		buttonMeter.addMouseListener(parentViewPart);
		buttonMeter.addDisposeListener(event -> {
			if (imageMeter != null)
				if (!imageMeter.isDisposed())
					imageMeter.dispose();
		});

		// Thermometer Widget
		Image imageThermometer = CommonUiUtils.getPluginImage("icons/Thermometer_small.jpg").createImage();
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		buttonThermometer = new Button(composite, SWT.PUSH);
		buttonThermometer.setLayoutData(gridData);
		buttonThermometer.setText(VEModelThermometer.ELEMENT_NAME);
		buttonThermometer.setData(VEModelThermometer.class);
		buttonThermometer.setImage(imageThermometer);
		addDragSource(buttonThermometer, VEModelThermometer.class);
		buttonThermometer.addMouseListener(parentViewPart);
		buttonThermometer.addDisposeListener(event -> {
			if (imageThermometer != null)
				if (!imageThermometer.isDisposed())
					imageThermometer.dispose();
		});


		// Create the Expander and add the Gauges section
		ExpandItem expandItem = new ExpandItem(parentExpandBar, SWT.NONE, 0);
		// The item height is the composite's preferred height. For example, three 60-pixel buttons
		// with two 2-pixel gaps give 184 pixels, plus the grid's default margin height.
		expandItem.setExpanded(true);
		expandItem.setText(Messages.VEToolPalette_GaugesMetersExpander);
		expandItem.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		expandItem.setControl(composite);
	}

	/**
	 * Creates the Controllers Section in the Palette
	 * @param parentExpandBar	Parent ExpandBar containing the section being defined
	 */
	private void createControllersExpander(ExpandBar parentExpandBar) {
		Composite composite = new Composite(parentExpandBar, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginBottom = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginLeft = 0;
		// The controllers use 5-pixel gaps, against 2 in the gauges section.
		layout.verticalSpacing = 5;
		composite.setLayout(layout);

		// Dial Widget
		Image imageDial = CommonUiUtils.getPluginImage("icons/ControllerKnob1_small.gif").createImage();
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		buttonDial = new Button(composite, SWT.NONE);
		buttonDial.setLayoutData(gridData);
		buttonDial.setText(VEModelDial.ELEMENT_NAME);
		buttonDial.setData(VEModelDial.class);
		buttonDial.setImage(imageDial);
		buttonDial.setAlignment(SWT.LEFT);
		// Dragging a dial hands VEModelDial.class to the drop target, the same value stored as
		// widget data above.
		addDragSource(buttonDial, VEModelDial.class);
		buttonDial.addMouseListener(parentViewPart);
		buttonDial.addDisposeListener(event -> {
			if (imageDial != null)
				if (!imageDial.isDisposed())
					imageDial.dispose();
		});


		// Horizontal Slider Widget
		Image imageHorizontalSlider = CommonUiUtils.getPluginImage("icons/ScaleSlider_Horiz1_small.jpg").createImage();
		gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		buttonHorizontalSlider = new Button(composite, SWT.PUSH);
		buttonHorizontalSlider.setLayoutData(gridData);
		buttonHorizontalSlider.setText(VEModelSlider.ELEMENT_NAME);
		buttonHorizontalSlider.setData(VEModelSlider.class);
		buttonHorizontalSlider.setImage(imageHorizontalSlider);
		// buttonGauge must already exist, or this dereference throws a NullPointerException.
		buttonHorizontalSlider.setSize(buttonGauge.getSize().x, 50);
		addDragSource(buttonHorizontalSlider, VEModelSlider.class);
		buttonHorizontalSlider.addMouseListener(parentViewPart);
		buttonHorizontalSlider.addDisposeListener(event -> {
			if (imageHorizontalSlider != null)
				if (!imageHorizontalSlider.isDisposed())
					imageHorizontalSlider.dispose();
		});


		// Push Button Element
		Image imagePushButton = CommonUiUtils.getPluginImage("icons/PushButton1_small.png").createImage();
		gridData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		// With SWT.WRAP the label can wrap inside the fixed 60-pixel height.
		buttonPushButton = new Button(composite, SWT.WRAP);
		buttonPushButton.setLayoutData(gridData);
		buttonPushButton.setText(VEModelPushButton.ELEMENT_NAME);
		buttonPushButton.setData(VEModelPushButton.class);
		buttonPushButton.setImage(imagePushButton);
		buttonPushButton.setAlignment(SWT.LEFT);
		addDragSource(buttonPushButton, VEModelPushButton.class);
		buttonPushButton.addMouseListener(parentViewPart);
		buttonPushButton.addDisposeListener(event -> {
			if (imagePushButton != null)
				if (!imagePushButton.isDisposed())
					imagePushButton.dispose();
		});


		// Create the Expander and add the Controllers section
		ExpandItem expandItem = new ExpandItem(parentExpandBar, SWT.NONE, 1);
		// Index 1 needs the gauges item to be in the bar already, since SWT rejects an index above
		// the current item count.
		expandItem.setExpanded(true);
		expandItem.setText(Messages.VEToolPalette_ControllersExpander);
		expandItem.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		expandItem.setControl(composite);
	}

	/**
	 * Creates the Indicators Section in the Palette
	 * @param parentExpandBar	Parent ExpandBar containing the section being defined
	 */
	private void createIndicatorsExpander(ExpandBar parentExpandBar) {
		Composite composite = new Composite(parentExpandBar, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 0;
		// Unlike the other sections, this one clears the side margins through marginWidth and adds
		// 3-pixel margins at top and bottom.
		layout.marginTop = 3;
		layout.marginBottom = 3;
		layout.verticalSpacing = 5;
		composite.setLayout(layout);

		// Image Element
		Image imageImage = CommonUiUtils.getPluginImage("icons/ImageElement1_small.gif").createImage();
		GridData gridData = new GridData(SWT.LEFT, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		buttonImage = new Button(composite, SWT.NONE);
		buttonImage.setLayoutData(gridData);
		buttonImage.setText(VEModelImage.ELEMENT_NAME);
		buttonImage.setData(VEModelImage.class);
		buttonImage.setImage(imageImage);
		buttonImage.setAlignment(SWT.LEFT);
		addDragSource(buttonImage, VEModelImage.class);
		buttonImage.addMouseListener(parentViewPart);
		buttonImage.addDisposeListener(event -> {
			if (imageImage != null)
				if (!imageImage.isDisposed())
					imageImage.dispose();
		});


		// Expression Label Element
		Image imageExpressionLabel = CommonUiUtils.getPluginImage("icons/ExpressionLabel1_small.png").createImage();
		gridData = new GridData(SWT.CENTER, SWT.CENTER, true, false, 1, 1);
		gridData.horizontalAlignment=GridData.FILL;
		gridData.heightHint = PALETTE_BUTTON_HEIGHT;
		buttonExpressionLabel = new Button(composite, SWT.WRAP);
		buttonExpressionLabel.setLayoutData(gridData);
		buttonExpressionLabel.setText(VEModelExpressionLabel.ELEMENT_NAME);
		// The drop side gets VEModelExpressionLabel.class for this button.
		buttonExpressionLabel.setData(VEModelExpressionLabel.class);
		buttonExpressionLabel.setImage(imageExpressionLabel);
		buttonExpressionLabel.setAlignment(SWT.LEFT);
		addDragSource(buttonExpressionLabel, VEModelExpressionLabel.class);
		buttonExpressionLabel.addMouseListener(parentViewPart);
		buttonExpressionLabel.addDisposeListener(event -> {
			if (imageExpressionLabel != null)
				if (!imageExpressionLabel.isDisposed())
					imageExpressionLabel.dispose();
		});


		// Create the Expander and add the Indicators section
		ExpandItem expandItem = new ExpandItem(parentExpandBar, SWT.NONE, 2);
		// Index 2 needs both earlier items to exist, so this section must be created last.
		expandItem.setExpanded(true);
		expandItem.setText(Messages.VEToolPalette_IndicatorsExpander);
		expandItem.setHeight(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		expandItem.setControl(composite);
	}

	/**
	 * Enables child elements in this composite to be used as Sources of Drag and Drop operations
	 * @param button Button element to be added as a source
	 * @param dragData Dragged data for dropping. May be a class type or instance.
	 */
	private void addDragSource(Button button, Object dragData) {
		// Only copy drops are offered, so dragging never removes anything from the palette.
		// TemplateTransfer passes the object in memory inside the running application instead of
		// serializing it.
		DragSource ds = new DragSource(button, DND.DROP_COPY);
		ds.setTransfer(new Transfer[] { TemplateTransfer.getInstance() });
		ds.addDragListener(new DragSourceAdapter() {
			public void dragSetData(DragSourceEvent event) {
				// dragData is captured when the listener is created, so every drag from this
				// button yields the value given at registration.
				event.data = dragData;
			}
		});
	}


}

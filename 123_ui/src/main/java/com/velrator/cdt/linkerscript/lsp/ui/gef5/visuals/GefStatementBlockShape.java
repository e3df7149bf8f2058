/*
 * Builds a JavaFX group that shows one diagram statement block as an editable form. The
 * constructor picks one of two layouts from block.isInputSection(): a file, sections and KEEP
 * form, or a symbol, value, PROVIDE and HIDDEN form. Each form is a bordered VBox with a grey
 * title bar above labelled rows whose fields start from the block's current values. Listeners then
 * write each edit straight into the statement the block wraps, and setPosition places the finished
 * group.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.visuals;

import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementInputSection;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefStatementBlock;

import java.util.Arrays;
import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.gef.geometry.planar.Point;

/**
 * GefStatementBlockShape defines the shape of a Statement Block node, either
 * an input section or an assignment.
 * 
 */
public class GefStatementBlockShape extends Group {

	/** Default border objects */
	private Border border = new Border(new BorderStroke(Color.DARKGRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
			new BorderWidths(2)));

	/** Default font size */
	private Font defaultFont = Font.getDefault();
	/**
	 * Field initializers run before the constructor body, so this size is already set when the
	 * labels below use it.
	 */
	private double fontSize = defaultFont.getSize();

	/**
	 * Constructor of the statement block shape, which initializes all
	 * components of the shape.
	 */
	public GefStatementBlockShape(GefStatementBlock block) {

		// The layout is chosen once, here. Every listener in a branch casts block.getStatement()
		// to that branch's statement type, so the cast must hold for edits to reach the model.
		if (block.isInputSection()) {

			/** The primary block container */
			VBox sectionChild = new VBox();
			sectionChild.setBackground(
					new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));
			sectionChild.setBorder(border);
			sectionChild.setSpacing(15);
			// 25 pixels of padding on every side keeps the rows clear of the 2-pixel border.
			sectionChild.setPadding(new Insets(25, 25, 25, 25));

			/**
			 * Initialize the title box
			 */
			HBox labelBox = new HBox();
			labelBox.setBackground(
					new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));
			labelBox.setBorder(new Border(new BorderStroke(Color.BLACK, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
					BorderWidths.DEFAULT)));
			labelBox.setSpacing(20);
			labelBox.setAlignment(Pos.CENTER);
			labelBox.setPrefWidth(280);
			labelBox.setPrefHeight(40);

			/**
			 * Initialize the label text object
			 */

			Label inputSectionLabel = new Label("Input section");
			inputSectionLabel.setFont(new Font(fontSize));
			inputSectionLabel.setFont(Font.font("", FontWeight.BOLD, 13));
			inputSectionLabel.setAlignment(Pos.CENTER);

			labelBox.getChildren().addAll(inputSectionLabel);

			HBox nameContainer = new HBox();
			Label nameLabel = new Label("File Name");
			nameLabel.setFont(new Font(fontSize));
			
			// The text is set before the listener is attached, so building the field does not
			// write the initial name back into the spec.
			TextField name = new TextField(block.getName());
			// The listener runs on each text change, including every keystroke, so the spec's file
			// always matches what the field shows.
			name.textProperty().addListener((observable, oldValue, newValue) -> {
				StatementInputSection input = (StatementInputSection) block.getStatement();
				input.getSpec().setFile(newValue);
			 });

			nameContainer.setSpacing(7);
			nameContainer.setAlignment(Pos.CENTER_LEFT);
			nameLabel.setMinWidth(90);
			nameContainer.getChildren().addAll(nameLabel, name);

			HBox sectionsContainer = new HBox();
			TextField sections = new TextField(block.getSectionName());
			// The edited text is split and copied into the flags list in place. For example, "a,b"
			// gives [a, b], "a, b" keeps the space as [a,  b], and "a," gives [a] because split
			// drops trailing empty parts. Empty text is checked first because "".split(",") yields
			// one empty string, not an empty list.
			sections.textProperty().addListener((observable, oldValue, newValue) -> {
				StatementInputSection input = (StatementInputSection) block.getStatement();
				// The field shows the flags joined with commas, so its text replaces them, split at
				// the commas.
				ECollections.setEList(input.getSpec().getFlags(),
						newValue.isEmpty() ? List.of() : Arrays.asList(newValue.split(",")));
			 });
			
			Label sectionsLabel = new Label("Sections Name");
			sectionsLabel.setFont(new Font(fontSize));
			sectionsContainer.setSpacing(7);
			sectionsContainer.setAlignment(Pos.CENTER_LEFT);
			sectionsLabel.setMinWidth(90);
			sectionsContainer.getChildren().addAll(sectionsLabel, sections);
			// Letting the label grow gives any extra row width to the label, which moves the text
			// field to the right.
			HBox.setHgrow(sectionsLabel, Priority.ALWAYS);

			HBox keepContainer = new HBox();

			Label keepLabel = new Label("KEEP");
			keepLabel.setFont(new Font(fontSize));
			CheckBox keep = new CheckBox();
			// As with the text fields, the box is selected before its listener exists, so the
			// starting state is not written back.
			keep.setSelected(block.isKeep());
			keep.selectedProperty().addListener((observable, oldValue, newValue) -> {
				StatementInputSection input = (StatementInputSection) block.getStatement();
				input.getSpec().setKeep(newValue);
			 });

			keepContainer.setSpacing(7);
			keepContainer.setAlignment(Pos.CENTER_RIGHT);
			keepContainer.getChildren().addAll(keepLabel, keep);
			HBox.setHgrow(keep, Priority.ALWAYS);

			HBox generalContainer = new HBox();
			// KEEP sits in its own row container, separate from the field rows above it.
			generalContainer.getChildren().addAll(keepContainer);

			// The order of children sets the top-to-bottom order: title, file name, sections, then
			// KEEP.
			sectionChild.getChildren().addAll(labelBox, nameContainer, sectionsContainer, generalContainer);

			// The group sizes to its single child, so the shape's bounds are the VBox's preferred
			// size plus its border.
			getChildren().add(sectionChild);
		} else {
			/** The primary block container */
			VBox sectionChild = new VBox();
			sectionChild.setBackground(
					new Background(new BackgroundFill(Color.TRANSPARENT, CornerRadii.EMPTY, Insets.EMPTY)));
			sectionChild.setBorder(border);
			sectionChild.setSpacing(15);
			sectionChild.setPadding(new Insets(25, 25, 25, 25));

			/**
			 * Initialize the title box
			 */
			HBox labelBox = new HBox();
			labelBox.setBackground(
					new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));
			labelBox.setBorder(new Border(new BorderStroke(Color.BLACK, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
					BorderWidths.DEFAULT)));
			labelBox.setSpacing(20);
			labelBox.setAlignment(Pos.CENTER);
			labelBox.setPrefWidth(280);
			labelBox.setPrefHeight(40);

			/**
			 * Initialize the label text object
			 */
			Label assignmentSectionLabel = new Label("Assignment");
			assignmentSectionLabel.setFont(new Font(fontSize));
			assignmentSectionLabel.setFont(Font.font("", FontWeight.BOLD, 13));
			assignmentSectionLabel.setAlignment(Pos.CENTER);

			labelBox.getChildren().addAll(assignmentSectionLabel);

			HBox nameContainer = new HBox();
			Label nameLabel = new Label("Symbol Name");
			nameLabel.setFont(new Font(fontSize));
			
			TextField name = new TextField(block.getName());
			// Each change renames the assignment's symbol immediately. No check is made here for
			// empty text.
			name.textProperty().addListener((observable, oldValue, newValue) -> {
				StatementAssignment assignment = (StatementAssignment) block.getStatement();
				assignment.getAssignment().setName(newValue);
			 });
			nameContainer.setSpacing(7);
			nameContainer.setAlignment(Pos.CENTER_LEFT);
			nameLabel.setMinWidth(90);
			// Inserting at index 0 and then 1 puts the label before the field, which matches the
			// order used in the input-section rows.
			nameContainer.getChildren().add(0, nameLabel);
			nameContainer.getChildren().add(1, name);

			HBox valueContainer = new HBox();
			TextField value = new TextField(block.getValue());
			// The raw text is stored as the assignment's expression on every change. It is not
			// parsed or validated in this listener.
			value.textProperty().addListener((observable, oldValue, newValue) -> {
				StatementAssignment assignment = (StatementAssignment) block.getStatement();
				assignment.getAssignment().setExp(newValue);
			 });
			Label valueLabel = new Label("Value");
			valueLabel.setFont(new Font(fontSize));
			valueContainer.setSpacing(7);
			valueContainer.setAlignment(Pos.CENTER_LEFT);
			valueLabel.setMinWidth(90);
			valueContainer.getChildren().add(0, valueLabel);
			valueContainer.getChildren().add(1, value);

			HBox provideContainer = new HBox();

			Label provideLabel = new Label("PROVIDE");
			provideLabel.setFont(new Font(fontSize));
			CheckBox provide = new CheckBox();
			provide.setSelected(block.isProvide());
			// Toggling the box sets or clears the PROVIDE flag on the wrapped assignment right
			// away.
			provide.selectedProperty().addListener((observable, oldValue, newValue) -> {
				StatementAssignment assignment = (StatementAssignment) block.getStatement();
				assignment.getAssignment().setIsAssignmentProvide(newValue);
			 });
			
			provideContainer.setSpacing(7);
			provideContainer.setAlignment(Pos.BASELINE_LEFT);
			provideLabel.setMinWidth(30);
			provideContainer.getChildren().add(0, provideLabel);
			provideContainer.getChildren().add(1, provide);
			// Both the PROVIDE and HIDDEN containers get grow priority, so spare width in their
			// shared row is split between them. PROVIDE stays left and HIDDEN is aligned to the
			// right of its half.
			HBox.setHgrow(provideContainer, Priority.ALWAYS);

			HBox hiddenContainer = new HBox();

			Label hiddenLabel = new Label("HIDDEN");
			hiddenLabel.setFont(new Font(fontSize));
			CheckBox hidden = new CheckBox();

			hidden.setSelected(block.isHidden());
			// This mirrors the PROVIDE listener, but for the HIDDEN flag.
			hidden.selectedProperty().addListener((observable, oldValue, newValue) -> {
				StatementAssignment assignment = (StatementAssignment) block.getStatement();
				assignment.getAssignment().setIsAssignmentHidden(newValue);
			 });
			
			hiddenContainer.setSpacing(7);
			hiddenContainer.setAlignment(Pos.CENTER_RIGHT);
			hiddenLabel.setMinWidth(30);
			hiddenContainer.getChildren().add(0, hiddenLabel);
			hiddenContainer.getChildren().add(1, hidden);
			HBox.setHgrow(hiddenContainer, Priority.ALWAYS);

			HBox provideAndHiddenContainer = new HBox();
			provideAndHiddenContainer.setSpacing(30);
			provideAndHiddenContainer.getChildren().addAll(provideContainer, hiddenContainer);

			sectionChild.setSpacing(15);
			// The order is title, symbol name, value, then the combined PROVIDE and HIDDEN row.
			sectionChild.getChildren().addAll(labelBox, nameContainer, valueContainer, provideAndHiddenContainer);

			getChildren().add(sectionChild);
		}
	}

	/**
	 * The point is applied as a translation rather than a layout position. For example, Point(100,
	 * 40) shifts the group 100 right and 40 down from wherever its parent lays it out. Each call
	 * replaces the previous offset rather than adding to it.
	 */
	public void setPosition(Point location) {
		setTranslateX(location.x);
		setTranslateY(location.y);
	}
}

/*
 * Builds the editable card for a section block in one of two forms, chosen once in the
 * constructor. The output section form shows name, VMA, LMA, region and NOLOAD; the assignment
 * form shows name, value, PROVIDE and HIDDEN. Each control's listener writes every change straight
 * to the wrapped model object, so the model is updated without a separate commit. Both forms use
 * the same grey, bordered grid with a header row spanning three columns.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.visuals;

import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefSectionBlock;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Group;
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
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.eclipse.gef.geometry.planar.Point;

/**
 * A visual representation of a {@link GefSectionBlock}
 */

public class GefSectionBlockShape extends Group {

	private Font defaultFont = Font.getDefault();
	private double fontSize = defaultFont.getSize();

	public GefSectionBlockShape(GefSectionBlock section) {
		// Output section is tested first, so a block that reports both kinds is drawn as an output
		// section, and one that reports neither leaves the group empty.
		if (section.isOuutputSection()) {

			GridPane grid = new GridPane();
			// Gaps of 20 and padding of 25 on all sides space the cells, and the assignment form
			// repeats the same values so the two cards match.
			grid.setHgap(20);
			grid.setVgap(20);
			grid.setPadding(new Insets(25, 25, 25, 25));
			grid.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));

			BorderStroke borderStroke = new BorderStroke(Color.DARKGRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
					new BorderWidths(2));
			Border border = new Border(borderStroke);
			grid.setBorder(border);

			HBox labelBox = new HBox();
			labelBox.setBackground(
					new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));
			labelBox.setBorder(new Border(new BorderStroke(Color.BLACK, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
					BorderWidths.DEFAULT)));
			labelBox.setSpacing(20);
			labelBox.setAlignment(Pos.CENTER);
			// The header box asks for 280 by 40 and spans columns 0 to 2 of row 0 below.
			labelBox.setPrefWidth(280);
			labelBox.setPrefHeight(40);

			Label outputSectionLabel = new Label("Output Section");
			outputSectionLabel.setFont(Font.font("", FontWeight.BOLD, 13));
			outputSectionLabel.setAlignment(Pos.CENTER);
			// This later setFont replaces the bold 13 font set two lines up, so the label ends in
			// the plain default size.
			outputSectionLabel.setFont(new Font(fontSize));
			labelBox.getChildren().addAll(outputSectionLabel);
			grid.add(labelBox, 0, 0, 3, 1);

			TextField sectionTitle = new TextField(section.getName());
			sectionTitle.setFont(Font.font("", FontWeight.BOLD, 15));
			sectionTitle.textProperty().addListener((observable, oldValue, newValue) -> {
				section.getSection().setName(newValue);
			});

			// The title spans columns 1 and 2 of row 1, leaving column 0 empty under the header.
			grid.add(sectionTitle, 1, 1, 2, 1);

			Label vmaLabel = new Label("Virtual memory address:");
			vmaLabel.setFont(new Font(fontSize));
			grid.add(vmaLabel, 0, 2);

			// Rows 2 to 4 each pair a label in column 0 with its field in column 1; this field
			// feeds setAddress.
			TextField vmaText = new TextField(section.getVma());
			vmaText.textProperty().addListener((observable, oldValue, newValue) -> {
				section.getSection().setAddress(newValue);
			});
			grid.add(vmaText, 1, 2);

			Label lmaLabel = new Label("Load memory address:");
			lmaLabel.setFont(new Font(fontSize));
			grid.add(lmaLabel, 0, 3);

			TextField lmaText = new TextField(section.getLma());
			lmaText.textProperty().addListener((observable, oldValue, newValue) -> {
				section.getSection().setLma(newValue);
			});
			grid.add(lmaText, 1, 3);

			Label regionLablel = new Label("Virtual memory region:");
			regionLablel.setFont(new Font(fontSize));
			grid.add(regionLablel, 0, 4);

			// Filled from getLmr and written back through setMemoryRegion.
			TextField regionText = new TextField(section.getLmr());
			regionText.textProperty().addListener((observable, oldValue, newValue) -> {
				section.getSection().setMemoryRegion(newValue);
			});
			grid.add(regionText, 1, 4);

			CheckBox noLoad = new CheckBox("NOLOAD");
			noLoad.setFont(new Font(fontSize));
			noLoad.setSelected(section.isNoload());
			noLoad.selectedProperty().addListener((observable, oldValue, newValue) -> {
				section.getSection().setNoLoad(newValue);
			});

			// Row 5, column 2 places the checkbox under the right end of the header, and growing
			// that column lets it take spare width.
			grid.add(noLoad, 2, 5);
			GridPane.setHgrow(noLoad, Priority.ALWAYS);
			getChildren().addAll(grid);

			// handle change for assignment section
		} else if (section.isAssignment()) {

			GridPane grid = new GridPane();
			grid.setHgap(20);
			grid.setVgap(20);
			grid.setPadding(new Insets(25, 25, 25, 25));
			grid.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));

			BorderStroke borderStroke = new BorderStroke(Color.DARKGRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
					new BorderWidths(2));
			Border border = new Border(borderStroke);
			grid.setBorder(border);

			HBox labelBox = new HBox();
			labelBox.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));
			labelBox.setBorder(new Border(new BorderStroke(Color.BLACK, BorderStrokeStyle.SOLID, CornerRadii.EMPTY,
					BorderWidths.DEFAULT)));
			labelBox.setSpacing(20);
			labelBox.setAlignment(Pos.CENTER);
			labelBox.setPrefWidth(280);
			labelBox.setPrefHeight(40);

			Label outputSectionLabel = new Label("Assignment Section");
			outputSectionLabel.setFont(new Font(fontSize));
			// Here the bold 13 font is set second, so unlike the output header this label ends up
			// bold.
			outputSectionLabel.setFont(Font.font("", FontWeight.BOLD, 13));
			outputSectionLabel.setAlignment(Pos.CENTER);
			labelBox.getChildren().addAll(outputSectionLabel);
			grid.add(labelBox, 0, 0, 3, 1);

			// Every assignment edit goes through section.getAssignment().getAssignment(), the
			// nested object whose setters take the name, the expression and both flags.
			TextField sectionTitle = new TextField(section.getAssignmentName());
			sectionTitle.setFont(Font.font("", FontWeight.BOLD, 15));
			sectionTitle.textProperty().addListener((observable, oldValue, newValue) -> {
				section.getAssignment().getAssignment().setName(newValue);
			});
			grid.add(sectionTitle, 1, 1, 2, 1);

			Label valueLabel = new Label("Assignment address value");
			valueLabel.setFont(new Font(fontSize));
			grid.add(valueLabel, 0, 2);

			TextField valueText = new TextField(section.getValue());

			valueText.textProperty().addListener((observable, oldValue, newValue) -> {
				section.getAssignment().getAssignment().setExp(newValue);
			});
			grid.add(valueText, 1, 2);

			CheckBox provide = new CheckBox("PROVIDE");
			provide.setFont(new Font(fontSize));
			provide.setSelected(section.isProvide());
			provide.selectedProperty().addListener((observable, oldValue, newValue) -> {
				section.getAssignment().getAssignment().setIsAssignmentProvide(newValue);
			});

			// PROVIDE sits in column 0 and HIDDEN in column 2 of row 5, leaving column 1 empty
			// between them.
			grid.add(provide, 0, 5);

			CheckBox hidden = new CheckBox("HIDDEN");
			hidden.setFont(new Font(fontSize));
			hidden.setSelected(section.isHidden());
			hidden.selectedProperty().addListener((observable, oldValue, newValue) -> {
				section.getAssignment().getAssignment().setIsAssignmentHidden(newValue);
			});
			GridPane.setHgrow(hidden, Priority.ALWAYS);
			grid.add(hidden, 2, 5);
			GridPane.setHgrow(hidden, Priority.ALWAYS);

			getChildren().addAll(grid);

		}
	}

	/**
	 * Moves the whole card by translation only, the same way GefMemoryBlockShape does; the layout
	 * position and the model are untouched.
	 */
	public void setPosition(Point location) {
		setTranslateX(location.x);
		setTranslateY(location.y);
	}
}

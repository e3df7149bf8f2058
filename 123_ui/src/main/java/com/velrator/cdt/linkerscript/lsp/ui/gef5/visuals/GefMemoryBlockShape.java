/*
 * Builds an editable JavaFX card for one memory block, with a left column holding the length and
 * origin fields and a right grid holding the name field. Every keystroke in a field is written
 * straight back to the block's underlying memory through its setter, so the model and the text
 * stay in step without a separate save. Blocks named NOT CAPTURED are shown read-only.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.visuals;

import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefMemoryBlock;

import javafx.beans.binding.Bindings;
import javafx.geometry.Insets;
import javafx.scene.Group;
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
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.eclipse.gef.geometry.planar.Point;

/**
 * A visual representation of a {@link GefMemoryBlock}
 */
public class GefMemoryBlockShape extends Group {
	private TextField entityName = new TextField();
	private TextField origin = new TextField();
	private TextField length = new TextField();
	private GridPane box = new GridPane();
	private VBox attributes = new VBox();
	/**
	 * The binding below swaps in this background while the name grid has focus and the other one
	 * when it does not.
	 */
	private Background focusBackground = new Background(new BackgroundFill(Color.WHITESMOKE, CornerRadii.EMPTY, Insets.EMPTY));
	private Background unfocusBackground = new Background(new BackgroundFill(Color.ALICEBLUE, CornerRadii.EMPTY, Insets.EMPTY));
    private Border border = new Border(new BorderStroke(Color.DARKGRAY, BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(2)));
    private Font defaultFont = Font.getDefault();
    private double fontSize = defaultFont.getSize();

	public GefMemoryBlockShape(GefMemoryBlock block) {
		
		HBox bp = new HBox();
		bp.setBorder(border);

		// Insets run top, right, bottom, left, so the grid gets 10 above and below, 60 on the
		// right and 15 on the left.
		box.setPadding(new Insets(10, 60, 10, 15));
		Label nameLabel = new Label("Name:");
		nameLabel.setFont(new Font(fontSize));
		nameLabel.setLineSpacing(2);
		box.add(nameLabel, 0, 0);
		
		entityName = new TextField(block.getName());
		entityName.textProperty().addListener((observable, oldValue, newValue) -> {
			block.getMemory().setName(newValue);
		});
		entityName.setFont(Font.font("", FontWeight.BOLD, 15));
		box.add(entityName, 0, 1);
		// Clicking anywhere on the grid takes focus, which flips its background through the
		// binding.
		box.setOnMouseClicked(e -> {
			box.requestFocus();
		});
		box.backgroundProperty()
				.bind(Bindings.when(box.focusedProperty()).then(focusBackground).otherwise(unfocusBackground));

		length = new TextField(block.getLength());
		length.textProperty().addListener((observable, oldValue, newValue) -> {
			block.getMemory().setLength(newValue);
		});
		length.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));

		origin = new TextField(block.getOrigin());
		origin.textProperty().addListener((observable, oldValue, newValue) -> {
			block.getMemory().setOrigin(newValue);
		});
		origin.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));

		attributes.setBackground(new Background(new BackgroundFill(Color.LIGHTGREY, CornerRadii.EMPTY, Insets.EMPTY)));
		attributes.setSpacing(15);
		// Length is added before origin, so it sits on top in the column, with 15 between them.
		attributes.getChildren().addAll(length, origin);
		
		
		// The attribute column goes to the left of the name grid in the bordered row.
		bp.getChildren().addAll(attributes, box);
		getChildren().addAll(bp);
		// equals is called on the name, so getName must not return null here; the listeners stay
		// attached, but read-only fields accept no user edits.
		if (block.getName().equals("NOT CAPTURED")){
			entityName.setEditable(false);
			origin.setEditable(false);
			length.setEditable(false);
		}
	}

	/**
	 * Changes the translation coordinates of the object, setting its position
	 *
	 * @param location Point with location coordinates
	 */
	public void setPosition(Point location) {
		setTranslateX(location.x);
		// The y coordinate is used as given, so y = 10 translates to 10 and leaves the caller's
		// point at 10.
		setTranslateY(location.y);
	}
}

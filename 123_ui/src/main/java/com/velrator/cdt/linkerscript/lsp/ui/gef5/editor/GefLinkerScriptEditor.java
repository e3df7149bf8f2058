/*
 * Shows a linker script model as a three-column JavaFX editor inside an Eclipse editor: memory
 * regions on the left, the output sections of the clicked region in the middle, and the input
 * sections and assignments of the clicked section on the right. newGraph turns the model's
 * memories and sections into a GEF graph of memory, section and statement blocks. reinitialize
 * hands that graph to the content viewer and builds the panes around the parts the viewer creates.
 * Click handlers on those parts record the current selection and rebind the shared Add and Remove
 * buttons to the clicked memory or section. Each button changes the model root first and then
 * mirrors the change in the parts, while memory changes reported by the model trigger a full
 * rebuild through the model listener. The model comes from the language server when an input file
 * is set, and it must be set before reinitialize or newGraph runs, since both read it.
 */
package com.velrator.cdt.linkerscript.lsp.ui.gef5.editor;

import com.google.inject.Guice;
import com.google.inject.util.Modules;
import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.internal.model.ILinkerScriptModelListener;
import com.velrator.cdt.linkerscript.lsp.internal.model.LinkerScriptModelUtils;
import com.velrator.cdt.linkerscript.lsp.internal.model.LspLinkerScriptModel;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Assignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.LinkerScriptFactory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Memory;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSection;
import com.velrator.cdt.linkerscript.lsp.linkerscript.OutputSectionsCommand;
import com.velrator.cdt.linkerscript.lsp.linkerscript.Statement;
import com.velrator.cdt.linkerscript.lsp.linkerscript.StatementAssignment;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.MemoryImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.OutputSectionImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementAssignmentImpl;
import com.velrator.cdt.linkerscript.lsp.linkerscript.impl.StatementInputSectionImpl;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefMemoryBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefSectionBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.model.GefStatementBlock;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.parts.GefMemoryBlockPart;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.parts.GefSectionBlockPart;
import com.velrator.cdt.linkerscript.lsp.ui.gef5.parts.GefStatamentBlockPart;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.SplitPane;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.gef.geometry.planar.Point;
import org.eclipse.gef.geometry.planar.Rectangle;
import org.eclipse.gef.graph.Graph;
import org.eclipse.gef.layout.LayoutContext;
import org.eclipse.gef.layout.LayoutProperties;
import org.eclipse.gef.mvc.fx.parts.IVisualPart;
import org.eclipse.gef.mvc.fx.ui.parts.AbstractFXEditor;
import org.eclipse.gef.mvc.fx.viewer.IViewer;
import org.eclipse.lsp4e.LSPEclipseUtils;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;

public class GefLinkerScriptEditor extends AbstractFXEditor {
	

	/**
	 * Model being edited. It is replaced by setInput, which also moves the change listener to the
	 * new model, and it is read by newGraph and by every add and remove helper.
	 */
	private ILinkerScriptModel m;
	private SplitPane splitPane;
	private ScrollPane leftScrollPane;
	private ScrollPane rightScrollPane;
	private ScrollPane rightSide;
	private VBox stackPaneLeft;
	private VBox stackPaneRight;
	/**
	 * Details column. It is hidden until a section is clicked and hidden again whenever another
	 * memory is clicked.
	 */
	private VBox stackRightSide;
	/**
	 * Statement list of the clicked section, shown in the Details column. It is created once with
	 * the editor and reused across rebuilds, so every handler clears it before refilling it.
	 */
	private VBox vBoxContainer = new VBox();
	/**
	 * Section list of the clicked memory, shown in the middle column. Like the details list it
	 * outlives reinitialize and is cleared before each refill.
	 */
	private VBox vBoxSectionsContainer = new VBox();
	private HBox upperLeftSide;
	private HBox upperCenterSide;
	private HBox upperRightSide;
	private HBox actions;
	private HBox actionsSections;
	private HBox actionsSectionsChilds;
	private Label titleLabelLeft;
	private Label titleLabelRight;
	private Label titleLabelRightSide;
	private Label infoLabel;
	private Label emptyMemoryRegionLabel;
	/**
	 * The Add and Remove buttons are shared by all memories and sections. setOnAction replaces the
	 * previous handler, so each button acts on the item bound by the latest click.
	 */
	private Button addMemoryButton;
	private Button addSectionButton;
	private Button removeMemoryButton;
	private Button removeSectionButton;
	private Button addAssignment;
	private Button addInputSection;
	private Button removeChild;
	/**
	 * These are set by clicks and by the Add handlers. The Remove handlers act on them only when
	 * they belong to the memory or section the handler is bound to.
	 */
	private GefSectionBlockPart selectedSection;
	/**
	 * The clicked or most recently added statement part. The statement Remove button checks that
	 * it belongs to its section before using it.
	 */
	private GefStatamentBlockPart selectedStatement;
	private GefMemoryBlockPart selectedChild = null;
	/**
	 * Set to true once a memory click has filled the middle column, and exposed through the public
	 * getter and setter.
	 */
	private boolean sectionTabWasPopulated = false;
	/**
	 * Content part that holds the memory block parts; its visual becomes the left column's
	 * content.
	 */
	private IVisualPart<? extends Node> visualPart;
	/**
	 * Layout cursor for newGraph. y is reset to 10 on each build and grows by 40 per new origin,
	 * while x is never changed in the shown code, so every memory starts at x 0.
	 */
	private double y = 10;
	private double x = 0;

	/**
	 * Builds the Guice injector handed to the GEF editor. Bindings in the UI module replace
	 * bindings with the same key in the base module, and all other bindings come from the base
	 * module.
	 */
	public GefLinkerScriptEditor() {
		super(Guice.createInjector(Modules
				.override(new GefLinkerScriptMakerModule())
				.with(new GefLinkerScriptMakerUiModule())));
	}

	/**
	 * Rebuilds the graph from the model and replaces the canvas scene with a new three-column
	 * layout, so any selection shown on screen is lost. When posted by the model listener it runs
	 * on the SWT display thread.
	 */
	public void reinitialize() {
		//add to content viewer grpah data
		Graph content = newGraph();
		IViewer viewer = getContentViewer();
		// The parts read below are those the viewer holds under its root part once this graph is
		// set as its contents.
		getContentViewer().getContents().setAll(content);

		//The hidden root part
		IVisualPart<? extends Node> rootPart = viewer.getRootPart();
		 
		//Check if the viewer isn't empty
		if (!getContentViewer().getContents().isEmpty()) {
			
			splitPane = new SplitPane();
			leftScrollPane = new ScrollPane();								// tab 1 - left side
			rightScrollPane = new ScrollPane();								// tab 2 - center side
			rightSide = new ScrollPane();									// tab 3 - right side
			stackPaneLeft = new VBox();
			stackPaneRight = new VBox();
			stackRightSide = new VBox();
			upperLeftSide = new HBox();
			upperCenterSide = new HBox();
			upperRightSide = new HBox();
			titleLabelLeft = new Label("Memory Region");
			actions = new HBox();
			actions.setAlignment(Pos.CENTER_RIGHT);
			actionsSections = new HBox();
			actionsSections.setAlignment(Pos.CENTER_RIGHT);
			addMemoryButton = new Button("Add");
			addSectionButton = new Button("Add");
			// The memory Add button is bound here because it does not depend on a clicked memory.
			// The section and statement buttons are new on every rebuild, so they do nothing until
			// a memory or section click gives them handlers.
			addMemoryAction();
			removeMemoryButton = new Button("Remove");
			removeSectionButton = new Button("Remove");
			actionsSectionsChilds = new HBox();
			actionsSectionsChilds.setAlignment(Pos.CENTER_RIGHT);
			addAssignment = new Button("Add Assignment");
			addInputSection = new Button("Add Input Section");
			removeChild = new Button("Remove");
			actionsSectionsChilds.getChildren().addAll(addAssignment, addInputSection, removeChild);
			actions.getChildren().addAll(addMemoryButton, removeMemoryButton);
			actionsSections.getChildren().addAll(addSectionButton, removeSectionButton);
			titleLabelLeft.setFont(Font.font("", FontWeight.BOLD, 15));
			titleLabelLeft.setTextFill(Color.DARKSLATEGREY);
			final Tooltip tooltip = new Tooltip("Click on any memory to enable the sections "
					+ "assigned to it. This will allow you to view and edit the data stored in those sections.");
			Tooltip.install(titleLabelLeft, tooltip);
			HBox.setHgrow(actions, Priority.ALWAYS);
			HBox.setHgrow(actionsSections, Priority.ALWAYS);
			HBox.setHgrow(actionsSectionsChilds, Priority.ALWAYS);
			upperLeftSide.getChildren().addAll(titleLabelLeft, actions);
			HBox.setHgrow(actions, Priority.ALWAYS);
			titleLabelRight = new Label("Sections");
			titleLabelRight.setFont(Font.font("", FontWeight.BOLD, 15));
			titleLabelRight.setTextFill(Color.DARKSLATEGREY);
			titleLabelRightSide = new Label("Details");
			titleLabelRightSide.setFont(Font.font("", FontWeight.BOLD, 15));
			titleLabelRightSide.setTextFill(Color.DARKSLATEGREY);
			upperCenterSide.getChildren().addAll(titleLabelRight, actionsSections);
			upperRightSide.getChildren().addAll(titleLabelRightSide, actionsSectionsChilds);
			vBoxContainer.setPadding(new Insets(10, 180, 10, 15));

			// The first child of the hidden root is taken as the content part for the graph. Its
			// children are cast to memory parts below, so each of them must be a
			// GefMemoryBlockPart.
			ObservableList<IVisualPart<? extends Node>> part = rootPart.getChildrenUnmodifiable();
			if (!part.isEmpty()) {
				visualPart = part.get(0); //Content part of the graph

		//First Tab(left side) - Memory Regions
				infoLabel = new Label("No sections available yet! Please double click on any memory!");
				infoLabel.setWrapText(true);
				infoLabel.setAlignment(Pos.CENTER);
				infoLabel.setFont(Font.font("", FontWeight.BOLD, 15));
				infoLabel.setPrefWidth(300);
				infoLabel.setPrefHeight(550);
			
				//stack memory blocks into a container
				leftScrollPane.setContent(visualPart.getVisual());
		
				//Second tab center side(Sections)
				rightScrollPane.setContent(infoLabel);
				rightSide.setContent(vBoxContainer);

				//To refresh memory sections when clicking on a memory
				visualPart.getChildrenUnmodifiable()
					.forEach(child -> child.getVisual().setOnMouseClicked(event -> {	
						
						// A click replaces the previous memory's view. Both lists are cleared and
						// the details column is hidden until a section in this memory is clicked.
						GefMemoryBlockPart memory = (GefMemoryBlockPart) child;
						selectedChild = memory;
						vBoxSectionsContainer.getChildren().clear();
						vBoxContainer.getChildren().clear();
						stackRightSide.setVisible(false);
						
						// A memory counts as single when it has no section parts, and this flag
						// picks the placeholder message at the end of the handler.
						memory.getContent().setSingleMemory(memory.getChildrenUnmodifiable().isEmpty());
				//Show the sections of the memory in their list order
						for(IVisualPart<? extends Node> node : memory.getChildrenUnmodifiable()) {
							// Each section part's click handler is reassigned on every memory
							// click, which replaces the handler from the previous click.
							GefSectionBlockPart section = (GefSectionBlockPart) node;
							section.getVisual().setVisible(true);
							vBoxSectionsContainer.getChildren().add(section.getVisual());

				//Panel Details(right side)
							section.getVisual().setOnMouseClicked(ev -> {
								selectedSection = section;
								vBoxContainer.getChildren().clear();
								// The flag starts true and is cleared by the first statement added
								// to the list, so it stays true only when nothing was listed. A
								// section with two assignments, for example, ends with the flag
								// false and its list shown.
								section.getContent().setSectionDetalisAdded(true);
								
								for (IVisualPart<? extends Node>  childNode : section.getChildrenUnmodifiable()) {
									
									GefStatamentBlockPart statement = (GefStatamentBlockPart) childNode;
									// Statements are listed only while their section is visible.
									// Sections of the clicked memory were made visible when they
									// were listed above.
									if (section.getVisual().isVisible()) {
										statement.getVisual().setVisible(true);
										section.getContent().setSectionDetalisAdded(false);
										vBoxContainer.getChildren().add(statement.getVisual());
									}else {
										statement.getVisual().setVisible(false);
									}
									
									// Clicking a statement only records it for the statement
									// Remove button.
									statement.getVisual().setOnMouseClicked(eve -> {
										selectedStatement = statement;
									});
								}
								
								if (section.getContent().isSectionDetalisAdded()) {
									Label emptySectionLabel = new Label("Nothing to show here!");
									emptySectionLabel.setWrapText(true);
									emptySectionLabel.setAlignment(Pos.CENTER);
									emptySectionLabel.setFont(Font.font("", FontWeight.BOLD, 15));
									emptySectionLabel.setPrefWidth(300);
									emptySectionLabel.setPrefHeight(550);
									
									rightSide.setContent(emptySectionLabel);
									stackRightSide.setVisible(true);
								}else {
									rightSide.setContent(vBoxContainer);
									stackRightSide.setVisible(true);
								}
								
								// The Add buttons and the statement Remove button are rebound to
								// the section that was just clicked. A later click on another
								// section replaces these bindings.
								addAssignmentAction(section);
								addInputSectionAction(section);
								removeInputOrAssignmentAction(section);
							});
						}
						
						// The section Add and Remove buttons and the memory Remove button act on
						// this memory until another memory is clicked.
						removeSectionAction(memory);
						removeMemoryAction(memory);
						addSectionAction(memory);
						
						// For example, a region whose sections all name other regions shows this
						// message instead of an empty list.
						if (memory.getContent().isSingleMemory()) {
							emptyMemoryRegionLabel = new Label("No sections at this memory address!");
							emptyMemoryRegionLabel.setAlignment(Pos.CENTER);
							emptyMemoryRegionLabel.setFont(Font.font("", FontWeight.BOLD, 15));
							rightScrollPane.setContent(emptyMemoryRegionLabel);
							setSectionTabWasPopulated(true);
						}else {
							rightScrollPane.setContent(vBoxSectionsContainer);
							setSectionTabWasPopulated(true);
						}
					}));
			}
			splitPane.setOrientation(Orientation.HORIZONTAL);
			// Dividers at 0.35 and 0.75 give the three columns 35%, 40% and 25% of the width at
			// start.
			splitPane.setDividerPositions(0.35, 0.75);
			stackPaneLeft.getChildren().addAll(upperLeftSide, leftScrollPane);
			stackPaneRight.getChildren().addAll(upperCenterSide, rightScrollPane);
			stackRightSide.getChildren().addAll(upperRightSide, rightSide);
			// The details column starts hidden and is shown by a section click.
			stackRightSide.setVisible(false);
			
			VBox.setVgrow(leftScrollPane, Priority.ALWAYS);
			VBox.setVgrow(rightScrollPane, Priority.ALWAYS);
			VBox.setVgrow(rightSide, Priority.ALWAYS);
			VBox.setMargin(upperLeftSide, new Insets(10, 10, 10, 10));
			VBox.setMargin(upperCenterSide, new Insets(10, 10, 10, 10));
			VBox.setMargin(upperRightSide, new Insets(10, 10, 10, 10));
			splitPane.getItems().addAll(stackPaneLeft, stackPaneRight, stackRightSide);
			VBox editorTitle = new VBox();
			Label titleLabel = new Label("Linker Script Graphical Editor");
			titleLabel.setFont(Font.font("", FontWeight.BOLD, 15));
			titleLabel.setTextFill(Color.DARKSLATEGREY);
			editorTitle.getChildren().add(titleLabel);
			editorTitle
					.setBackground(new Background(new BackgroundFill(Color.LIGHTGRAY, CornerRadii.EMPTY, Insets.EMPTY)));
			BorderPane borderPane = new BorderPane();
			borderPane.setTop(editorTitle);
			borderPane.setCenter(splitPane);
			BorderPane.setMargin(editorTitle, new Insets(10, 10, 10, 10));
			BorderPane.setMargin(splitPane, new Insets(10, 10, 10, 10));
			// A fresh scene replaces the previous one on every rebuild, so the buttons and labels
			// of an earlier rebuild are no longer shown.
			getCanvas().setScene(new Scene(borderPane));
		} else {
			super.hookViewers();
		}
	}
	
	/**
	 * Binds the statement Remove button to one section. Because setOnAction replaces the previous
	 * handler, the section clicked last wins.
	 */
	private void removeInputOrAssignmentAction(GefSectionBlockPart section) {
		removeChild.setOnAction(e -> {
			// The model statement is removed first, then the part. Nothing is removed unless the
			// selected statement belongs to this section.
			if (selectedStatement == null || !section.getChildrenUnmodifiable().contains(selectedStatement)) {
				return;
			}
			// The statement is taken out of the section block's statement list by List.remove,
			// which matches on equals and changes nothing if the statement is not in the list.
			removeAssignmentOrInputSection(section.getContent(), selectedStatement.getContent());
			section.removeChild(selectedStatement);
			// The details list is refilled from the remaining parts. If none remain, the column
			// keeps whatever content it already had.
			vBoxContainer.getChildren().clear();
			for (IVisualPart<? extends Node> nodeSectionChild : section.getChildrenUnmodifiable()) {
				GefStatamentBlockPart statements = ((GefStatamentBlockPart) nodeSectionChild);
				statements.getVisual().setVisible(true);
				vBoxContainer.getChildren().add(statements.getVisual());
				rightSide.setContent(vBoxContainer);
			}
		});
	}
	
	/**
	 * Adds the assignment "symbol = 0x0" to the clicked section. The model statement is created
	 * first so the new block can point at it, then the block and its part are appended and the
	 * list is rebuilt.
	 */
	private void addAssignmentAction(GefSectionBlockPart section) {
		addAssignment.setOnAction(e -> {
			Statement assignmentStatement = addAssignment(section.getContent());
			
			GefStatamentBlockPart assignmentPart = new GefStatamentBlockPart();
			GefStatementBlock newAssignment = new GefStatementBlock();
			newAssignment.setName("symbol");
			newAssignment.setValue("0x0");
			newAssignment.setAssignment(true);
			newAssignment.setStatement(assignmentStatement);
			
			section.getContent().getChildren().add(newAssignment);
			assignmentPart.setContent(newAssignment);
			
			section.addChild(assignmentPart);
			vBoxContainer.getChildren().clear();
			for (IVisualPart<? extends Node> nodeChild : section.getChildrenUnmodifiable()) {
				GefStatamentBlockPart assignment = ((GefStatamentBlockPart) nodeChild);
				assignment.getVisual().setVisible(true);
				// After the loop the selection is the last part listed, which is the new part when
				// addChild appends at the end.
				selectedStatement = assignment;
				selectedStatement.setContent(assignment.getContent());
				vBoxContainer.getChildren().add(assignment.getVisual());
				rightSide.setContent(vBoxContainer);
			}
		});
	}
	
	/**
	 * Adds an input section named "*" to the clicked section, first in the model and then as a
	 * block and part.
	 */
	private void addInputSectionAction(GefSectionBlockPart section) {
		addInputSection.setOnAction(e -> {
			addInputSection(section.getContent());
			List<Statement> sectionStatements = section.getContent().getStatements();
			GefStatamentBlockPart inputPart = new GefStatamentBlockPart();
			GefStatementBlock newInputSection = new GefStatementBlock();
			newInputSection.setName("*");
			newInputSection.setInputSection(true);
			// The new statement is found as the last element of the section's statement list,
			// where addInputSection appended it with List.add. This holds only while nothing else
			// adds to that list in between.
			newInputSection.setStatement(sectionStatements.get(sectionStatements.size() - 1));
			section.getContent().getChildren().add(newInputSection);
			inputPart.setContent(newInputSection);
			section.addChild(inputPart);
			vBoxContainer.getChildren().clear();
			for (IVisualPart<? extends Node> nodeChild : section.getChildrenUnmodifiable()) {
				GefStatamentBlockPart input = ((GefStatamentBlockPart) nodeChild);
				input.getVisual().setVisible(true);
				selectedStatement = input;
				selectedStatement.setContent(input.getContent());
				vBoxContainer.getChildren().add(input.getVisual());
				rightSide.setContent(vBoxContainer);
			}
		});
	}
	
	/**
	 * Binds the section Remove button to the clicked memory. Sections listed under another memory
	 * are refused by the guard below.
	 */
	private void removeSectionAction(GefMemoryBlockPart memory) {
		removeSectionButton.setOnAction(e -> {
			if (selectedSection == null || !memory.getChildrenUnmodifiable().contains(selectedSection)) {
				return;
			}
			// The part is removed before the model section, using the OutputSection that the block
			// stores.
			memory.removeChild(selectedSection);
			removeSection(selectedSection.getContent());
			vBoxSectionsContainer.getChildren().clear();
			vBoxContainer.getChildren().clear();
			// The details column is emptied because the removed section may be the one it was
			// showing.
			rightSide.setContent(vBoxContainer);
			for (IVisualPart<? extends Node> node : memory.getChildrenUnmodifiable()) {
				GefSectionBlockPart section = ((GefSectionBlockPart) node);
				section.getVisual().setVisible(true);
				vBoxSectionsContainer.getChildren().add(section.getVisual());
				rightScrollPane.setContent(vBoxSectionsContainer);
			}
		});
	}
	
	/**
	 * Creates the model output section with this memory's name as its region, so a later rebuild
	 * from the model places it under the same memory. The block gets that name as its lmr to
	 * follow the same match rule newGraph uses.
	 */
	private void addSectionAction(GefMemoryBlockPart memory) {
		addSectionButton.setOnAction(e -> {
			GefSectionBlockPart sectionPart = new GefSectionBlockPart();
			GefSectionBlock newSection = new GefSectionBlock();
			newSection.setName(".new_section");
			newSection.setSection(addSection(memory.getContent().getName()));
			newSection.setLmr(memory.getContent().getName());
			newSection.setOuutputSection(true);
			
			memory.getContent().getChildren().add(newSection);
			sectionPart.setContent(newSection);
			memory.addChild(sectionPart);
			vBoxSectionsContainer.getChildren().clear();
			for (IVisualPart<? extends Node> node : memory.getChildrenUnmodifiable()) {
				GefSectionBlockPart section = ((GefSectionBlockPart) node);
				section.getVisual().setVisible(true);
				vBoxSectionsContainer.getChildren().add(section.getVisual());
				// The selection ends on the last section part listed.
				selectedSection = section;
				selectedSection.setContent(section.getContent());
				rightScrollPane.setContent(vBoxSectionsContainer);
			}
		});
	}
	
	/**
	 * Only the model memory is removed here and no part is touched. The removal shows on screen
	 * after a rebuild, which the model listener runs on memoriesChanged.
	 */
	private void removeMemoryAction(GefMemoryBlockPart memory) {
		removeMemoryButton.setOnAction(e -> {
			removeMemory(memory.getContent());
		});
	}
	
	private void addMemoryAction() {
		addMemoryButton.setOnAction(e -> addMemory());
	}
	
	/**
	 * Public and independent of any selection. Sets the name NEW_REGION and an origin and length
	 * of 0x0, then appends the memory to the model root's memory list.
	 */
	public void addMemory() {
		Memory memCmd = LinkerScriptModelUtils.getOrCreateLastMemoryCommand();
		memCmd.setName("NEW_REGION");
		memCmd.setOrigin("0x0");
		memCmd.setLength("0x0");
		this.m.getModelRoot().getMemories().add(memCmd);
	}

	/**
	 * Appends a new output section, named ".new_section" and placed in the given region, to the
	 * model root's section list. It is returned so the caller can link its view block to the same
	 * object.
	 */
	public OutputSection addSection(String memoryName) {
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		OutputSection outputSection = factory.createOutputSection();
		outputSection.setName(".new_section");
		outputSection.setMemoryRegion(memoryName);
		this.m.getModelRoot().getSections().add(outputSection);

		return outputSection;
	}
	
	/**
	 * Builds "symbol = 0x0" as a StatementAssignment wrapping an Assignment with feature "=" and
	 * appends it to the section block's statement list. The result is returned so the new view
	 * block can hold it.
	 */
	private Statement addAssignment(GefSectionBlock section) {
		LinkerScriptFactory factory = LinkerScriptFactory.eINSTANCE;
		StatementAssignment statementAssignment = factory.createStatementAssignment();
		Assignment assignment = factory.createAssignment();	
		assignment.setName("symbol");
		assignment.setFeature("=");
		assignment.setExp("0x0");
		statementAssignment.setAssignment(assignment);
		section.getStatements().add(statementAssignment);
		
		return statementAssignment;
	}
	
	private void addInputSection(GefSectionBlock section) {
		section.getStatements().add(LinkerScriptModelUtils.createInputSection());
	}
	
	/**
	 * Removal matches on equals with the Memory stored in the block. If that memory is not in the
	 * list, List.remove returns false and nothing changes.
	 */
	private void removeMemory(GefMemoryBlock nodeToRemove) {
		Memory memoryToRemove = nodeToRemove.getMemory();
		this.m.getModelRoot().getMemories().remove(memoryToRemove);
	}
	
	/**
	 * Same rule as removeMemory: only the OutputSection stored in the block is matched, and a
	 * missing one removes nothing.
	 */
	private void removeSection(GefSectionBlock nodeToRemove) {
		OutputSection sectionToRemove = nodeToRemove.getSection();
		this.m.getModelRoot().getSections().remove(sectionToRemove);
	}
	
	/**
	 * Removes only from the given section block's statement list, matching on equals with the
	 * statement the block stores.
	 */
	private void removeAssignmentOrInputSection(GefSectionBlock section, GefStatementBlock nodeToRemove) {
		Statement statementToRemove = nodeToRemove.getStatement();
		section.getStatements().remove(statementToRemove);
	}
                         
	public boolean isSectionTabWasPopulated() {
		return sectionTabWasPopulated;
	}

	public void setSectionTabWasPopulated(boolean sectionTabWasPopulated) {
		this.sectionTabWasPopulated = sectionTabWasPopulated;
	}

	@Override
	protected void setInput(IEditorInput input) {
		super.setInput(input);
		// The tab title comes from the input name. A model is created only when the input adapts
		// to a workspace IFile.
		setPartName(input.getName());
		// The editor's model is read from the language server for the opened file.
		IFile file = input.getAdapter(IFile.class);
		if (file != null) {
			LspLinkerScriptModel model = new LspLinkerScriptModel(file, LSPEclipseUtils.toUri(file));
			// The listener is registered before loadFromLs so that change notifications raised by
			// the load reach it and trigger a rebuild.
			setInput(model);
			model.loadFromLs();
		}
	}

	/**
	 * Detaches the listener from the previous model so that its changes no longer rebuild this
	 * editor, then attaches it to the new one.
	 */
	public void setInput(LspLinkerScriptModel m) {
		if (this.m != null) {
			this.m.removeModelListener(this.modelListener);
		}
		this.m = m;
		this.m.addModelListener(this.modelListener);

	}
	
	private ILinkerScriptModelListener modelListener = new ILinkerScriptModelListener() {

		@Override
		public void memoriesChanged(ILinkerScriptModel source) {
			  // asyncExec queues reinitialize on the SWT UI thread and returns at once, so the
			  // model may report changes from any thread. Several changes in a row each queue a
			  // full rebuild.
			  Display.getDefault().asyncExec(() -> {
				  reinitialize(); 
			  });
		}

		@Override
		public void sectionsChanged(ILinkerScriptModel source) {
		}
		
	};

	/**
	 * Saving does nothing here, and Save As is turned off below.
	 */
	@Override
	public void doSave(IProgressMonitor monitor) {
	}

	@Override
	public void doSaveAs() {
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	/**
	 * Builds one GEF node per memory, sorted by evaluated origin, plus a final NOT CAPTURED node.
	 * It nests section and statement blocks under each node, then runs the horizontal shift layout
	 * over the graph.
	 */
	public Graph newGraph() {

		Graph.Builder b = new Graph.Builder();

		//check if memory region is not empty for layout method
		Map<String, Point> nodeLocations = new HashMap<>();
		// y is reset so each rebuild starts at the top.
		y = 10;
		if (!this.m.getModelRoot().getMemories().isEmpty()) {
			
			Collection<org.eclipse.gef.graph.Node> nodes = new ArrayList<>();
			List<Memory> memories = new ArrayList<>(this.m.getModelRoot().getMemories());
			// The sort works on a copy, so the model's order is left as is. Memories go in
			// ascending BigInteger origin with null evaluated origins last; origins of 0x20000000,
			// null and 0x08000000 give 0x08000000, 0x20000000, null.
			Collections.sort(memories, Comparator.comparing(Memory::getOrigin_eval, Comparator.nullsLast(BigInteger::compareTo)));
			
			int nullIndex = -1;
			for (int i = 0; i < memories.size(); i++) {
			    if (memories.get(i).getOrigin_eval() == null) {
			        if (nullIndex == -1) { 
			            nullIndex = i;
			        }
			    } else if (nullIndex != -1) { 
			        Collections.swap(memories, i, nullIndex);
			        nullIndex++;
			    }
			}
			
			// This catch-all node is appended after the sort so it comes last. It gathers output
			// sections with no memory region and assignments written outside any section.
			MemoryImpl notCaptured = new MemoryImpl();
			notCaptured.setName("NOT CAPTURED");
			memories.add(notCaptured);
			
			for (Memory mem : memories) {
				GefMemoryBlock node = new GefMemoryBlock(); //For each memory create a graph block
			
				node.setMemory(mem);
				node.setName(mem.getName());
				node.setOrigin(mem.getOrigin());
				node.setLength(mem.getLength());

				if (mem.getAttr() != null) {
					node.setAttribute(mem.getAttr());
				}
				if (mem.getOrigin_eval() != null) {
					node.setOriginEval(mem.getOrigin_eval());
				}
				if (mem.getLength_eval() != null) {
					node.setLengthEval(mem.getLength_eval());
				}
				
				// Every model section becomes a fresh block for every node, and each block is kept
				// only where its region matches. With four nodes and three sections, twelve blocks
				// are built.
				for (OutputSectionsCommand section : this.m.getModelRoot().getSections()) {

					if (section instanceof OutputSection) {
						OutputSectionImpl sec = (OutputSectionImpl) section;
						GefSectionBlock secBlock = new GefSectionBlock();
						secBlock.setSection(sec);
						secBlock.setOuutputSection(true);
						secBlock.setName(sec.getName());
						secBlock.setLma(sec.getLma());
						secBlock.setVma(sec.getAddress());
						secBlock.setLmr(sec.getMemoryRegion());
						secBlock.setNoload(sec.isNoLoad());
						secBlock.setStatements(sec.getStatements());

						for (Statement statement : sec.getStatements()) {
							if (statement instanceof StatementInputSectionImpl) {
								StatementInputSectionImpl inputStm = (StatementInputSectionImpl) statement;
								GefStatementBlock stm = new GefStatementBlock();
								stm.setStatement(statement);
								stm.setInputSection(true);
								stm.setName(inputStm.getSpec().getFile());
								stm.setKeep(inputStm.getSpec().isKeep());
								// Flags are joined with commas, so [".text", ".text.*"] becomes
								// ".text,.text.*".
								stm.setSectionName(String.join(",", inputStm.getSpec().getFlags()));
								secBlock.getChildren().add(stm);
							}
							if (statement instanceof StatementAssignmentImpl) {
								StatementAssignmentImpl assignmentStm = (StatementAssignmentImpl) statement;
								GefStatementBlock stm = new GefStatementBlock();
								stm.setStatement(statement);
								stm.setAssignment(true);
								stm.setName(assignmentStm.getAssignment().getName());
								stm.setValue(assignmentStm.getAssignment().getExp());
								stm.setProvide(assignmentStm.getAssignment().isIsAssignmentProvide());
								stm.setHidden(assignmentStm.getAssignment().isIsAssignmentHidden());
								secBlock.getChildren().add(stm);
							}
						}
						
						// A section goes under the node whose name equals its region text. A
						// region that matches no node's name leaves the section out of the graph,
						// because NOT CAPTURED takes only sections with a null region.
						if (secBlock.getLmr() != null && secBlock.getLmr().equals(node.getName())) { //Add output section
							node.getChildren().add(secBlock);
						}
						
						if (node.getName().equals("NOT CAPTURED") && secBlock.getLmr() == null) {
							node.getChildren().add(secBlock); 
						}
					}
					
					// An assignment written outside any section is shown as a section block, and
					// only under the NOT CAPTURED node.
					if (section instanceof StatementAssignment) {
						StatementAssignment assingment = (StatementAssignment) section; //Assingment symbol in file without a section
						GefSectionBlock secBlock = new GefSectionBlock();
						secBlock.setAssignment(assingment);
						secBlock.setAssignment(true);
						secBlock.setAssignmentName(assingment.getAssignment().getName());
						secBlock.setValue(assingment.getAssignment().getExp());
						secBlock.setProvide(assingment.getAssignment().isIsAssignmentProvide());
						secBlock.setHidden(assingment.getAssignment().isIsAssignmentHidden());
						
						if ("NOT CAPTURED".equals(node.getName()) && secBlock.getLmr() == null) {
							node.getChildren().add(secBlock);
						}
					}
					
				
				}
				// Nodes with the same origin text share a location. In sorted order, origins
				// "0x0", "0x0" and "0x1000" go to (0,10), (0,10) and (0,50), and y ends at 90.
				if (nodeLocations.containsKey(node.getOrigin())) {
					Point previousLocation = nodeLocations.get(node.getOrigin());
					LayoutProperties.setLocation(node, previousLocation);
				}
				else {
					Point location = new Point(x, y);
					LayoutProperties.setLocation(node, location);
					nodeLocations.put(node.getOrigin(), location);
				     y += 40;
				}
				nodes.add(node);
			}
			b.nodes(nodes);
		}
		
		final Graph g = b.build();
		LayoutContext context = new LayoutContext();
		context.setGraph(g);
		LayoutProperties.setBounds(g, new Rectangle(100, 100, 100, 100));
		// The layout runs with clean set to true, after the start locations above and the graph
		// bounds are set.
		CustomHorizontalShiftAlgorithm alg = new CustomHorizontalShiftAlgorithm();
		alg.applyLayout(context, true);
		
		return g;
	}
	
}

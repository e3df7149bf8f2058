/*
 * Checks that the create command of VEXYLayoutEditPolicy stores a new element's location in
 * diagram coordinates by adding the viewport's scroll offset to the request point.
 */
package com.velrator.cdt.debug.visualexpression.mvc.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelChildElement;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelDiagram;
import com.velrator.cdt.debug.visualexpression.mvc.model.VEModelGauge;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.gef.requests.CreateRequest;
import org.eclipse.gef.requests.CreationFactory;
import org.junit.jupiter.api.Test;

class VEXYLayoutEditPolicyTest {

	@Test
	void createdElementLandsWhereTheScrolledCanvasShowsTheRequestLocation() {
		Figure layer = new Figure();
		layer.setLayoutManager(new FreeformLayout());
		// A vertical range of 0 to 1000 with an extent of 100 makes the viewport scrollable, and
		// view location y 500 moves the visible top down to 500.
		Viewport viewport = new Viewport(true);
		viewport.setContents(layer);
		viewport.getVerticalRangeModel().setAll(0, 100, 1000);
		viewport.setViewLocation(0, 500);
		// This minimal edit part's figure is the scrolled layer, and it installs no policies, so
		// only the policy under test acts.
		AbstractGraphicalEditPart diagramPart = new AbstractGraphicalEditPart() {
			@Override
			protected IFigure createFigure() {
				return layer;
			}

			@Override
			protected void createEditPolicies() {
			}
		};
		// addChild accepts without storing anything, so the command can run without a real diagram
		// behind it.
		diagramPart.setModel(new VEModelDiagram(null) {
			@Override
			public boolean addChild(VEModelChildElement child) {
				return true;
			}
		});
		VEXYLayoutEditPolicy policy = new VEXYLayoutEditPolicy();
		policy.setHost(diagramPart);
		VEModelGauge gauge = new VEModelGauge();
		CreateRequest request = new CreateRequest();
		// The factory hands out the prepared gauge so that its location can be read after the
		// command runs.
		request.setFactory(new CreationFactory() {
			@Override
			public Object getNewObject() {
				return gauge;
			}

			@Override
			public Object getObjectType() {
				return VEModelGauge.class;
			}
		});
		request.setLocation(new Point(100, 100));

		policy.getCreateCommand(request).execute();

		// The request point (100, 100) is in viewer coordinates, so with the view scrolled to y
		// 500 the element lands at (100, 600).
		assertEquals(new Point(100, 600), gauge.getLocation());
	}
}

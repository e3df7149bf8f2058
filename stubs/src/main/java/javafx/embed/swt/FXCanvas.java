/* Stand-in for OpenJFX's SWT bridge (javafx.embed.swt.FXCanvas, javafx-swt, which no registry here serves):
 * an SWT canvas that holds the JavaFX scene given to it. Like the real one it starts the JavaFX toolkit
 * on the SWT UI thread, so scenes and controls can be built there. It paints a snapshot of the scene;
 * it passes no input events on to the scene. */
package javafx.embed.swt;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.WritableImage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class FXCanvas extends Canvas {

	private Scene scene;

	public FXCanvas(Composite parent, int style) {
		super(parent, style | SWT.NO_BACKGROUND);
		initFx();
		addPaintListener(e -> {
			e.gc.fillRectangle(getClientArea());
			if (scene != null) {
				Image image = snapshot(scene);
				e.gc.drawImage(image, 0, 0);
				image.dispose();
			}
		});
	}

	private static void initFx() {
		// The toolkit then takes the calling (SWT UI) thread as its own event thread.
		System.setProperty("javafx.embed.isEventThread", "true"); //$NON-NLS-1$ //$NON-NLS-2$
		try {
			Platform.startup(() -> Platform.setImplicitExit(false));
		} catch (IllegalStateException e) {
			// already started
		}
	}

	private Image snapshot(Scene scene) {
		WritableImage fxImage = scene.snapshot(null);
		int width = (int) fxImage.getWidth();
		int height = (int) fxImage.getHeight();
		int[] argb = new int[width * height];
		fxImage.getPixelReader().getPixels(0, 0, width, height, PixelFormat.getIntArgbInstance(), argb, 0, width);
		ImageData data = new ImageData(width, height, 24, new PaletteData(0xFF0000, 0xFF00, 0xFF));
		for (int y = 0; y < height; y++) {
			data.setPixels(0, y, width, argb, y * width);
		}
		return new Image(getDisplay(), data);
	}

	public Scene getScene() {
		return scene;
	}

	public void setScene(Scene scene) {
		this.scene = scene;
		if (!isDisposed()) {
			redraw();
		}
	}
}

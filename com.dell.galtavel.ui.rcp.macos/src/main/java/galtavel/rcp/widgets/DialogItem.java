/*
 * A selectable tile that shows an image above a centred text label on white. Releasing the mouse
 * over the icon or the label selects the tile. A selected tile puts rounded background images
 * behind both parts, gray behind the icon and blue behind white text; an unselected one uses white
 * backgrounds and black text. Each state change draws new background images and disposes the ones
 * they replace, and the last pair is disposed together with the tile.
 */
package galtavel.rcp.widgets;

import com.dell.toad.ui.util.colors.CommonColorRegistry;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class DialogItem extends Composite {
	private final RowLayout layout = new RowLayout(SWT.VERTICAL);
	private final Label icon;
	private final CLabel label;
	private boolean selection;
	
	private static final Color COLOR_GRAY = CommonColorRegistry.getColor(212, 212, 212);
	private static final Color COLOR_BLUE = CommonColorRegistry.getColor(56, 117, 215);
	private static final Color COLOR_WHITE = Display.getDefault().getSystemColor(SWT.COLOR_WHITE);
	private static final Color COLOR_BLACK = Display.getDefault().getSystemColor(SWT.COLOR_BLACK);
	
	public DialogItem(final Composite parent, final Image image, final String text) {
		super(parent, SWT.NULL);		
		
		layout.fill = false;
		layout.center = true;

		setBackground(COLOR_WHITE);
		setLayout(layout);
		
		icon = new Label(this, SWT.CENTER);
		// The icon gets a fixed 60×60 size both as layout data and as its current size, so its
		// background can be drawn before the first layout.
		icon.setLayoutData(new RowData(60, 60));
		icon.setSize(new Point(60, 60));
		icon.setImage(image);

		label = new CLabel(this, SWT.CENTER);
		label.setText(text);
		label.setBottomMargin(0);
		label.setTopMargin(0);
		label.setRightMargin(10);
		label.setLeftMargin(10);
		
		MouseListener mouseListener = new MouseListener() {
			@Override
			public void mouseDoubleClick(final MouseEvent event) {
			}

			@Override
			public void mouseDown(final MouseEvent event) {
			}

			@Override
			public void mouseUp(final MouseEvent event) {
				// Mouse-up only ever selects; clicking a tile that is already selected keeps it
				// selected and redraws its backgrounds.
				setSelection(true);
			}
		};
				
		icon.addMouseListener(mouseListener);
		label.addMouseListener(mouseListener);
		// the tile's backgrounds go with it
		addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				disposeImage(icon.getBackgroundImage());
				disposeImage(label.getBackgroundImage());
			}
		});
		
		// Draws the unselected look once both controls exist.
		setSelection(false);
	}	

	/**
	 * Listeners go to the icon and label rather than the composite, because those children receive
	 * the clicks.
	 */
	@Override
	public void addMouseListener(MouseListener listener) {
		icon.addMouseListener(listener);
		label.addMouseListener(listener);
	}

	private Image createImage(Point size, Color color) {
    	if (size.x == 0 && size.y == 0) {
    		return null;
    	}

        Image image = new Image(Display.getDefault(), size.x, size.y);
        GC gc = new GC(image);
        gc.setAntialias(SWT.ON);
        gc.setBackground(color);
        // Fills the whole image with a rectangle whose corners are rounded with 18-pixel arcs.
        gc.fillRoundRectangle(0, 0, size.x, size.y, 18, 18);
        gc.dispose();
        return image;
	}
	
	public boolean getSelection() {
		return selection;
	}

	/**
	 * Backgrounds are built from the controls' current sizes. A 0×0 size, such as before layout,
	 * yields no image. The backgrounds they replace are disposed.
	 */
	public void setSelection(boolean selection) {
		this.selection = selection;
		Image oldIcon = icon.getBackgroundImage();
		Image oldLabel = label.getBackgroundImage();
		if (selection) {
			icon.setBackgroundImage(createImage(icon.getSize(), COLOR_GRAY));
			label.setBackgroundImage(createImage(label.getSize(), COLOR_BLUE));
			label.setForeground(COLOR_WHITE);
		} else {
			icon.setBackgroundImage(createImage(icon.getSize(), COLOR_WHITE));
			label.setBackgroundImage(createImage(label.getSize(), COLOR_WHITE));
			label.setForeground(COLOR_BLACK);
		}
		disposeImage(oldIcon);
		disposeImage(oldLabel);
	}

	private static void disposeImage(Image image) {
		if (image != null) {
			image.dispose();
		}
	}
}

/*
 * A rounded toggle button: the composite paints a filled rounded rectangle behind a bold, centred
 * label. The fill and border colours come from three states: selected (darkest), hot (pointer over
 * the label while not selected) and unselected (lightest). Pointer entry and exit on the label set
 * the hot flag and the text colour, and a mouse release inside the label selects the button. Mouse
 * listeners that callers add are attached to the label.
 */
package galtavel.rcp.widgets;

import com.dell.toad.ui.util.colors.CommonColorRegistry;
import com.dell.toad.ui.util.widget.factory.FontFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

public class FilterButton extends Composite {
	private static final Color BACKGROUND_HOT = CommonColorRegistry.getColor(170, 167, 170);
	private static final Color BACKGROUND_SELECTED = CommonColorRegistry.getColor(116, 115, 116);
	private static final Color BACKGROUND_UNSELECTED = CommonColorRegistry.getColor(243, 243, 243);
	private static final Color BORDER_HOT = CommonColorRegistry.getColor(155, 154, 156);
	private static final Color BORDER_SELECTED = CommonColorRegistry.getColor(110, 109, 110);
	private static final Color BORDER_UNSELECTED = CommonColorRegistry.getColor(210, 208, 210);
	private static final Color FONT_COLOR_SELECTED = CommonColorRegistry.getColor(242, 242, 242);
	private static final Color FONT_COLOR_UNSELECTED = CommonColorRegistry.getColor(115, 115, 115);
	private final Label label;
	private boolean selection;
	private boolean hot = false;
	
	private final class FilterButtonPaintListener implements PaintListener {
		@Override
		public void paintControl(final PaintEvent e) {
			GC gc = e.gc;
            int height = getSize().y;
            int width = getSize().x;            
			// Selection takes precedence over hot, so hovering over a selected button changes
			// nothing.
			if (selection) {
				gc.setBackground(BACKGROUND_SELECTED);
				gc.setForeground(BORDER_SELECTED);
			} else if (hot) {
				gc.setBackground(BACKGROUND_HOT);
				gc.setForeground(BORDER_HOT);
			} else {
				gc.setBackground(BACKGROUND_UNSELECTED);
				gc.setForeground(BORDER_UNSELECTED);
			}
            gc.fillRoundRectangle(0, 0, width, height, 12, 12);
            // The border is inset by one pixel so its right and bottom edges stay inside the
            // control, which the fill covers completely.
            gc.drawRoundRectangle(0, 0, width - 1, height - 1, 12, 12);
		}
	}

	public FilterButton(final Composite parent, final String text) {
		super(parent, SWT.NULL);

		setLayout(new GridLayout());
		setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

		label = new Label(this, SWT.CENTER);
		label.setText(text);
		label.setFont(FontFactory.createFont(this, SWT.BOLD));
		label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		label.pack();
		
		setSelection(false);
		
        addPaintListener(new FilterButtonPaintListener());

		label.addListener(SWT.MouseEnter, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// Hover is ignored on a selected button; hot text uses the selected text colour.
				if (!getSelection()) {
					hot = true;
					label.setForeground(FONT_COLOR_SELECTED);
					redraw();
				}
			}
		});

		label.addListener(SWT.MouseExit, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				// Exit always clears hot, but the unselected text colour is restored only when the
				// button is not selected, so one selected while hovered keeps its light text.
				if (!getSelection()) {
					label.setForeground(FONT_COLOR_UNSELECTED);
				}
				hot = false;
				redraw();
			}
		});

		label.addMouseListener(new MouseListener() {
			@Override
			public void mouseDoubleClick(final MouseEvent event) {
			}

			@Override
			public void mouseDown(final MouseEvent event) {
			}

			@Override
			public void mouseUp(final MouseEvent event) {
				// Coordinates are relative to the label; a release after dragging outside its
				// bounds does not select. Both edges count as inside, so at width 80, x from 0 to
				// 80 is accepted.
				if (event.x >= 0 && event.x <= label.getBounds().width && event.y >= 0 && event.y <= label.getBounds().height) {
					setSelection(true);
				}
			}
		});
	}
	
	/**
	 * Attached to the label, which receives the clicks, not to the composite.
	 */
	@Override
	public void addMouseListener(MouseListener listener) {
		label.addMouseListener(listener);
	}

	public boolean getSelection() {
		return selection;
	}

	/**
	 * Does not clear the hot flag; redraw repaints the background for the new state.
	 */
	public void setSelection(boolean selected) {
		this.selection = selected;
		if (selected) {
			label.setForeground(FONT_COLOR_SELECTED);
		} else {
			label.setForeground(FONT_COLOR_UNSELECTED);
		}
		redraw();
	}
}

/*
 * Sizes and paints the view tabs of a CTabFolder in a macOS look. computeTrim makes each tab as
 * wide as its text plus 50 pixels, measured in the folder font. draw hands the minimize and
 * maximize buttons to the superclass and paints the header, body, chevron and tabs here. Only the
 * selected tab gets a filled background, and drawText calls computeTrim again to size the label.
 */
package galtavel.rcp.renderers;

import com.dell.toad.ui.util.colors.CommonColorRegistry;

import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;

/**
 * OSX renderer for view tabs
 */

public class MacViewTabRenderer extends AbstractMacCTabFolderRenderer {

	/**
	 * Header fill and outline, drawn 24 pixels high by drawHeader.
	 */
	private static final Color HEADER_BACKGROUND = CommonColorRegistry
			.getColor(168, 168, 168);
	private static final Color HEADER_BORDER = CommonColorRegistry.getColor(157, 157, 157);

	private static final Color TAB_BACKGROUND_SELECTED = CommonColorRegistry
			.getColor(122, 122, 122);
	/**
	 * Selected and hovered tabs share the light text color; other tabs use the dark one.
	 */
	private static final Color TEXT_COLOR = CommonColorRegistry.getColor(242, 242, 242);
	private static final Color TEXT_COLOR_HOT = CommonColorRegistry.getColor(242, 242, 242);
	private static final Color TEXT_COLOR_UNSELECTED = CommonColorRegistry
			.getColor(29, 28, 29);

	@Inject
	public MacViewTabRenderer(CTabFolder parent) {
		super(parent);
	}

	@Override
	protected Rectangle computeTrim(int part, int state, int x, int y, int width, int height) {
		Rectangle r = super.computeTrim(part, state, x, y, width, height);
		if (part >= 0) {
			// A temporary GC on the shell measures the text and is disposed before returning. A
			// label 80 pixels wide gives a 130-pixel tab.
			GC gc = new GC(parent.getShell());
			gc.setFont(parent.getFont());
			Point extent = gc.textExtent(parent.getItem(part).getText(), SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC);
			r.width = extent.x + 50;
			gc.dispose();
		}
		return r;
	}

	@Override
	protected void draw(int part, int state, Rectangle bounds, GC gc) {
		switch (part) {
		case PART_CHEVRON_BUTTON:
			drawChevron(bounds, gc, state);
			break;
		case PART_MIN_BUTTON:
		case PART_MAX_BUTTON:
			super.draw(part, state, bounds, gc);
			break;
		case PART_BODY:
			drawBody(part, state, bounds, gc);
			break;
		case PART_HEADER:
			drawHeader(gc, bounds, state);
			break;
		default:
			if (part >= 0 && part < parent.getItemCount()) {
				drawTab(part, gc, bounds, state);
			}
			break;
		}
	}

	void drawHeader(GC gc, Rectangle bounds, int state) {
		gc.setBackground(HEADER_BACKGROUND);
		gc.fillRectangle(bounds.x, bounds.y, bounds.width - 1, 24);

		gc.setForeground(HEADER_BORDER);
		gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, 24);
	}

	void drawTab(int index, GC gc, Rectangle bounds, int state) {

		if (bounds.width == 0 || bounds.height == 0) {
			return;
		}

		CTabItem item = parent.getItems()[index];
		int x = bounds.x;
		int y = bounds.y;
		int height = bounds.height;
		int width = bounds.width;

		if (!item.isShowing()) {
			return;
		}

		/*
		 * If there is nothing to draw then attempt no drawing.
		 */
		Rectangle clipping = gc.getClipping();
		if (!clipping.intersects(bounds)) {
			return;
		}

		// With zero sizes passed in, trim.width is the text width plus 50, as computed above.
		Rectangle trim = computeTrim(index, 0, 0, 0, 0, 0);

		boolean selected = (state & SWT.SELECTED) != 0;

		/*
		 * Draw the selection background for the tab.
		 */
		if ((state & SWT.BACKGROUND) != 0 && selected) {
			gc.setBackground(TAB_BACKGROUND_SELECTED);
			gc.fillRectangle(x, y, width, height);
		}

		/*
		 * Draw the text onto the tab.
		 */
		if ((state & SWT.FOREGROUND) != 0) {
			drawText(gc, state, item, x, y, height, width, trim);
		}
	}

	void drawText(GC gc, int state, CTabItem item, int x, int y, int height, int width, Rectangle trim) {
		// When the tab has its computed width, this equals that width, for example 130 + 130 - 130
		// = 130. A wider tab gains twice the excess.
		int textWidth = width + width - trim.width;

		Font gcFont = gc.getFont();
		Font font = (item.getFont() == null) ? parent.getFont() : item.getFont();
		gc.setFont(font);

		String shortenText = getShortenedText(gc, item, textWidth, item.getText());
		Point extent = gc.textExtent(shortenText, SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC);

		// The label is centered on both axes and shifted one pixel down and right.
		int textY = y + (height - extent.y) / 2 + 1;
		int textX = x + (width - extent.x) / 2 + 1;

		boolean unselected = (state & SWT.SELECTED) == 0;
		boolean hot = (state & SWT.HOT) != 0;

		if (unselected) {
			if (hot) {
				gc.setForeground(TEXT_COLOR_HOT);
			}
			else {
				gc.setForeground(TEXT_COLOR_UNSELECTED);
			}
		}
		else {
			gc.setForeground(TEXT_COLOR);
		}

		gc.drawText(shortenText, textX, textY, SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC);
		gc.setFont(gcFont);
	}
}

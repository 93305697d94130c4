/*
 * Sizes and paints the editor tabs of an SWT CTabFolder in a macOS look, building on
 * AbstractMacCTabFolderRenderer. computeTrim picks each tab's width from the folder width and the
 * tab count, and gives a tooltip to tabs squeezed below the ideal width. draw then sends each part
 * to drawChevron, drawBody or drawTab. drawTab paints the gradient, the border and the
 * connection-color marks, then calls drawText, and calls drawClose only for a hovered tab.
 * Connection colors come from getItemConnector, which walks from the tab's model element down to
 * its editor. Close-button geometry and visibility flags are read from private CTabFolder and
 * CTabItem fields by reflection.
 */
package galtavel.rcp.renderers;

import com.dell.toad.common.util.ReflectionHelper;
import com.dell.toad.common.util.structures.Tuples;
import com.dell.toad.ui.util.colors.CommonColorRegistry;
import com.dell.galtavel.core.IConnector;
import com.dell.galtavel.core.connector.ConnectorProperties;
import com.dell.galtavel.images.ImageAdapter;
import com.dell.galtavel.ui.editors.IGaltavelEditor;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.impl.PartImpl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.internal.e4.compatibility.CompatibilityEditor;

import galtavel.rcp.shell.ShellActivationService;

/**
 * OSX renderer for editor tabs.
 */

public class MacEditorTabRenderer extends AbstractMacCTabFolderRenderer {

	/**
	 * Rounded fill behind the close mark while it is pressed (SELECTED) or hovered (HOT); the line
	 * color draws the X itself.
	 */
	private static final Color CLOSE_BACKGROUND_HOT = CommonColorRegistry
			.getColor(187, 185, 187);
	private static final Color CLOSE_BACKGROUND_SELECTED = CommonColorRegistry
			.getColor(174, 172, 174);
	private static final Color CLOSE_LINE_FOREGROUND = CommonColorRegistry
			.getColor(83, 82, 83);

	/**
	 * getEditorBorder uses these two colors for the tab outline, depending only on whether the
	 * shell is active.
	 */
	private static final Color EDITOR_BORDER_ACTIVE = CommonColorRegistry
			.getColor(153, 151, 153);
	private static final Color EDITOR_BORDER_INACTIVE = CommonColorRegistry
			.getColor(211, 211, 211);
	private static final Color HEADER_BORDER = CommonColorRegistry.getColor(157,
			157, 157);
	private static final Color TEXT_COLOR_SELECTED = CommonColorRegistry
			.getColor(29, 28, 29);
	private static final Color TEXT_COLOR_UNSELECTED = CommonColorRegistry
			.getColor(74, 73, 74);
	private static final Image PLACEHOLDER = ImageAdapter.PLACEHOLDER
			.getImage();

	/**
	 * Tab widths in pixels. While every tab fits at the ideal width they share the folder equally.
	 * Otherwise the selected tab, or a lone tab, keeps the ideal width and the others split the
	 * rest, never going below the minimal width.
	 */
	private final static int ITEM_WIDTH_IDEAL = 200;
	private final static int ITEM_WIDTH_MINIMAL = 50;

	@Inject
	public MacEditorTabRenderer(CTabFolder parent) {
		super(parent);
	}

	@Override
	protected Rectangle computeTrim(int part, int state, int x, int y, int width, int height) {
		Rectangle r = super.computeTrim(part, state, x, y, width, height);
		// Non-negative parts are item indexes; body, header and button parts keep the superclass
		// trim unchanged.
		if (part >= 0) {
			// set default tooltip
			parent.getItem(part).setToolTipText("");

			boolean selected = (state & SWT.SELECTED) != 0;

			int folderWidth = parent.getBounds().width - 2;
			// Example with folderWidth 1000: five tabs need 5*200 = 1000, which fits, so each gets
			// 1000/5 = 200; with six tabs the selected one gets 200 and each other gets
			// (1000-200)/5 = 160.
			if (parent.getItemCount() * ITEM_WIDTH_IDEAL <= folderWidth) {
				r.width = (int) Math.floor(folderWidth / parent.getItemCount());
			}
			else {
				if (selected || parent.getItemCount() == 1) {
					r.width = ITEM_WIDTH_IDEAL;
				}
				else {
					// expand/collapse items (except for the selected)
					r.width = (int) Math.floor((folderWidth - ITEM_WIDTH_IDEAL) / (parent.getItemCount() - 1));
					// The shares can drop below the minimum: twenty tabs in 1000 pixels give
					// 800/19 = 42, raised to 50. The row is then 19*50+200 = 1150 pixels, wider
					// than the folder.
					if (r.width < ITEM_WIDTH_MINIMAL) {
						r.width = ITEM_WIDTH_MINIMAL;
					}

					// don't show tooltip on selected tab!!!
					if (r.width < ITEM_WIDTH_IDEAL) {
						// A narrowed tab may show a shortened label, so its tooltip carries the
						// full text; the selected tab keeps the empty tooltip set at the start.
						parent.getItem(part).setToolTipText(parent.getItem(part).getText());
					}
				}
			}
		}
		return r;
	}

	@Override
	protected void draw(int part, int state, Rectangle bounds, GC gc) {
		switch (part) {
		case PART_CHEVRON_BUTTON:
			drawChevron(bounds, gc, state);
			break;
		case PART_BODY:
			drawBody(part, state, bounds, gc);
			break;
		// The header part paints nothing in this renderer.
		case PART_HEADER:
			break;
		default:
			if (part >= 0 && part < parent.getItemCount()) {
				drawTab(part, gc, bounds, state);
			}
			break;
		}
	}

	@Override
	protected void drawBody(int part, int state, Rectangle bounds, GC gc) {
		// The superclass paints the body first; the connection line is drawn over it.
		super.drawBody(part, state, bounds, gc);

		if (uiService != null && parent != null) {
			// The line follows the selected tab's connector, not the tab being painted.
			int index = parent.getSelectionIndex();
			if (index < 0 || index >= parent.getItemCount()) {
				return;
			}

			// connection color indicator
			IConnector cn = getItemConnector(parent.getItem(index));
			if (cn == null) {
				return;
			}

			ConnectorProperties cnProp = cn.getProperties();
			if (cnProp == null || !cnProp.getUseConnectionColor()) {
				return;
			}

			// The triple's components a, b and c are used as red, green and blue.
			Tuples.Triple<Integer, Integer, Integer> colors = cn.getProperties()
					.getConnectionColor();

			gc.setForeground(CommonColorRegistry
					.getColor(colors.a, colors.b, colors.c));
			// A one-pixel vertical line on the body's left edge, from 24 pixels below its top (the
			// height drawHeader uses) down to its last row.
			gc.drawLine(bounds.x, bounds.y + 24, bounds.x, bounds.y + bounds.height - 1);
		}
	}

	@SuppressWarnings("boxing")
	void drawClose(GC gc, CTabItem item, int height, int width, int xDraw) {
		try {
			// closeRect is a private CTabItem field. It is set 10 pixels in from the tab's left
			// edge and centered vertically, one pixel lower.
			Rectangle rectPos = (Rectangle) ReflectionHelper
					.getField(item, "closeRect");
			rectPos.x = item.getBounds().x + 10;
			rectPos.y = item.getBounds().y + (item.getBounds().height - rectPos.height) / 2 + 1;

			int xx = rectPos.x;
			int yy = rectPos.y;
			// closeImageState is read as an object and parsed from its text. SELECTED and HOT get
			// a rounded background; any other state draws the X alone.
			switch (Integer.parseInt(ReflectionHelper
					.getField(item, "closeImageState").toString())) {
			case SWT.SELECTED:
				gc.setBackground(CLOSE_BACKGROUND_SELECTED);
				gc.fillRoundRectangle(xx, yy, rectPos.width, rectPos.height, 8, 8);
				break;
			case SWT.HOT:
				gc.setBackground(CLOSE_BACKGROUND_HOT);
				gc.fillRoundRectangle(xx, yy, rectPos.width, rectPos.height, 8, 8);

				break;
			default:
				break;
			}
			gc.setForeground(CLOSE_LINE_FOREGROUND);
			// The two diagonals span the middle half of the box. For a 16-pixel box they run from
			// offset 4 to 11 on both axes.
			gc.drawLine(xx + rectPos.width / 4, yy + rectPos.height / 4, xx + rectPos.width / 4 * 3 - 1, yy + rectPos.height / 4 * 3 - 1);
			gc.drawLine(xx + rectPos.width / 4, yy + rectPos.height / 4 * 3 - 1, xx + rectPos.width / 4 * 3 - 1, yy + rectPos.height / 4);
		}
		catch (Exception e) {
			// Any reflection or parse failure prints the stack trace and skips whatever drawing
			// remains.
			e.printStackTrace();
		}
	}

	void drawHeader(GC gc, Rectangle bounds, int state) {
		gc.setForeground(ITEM_BACKGROUND_ACTIVE_SELECTED_1);
		gc.setBackground(ITEM_BACKGROUND_ACTIVE_SELECTED_2);
		// A 24-pixel gradient band in the base class's selected-item colors, then a border of the
		// same height.
		gc.fillGradientRectangle(bounds.x, bounds.y, bounds.width - 1, 24, true);

		gc.setForeground(HEADER_BORDER);
		gc.drawRectangle(bounds.x, bounds.y, bounds.width - 1, 24);
	}

	void drawTab(int index, GC gc, Rectangle bounds, int state) {
		if (bounds.width == 0 || bounds.height == 0) {
			return;
		}

		CTabItem item = parent.getItems()[index];
		// Tabs with empty text are not painted at all.
		if ("".equals(item.getText())) {
			return;
		}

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

		int xDraw = x;

		// The last of several tabs is stretched over the folder width the others leave, less one
		// pixel. For example, a 1000-pixel folder with two earlier 300-pixel tabs gives the last
		// tab 399. A lone tab gets one extra pixel instead.
		if (parent.getItems().length > 1 && index == parent.getItems().length - 1) {
			width = parent.getBounds().width;
			for (int i = 0; i < parent.getItems().length - 1; i++) {
				width -= parent.getItems()[i].getBounds().width;
			}
			width -= 1;
		}
		else if (parent.getItems().length == 1) {
			width += 1;
		}

		boolean hot = (state & SWT.HOT) != 0;
		boolean selected = (state & SWT.SELECTED) != 0;

		/*
		 * Draw the selection background for the tab.
		 */
		if ((state & SWT.BACKGROUND) != 0) {
			// prepareEditorBackground sets the gradient colors from shell activity, selection and
			// hover. The fill starts at y 0 and covers the full tab height.
			prepareEditorBackground(gc, ShellActivationService
					.isShellActive(), selected, hot);
			gc.fillGradientRectangle(xDraw, 0, width, height, true);

			// Only shell activity affects the border; getEditorBorder ignores the selected and hot
			// flags.
			gc
					.setForeground(getEditorBorder(ShellActivationService
							.isShellActive(), selected, hot));
			gc.drawRectangle(xDraw, 0, width, height);

			// draw connection color
			if (uiService != null) {
				IConnector cn = getItemConnector(item);
				if (cn != null) {
					ConnectorProperties cnProp = cn.getProperties();
					if (cnProp != null && cnProp.getUseConnectionColor()) {
						Tuples.Triple<Integer, Integer, Integer> colors = cn
								.getProperties().getConnectionColor();

						gc.setBackground(CommonColorRegistry
								.getColor(new RGB(colors.a, colors.b, colors.c)));

						// Two 4x4 squares, stacked 6 pixels apart and 20 pixels in from the right
						// edge, are centered over their 10-pixel span. With height 24, yc is 7.
						// The placeholder image is drawn at the top square's corner.
						final int xc = xDraw + width - 20;
						final int yc = 0 + (height - 10) / 2;

						gc.fillRectangle(xc, yc, 4, 4);
						gc.fillRectangle(xc, yc + 6, 4, 4);

						gc.drawImage(PLACEHOLDER, xc, yc);
					}
				}
			}
		}

		/*
		 * Draw the text and the close button onto the tab.
		 */
		if ((state & SWT.FOREGROUND) != 0) {
			drawText(gc, state, item, x, y, height, width);

			boolean showClose = false;
			try {
				// The close mark needs the folder's showUnselectedClose to be true and either the
				// folder's or the item's showClose. Each value is read by reflection and turned
				// into a Boolean through its text. If reading fails, it stays false.
				showClose = Boolean.valueOf(ReflectionHelper
						.getField(parent, "showUnselectedClose").toString())
						&& (Boolean.valueOf(ReflectionHelper
								.getField(parent, "showClose").toString()) || Boolean
								.valueOf(ReflectionHelper
										.getField(item, "showClose")
										.toString()));
			}
			catch (Exception e) {
				// close button stays hidden
			}
			// Even when enabled, the close mark appears only while the tab is hovered.
			if (showClose && hot) {
				drawClose(gc, item, height, width, xDraw);
			}
		}
	}

	void drawText(GC gc, int state, CTabItem item, int x, int y, int height, int width) {
		// Label room is the width less 70 pixels, so a 200-pixel tab leaves 130. A tab of 70
		// pixels or less, including the 50-pixel minimum from computeTrim, draws no text.
		int textWidth = width - 20 /* modification area */- 40 /* decoration */- 10 /* separator */;
		if (textWidth > 0) {
			Font gcFont = gc.getFont();
			// The item font overrides the folder font; the GC's own font is restored after
			// drawing.
			Font font = (item.getFont() == null) ? parent.getFont() : item.getFont();
			gc.setFont(font);

			String shortenText = getShortenedText(gc, item, textWidth, item.getText());
			Point extent = gc.textExtent(shortenText, SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC);

			int textY = y + (height - extent.y) / 2;
			// The label is centered over the whole tab width, not over textWidth, and shifted one
			// pixel right.
			int textX = x + (width - extent.x) / 2 + 1;

			boolean selected = (state & SWT.SELECTED) != 0;

			gc.setForeground(selected ? TEXT_COLOR_SELECTED : TEXT_COLOR_UNSELECTED);
			gc.drawText(shortenText, textX, textY, SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC);
			gc.setFont(gcFont);
		}
	}

	private Color getEditorBorder(boolean active, boolean selected, boolean hot) {
		if (active) {
			return EDITOR_BORDER_ACTIVE;
		}
		return EDITOR_BORDER_INACTIVE;
	}

	/**
	 * Returns null unless the item's modelElement is a PartImpl wrapping a CompatibilityEditor
	 * whose editor is an IGaltavelEditor.
	 */
	private IConnector getItemConnector(CTabItem item) {
		IConnector cn = null;

		// Each link in this chain is type-checked, so tabs without this model element, or with
		// another kind of editor, yield null.
		Object itemData = item.getData("modelElement");
		if (itemData != null && itemData instanceof PartImpl) {
			Object compEditor = ((PartImpl) itemData).getObject();
			if (compEditor != null && compEditor instanceof CompatibilityEditor) {
				IEditorPart editor = ((CompatibilityEditor) compEditor)
						.getEditor();
				if (editor != null && editor instanceof IGaltavelEditor) {
					cn = ((IGaltavelEditor) editor).getConnector();
				}
			}
		}

		return cn;
	}
}

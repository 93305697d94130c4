/*
 * Paints an info panel on each paint event: a light rounded box with a grey border, then two lines
 * of dark text. Each line is centred horizontally, and the pair of lines is centred vertically.
 * The data object is held by reference and read at every paint, so changing its fields and
 * redrawing the control updates the panel.
 */
package com.dell.toad.ui.util.rcp.macos.painters;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

import com.dell.toad.ui.util.colors.CommonColorRegistry;

/**
 * Paints a rounded panel with two centred lines, each an optional image followed by text, from
 * its data as it stands at paint time.
 */
public class InfoPanelPainter implements PaintListener {

    /**
     * What the panel shows; the second line's entries are joined by two spaces.
     */
    public static class InfoPanelData {
        public Image firstImage;
        public String firstLineText;
        public Image secondImage;
        public String[] secondLineText;
    }

    private static final int GAP = 4;

    private final InfoPanelData data;

    public InfoPanelPainter(InfoPanelData data) {
        this.data = data;
    }

    @Override
    public void paintControl(PaintEvent e) {
        GC gc = e.gc;
        Rectangle area = ((Control) e.widget).getBounds();
        gc.setBackground(CommonColorRegistry.getColor(238, 240, 232));
        // Width and height minus one keep the outline's right and bottom edges inside the control;
        // 8 is the corner arc size in both directions.
        gc.fillRoundRectangle(0, 0, area.width - 1, area.height - 1, 8, 8);
        gc.setForeground(CommonColorRegistry.getColor(160, 160, 160));
        gc.drawRoundRectangle(0, 0, area.width - 1, area.height - 1, 8, 8);
        gc.setForeground(CommonColorRegistry.getColor(50, 50, 50));
        int lineHeight = gc.getFontMetrics().getHeight();
        // Example: a 60-pixel-high panel with 15-pixel lines gives top (60 - 30 - 4) / 2 = 13, and
        // the second line then starts at 13 + 15 + 4 = 32.
        int top = (area.height - 2 * lineHeight - GAP) / 2;
        paintLine(gc, area.width, top, data.firstImage, data.firstLineText);
        String second = data.secondLineText == null ? null : String.join("  ", data.secondLineText).trim(); //$NON-NLS-1$
        paintLine(gc, area.width, top + lineHeight + GAP, data.secondImage, second);
    }

    private static void paintLine(GC gc, int width, int y, Image image, String text) {
        String line = text == null ? "" : text; //$NON-NLS-1$
        int textWidth = gc.textExtent(line).x;
        int imageWidth = image == null ? 0 : image.getBounds().width + GAP;
        // Image and text are centred as one block; example: width 200, a 16-pixel image (20 with
        // the gap) and 100-pixel text give x = 40, with the text at 60.
        int x = (width - imageWidth - textWidth) / 2;
        if (image != null) {
            // The image is centred vertically within the font's line height.
            gc.drawImage(image, x, y + (gc.getFontMetrics().getHeight() - image.getBounds().height) / 2);
        }
        gc.drawText(line, x + imageWidth, y, true);
    }
}

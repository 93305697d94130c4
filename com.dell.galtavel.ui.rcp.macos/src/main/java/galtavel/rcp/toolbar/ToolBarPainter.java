/*
 * Paints the toolbar background as a vertical gradient from the foreground colour at the top to
 * the background colour at the bottom. It uses darker greys while ShellActivationService reports
 * the window active, and near-flat pale greys otherwise, so the toolbar dims when focus leaves.
 */
package galtavel.rcp.toolbar;

import com.dell.toad.ui.util.colors.CommonColorRegistry;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;

import galtavel.rcp.shell.ShellActivationService;

final class ToolBarPainter implements PaintListener {
	public void paintControl(PaintEvent e) {
		GC gc = e.gc;
		if (ShellActivationService.isShellActive()) {
			gc.setForeground(CommonColorRegistry.getColor(219, 219, 219));
			gc.setBackground(CommonColorRegistry.getColor(201, 201, 201));
		} else {
			gc.setForeground(CommonColorRegistry.getColor(246, 246, 246));
			gc.setBackground(CommonColorRegistry.getColor(244, 244, 244));
		}
		gc.fillGradientRectangle(e.x, e.y, e.width, e.height, true);
	}
}

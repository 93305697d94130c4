/*
 * Renders a CTabFolder as a centered row of joined tabs above a rounded panel, reusing the chevron
 * drawing and text flags of AbstractMacCTabFolderRenderer. computeTrim shifts the header to center
 * the tabs and enlarges the body. draw sends the body to drawBody, the chevron to drawChevron and
 * each tab index to drawTab, which paints background and text according to the SWT.BACKGROUND and
 * SWT.FOREGROUND bits of the state. The header itself is never painted.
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

@SuppressWarnings( "restriction" )
public class MacCTabRenderer extends AbstractMacCTabFolderRenderer
{
	private static final Color BODY_BACKGROUND = CommonColorRegistry.getColor( 205, 204, 205 );
	private static final Color BODY_BORDER = CommonColorRegistry.getColor( 197, 198, 197 );
	
	private static final Color FONT_COLOR_SELECTED = CommonColorRegistry.getColor( 255, 255, 255 );
	private static final Color FONT_COLOR_UNSELECTED = CommonColorRegistry.getColor( 0, 0, 0 );
	
	private static final Color TAB_BACKGROUND_SELECTED = CommonColorRegistry.getColor( 110, 109, 110 );
	private static final Color TAB_BACKGROUND_UNSELECTED = CommonColorRegistry.getColor( 255, 255, 255 );
	
	private static final Color TAB_BORDER_SELECTED = CommonColorRegistry.getColor( 108, 107, 108 );
	private static final Color TAB_BORDER_UNSELECTED = CommonColorRegistry.getColor( 197, 196, 197 );
	
	private static final int UPPER_INDENT = 16;
	private static final int HORIZONTAL_INDENT = 14;
	
	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------
	
	@Inject
	public MacCTabRenderer( CTabFolder parent )
	{
		super( parent );
	}
	
	//--------------------------------------------------------------------------
	// CTabFolderRenderer overrides
	//--------------------------------------------------------------------------
	
	@Override
	protected Rectangle computeTrim( int part, int state, int x, int y, int width, int height )
	{
		Rectangle r = super.computeTrim( part, state, x, y, width, height );
		
		switch( part )
		{
			case PART_HEADER:
			{
				// Shifts the header left by half the width the tabs leave free, which centers
				// them. For example, a 400-pixel folder with 200 pixels of tabs moves x by 100. x
				// is then capped so it never ends above -20.
				int folderWidth = this.parent.getBounds().width;
				for( CTabItem item : this.parent.getItems() )
				{
					folderWidth -= item.getBounds().width;
				}
				r.x -= folderWidth / 2;
				r.y -= 10;
				if( r.x > -20 )
				{
					r.x = -20;
				}
				r.height = 20;
				break;
			}
			case PART_BODY:
				// Body trim grows 14 pixels per side and 42 in height, and starts 10 pixels higher
				// before the shared shift below.
				r.x -= HORIZONTAL_INDENT;
				r.width += 2 * HORIZONTAL_INDENT;
				r.height += 32;
				r.height += 10;
				r.y -= 10;
				break;
			default:
				// Non-negative parts are tab indices, each widened by 20 pixels; the other part
				// constants keep the stock trim.
				if( part >= 0 )
				{
					r.width += 20;
				}
				break;
		}
		
		// Applies to every part, so the header and the body both end 26 pixels above the stock
		// trim.
		r.y -= UPPER_INDENT;
		
		return r;
	}
	
	@Override
	protected void draw( int part, int state, Rectangle bounds, GC gc )
	{
		switch( part )
		{
			case PART_HEADER:
				break;
			case PART_BODY:
				drawBody( part, state, bounds, gc );
				break;
			case PART_CHEVRON_BUTTON:
				drawChevron( bounds, gc, state );
				break;
			default:
				// Indices beyond the item count are ignored, which keeps drawTab's array lookup in
				// range.
				if( part >= 0 && part < parent.getItemCount() )
				{
					drawTab( part, gc, bounds, state );
				}
				break;
		}
	}
	
	@Override
	protected void drawBody( int part, int state, Rectangle bounds, GC gc )
	{
		gc.setBackground( BODY_BACKGROUND );
		gc.setForeground( BODY_BORDER );
		
		// The panel is inset 7 pixels at the left, 26 at the top and 10 at the bottom, and its
		// height also subtracts bounds.y. For example, bounds (0, 0, 300, 200) give a rounded
		// rectangle at (7, 26) sized 285 by 164.
		int x = bounds.x + HORIZONTAL_INDENT - 7;
		int y = bounds.y + 26;
		int width = bounds.width - 2 * HORIZONTAL_INDENT + 13;
		int height = bounds.height - bounds.y - 26 - 10;
		gc.fillRoundRectangle( x, y, width, height, 12, 12 );
		gc.drawRoundRectangle( x, y, width, height, 12, 12 );
	}
	
	void drawTab( int index, GC gc, Rectangle bounds, int state )
	{
		// Empty areas, hidden tabs and tabs outside the current clip all return before any
		// painting.
		if( bounds.width == 0 || bounds.height == 0 )
		{
			return;
		}
		
		CTabItem item = parent.getItems()[index];
		
		int x = bounds.x;
		int y = bounds.y;
		int height = bounds.height;
		int width = bounds.width;
		
		if( !item.isShowing() )
		{
			return;
		}
		
		Rectangle clipping = gc.getClipping();
		if( !clipping.intersects( bounds ) )
		{
			return;
		}
		
		if( ( state & SWT.BACKGROUND ) != 0 )
		{
			drawTabBackground( index, gc, state, width, height, x, y );
		}
		
		if( ( state & SWT.FOREGROUND ) != 0 )
		{
			drawText( gc, state, item, x, y, height, width );
		}
	}
	
	private void drawTabBackground( int index, GC gc, int state, int width, int height, int xDraw, int yDraw )
	{
		boolean isFirst = ( index == 0 );
		boolean isLast = ( index == parent.getItemCount() - 1 );
		boolean isSelected = ( ( state & SWT.SELECTED ) != 0 );
		
		Color backgroundColor = isSelected ? TAB_BACKGROUND_SELECTED : TAB_BACKGROUND_UNSELECTED;
		Color foregroundColor = isSelected ? TAB_BORDER_SELECTED : TAB_BORDER_UNSELECTED;
		
		gc.setBackground( backgroundColor );
		gc.setForeground( foregroundColor );
		
		// Tabs join like a segmented control: a lone tab is fully rounded. The first and last tabs
		// are drawn rounded, then a square fill covers their inner corners and the straight edges
		// are redrawn, so only the outer corners stay round. Middle tabs are plain rectangles.
		if( isFirst && isLast )
		{
			gc.fillRoundRectangle( xDraw, yDraw, width, height, 8, 8 );
			gc.drawRoundRectangle( xDraw, yDraw, width, height, 8, 8 );
		}
		else if( isFirst )
		{
			gc.fillRoundRectangle( xDraw, yDraw, width, height, 8, 8 );
			gc.drawRoundRectangle( xDraw, yDraw, width, height, 8, 8 );
			gc.fillRectangle( xDraw + 4, yDraw, width - 4, height );
			gc.drawLine( xDraw + width, yDraw, xDraw + width, yDraw + height );
			gc.drawLine( xDraw + 3, yDraw, xDraw + width, yDraw );
			gc.drawLine( xDraw + 3, yDraw + height, xDraw + width, yDraw + height );
		}
		else if( isLast )
		{
			gc.fillRoundRectangle( xDraw, yDraw, width, height, 8, 8 );
			gc.drawRoundRectangle( xDraw, yDraw, width - 1, height, 8, 8 );
			gc.fillRectangle( xDraw, yDraw, width - 4, height );
			gc.drawLine( xDraw, yDraw, xDraw, yDraw + height );
			gc.drawLine( xDraw, yDraw, xDraw + width - 4, yDraw );
			gc.drawLine( xDraw, yDraw + height, xDraw + width - 4, yDraw + height );
		}
		else
		{
			gc.fillRectangle( xDraw, yDraw, width, height );
			gc.drawRectangle( xDraw, yDraw, width, height );
		}
	}
	
	void drawText( GC gc, int state, CTabItem item, int x, int y, int height, int width )
	{
		// The GC font is restored at the end so the item's font does not carry into later drawing
		// on the same GC.
		Font gcFont = gc.getFont();
		
		Font font = item.getFont() == null ? this.parent.getFont() : item.getFont();
		
		gc.setFont( font );
		
		String text = item.getText();
		Point extent = gc.textExtent( text, TEXT_FLAGS );
		// Text is centered and nudged 1 pixel right, so a 60-pixel tab with 40-pixel text starts
		// the text at x + 11.
		int textY = y + ( height - extent.y ) / 2;
		int textX = x + ( ( width - extent.x ) / 2 ) + 1;
		
		boolean isSelected = ( ( state & SWT.SELECTED ) != 0 );
		gc.setForeground( isSelected ? FONT_COLOR_SELECTED : FONT_COLOR_UNSELECTED );
		
		gc.drawText( text, textX, textY, TEXT_FLAGS );
		
		gc.setFont( gcFont );
	}
}

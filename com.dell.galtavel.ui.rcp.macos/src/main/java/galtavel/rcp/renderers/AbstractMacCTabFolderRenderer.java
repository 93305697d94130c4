/*
 * Draws CTabFolder parts in a flat macOS style on top of SWT's stock renderer, as a base for
 * subclasses such as MacCTabRenderer. SWT calls computeSize and computeTrim for layout, then draw
 * for each part. Here draw paints only the minimize and maximize buttons. drawBody, drawChevron,
 * prepareEditorBackground and getShortenedText are helpers that a subclass calls from its own
 * draw. The colors and images are static, fetched once when the class loads and shared by every
 * instance.
 */
package galtavel.rcp.renderers;

import com.dell.toad.common.util.ReflectionHelper;
import com.dell.toad.ui.util.colors.CommonColorRegistry;
import com.dell.galtavel.images.IconFactory;
import com.dell.galtavel.ui.services.IUiService;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolderRenderer;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public abstract class AbstractMacCTabFolderRenderer extends CTabFolderRenderer
{
	private static final Color BODY_BACKGROUND = CommonColorRegistry.getColor( 246, 246, 246 );
	private static final Color	BODY_BORDER	= CommonColorRegistry.getColor(157, 157, 157);
	
	/**
	 * Active tab colors come in pairs: prepareEditorBackground puts each _1 shade in the GC
	 * foreground and the matching _2 shade in the background.
	 */
	private static final Color ITEM_BACKGROUND_ACTIVE_1 = CommonColorRegistry.getColor( 184, 182, 184 );
	private static final Color ITEM_BACKGROUND_ACTIVE_2 = CommonColorRegistry.getColor( 176, 174, 176 );
	private static final Color ITEM_BACKGROUND_ACTIVE_HOT_1 = CommonColorRegistry.getColor( 175, 173, 175 );
	private static final Color ITEM_BACKGROUND_ACTIVE_HOT_2 = CommonColorRegistry.getColor( 167, 165, 167 );
	protected static final Color ITEM_BACKGROUND_ACTIVE_SELECTED_1 = CommonColorRegistry.getColor( 212, 210, 212 );
	protected static final Color ITEM_BACKGROUND_ACTIVE_SELECTED_2 = CommonColorRegistry.getColor( 204, 202, 204 );
	private static final Color ITEM_BACKGROUND_INACTIVE = CommonColorRegistry.getColor( 236, 236, 236 );
	private static final Color ITEM_BACKGROUND_INACTIVE_HOT = CommonColorRegistry.getColor( 227, 227, 227 );
	private static final Color ITEM_BACKGROUND_INACTIVE_SELECTED = CommonColorRegistry.getColor( 246, 246, 246 );
	protected static final Color COLOR_BORDER = CommonColorRegistry.getColor( 220, 220, 221 );
	
	protected static final Image CHEVRON = IconFactory.getImage( "mac-editor-tab-chevron", true );
	private static final Image	MAXIMIZE = IconFactory.getImage( "mac-maximize" );		
	private static final Image MINIMIZE = IconFactory.getImage( "mac-minimize" );
	
	private static final Color MINMAX_BACKGROUND_COLOR = CommonColorRegistry.getColor( 221, 221, 221 );
	private static final Image RESTORE = IconFactory.getImage( "mac-restore" );
	
	/**
	 * Transparent so the text keeps the tab fill behind it, and mnemonic so an ampersand
	 * underlines the next character instead of being printed.
	 */
	protected static final int TEXT_FLAGS = SWT.DRAW_TRANSPARENT | SWT.DRAW_MNEMONIC;
	
	protected final IUiService uiService = PlatformUI.getWorkbench().getService( IUiService.class );
	
	//--------------------------------------------------------------------------
	// Constructors
	//--------------------------------------------------------------------------
	
	protected AbstractMacCTabFolderRenderer( CTabFolder parent )
	{
		super( parent );
	}
	
	//--------------------------------------------------------------------------
	// CTabFolderRenderer overrides
	//--------------------------------------------------------------------------
	
	@Override
	protected Point computeSize( int part, int state, GC gc, int wHint, int hHint )
	{
		Point size = null;
		
		// Close buttons get a fixed 16 by 16 and the chevron 16 by 11, whatever the hints. Every
		// other part keeps the stock size.
		switch( part )
		{
			case PART_CLOSE_BUTTON:
				size = new Point( 16, 16 );
				break;
			case PART_CHEVRON_BUTTON:
				size = new Point( 16, 11 );
				break;
			default:
				size = super.computeSize( part, state, gc, wHint, hHint );
				break;
		}
		
		return size;
	}
	
	@Override
	protected Rectangle computeTrim( int part, int state, int x, int y, int width, int height )
	{
		Rectangle r = super.computeTrim( part, state, x, y, width, height );
		
		// Header trim is forced to 24 pixels tall. Body trim loses 2 pixels on each side, so a
		// stock (-1, -1, 102, 102) becomes (1, 1, 98, 98).
		switch (part) {
			case PART_HEADER:
				r.height = 24;
				break;
			case PART_BODY:
				r.x += 2;
				r.y += 2;
				r.width -= 4;
				r.height -= 4;
				break;
		}
		
		return r;
	}
	
	protected void draw( int part, int state, Rectangle bounds, GC gc )
	{
		switch( part )
		{
			case PART_MAX_BUTTON:
				drawMaximizeButton( gc, bounds, state );
				break;
			case PART_MIN_BUTTON:
				drawMinimizeButton( gc, bounds, state );
				break;
			default:
				break;
		}
	}
	
	protected void drawBody( int part, int state, Rectangle bounds, GC gc )
	{
		// The outline stops one pixel short of the right and bottom edges because drawRectangle
		// spans width+1 by height+1 pixels.
		gc.setBackground( BODY_BACKGROUND );
		gc.fillRectangle( new Rectangle( bounds.x, bounds.y, bounds.width, bounds.height ) );
		
		gc.setForeground( BODY_BORDER );
		gc.drawRectangle( bounds.x, bounds.y, bounds.width - 1, bounds.height - 1 );
	}
	
	protected void drawChevron( Rectangle bounds, GC gc, int state )
	{
		// A zero-size area means the chevron is hidden, so nothing is drawn.
		if( bounds.width == 0 || bounds.height == 0 )
		{
			return;
		}
		
		gc.drawImage( CHEVRON, bounds.x, bounds.y );
	}
	
	void drawMaximizeButton( GC gc, Rectangle maxRect, int maxImageState )
	{
		if( maxRect.width == 0 || maxRect.height == 0 )
		{
			return;
		}
		
		// The icon follows the folder state: RESTORE once the folder is maximized and MAXIMIZE
		// otherwise. The state argument is not consulted.
		if( !parent.getMaximized() )
		{
			drawMinMax( MAXIMIZE, gc, maxRect );
		}
		else
		{
			drawMinMax( RESTORE, gc, maxRect );
		}
	}
	
	void drawMinimizeButton( GC gc, Rectangle minRect, int minImageState )
	{
		if( minRect.width == 0 || minRect.height == 0 )
		{
			return;
		}
		
		// Same rule as the maximize button, using MINIMIZE and the minimized state.
		if( !parent.getMinimized() )
		{
			drawMinMax( MINIMIZE, gc, minRect );
		}
		else
		{
			drawMinMax( RESTORE, gc, minRect );
		}
	}
	
	private void drawMinMax( Image image, GC gc, Rectangle rect )
	{
		gc.setBackground( MINMAX_BACKGROUND_COLOR );
		// The fill matches the image size exactly, so only the icon area gets the min/max
		// background, 3 pixels inside the button.
		gc.fillRectangle( rect.x + 3, rect.y + 3, image.getBounds().width, image.getBounds().height );
		gc.drawImage( image, rect.x + 3, rect.y + 3 );
	}
	
	//--------------------------------------------------------------------------
	// Class specific methods
	//--------------------------------------------------------------------------
	
	protected String getShortenedText( GC gc, CTabItem item, int expectedTextWidth, String text )
	{
		// The caller's text comes back unchanged when the width is not positive, when the item
		// already caches text cut for exactly this width, or when any reflective lookup or call
		// throws. Otherwise the superclass's non-public shortenText fits the item's full text into
		// the width, and "..." is appended if anything was cut.
		try
		{
			if( expectedTextWidth > 0 )
			{
				//using reflection, retrieve value of 'shortenedText' from the tab item
				Object o = ReflectionHelper.getField( item, "shortenedText" );
				Integer shortenedTextWidth = null;
				if( o != null )
				{
					shortenedTextWidth = Integer.parseInt( ReflectionHelper.getField( item, "shortenedTextWidth" ).toString() );
				}
				// For example, text cached for 80 pixels on a tab now given 60 is shortened again;
				// with nothing cached it is computed on every call.
				if( o == null || shortenedTextWidth != expectedTextWidth )
				{
					// An empty ellipsis makes the result only the fitted prefix, so the comparison
					// below tells whether anything was dropped.
					text = (String) ReflectionHelper.invokeMethod( CTabFolderRenderer.class, this, "shortenText", new Class[] {
						GC.class, String.class, int.class, String.class }, new Object[] {
						gc, item.getText(), expectedTextWidth, new String( "" ) } );
					if( !text.equals( item.getText() ) )
					{
						text += "..."; //$NON-NLS-1$
					}
				}
			}
		}
		catch( Exception ex )
		{
			//empty by design
		}
		return text;
	}
	
	protected void prepareEditorBackground( GC gc, boolean active, boolean selected, boolean hot )
	{
		// Selected is checked before hot, so a selected tab under the pointer gets the selected
		// colors. Inactive tabs use one shade for both foreground and background.
		if( active )
		{
			if( selected )
			{
				gc.setForeground( ITEM_BACKGROUND_ACTIVE_SELECTED_1 );
				gc.setBackground( ITEM_BACKGROUND_ACTIVE_SELECTED_2 );
			}
			else if( hot )
			{
				gc.setForeground( ITEM_BACKGROUND_ACTIVE_HOT_1 );
				gc.setBackground( ITEM_BACKGROUND_ACTIVE_HOT_2 );
			}
			else
			{
				gc.setForeground( ITEM_BACKGROUND_ACTIVE_1 );
				gc.setBackground( ITEM_BACKGROUND_ACTIVE_2 );
			}
		}
		else
		{
			if( selected )
			{
				gc.setForeground( ITEM_BACKGROUND_INACTIVE_SELECTED );
				gc.setBackground( ITEM_BACKGROUND_INACTIVE_SELECTED );
			}
			else if( hot )
			{
				gc.setForeground( ITEM_BACKGROUND_INACTIVE_HOT );
				gc.setBackground( ITEM_BACKGROUND_INACTIVE_HOT );
			}
			else
			{
				gc.setForeground( ITEM_BACKGROUND_INACTIVE );
				gc.setBackground( ITEM_BACKGROUND_INACTIVE );
			}
		}
	}
}

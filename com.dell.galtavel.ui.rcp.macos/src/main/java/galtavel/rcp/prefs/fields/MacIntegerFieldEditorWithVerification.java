package galtavel.rcp.prefs.fields;

import com.dell.galtavel.configuration.ConfigurationRegistry;
import com.dell.galtavel.prefs.fields.DependentIntegerFieldEditorWithVerification;
import com.dell.galtavel.ui.decorators.MacFieldErrorControlDecorator;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.swt.widgets.Composite;

public class MacIntegerFieldEditorWithVerification extends DependentIntegerFieldEditorWithVerification
{
	/**
	 * Field initializers run after the superclass constructor, so the text control already exists
	 * when this decoration is attached to it.
	 */
	private final ControlDecoration dec = new MacFieldErrorControlDecorator( getTextControl() );
	
	/**
	 * Constructor with a text limit of 10 characters
	 * 
	 * @param name preference name
	 * @param labelText label of the field
	 * @param parent parent composite
	 */
	public MacIntegerFieldEditorWithVerification( String name, String labelText, Composite parent )
	{
		this( name, labelText, parent, 10 );
	}
	
	/**
	 * @param name preference name
	 * @param labelText label of the field
	 * @param parent parent composite
	 * @param textLimit maximum number of characters in the text field
	 */
	public MacIntegerFieldEditorWithVerification( String name, String labelText, Composite parent, int textLimit )
	{
		super( name, labelText, parent, textLimit );
	}
	
	@Override
	protected void clearErrorMessage()
	{
		super.clearErrorMessage();
		
		// On Mac RCP only, the tooltip and decoration are also reset so that no stale error text
		// stays visible once the base message is cleared.
		if( ConfigurationRegistry.isMacRcp() )
		{
			getTextControl().setToolTipText( "" );
			dec.hide();
		}
	}
	
	@Override
	public void showErrorMessage()
	{
		super.showErrorMessage();
		
		if( ConfigurationRegistry.isMacRcp() )
		{
			// The same error text goes to the tooltip and to the decoration's description.
			// clearErrorMessage resets both.
			getTextControl().setToolTipText( getErrorMessage() );
			dec.setDescriptionText( getErrorMessage() );
			dec.show();
		}
	}
}

/*
 * Shows an about window with an image, a version line and a build line. The version comes from
 * version.properties in this bundle, and the build is the last segment of the Bundle-Version
 * header of another bundle. A button hands the bundled license PDF to the operating system. A
 * static flag is set in open() and cleared in close(), and all instances share it, so other code
 * can ask isOpened() whether an about window is showing.
 */
package galtavel.rcp.dialogs;

import com.dell.galtavel.images.IconFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.osgi.framework.Bundle;

public class AboutDialog extends Window {

	private static boolean isOpened = false;
	
	public static boolean isOpened()
	{
		return isOpened;
	}
	
	public AboutDialog(Shell parentShell) {
		super(parentShell);

	}

	/**
	 * Get version.properties
	 */
	private String getVersion() {
		Bundle bundle = Platform.getBundle("com.dell.galtavel.ui.rcp.macos");
		URL url = bundle.getEntry("version.properties");
		
		Properties props = new Properties();
		// If reading fails, the stack trace is printed and every part falls back to "?", giving
		// "?.?.?"; a single missing key gives, for example, "1.2.?".
		try (InputStream in = url.openConnection().getInputStream()) {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		String major = props.getProperty("version.major", "?");
		String minor = props.getProperty("version.minor", "?");
		String rev   = props.getProperty("version.rev",   "?");
		
		return major+"."+minor+"."+rev;
		 
	}

	/**
	 * Get build number from MANIFEST.MF (Bundle-Version)
	 */
	private String getBundleVersion()
	{
		return Platform.getBundle("com.dell.galtavel").getHeaders().get("Bundle-Version");
	}
	
	/**
	 * Get the last segment of the bundle version
	 */
	private String getBundleVersionTimestamp()
	{
		String bv =  getBundleVersion();
		String result = "?";
		int last_ch_index = bv.lastIndexOf('.');
		if (last_ch_index>=0 && bv.length()>last_ch_index+1)
		{
			result = bv.substring(last_ch_index+1);
		}
		
		return result;		
	}
	
	/**
	 * Configure
	 */
	@Override
	public void create() {
		// The style must be set before super.create(), because the shell is built with it there.
		setShellStyle(SWT.BORDER | SWT.TITLE | SWT.CLOSE);
		super.create();
	}

	/**
	 * Handle button press.
	 */
	private void buttonPressed(Buttons buttonId) {
		switch (buttonId) {
		case LICENSE_BUTTON_ID:
			try {
				URL externalform = getClass().getResource("/license/License.pdf");
				// The PDF is copied out of the bundle to a real file so the external program,
				// launched by path, can open it.
				URL entry = FileLocator.toFileURL(externalform);
				Program.launch( entry.getPath());
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Draw and define listeners
	 */
	protected Control createContents(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		GridLayout glmain = new GridLayout();
		container.setLayout(glmain);
		
		
		Label aboutLabel = new Label(container, SWT.NONE);
		aboutLabel.setImage(IconFactory.getImage("about"));
		
		Composite version_composite = new Composite(container, SWT.NONE);
		version_composite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Two columns place the version text and the license button side by side.
		version_composite.setLayout(new GridLayout(2, false));
		
		// A read-only text with the container's background looks like a label but lets the user
		// select and copy the version.
		Text text = new Text(version_composite, SWT.MULTI | SWT.READ_ONLY | SWT.FULL_SELECTION);
		text.setBackground(container.getBackground());
		
		String version = "Version: " + getVersion();		
		String build = "Build: " + getBundleVersionTimestamp();
		
		text.setText(version+"\n"+build);
		Button licenseBtn = new Button(version_composite, SWT.PUSH);
		licenseBtn.setText("License Agreement");
		licenseBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				buttonPressed(Buttons.LICENSE_BUTTON_ID);
			}
		});
		licenseBtn.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false));
		
		return container;
	}

	@Override
	public int open() {
		isOpened = true;
		return super.open();
	}
	
	@Override
	public boolean close()
	{
		isOpened = false;
		return super.close();
	}

	/**
	 * Predefined buton's ID enum
	 */
	private enum Buttons {
		LICENSE_BUTTON_ID;
	}

}

/*
 * Supplies the bundle of the running RcpPlugin as the bundle this AbstractImageProvider works
 * against.
 */
package galtavel.rcp.images;

import com.dell.galtavel.ui.images.AbstractImageProvider;

import org.osgi.framework.Bundle;

import galtavel.rcp.RcpPlugin;

public class TMacImageProvider extends AbstractImageProvider
{
	@Override
	public Bundle getBundle()
	{
		return RcpPlugin.getDefault().getBundle();
	}
}

/*
 * Lets the CSS engine style the sash width of composites laid out by SashLayout, which keeps that
 * width in a field reached here only by reflection. Both applyCSSProperty and retrieveCSSProperty
 * use getSashLayout to find the layout behind a CompositeElement. They then write or read the
 * "sashWidth" field through ReflectionHelper.
 */
package galtavel.rcp.css.handlers;

import com.dell.toad.common.util.ReflectionHelper;
import com.dell.toad.common.util.exceptions.ReflectionException;

import org.eclipse.e4.ui.css.core.dom.properties.ICSSPropertyHandler;
import org.eclipse.e4.ui.css.core.engine.CSSEngine;
import org.eclipse.e4.ui.css.swt.dom.CompositeElement;
import org.eclipse.e4.ui.workbench.renderers.swt.SashLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Layout;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValue;

/**
 * CSS property handler for the sash width of a SashLayout.
 */
public class SashWidthHandler implements ICSSPropertyHandler {

    private static final String SASH_WIDTH_FIELD = "sashWidth";

    @Override
    public boolean applyCSSProperty(Object element, String property, CSSValue value,
            String pseudo, CSSEngine engine) throws Exception {
        if (!(value instanceof CSSPrimitiveValue)) {
            return false;
        }
        SashLayout sashLayout = getSashLayout(element);
        if (sashLayout != null) {
            // The value is read in pixels and truncated toward zero, so 3.7px sets a width of 3.
            float number = ((CSSPrimitiveValue) value).getFloatValue(CSSPrimitiveValue.CSS_PX);
            int newWidth = Float.valueOf(number).intValue();
            try {
                ReflectionHelper.setField(sashLayout, SASH_WIDTH_FIELD, newWidth);
                // True is returned only after the field was written; a non-primitive value, a
                // non-sash element or a reflection failure all end in false.
                return true;
            } catch (ReflectionException e) {
            }
        } 
        return false;
    }
    
    /**
     * Returns null unless the element wraps a Composite whose current layout is a SashLayout.
     */
    private SashLayout getSashLayout(Object element) {
        if (element instanceof CompositeElement) {
            Object nativeWidget = ((CompositeElement) element).getNativeWidget();
            if (nativeWidget instanceof Composite) {
                Layout layout = ((Composite) nativeWidget).getLayout();
                if (layout instanceof SashLayout) {
                    return (SashLayout) layout;
                }
            }
        }
        return null;
    }

    @Override
    public String retrieveCSSProperty(Object element, String property, String pseudo,
        CSSEngine engine) throws Exception {
        SashLayout sashLayout = getSashLayout(element);
        try {
            Integer width = (Integer) ReflectionHelper.getField(sashLayout, SASH_WIDTH_FIELD);
            return Integer.toString(width);
        } catch (ReflectionException e) {
        }
        // When the field cannot be read, "4" is reported as the width.
        return "4";
    }

}

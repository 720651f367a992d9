/*
 * Same WidgetLed behaviour as Widget, drawn with the widget_2 layout.
 */
package ch.garmevio.ledflashlight.core;

import ch.garmevio.ledflashlight.core.widgets.WidgetLed;

public class WidgetDouble  extends WidgetLed {

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_2;
	}
}

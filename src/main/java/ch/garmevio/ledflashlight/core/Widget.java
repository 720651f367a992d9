/*
 * Runs the shared WidgetLed behaviour with the widget_1 layout resource.
 */
package ch.garmevio.ledflashlight.core;

import ch.garmevio.ledflashlight.core.widgets.WidgetLed;

public class Widget extends WidgetLed {

	@Override
	protected int getWidgetLayout() {
		return R.layout.widget_1;
	}
}

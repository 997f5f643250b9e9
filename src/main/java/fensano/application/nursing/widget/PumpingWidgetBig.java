/*
 * Larger widget variant that acts exactly like PumpingWidget.
 */
package fensano.application.nursing.widget;

public class PumpingWidgetBig extends PumpingWidget {
}

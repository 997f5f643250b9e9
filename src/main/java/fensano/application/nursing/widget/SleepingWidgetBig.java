/*
 * Larger widget variant that acts exactly like SleepingWidget.
 */
package fensano.application.nursing.widget;

public class SleepingWidgetBig extends SleepingWidget {

}

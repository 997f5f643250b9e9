/*
 * Larger widget variant that acts exactly like NursingWidget.
 */
package fensano.application.nursing.widget;

public class NursingWidgetBig extends NursingWidget {

}

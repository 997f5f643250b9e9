/*
 * Four public flags describing widget content, all false when constructed.
 */
package app.widget;

public class WidgetFlags {
	public boolean hasTitle, hasDuration, hasType, hasIcon;
	public WidgetFlags() {
		hasTitle = false;
		hasDuration = false;
		hasType = false;
		hasIcon = false;
	}
}

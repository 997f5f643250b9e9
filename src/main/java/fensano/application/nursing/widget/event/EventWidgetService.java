package fensano.application.nursing.widget.event;

import android.content.Intent;
import android.widget.RemoteViewsService;

import widget.EventWidgetFactory;

/**
 * This is the service that provides the factory to be bound to the collection
 * service.
 */
public class EventWidgetService extends RemoteViewsService {
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each bound collection gets its own factory, built with the application context and the
		// binding intent.
		return new EventWidgetFactory(getApplicationContext(), intent);
	}
}

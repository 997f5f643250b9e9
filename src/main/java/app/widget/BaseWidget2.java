/*
 * Receives app widget broadcasts and routes the app's own encoded click actions to handleAction,
 * which subclasses extend and fall back on. Framework update broadcasts trigger a data refresh
 * through WidgetRefresher. Any other action is parsed by IntentActions and, if the subclass claims
 * it as its own, held back until the EULA is accepted.
 */
package app.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import app.format.SyncLogger;
import app.refresh.WidgetRefresher;
import app.res2.ViewMode;

import fensano.application.nursing.ApplicationInititalizeActivity;
import fensano.application.nursing.MyApplication;
import fensano.application.nursing.SessionListener.SessionType;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.CheckEulaActivity;

public abstract class BaseWidget2 extends AppWidgetProvider{

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches APPWIDGET_UPDATE to onUpdate, which is why that branch does
		// nothing further here.
		super.onReceive(context, intent);
		String action = intent.getAction();
		if(action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)){
			WidgetRefresher.getInstance().log("NewWidgetCreated");

		} else if(action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)){
		} else{
			dispatchAction(new IntentActions(action), intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		WidgetRefresher.getInstance().refreshData();
	}

	private boolean dispatchAction(IntentActions action, Intent intent) {
		if(action == null) {
			return false;
		}

		SyncLogger.logDebug("BaseWidget::handleAction: " + action);

		// While the EULA is pending, own actions open the EULA screen instead of acting, and they
		// count as handled.
		if(isOwnAction(action) && CheckEulaActivity.needsEula()) {
			CheckEulaActivity.launch(MyApplication.getAppContext());
			return true;
		}
		return handleAction(action, intent);
	}

	protected abstract boolean isOwnAction(IntentActions action);

	/**
	 * ToggleProfile calls saveCurrentProfile and nothing else. The OpenApp actions open the app on
	 * the matching session type in day view. Any other name returns false.
	 */
	protected synchronized boolean handleAction(IntentActions action, Intent intent) {
		if(action.isAction("ToggleProfile"))
		{
			SessionManager.getInstance().saveCurrentProfile();
			return true;
		}

		SessionType typeToOpen = null;
		if(action.isAction("OpenAppNursing")) {
			typeToOpen = SessionType.Nursing;
		} else if(action.isAction("OpenAppSleeping")) {
			typeToOpen = SessionType.Sleeping;
		} else if(action.isAction("OpenAppPumping")) {
			typeToOpen = SessionType.Pumping;
		} else if(action.isAction("OpenAppEvent")) {
			typeToOpen = SessionType.Event;
		}

		if(typeToOpen != null) {
			ApplicationInititalizeActivity.launch(typeToOpen, ViewMode.DayView);
			return true;
		}

		return false;
	}
}

/*
 * Hosts a pager of list fragments whose page set depends on the session type, and keeps the
 * visible page matched to the view mode reported by SessionManager. onCreate wires up the menu bar
 * controller, registers for session and view-mode callbacks, builds the pager for the current
 * session type and may launch the EULA screen. Activity and permission results are mapped to
 * UiAction and ActivityEvent values and handed to the menu bar controller. onDestroy removes both
 * listeners and disposes the controller.
 */
package fensano.application.nursing.activities.tabcontrol;

import app.activity.ActivityStack;
import pager.SectionsPagerAdapter;
import android.content.Intent;
import android.os.Bundle;

import app.ui.PagerTabActivity;

import fensano.application.nursing.R;
import fensano.application.nursing.SessionListener;
import fensano.application.nursing.SessionManager;
import fensano.application.nursing.activities.CheckEulaActivity;
import fensano.application.nursing.activities.tabcontrol.menubar.MenuBarController;

import ui3.BaseListFragment;
import app.res2.ViewMode;
import app.res2.ViewModeListener;
import ui.ActivityEvent;
import ui.UiAction;

public class TabControlActivity extends PagerTabActivity implements SessionListener, ViewModeListener {
	
	private MenuBarController menuBar = null;
	private final SessionType pendingListener = null; 
	private ViewMode currentTab = null;
	private SectionsPagerAdapter pagerAdapter;
	
	@Override
	public void onViewModeSelected(ViewMode tab) {
		// This is a reference comparison, so selecting the mode already shown leaves the pager
		// untouched.
		if ( tab == this.currentTab )
			return;

		currentTab = tab;
		
		// tabIndex ends as the position of the first fragment whose page type matches. With pages
		// [A, B, C], mode C gives 2. A mode that matches nothing gives 3, which the size check
		// below rejects, so the pager stays where it is.
		int tabIndex = 0;
		for ( BaseListFragment frag : this.pagerAdapter.getFragments() ) {
			ViewMode pt = frag.getPageType();
			
			if ( pt == tab )
				break;
			
			tabIndex++;
		}
		
		if ( pager != null && pager.getCurrentItem() != tabIndex && tabIndex < pagerAdapter.getFragments().size() )
			pager.setCurrentItem(tabIndex, true);
	}

	@Override
	public void onSessionTypeChanged(SessionType type) {
		ViewMode pageType = SessionManager.getInstance().getViewType();

		pager = (TabControlViewPager) findViewById(R.id.pager);
        // Every session type change builds a new adapter, which replaces the old page set.
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), type);
        pager.setAdapter(pagerAdapter);

        // Cleared so that the next call never returns early, even when the stored mode equals the
        // previous tab; this makes sure the new adapter gets positioned.
        currentTab = null;
        onViewModeSelected(pageType);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		UiAction action = UiAction.fromOrdinal(requestCode);
		ActivityEvent event = ActivityEvent.fromOrdinal(resultCode);
		
		if ( action == null )
			action = UiAction.Undefined;
		
		if ( event == null )
			event = ActivityEvent.Undefined; 
		
		menuBar.handleNotification(action, event, data);
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open left menu, and only leaves the screen when no menu was open.
		if ( menuBar.closeLeftMenuIfOpen() ) {
			return;
		}
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.page_tab_control );

		menuBar = new MenuBarController(this);
		menuBar.initialize();
		menuBar.start();
		
		SessionManager.getInstance().addSessionListener( this );
		SessionManager.getInstance().addViewListener( this );

		// Must run after setContentView, because it looks up the pager view in this layout.
		onSessionTypeChanged( SessionManager.getInstance().getSessionType() );
		
		if ( CheckEulaActivity.needsEula() ) {
			CheckEulaActivity.launchForResult(this, UiAction.Undefined);
		}
	}
	
	@Override
	protected void onDestroy() {
		SessionManager.getInstance().removeSessionListener( this );
		SessionManager.getInstance().removeViewListener( this );
		
		menuBar.dispose();
		
		ActivityStack.getInstance().unregister(this);
		
		super.onDestroy();
	}
	
	@Override
	public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults ) {
		
		UiAction action = UiAction.fromOrdinal(requestCode);
		
		menuBar.onRequestPermissionsResult(action, permissions, grantResults);
		
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
}

/*
 * Setup wizard that pages through WizardFragments in a ViewPager, with one dot image per page
 * marking the current one. startNewProfile saves an empty profile first and passes its id.
 * startShowAllSteps passes an existing id, and the Type extra picks the page list. Skip, or Finish
 * on the last page, asks for the notification permission. The wizard closes when that request
 * returns true, or when the result for that request code comes back. Results for other codes go to
 * the pager adapter. Every destroy notifies database listeners of a profile structure change.
 */
package fensano.application.nursing.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.util.ColorUtil;

import permission.PermissionRequester;

import app.activity.BaseActivity;

import app.data.tracking.MainDatabase;

import app.entry.EntryListener;

import app.ui.ThemeColors;

import data.DatabaseRegistry;

import fensano.application.nursing.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ui.UiAction;

import wizard.ImageWizardFragment;
import wizard.NameBirthdateWizardFragment;
import wizard.ThemeWizardFragment;
import wizard.WidgetsWizardFragment;
import wizard.WizardFragment;
import wizard.WizardPagerAdapter;

public class WizardStartActivity extends FragmentActivity {
		
	/**
	 * Both stay null until onCreate; the result handlers check the adapter for null.
	 */
	private WizardPagerAdapter pagerAdapter=null;
	private ViewPager viewPager=null;

	public static void startNewProfile(Activity parent,UiAction requestCode) {
		MainDatabase repository=DatabaseRegistry.getInstance().getDatabase();
		// The profile row exists before any page is shown, so pages work on a real id; its id
		// travels in the ProfileId extra.
		long id=repository.saveProfile(-1,"",new Date().getTime(),repository.countProfiles(),2,false, true);
		Intent intent=new Intent(parent,WizardStartActivity.class);
		intent.putExtra("ProfileId",id);
		intent.putExtra("Type","NewProfile");
		// The request code is the UiAction's ordinal, so the parent must compare against that.
		parent.startActivityForResult(intent,requestCode.ordinal());
	}

	private void requestNotificationPermission() {
		PermissionRequester req=new PermissionRequester();
		// On false the wizard stays open until onRequestPermissionsResult sees
		// PermissionPostNotifications.
		if(req.request(this,UiAction.PermissionPostNotifications,getString(R.string.text_permission_notification)))
			finish();
	}
	
	public static void startShowAllSteps(BaseActivity parent, UiAction requestCode, long profileId) {
		Intent intent=new Intent(parent,WizardStartActivity.class);
		intent.putExtra("ProfileId",profileId);
		intent.putExtra("Type","ShowAll");
		parent.startActivityFor(intent,requestCode);
	}
	
	private void updateProgressPanel(final int position) {
		Context context=getBaseContext();
		ViewGroup panel=(ViewGroup)findViewById(R.id.ProgressPanel);
		int imageCount=panel.getChildCount();
		// Loops over the adapter's count and relies on onCreate having added exactly one dot per
		// page.
		for(int i=0;i<pagerAdapter.getCount();i++) {
			ImageView img=(ImageView)panel.getChildAt(i);
        	if(i==position)
        		img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.wizard_status_active));
        	else
        		img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.wizard_status_inactive));
		}
		View skipButton=findViewById(R.id.SkipButton);
		// Listeners are set again on every page change, so each lambda captures the current
		// position.
		skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestNotificationPermission();
            }
        });
		TextView nextButton=(TextView)findViewById(R.id.NextButton);
		// With three pages, position 2 hides Skip and turns Next into Finish; positions 0 and 1
		// show Skip.
		if(position==pagerAdapter.getCount()-1) {
			skipButton.setVisibility(View.INVISIBLE);
			nextButton.setText(getResources().getString(R.string.label_finish));
			nextButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					requestNotificationPermission();
				}
			});
		}
		else {
			skipButton.setVisibility(View.VISIBLE);
			nextButton.setText(getResources().getString(R.string.label_next));
			nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	// Moving the pager fires onPageSelected, which redraws the dots and buttons
                	// for the new page.
                	viewPager.setCurrentItem(position+1);
                }
            });
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		if(pagerAdapter!=null)
			pagerAdapter.dispatchActivityResult(requestCode,resultCode,data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be set before super.onCreate for the inflated views to use it.
		setTheme(R.style.MyApplication_Dark);
		super.onCreate(savedInstanceState);
		int col=getResources().getColor(R.color.Color_Wizard_Background);
		// The background color is forced opaque before it colors the status bar.
		ThemeColors.getInstance().setStatusBar(this,ColorUtil.ensureOpaque(col));
		
        setContentView(R.layout.page_wizard_start);
        
        long profileId=getIntent().getLongExtra("ProfileId",-1);

		List<WizardFragment> list=new ArrayList<>();
		String type=getIntent().getStringExtra("Type");
		// ChangeColor gets only the theme page; NewProfile and every other type, ShowAll included,
		// get the same three pages.
		if(type.equals("ChangeColor"))
			list.add(new ThemeWizardFragment());
		else {
		if(type.equals("NewProfile")) {
			list.add(new NameBirthdateWizardFragment());
			list.add(new ImageWizardFragment());
			list.add(new WidgetsWizardFragment());
		}
		else {
			list.add(new NameBirthdateWizardFragment());
			list.add(new ImageWizardFragment());
			list.add(new WidgetsWizardFragment());
		}
		}
		pagerAdapter=new WizardPagerAdapter(getSupportFragmentManager(),profileId,list);
		
		viewPager=(ViewPager)findViewById(R.id.ViewPager);
		viewPager.setAdapter(pagerAdapter);

		Context context=getBaseContext();
		ViewGroup panel=(ViewGroup)findViewById(R.id.ProgressPanel);
		// One dot per page, with the first marked active to match the starting page.
		for(int i=0;i<pagerAdapter.getCount();i++) {
        	ImageView img=new ImageView(context);
        	if(i==0)
        		img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.wizard_status_active));
        	else
        		img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.wizard_status_inactive));
        	panel.addView(img);
        }
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        	@Override
            public void onPageScrollStateChanged(int state) {
            }
			@Override
            public void onPageScrolled(int position,float positionOffset,int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
            	updateProgressPanel(position);
            }
        });
		// Sets up the buttons for page 0, since the listener above only reacts to later page
		// changes.
		updateProgressPanel(0);
	}
	
	@Override
	protected void onDestroy() {
		// Runs on every destroy, whether the wizard finished, was skipped or was left with Back.
		DatabaseRegistry.getInstance().getDatabase().notifyListeners(EntryListener.ChangeType.ProfileStructureChanged);
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String permissions[],int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// The notification request ends the wizard whatever the user chose; other codes go to the
		// pages.
		if(requestCode==UiAction.PermissionPostNotifications.ordinal())
			finish();
		else if(pagerAdapter!=null)
			pagerAdapter.dispatchRequestPermissionsResult(requestCode,permissions,grantResults);
	}
}

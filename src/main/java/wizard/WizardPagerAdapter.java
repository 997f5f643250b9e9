/*
 * Serves a fixed list of pre-built wizard pages to a ViewPager and gives each page the profile id
 * up front. It also passes every result the activity receives to all pages.
 */
package wizard;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * Pages of the wizard, each editing the same profile; results that reach the activity are handed
 * to every page.
 */
public class WizardPagerAdapter extends FragmentStatePagerAdapter {
    private final List<WizardFragment> pages;

    public WizardPagerAdapter(FragmentManager fragmentManager, long profileId, List<WizardFragment> pages) {
        super(fragmentManager);
        this.pages = pages;
        for (WizardFragment page : pages) {
            // Runs before any page is added, since it replaces the page's arguments.
            page.setProfileId(profileId);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (WizardFragment page : pages) {
            // Every page gets every result whatever its request code; a page must ignore codes it
            // did not start.
            page.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WizardFragment page : pages) {
            page.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

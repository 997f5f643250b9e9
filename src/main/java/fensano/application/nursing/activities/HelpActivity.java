/*
 * Fills the help and feedback panel with menu entries, each of which opens an outside page or a
 * mail chooser. Entries for the support page and beta testing are always added. The subscription
 * entry appears only when the full subscription feature group is licensed. The two translation
 * entries appear only when the device's language is enabled in LanguageManager. Page entries send
 * a VIEW intent and ignore ActivityNotFoundException, so a tap does nothing when no app can open
 * the link.
 */
package fensano.application.nursing.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fensano.application.nursing.R;

import app.license.Feature;
import app.license.LicenseManager;
import app.settings.AppSettings;

import java.util.Locale;

import ui.LanguageManager;
import ui.SubActivity;
import ui.UiAction;

public class HelpActivity extends SubActivity
{
  public static void launch(Activity activity)
  {
    Intent intent = new Intent(activity, HelpActivity.class);
    activity.startActivityForResult(intent, UiAction.Undefined.ordinal());
  }

  @Override
  protected void initContent(FrameLayout baseContent, TextView titleTextView)
  {
    // Inflates the shared menu panel and sets its title; entries appear in the order they are
    // added below.
    View view = inflateContent(baseContent, titleTextView, R.layout.menu_panel, R.string.label_help_and_feedback);

    LinearLayout menuView = view.findViewById(R.id.MenuLayout);

    addMenuEntry(menuView, R.string.label_help_and_feedback, v ->
    {
      try
      {
        String uriString = "http://support-site.example/#support";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uriString));
        startActivity(i);
      }
      catch (ActivityNotFoundException e) { }
    });

    addMenuEntry(menuView, R.string.label_join_as_beta_user, v ->
    {
      try
      {
        String uriString = "https://play.google.com/apps/testing/fensano.application.nursing";
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(uriString));
        startActivity(i);
      }
      catch (ActivityNotFoundException e) { }
    });

    LicenseManager licenseManager = LicenseManager.getInstance();

    // Shown only when the license enables the full subscription group.
    if (licenseManager.isEnabledForFeatureGroup(Feature.Abo_Full_Abo))
    {
      addMenuEntry(menuView, R.string.text_manage_subscriptions, v ->
      {
        try
        {
          String uriString = "https://play.google.com/store/account/subscriptions?package=fensano.application.nursing";
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse(uriString));
          startActivity(i);
        }
        catch (ActivityNotFoundException e) { }
      });
    }

    final LanguageManager languageManager = LanguageManager.getInstance(AppSettings.getInstance());
    // The default locale's language code in lower case, e.g. "de", is what LanguageManager is
    // asked about and what both translation entries use.
    String language = Locale.getDefault().getLanguage().toLowerCase();
    final String finalLanguage = language;

    if (languageManager.isLanguageEnabled(language))
    {
      addMenuEntry(menuView, R.string.label_translate_short, v ->
      {
        try
        {
          // The string that getLocalizedName returns for this language is parsed as the page to
          // open.
          String uriString = languageManager.getLocalizedName(finalLanguage);
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse(uriString));
          startActivity(i);
        }
        catch (ActivityNotFoundException e) { }
      });

      addMenuEntry(menuView, R.string.label_translate_short_mail, v ->
      {
        String uriString = languageManager.getLocalizedName(finalLanguage);
        String languageName = languageManager.getLanguageName(finalLanguage);
        // The body is the translate text with {Language} replaced by the language name, then a
        // blank line, then the same string the page entry opens. For example, "Help with
        // {Language}" and German give "Help with German" followed by that string.
        String message = getString(R.string.label_translate).replace("{Language}", languageName);
        message += "\n\n" + uriString;

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.label_translate_short));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        // A chooser titled with the app name lets the user pick which app sends the message.
        startActivity(Intent.createChooser(emailIntent, getText(R.string.app_name)));
      });
    }
  }
}

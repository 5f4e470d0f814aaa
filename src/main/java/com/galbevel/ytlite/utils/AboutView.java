/*
 * Builds the screens for material-about-library and returns them as MaterialAboutList objects.
 * createMaterialAboutList fills four card builders (app, authors, support, others) and builds them
 * only once every item has been added. The list constructor's argument order sets the order in
 * which the cards appear. createAboutLicenseList returns four license cards in the same way. The
 * two nested click-action classes keep the View or Context they were given at construction and use
 * it only when the library calls onClick.
 */
package com.galbevel.ytlite.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.view.View;

import com.danielstone.materialaboutlibrary.ConvenienceBuilder;
import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;
import com.danielstone.materialaboutlibrary.items.MaterialAboutTitleItem;
import com.danielstone.materialaboutlibrary.model.MaterialAboutCard;
import com.danielstone.materialaboutlibrary.model.MaterialAboutList;
import com.danielstone.materialaboutlibrary.util.OpenSourceLicense;
import com.galbevel.ytlite.R;
import com.galbevel.ytlite.activities.LicensesActivity;

public class AboutView {

    /**
     * The Context supplies the strings and drawables, and the license click action keeps a
     * reference to it. The View is used for one thing only: it anchors the changelog Snackbar.
     */
    public static MaterialAboutList createMaterialAboutList(final Context c, View view) {

        MaterialAboutCard.Builder appCardBuilder = new MaterialAboutCard.Builder();

        // Add items to card
        appCardBuilder.addItem(new MaterialAboutTitleItem.Builder()
                .text(c.getString(R.string.app_name))
                .desc("\u00a9 2018 Alex Example")
                .icon(R.mipmap.ic_launcher)
                .build());

        // ConvenienceBuilder makes this version row from the given context. An identical row is
        // added to the support card further down, so the version appears twice in the list.
        appCardBuilder.addItem(ConvenienceBuilder.createVersionActionItem(c,
                c.getDrawable(R.drawable.ic_info_outline),
                "Version",
                false));

        // The changelog row does not open a screen. Its action shows a short Snackbar on the view
        // that was passed to this method.
        appCardBuilder.addItem(new MaterialAboutActionItem.Builder()
                .text("Changelog")
                .icon(R.drawable.ic_history)
                .setOnClickAction(new ChangelogClickAction(view))
                .build());

        // Tapping this row starts LicensesActivity through the captured Context.
        appCardBuilder.addItem(new MaterialAboutActionItem.Builder()
                .text("Licenses")
                .icon(R.drawable.ic_book)
                .setOnClickAction(new LicensesClickAction(c))
                .build());

        // The author card lists people. Rows that have no click action are display-only and do
        // nothing when tapped.
        MaterialAboutCard.Builder authorCardBuilder = new MaterialAboutCard.Builder();
        authorCardBuilder.title("Authors");
        authorCardBuilder.addItem(new MaterialAboutActionItem.Builder()
                .text("Alex Example")
                .subText("Bodoland, India")
                .icon(R.drawable.ic_person)
                .build());
        // This row is the only author row with an action. It opens a web URI through an on-click
        // action that ConvenienceBuilder builds.
        authorCardBuilder.addItem(new MaterialAboutActionItem.Builder()
                .text("Add me on Fb")
                .icon(R.drawable.ic_person_add)
                .setOnClickAction(ConvenienceBuilder.createWebsiteOnClickAction(c , Uri.parse("https://www.facebook.com/../000000000000000")))
                .build());
        authorCardBuilder.addItem(new MaterialAboutActionItem.Builder()
                .text("Sam Sample")
                .subText("Blogger from Assam")
                .icon(R.drawable.ic_person)
                .build());

        // Every item on the support card comes from a ConvenienceBuilder helper. Each helper pairs
        // an icon and a label with an action that launches another app: browser, store, email,
        // dialer or map.
        MaterialAboutCard.Builder supportCardBuilder = new MaterialAboutCard.Builder();
        supportCardBuilder.title("Communicate/Support");


        supportCardBuilder.addItem(ConvenienceBuilder.createVersionActionItem(c,
                c.getDrawable(R.drawable.ic_info_outline),
                "Version",
                false));

        supportCardBuilder.addItem(ConvenienceBuilder.createWebsiteActionItem(
                c,
                c.getDrawable(R.drawable.ic_earth),
                "Visit Website",
                true,
                Uri.parse("http://author.example")
        ));

        // The explicit cast on null tells the compiler which overload to use. Without it, the call
        // would be ambiguous between overloads whose last parameter types differ.
        supportCardBuilder.addItem(ConvenienceBuilder.createRateActionItem(c,
                c.getDrawable(R.drawable.ic_star_rate),
                "Rate this app",
                (CharSequence) null));

        // The two trailing string arguments are the recipient address and the subject line for the
        // email that is composed.
        supportCardBuilder.addItem(ConvenienceBuilder.createEmailItem(
                c,
                c.getDrawable(R.drawable.ic_email),
                "Send an email",
                true,
                "contact@author.example", //Email
                "Question/Issue/Siggestion/Other" //Email Subject
        ));
        supportCardBuilder.addItem(ConvenienceBuilder.createPhoneItem(
                c,
                c.getDrawable(R.drawable.ic_call),
                "Call me",
                true,
                "+00 00 0000 0000" //Phone Number
        ));
        // The map row passes a null subtext (cast to pick the overload) and gives the place as a
        // search string, not as coordinates.
        supportCardBuilder.addItem(ConvenienceBuilder.createMapItem(
                c,
                c.getDrawable(R.drawable.ic_map_dark),
                "Visit Bodoland",
                (CharSequence) null,
                "Bodoland"
        ));

        // The "Others" card has one informational row with HTML subtext and no click action, so
        // tapping it does nothing.
        MaterialAboutCard.Builder otherCardBuilder = new MaterialAboutCard.Builder();
        otherCardBuilder.title("Others");
        otherCardBuilder.addItem(new MaterialAboutActionItem.Builder()
                .icon(R.drawable.ic_info_outline)
                .text("Support Us")
                .subTextHtml("Firstly, thank you for downloading this app." +
                        " When using this app if you find anything bug/issue/errors on app" +
                        " then please report to us via email and please don't forget to rate" +
                        " this app if you are enjoying this app.")
                .setIconGravity(0)
                .build());


        // All items must be added before build() is called, because each builder is built once
        // here. Items added after this point would not appear.
        MaterialAboutCard card = appCardBuilder.build();
        MaterialAboutCard card2 = authorCardBuilder.build();
        MaterialAboutCard card3 = supportCardBuilder.build();
        MaterialAboutCard card4 = otherCardBuilder.build();

        return new MaterialAboutList(card, card2, card3, card4);
    }

    /**
     * Shows a short, fixed message instead of opening a changelog screen. Snackbar.make looks for
     * a suitable parent starting from the stored view, so that view must still be in a window
     * hierarchy when the row is tapped.
     */
    static class ChangelogClickAction implements MaterialAboutItemOnClickAction {

        private final View view;

         ChangelogClickAction(View view) {
            this.view = view;
        }
        @Override
        public void onClick() {
            Snackbar.make(view, "Initial release.", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the Context it was constructed with and starts LicensesActivity from it on every tap.
     */
    static class LicensesClickAction implements MaterialAboutItemOnClickAction {

        private final Context context;

        LicensesClickAction(Context context) {
            this.context = context;
        }

        @Override
        public void onClick() {
            context.startActivity(new Intent(context, LicensesActivity.class));
        }
    }
    public static MaterialAboutList createAboutLicenseList(final Context c) {

        MaterialAboutCard MaterialSeekbarPreferenceCard = ConvenienceBuilder.createLicenseCard(
                c,
                c.getDrawable(R.drawable.ic_book),
                "MaterialSeekbarPreference",
                "2015",
                "MrBIMC",
                OpenSourceLicense.APACHE_2);

        MaterialAboutCard AboutLibraryCard = ConvenienceBuilder.createLicenseCard(
                c,
                c.getDrawable(R.drawable.ic_book),
                "material-about-library",
                "2016",
                "Daniel Stone",
                OpenSourceLicense.APACHE_2);

        MaterialAboutCard ProjectBasicsCard = ConvenienceBuilder.createLicenseCard(
                c,
                c.getDrawable(R.drawable.ic_book),
                "ProjectBasics",
                "2017",
                "OsmAndroid",
                OpenSourceLicense.APACHE_2);

        MaterialAboutCard FadingTextViewCard = ConvenienceBuilder.createLicenseCard(
                c,
                c.getDrawable(R.drawable.ic_book),
                "FadingTextView",
                "2016",
                "Tomer Rosenfeld",
                OpenSourceLicense.APACHE_2);

        // The argument order here is the order in which the license cards are displayed.
        return new MaterialAboutList(MaterialSeekbarPreferenceCard,AboutLibraryCard, ProjectBasicsCard, FadingTextViewCard);
    }
}

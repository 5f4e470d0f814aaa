package osmandroid.project_basics;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the small helper library's drawer actions: rate, share and feedback intents.
 */
public class Task {
    public static void RateApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void ShareApp(Context context, String packageName, String title, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, text + "\nhttps://play.google.com/store/apps/details?id=" + packageName);
        context.startActivity(Intent.createChooser(share, title));
    }

    public static void Feedback(Context context, String address, String subject) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        context.startActivity(email);
    }
}

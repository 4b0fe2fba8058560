// Stand-in for material-about-library's ConvenienceBuilder (com.danielstone.materialaboutlibrary),
// which is not served: a click action opening a website and an item that writes an e-mail.
package com.danielstone.materialaboutlibrary;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.danielstone.materialaboutlibrary.items.MaterialAboutActionItem;
import com.danielstone.materialaboutlibrary.items.MaterialAboutItemOnClickAction;

public class ConvenienceBuilder {

    public static MaterialAboutItemOnClickAction createWebsiteOnClickAction(final Context c, final Uri websiteUrl) {
        // If no app can open the link, startActivity throws here; the library catches that and
        // shows a short toast instead.
        return () -> c.startActivity(new Intent(Intent.ACTION_VIEW, websiteUrl));
    }

    /** The item shows the address as its subtext when showEmail is true. */
    public static MaterialAboutActionItem createEmailItem(final Context c, Drawable icon, CharSequence text,
                                                          boolean showEmail, final String email,
                                                          final String emailSubject) {
        return new MaterialAboutActionItem.Builder()
                .text(text)
                .subText(showEmail ? email : null)
                .icon(icon)
                .setOnClickAction(() -> c.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email))
                        .putExtra(Intent.EXTRA_SUBJECT, emailSubject)))
                .build();
    }
}

package com.dalsafen.tuoxiangl.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emoji in text are written as six characters: a backslash, "ue" and three letters or digits (as
 * BaseActivity.replace reads them); each shows as the drawable of that name without the backslash.
 */
public class EmojUtil {

    /** The emoji the keyboard offers, by drawable name. */
    public static final String[] EMOJI = {
            "ue056", "ue057", "ue058", "ue059", "ue105", "ue106", "ue107", "ue108", "ue401", "ue402",
            "ue403", "ue404", "ue405", "ue406", "ue407", "ue408", "ue409", "ue40a", "ue40b", "ue40c"};

    /**
     * A backslash, "ue", then three letters or digits; case is ignored.
     */
    private static final Pattern PATTERN = Pattern.compile("\\\\ue[a-z0-9]{3}", Pattern.CASE_INSENSITIVE);

    public static CharSequence replace(String text, Context context) {
        try {
            // A null text throws here and comes back as null from the catch.
            SpannableString spannableString = new SpannableString(text);
            Matcher matcher = PATTERN.matcher(text);
            while (matcher.find()) {
                String key = matcher.group().substring(1);
                int id = context.getResources().getIdentifier(key, "drawable", context.getPackageName());
                // No drawable of that name: the six characters stay as written.
                if (id == 0) {
                    continue;
                }
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
                spannableString.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannableString;
        } catch (Exception e) {
            // Any failure gives the plain text, without images.
            return text;
        }
    }
}

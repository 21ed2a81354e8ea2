/*
 * Preference whose dialog is laid out by fragment_select_cat; the layout is set at construction,
 * and a click does only what the base DialogPreference does.
 */
package org.elrivio.news.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import org.elrivio.news.R;

public class MyNewsDialogPreference extends DialogPreference {

    public MyNewsDialogPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.setDialogLayoutResource(R.layout.fragment_select_cat);
    }

   @Override
    protected void onClick() {
        super.onClick();

    }


}

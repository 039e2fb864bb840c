package com.xp.xpscanpod.Helper;

import android.app.Dialog;
import android.content.Context;

import com.xp.xpscanpod.R;

/**
 * Spinner shown while a request is under way.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_custom_progress);
    }
}

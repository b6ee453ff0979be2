package com.consent.form;

import android.content.Context;

/**
 * Stand-in for the consent service's form: consent is always to be asked, and the form answers
 * with a non-personalised result.
 */
public class ConsentForm {

    public interface ConsentListener {
        void onConsentResult(boolean isPersonalised);
    }

    public ConsentForm(Context context) {
    }

    public static boolean shouldShow(Context context) {
        return true;
    }

    public void show(ConsentListener listener) {
        listener.onConsentResult(false);
    }
}

/*
 * Resolves the package manager's launch intent to a class, builds that activity with the intent
 * and prints one line for each view under the content root, followed by any permission request the
 * activity made. print walks the view tree depth first and indents two more spaces for each level
 * of nesting.
 */
package com.quanodor.liveanimecalltheme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command, not one of the tests: launches the launcher activity that the
 * manifest names, as Android would, and prints what its main screen shows.
 * Run it with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher class is not an Activity, so the
        // build only runs with a real activity type.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Started " + launch.getComponent().getShortClassName() + " (" + activity.getTitle() + ")");
        print(activity.findViewById(android.R.id.content), "  ");
        // Robolectric gives null when nothing was requested, which prints as "none".
        String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        System.out.println("Permissions asked: " + (asked == null ? "none" : String.join(", ", asked)));
    }

    private static void print(View view, String indent) {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // A view without an id has View.NO_ID (-1), so the check skips the resource-name lookup
        // that would fail for it.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        // A drawable that was not created from a resource id reports a non-positive value and
        // prints as "?".
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            int image = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
            line.append(" image:").append(image > 0 ? view.getResources().getResourceEntryName(image) : "?");
        }
        // CompoundButton extends TextView, so a Switch line shows its text and also its [on] or
        // [off] state.
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
        }
        System.out.println(line);
        // The recursion reaches every child, so nested layouts print at their own depth.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}

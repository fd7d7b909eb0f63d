/*
 * Finds the app's launcher activity through the package manager, as the manifest declares it,
 * rather than by class name. It then clicks the two buttons and checks which screens they start.
 */
package com.elrero.postermaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class homeActivityTest {

    /**
     * The app's start: the launcher named by the manifest opens the background and the template
     * screens.
     */
    @Test
    public void launcherOpensBothScreens() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.elrero.postermaker");
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // The test requires exactly one launcher entry in the package.
        assertEquals(1, launchers.size());
        Class<?> launcher = Class.forName(launchers.get(0).activityInfo.name);
        android.app.Activity activity = Robolectric.buildActivity(launcher.asSubclass(android.app.Activity.class)).setup().get();

        activity.findViewById(R.id.createBtn).performClick();
        // getNextStartedActivity removes each intent from the queue, so the second check sees only
        // the start made by the templates button.
        assertEquals(categoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.templatesBtn).performClick();
        assertEquals(sampleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

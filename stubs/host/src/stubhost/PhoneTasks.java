/*
 * Stand-in for a phone's running-task list under Robolectric (the host). Robolectric's shadow activity manager
 * answers getRunningTasks with the tasks a test set, else an empty list. On a phone an app always sees its own
 * task there, with the activity in front as its topActivity. When no tasks were set, this one answers that task,
 * its topActivity taken from the app's live activities (androidx.test's lifecycle monitor): the newest resumed
 * one, else the newest paused, stopped or started one. Registered in src/test/resources/robolectric.properties.
 */
package stubhost;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

@Implements(ActivityManager.class)
public class PhoneTasks extends ShadowActivityManager {

    @Override
    @Implementation
    protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
        List<ActivityManager.RunningTaskInfo> set = super.getRunningTasks(maxNum);
        if (!set.isEmpty() || maxNum < 1)
            return set;
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STOPPED, Stage.STARTED}) {
            Collection<Activity> activities = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage);
            Activity top = null;
            for (Activity a : activities)
                top = a;
            if (top != null) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = new ComponentName(top, top.getClass());
                task.numActivities = 1;
                return Collections.singletonList(task);
            }
        }
        return set;
    }
}

// Host stand-in: does the part of Android and of Unity's Java bridge for the app under Robolectric (see UnityPlayerRun).
package com.drabeza.playkids.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import com.drabeza.playkids.voxel.UnityPlayerActivity;
import com.drabeza.playkids.voxel.interfaces.UnityCallback;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

public final class Host {

    private static final long STEP_MILLIS = 10;

    public final ActivityController<UnityPlayerActivity> controller;
    private ShadowActivity.PermissionsRequest answeredPermission;

    private Host(ActivityController<UnityPlayerActivity> controller) {
        this.controller = controller;
    }

    /** Starts the app's launcher activity as a device does; the Application is already created. */
    public static Host start() {
        AndroidKeyStoreStandIn.install();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return new Host(Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup());
    }

    /** Sets manifest meta-data of the app, as a build with other settings would have it. */
    public static void setMetaData(String name, String value) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData;
        metaData.putString(name, value);
    }

    public UnityPlayerActivity activity() {
        return controller.get();
    }

    /** Runs one script line: a host action or a call as Unity's Java bridge makes it. Returns what it prints. */
    public String runLine(String line) {
        String text = line.trim();
        if (text.isEmpty() || text.startsWith("#")) return null;
        String[] parts = text.split("\\s+", 3);
        try {
            if (parts[0].contains(".")) {
                if (parts.length < 2) return "error: no method on the line";
                Object result = call(parts[0], parts[1], new JSONArray(parts.length > 2 ? parts[2] : "[]"));
                pass(0);
                return result == Void.TYPE ? null : "=> " + result;
            }
            String argument = text.substring(parts[0].length()).trim();
            switch (parts[0]) {
                case "wait": pass(Long.parseLong(argument)); return null;
                case "background": background(); return "app in background";
                case "foreground": foreground(); return "app in foreground";
                case "alarms": return deliverAlarms();
                case "permission": return answerPermission(argument.equals("grant"));
                case "dialog": return clickDialog(argument);
                case "intent": sendIntent(new JSONObject(argument)); return "intent handed to the activity";
                case "jobs": return runJobs();
                default: return "unknown action: " + parts[0];
            }
        } catch (InvocationTargetException e) {
            return "threw " + describe(e.getCause());
        } catch (Exception | LinkageError e) {
            return "error: " + describe(e);
        }
    }

    private static String describe(Throwable throwable) {
        Throwable root = throwable;
        while (root.getCause() != null) root = root.getCause();
        String where = "";
        for (StackTraceElement frame : root.getStackTrace()) {
            if (!frame.getClassName().startsWith("java.")) {
                where = " at " + frame;
                break;
            }
        }
        return root + where + (root != throwable ? " (" + throwable + ")" : "");
    }

    /** Calls a static method, or a Kotlin object's method through INSTANCE, converting each JSON argument. */
    public Object call(String className, String methodName, JSONArray args) throws Exception {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("unknown class " + className);
        }
        for (Method method : type.getMethods()) {
            // Methods are matched only by name and by the count of their non-Context parameters,
            // and the first match that getMethods yields is called; Context parameters are filled
            // with the activity by convert. Unity's bridge instead picks a method by the JNI
            // signature built from the argument types, and its caller passes every argument, the
            // Context too.
            if (!method.getName().equals(methodName) || unityArity(method) != args.length()) continue;
            Object target = null;
            if (!Modifier.isStatic(method.getModifiers())) target = type.getField("INSTANCE").get(null);
            Object result = method.invoke(target, convert(method.getParameterTypes(), args));
            return method.getReturnType() == Void.TYPE ? Void.TYPE : result;
        }
        throw new IllegalArgumentException("unknown method " + methodName + " with " + args.length() + " arguments");
    }

    private static int unityArity(Method method) {
        int count = 0;
        for (Class<?> parameter : method.getParameterTypes()) if (!Context.class.isAssignableFrom(parameter)) count++;
        return count;
    }

    private Object[] convert(Class<?>[] types, JSONArray args) throws JSONException {
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (Context.class.isAssignableFrom(type)) {
                values[i] = activity();
                continue;
            }
            Object arg = args.get(next++);
            if (arg == JSONObject.NULL) values[i] = null;
            else if (type == int.class || type == Integer.class) values[i] = ((Number) arg).intValue();
            else if (type == long.class || type == Long.class) values[i] = ((Number) arg).longValue();
            else if (type == float.class || type == Float.class) values[i] = ((Number) arg).floatValue();
            else if (type == boolean.class || type == Boolean.class) values[i] = arg;
            else if (type == int[].class) values[i] = toIntArray((JSONArray) arg);
            else if (type == UnityCallback.class) {
                JSONArray names = (JSONArray) arg;
                values[i] = new UnityCallback(names.getString(0), names.getString(1), names.getString(2));
            } else if (type.isAssignableFrom(HashMap.class)) values[i] = toMap((JSONObject) arg);
            else values[i] = arg.toString();
        }
        return values;
    }

    private static int[] toIntArray(JSONArray array) throws JSONException {
        int[] values = new int[array.length()];
        for (int i = 0; i < values.length; i++) values[i] = array.getInt(i);
        return values;
    }

    private static HashMap<String, String> toMap(JSONObject object) throws JSONException {
        HashMap<String, String> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.get(key).toString());
        }
        return map;
    }

    /** Lets time pass: the main looper runs its due work while background threads run in real time. */
    public void pass(long millis) {
        long left = millis;
        do {
            long step = Math.min(STEP_MILLIS, left);
            if (step > 0) {
                try {
                    Thread.sleep(step);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            left -= step;
        } while (left > 0);
    }

    public void background() {
        controller.pause().stop();
        pass(1000);
    }

    public void foreground() {
        controller.restart().resume().topActivityResumed(true);
        pass(100);
    }

    /** Delivers the alarms that are due, then lists the notifications on screen. */
    public String deliverAlarms() {
        AlarmManager alarmManager = (AlarmManager) activity().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        int delivered = 0;
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            // Every alarm is compared with wall-clock time, whatever its type, and due alarms fire
            // only when this action runs; a device measures ELAPSED_REALTIME alarms against time
            // since boot and fires due alarms by itself.
            if (alarm.triggerAtTime <= System.currentTimeMillis()) {
                alarms.fireAlarm(alarm);
                delivered++;
            }
        }
        pass(0);
        StringBuilder out = new StringBuilder(delivered + " alarm(s) delivered");
        NotificationManager manager = (NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            out.append("\nnotification: ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out.toString();
    }

    /** Answers the pending permission request as the user would. */
    public String answerPermission(boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf((Activity) activity()).getLastRequestedPermission();
        if (request == null || request == answeredPermission) return "no permission request pending";
        answeredPermission = request;
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer, while a device's user can grant some
        // permissions of one request and deny others.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        pass(0);
        return (grant ? "granted " : "denied ") + String.join(",", request.requestedPermissions);
    }

    /** Clicks the positive, neutral or negative button of the dialog on screen. */
    public String clickDialog(String which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing()) return "no dialog on screen";
        int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : which.equals("neutral") ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_NEGATIVE;
        String label = String.valueOf(dialog.getButton(button).getText());
        dialog.getButton(button).performClick();
        pass(0);
        return "clicked " + label;
    }

    /** Hands the activity an intent: {"data": deep link, "extras": {...}}. */
    public void sendIntent(JSONObject spec) throws JSONException {
        Intent intent = spec.has("data")
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(spec.getString("data")))
                : new Intent(activity(), UnityPlayerActivity.class);
        JSONObject extras = spec.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every extra is put as a String, even a JSON number or boolean, while a sender on
                // a device can put extras of any type.
                intent.putExtra(key, extras.get(key).toString());
            }
        }
        controller.newIntent(intent);
        pass(0);
    }

    /** Runs each scheduled background job once, as JobScheduler would when its time comes. */
    public String runJobs() throws Exception {
        JobScheduler scheduler = (JobScheduler) activity().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<String> ran = new ArrayList<>();
        // Each pending job runs once, right now, whatever its constraints, delay or period, and
        // onStopJob is never called; JobScheduler waits for the constraints and repeats periodic
        // jobs.
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Class<?> serviceClass = Class.forName(job.getService().getClassName());
            JobService service = (JobService) Robolectric.setupService(serviceClass.asSubclass(JobService.class));
            service.onStartJob(jobParameters(job.getId()));
            ran.add(job.getId() + " " + serviceClass.getSimpleName());
        }
        pass(0);
        return ran.isEmpty() ? "no jobs scheduled" : "ran job(s) " + String.join(", ", ran);
    }

    /** JobParameters has no public constructor: the one the platform uses is given the job id and defaults. */
    private static JobParameters jobParameters(int jobId) throws ReflectiveOperationException {
        Constructor<?> constructor = JobParameters.class.getDeclaredConstructors()[0];
        for (Constructor<?> candidate : JobParameters.class.getDeclaredConstructors()) {
            if (candidate.getParameterCount() > constructor.getParameterCount()) constructor = candidate;
        }
        Class<?>[] types = constructor.getParameterTypes();
        Object[] values = new Object[types.length];
        boolean idGiven = false;
        // Every parameter but the first int stays zero, false or null, so getExtras gives null and
        // the job sees no network or triggered URIs, while a device builds JobParameters from the
        // JobInfo.
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                values[i] = idGiven ? 0 : jobId;
                idGiven = true;
            } else if (types[i] == boolean.class) values[i] = false;
            else if (types[i] == long.class) values[i] = 0L;
        }
        constructor.setAccessible(true);
        return (JobParameters) constructor.newInstance(values);
    }
}

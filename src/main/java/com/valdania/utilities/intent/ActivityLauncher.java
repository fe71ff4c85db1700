/*
 * Starts activities for a request, taking the targets from the entries stored for its ID in
 * RequestIds.extraActions, or from the class name the caller passes when there are none. launch
 * walks those entries and resolves each one to a class, either directly or through
 * startByClassName. Both paths end in startWithExtras, which copies the ExtrasBuilder's typed
 * values into the Intent and starts it. One Intent is created per launch call and reused for every
 * start in that call, with its target class reset before each start.
 */
package com.valdania.utilities.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Map;

public class ActivityLauncher {

    /**
     * Starts the activities configured for the request in {@link RequestIds#extraActions},
     * or the given class when none are configured.
     */
    public static void launch(Context context, String requestId, String currentClassName,
                              ExtrasBuilder builder) {
        Class<?> clazz;
        Intent intent = new Intent();
        // Both the map and this request's entry list must exist; a missing map or an unknown
        // request ID goes straight to the caller's class.
        if (RequestIds.extraActions != null && RequestIds.extraActions.get(requestId) != null) {
            ArrayList<Map<String, String>> actions = RequestIds.extraActions.get(requestId);
            for(int i = 0; i<actions.size();i++){
                Map<String,String> actionsmap = actions.get(i);
                // An entry counts as a StartActivity action only when it has that exact action
                // name and a class name; a StartActivity entry without a class name falls through
                // to the given class like any other entry.
                if (actionsmap.get("action_name") != null
                        && actionsmap.get("action_name").equals("StartActivity")
                        && actionsmap.get("intent_class_name") != null) {
                    try {
                        // If the class cannot be loaded, the stack trace is printed, nothing is
                        // started for this entry, and the loop moves on.
                        clazz = Class.forName(actionsmap.get("intent_class_name"));
                        intent.setClass(context, clazz);
                        startWithExtras(context, builder, intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                    continue;
                }

                // Entries that are not a StartActivity action fall back to the given class.
                startByClassName(context, currentClassName, builder, intent);
            }
        } else {
            startByClassName(context, currentClassName, builder, intent);
        }
    }


    /**
     * This method should not be invoked from outside class.
     */
    private static void startByClassName(Context context, String currentClassName,
                                         ExtrasBuilder builder, Intent intent) {
        Class<?> clazz;
        try {
            clazz = Class.forName(currentClassName);
            intent.setClass(context, clazz);
            startWithExtras(context, builder, intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static void startWithExtras(Context context, ExtrasBuilder builder, Intent intent) {
        String type;
        // Each value is put with the Intent overload matching its type tag; tags with no branch
        // here, such as the long, short and byte tags, are skipped and put nothing.
        for (String key : builder.getExtras().keySet()) {
            type = builder.getExtras().get(key).getType();
            Object obj = builder.getExtras().get(key).getValue();
            if (TypedExtra.TYPE_STRING.equals(type)) {
                intent.putExtra(key, (String) obj);
            } else if (TypedExtra.TYPE_INT.equals(type)) {
                intent.putExtra(key, (int) obj);
            } else if (TypedExtra.TYPE_BOOLEAN.equals(type)) {
                intent.putExtra(key, (boolean) obj);
            } else if (TypedExtra.TYPE_DOUBLE.equals(type)) {
                intent.putExtra(key, (double) obj);
            } else if (TypedExtra.TYPE_FLOAT.equals(type)) {
                intent.putExtra(key, (float) obj);
            } else if (TypedExtra.TYPE_PARCELABLE.equals(type)) {
                intent.putExtra(key, (Parcelable) obj);
            }
        }
        context.startActivity(intent);
    }
}

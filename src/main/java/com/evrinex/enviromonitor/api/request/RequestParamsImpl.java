/*
 * Turns the declared fields of a concrete request class into request data by reflection, using the
 * EntityAnnotation type of each field to decide where it goes. toParamMap builds a name-to-string
 * map of every field not marked IGNORE. toAppendedId collects URL_BODY fields, and
 * toAppendedParams joins STRING_BODY fields into one string. Only the subclass's own declared
 * fields are read, not inherited ones.
 */
package com.evrinex.enviromonitor.api.request;

import android.util.Log;

import com.evrinex.CommonApplication;
import com.evrinex.commonble.bluetooth.module.ContextAccessor;
import com.evrinex.enviromonitor.api.request.annotation.EntityAnnotation;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class RequestParamsImpl implements RequestParams {
    @EntityAnnotation(getType = EntityAnnotation.EntityType.IGNORE)
    private static final String TAG = RequestParamsImpl.class.getSimpleName();

    @Override
    public Map<String, String> toParamMap() {
        Map<String, String> result = new HashMap<>();
        // getDeclaredFields on the runtime class returns fields of the concrete subclass, static
        // ones included.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {

            // Fields with no annotation, and any annotation type but IGNORE, fall through and are
            // put into the map.
            if (!field.isAnnotationPresent(EntityAnnotation.class)) {
                // field doesn't have EntityAnnotation so json will be formatted as always.
            } else {
                EntityAnnotation annotation = field.getAnnotation(EntityAnnotation.class);
                // field has EntityAnnotation and should be processed
                if (annotation.getType() == EntityAnnotation.EntityType.IGNORE) continue;
            }

            try {
                // A null value becomes the text "null"; a field that can't be read is logged and
                // left out of the map.
                result.put(field.getName(), String.valueOf(field.get(this)));
                // values may hold passwords, so only the name is logged
                Log.v(TAG, "Field name = " + field.getName());
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
        // Logs the key list; the map returned is not changed.
        toString(result);
        return result;
    }

    @Override
    public String[] toAppendedId() {
        Field[] fields = this.getClass().getDeclaredFields();
        // The array has one slot per declared field, so slots past count stay null, e.g. two
        // URL_BODY fields among five leave three nulls.
        String[] result = new String[fields.length];
        int count = 0;
        for (Field field : fields) {
            if (field.isAnnotationPresent(EntityAnnotation.class)) {
                EntityAnnotation annotation = field.getAnnotation(EntityAnnotation.class);
                if (annotation.getType() == EntityAnnotation.EntityType.IGNORE) continue;
                if (annotation.getType() == EntityAnnotation.EntityType.URL_BODY) {
                    try {
                        result[count] = String.valueOf(field.get(this));
                        count++;
                    } catch (Exception e) {
                        // One unreadable URL_BODY field makes the whole result an empty array.
                        return new String[0];
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toAppendedParams() {
        StringBuilder result = new StringBuilder();

        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields) {
            if (field.isAnnotationPresent(EntityAnnotation.class)) {
                EntityAnnotation annotation = field.getAnnotation(EntityAnnotation.class);
                if (annotation.getType() == EntityAnnotation.EntityType.IGNORE) continue;
                if (annotation.getType() == EntityAnnotation.EntityType.STRING_BODY) {
                    try {
                        // Values are joined with no separator, in the order getDeclaredFields
                        // gives.
                        result.append(String.valueOf(field.get(this)));
                    } catch (Exception e) {
                        // On a read failure the text built so far is returned.
                        return result.toString();
                    }
                }
            }
        }

        return result.toString();
    }

    @Override
    public boolean isBasicAuth() {
        return false;
    }

    @Override
    public String getBasicAuth() {
        return CommonApplication.Companion.createHeader(ContextAccessor.getContext());
    }

    public void toString(Map<String, String> map) {
        StringBuilder result = new StringBuilder();

        // only keys are logged, values may hold passwords
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Keys "a" and "b" log as "a&b&", with a trailing separator.
            result.append(entry.getKey()).append("&");
        }

        Log.v(TAG, "Params = " + result.toString());
    }
}

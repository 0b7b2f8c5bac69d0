/*
 * Restyles every radio button in a group against one checked id, skipping children that are not
 * radio buttons. Only the chosen button is checked here; unchecking the others is left to the
 * RadioGroup.
 */
package com.evrinex.enviromonitor.ui.fragments.device.create.gateway;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evrinex.enviromonitor.R;

/**
 * Styles a group of plan radio buttons after the choice: the chosen button is checked, bold and
 * green, the others plain grey.
 */
public class CheckBoxUtils {

    /**
     * Does nothing without an activity (the screen has left it).
     */
    public static void initRadioButtons(@Nullable Activity activity, @NonNull RadioGroup group, @IdRes int checkedId) {
        if (activity == null) {
            return;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (!(child instanceof RadioButton)) {
                continue;
            }
            RadioButton button = (RadioButton) child;
            // A checkedId that matches no child, such as -1, leaves every button grey and normal.
            boolean checked = button.getId() == checkedId;
            // setChecked is skipped when the button is already checked, so the group gets no
            // second check change.
            if (checked && !button.isChecked()) {
                button.setChecked(true);
            }
            button.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
            button.setTextColor(ContextCompat.getColor(activity, checked ? R.color.davisgreen : R.color.text_light_grey));
        }
    }
}

/*
 * Builds a string map describing one WarmUpActivity: its name, with " - private" added when it is
 * not a default activity, a yes/no private flag, a color and the current app's name.
 */
package com.greendao.dbmodel;

import android.content.Context;

import com.utils.AppSwitchUtils;
import com.privotra.support.ZApplication;

import java.util.HashMap;

final class ActivityInfoMap extends HashMap<String, String>{
    final WarmUpActivity activity;
    final Context context;

    ActivityInfoMap(WarmUpActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        String name = this.activity.name;
        String isPrivate = "no";
        if(!this.activity.isDefault){
            name += " - private";
            isPrivate = "yes";
        }
        String color = this.activity.getColor();
        // Outside the TA HotShot app, the color entry holds the type's display name instead:
        // "drillbased" gives "Drill Based".
        if (!AppSwitchUtils.isTAHotShot(this.context)) {
            color = WarmUpActivity.getTypeNameFromType(this.activity.getActivityType());
        }
        put("name",  name);
        put("color", color);
        put("is private", isPrivate);
        put("module",  AppSwitchUtils.getCurrentAppName(ZApplication.getAppContext()));
    }

}

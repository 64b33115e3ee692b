/*
 * Builds a flat string map describing one term plan: its name, time length, color name, privacy
 * flag, lesson count and current app name.
 */
package com.greendao.dbmodel;

import com.utils.AppSwitchUtils;
import com.privotra.support.ZApplication;

import java.util.HashMap;

// describes a term plan as string properties
final class TermPlanProperties extends HashMap<String, String> {
    final TermPlan termPlan;

    TermPlanProperties(TermPlan termPlan) {
        this.termPlan = termPlan;

        String name = termPlan.name;
        String color = termPlan.getColorStringValue();
        String isPrivate = "no";
        // Non-default plans count as private and get " - private" added to their name.
        if (!termPlan.isDefault) {
            name = name + " - private";
            isPrivate = "yes";
        }

        put("name", name);
        put("timeLength", String.valueOf(termPlan.timeLength));
        put("color", color);
        put("is private", isPrivate);
        // Uses the cached lessons without loading them, so the count is "0" until they have been
        // loaded.
        if (termPlan.lessons != null) {
            put("numberOfSessions", String.valueOf(termPlan.lessons.size()));
        } else {
            put("numberOfSessions", "0");
        }
        put("module", AppSwitchUtils.getCurrentAppName(ZApplication.getAppContext()));
    }
}

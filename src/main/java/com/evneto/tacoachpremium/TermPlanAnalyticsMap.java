/*
 * Builds a flat string-to-string map that describes the term plan shown by a
 * TermPlanLessonsActivity: its name, colour, a private flag, its lesson count and the current app
 * name. The constructor fills in every entry, so the map is complete as soon as it exists.
 */
package com.evneto.tacoachpremium;

import com.utils.AppSwitchUtils;
import com.privotra.support.ZApplication;

import java.util.HashMap;

class TermPlanAnalyticsMap extends HashMap<String, String>
{
    final TermPlanLessonsActivity activity;

    TermPlanAnalyticsMap(TermPlanLessonsActivity activity)
    {
        super();

        this.activity = activity;

        String isPrivate = "no";
        String planLabel = activity.termPlan.getName();
        String planLabelColor = activity.termPlan.getColorStringValue();
        // A plan that is not a default counts as private, so its flag becomes "yes" and its name
        // gets " - private", e.g. "Spring" becomes "Spring - private".
        if (!activity.termPlan.getIsDefault()) {
            isPrivate = "yes";
            planLabel = planLabel + " - private";
        }

        put("name", planLabel);
        put("color", planLabelColor);
        put("is private", isPrivate);
        put("numberOfSessions", String.valueOf(activity.termPlan.getLessons().size()));
        put("module", AppSwitchUtils.getCurrentAppName(ZApplication.getAppContext()));
    }
}

/*
 * Builds a string map describing a created calendar: the number of event dates, the term plan's
 * colour and name, and the current app name.
 */
package com.greendao.dbmodel;

import com.utils.AppSwitchUtils;
import com.privotra.support.ZApplication;

import java.util.HashMap;

/**
 * Key/value details describing the calendar created for a term plan
 */
final class EventDetails extends HashMap<String, String> {
    final TermPlan termPlan;
    final int numberRepeat;

    EventDetails(TermPlan termPlan, int numberRepeat) {
        this.termPlan = termPlan;
        this.numberRepeat = numberRepeat;
        int numberEventDate;
        // A numberRepeat of -1 means the term plan's lesson count is used; for example, 12 lessons
        // give "12", while a numberRepeat of 4 gives "4".
        if (this.termPlan.getLessons() != null && this.numberRepeat == -1) {
            numberEventDate = this.termPlan.getLessons().size();
        } else {
            numberEventDate = this.numberRepeat;
        }

        put("NumberEventDate", String.valueOf(numberEventDate));
        put("color", this.termPlan.getColorStringValue());
        put("TermPlanName", this.termPlan.getName());
        put("module", AppSwitchUtils.getCurrentAppName(ZApplication.getAppContext()));
    }
}

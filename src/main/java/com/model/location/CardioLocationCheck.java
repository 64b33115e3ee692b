/*
 * checkLocation has an empty body, so it never calls publishResult on the result it is given.
 */
package com.model.location;

import android.content.Context;

public class CardioLocationCheck {

    public static void checkLocation(CardioLocationResult result, Context context)
    {
    }



}

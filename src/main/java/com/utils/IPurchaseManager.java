/*
 * A single-method callback for code that must complete a purchase.
 */
package com.utils;

public interface IPurchaseManager {
    void finishPurchase();
}

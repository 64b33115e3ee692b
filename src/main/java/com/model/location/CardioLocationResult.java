/*
 * Package-private callback with one method, publishResult, that takes a single boolean flag.
 */
package com.model.location;

interface CardioLocationResult {
   void publishResult( boolean hasIslandIDLoaded );
}

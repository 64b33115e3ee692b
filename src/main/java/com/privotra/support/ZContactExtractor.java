/*
 * Looks up fields of one contact in the Android Contacts provider. getContactId turns a picked
 * contact URI into a contact id, and the other methods take that id and read the Data table, most
 * of them filtered to one MIME type. Each query needs contact read permission, and every method
 * closes its cursor before returning.
 */
package com.privotra.support;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

public class ZContactExtractor {
    /**
     * Returns the CONTACT_ID of the first row under the given URI, or null when the query has no
     * rows.
     */
    public static String getContactId(Context context , Uri uri) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.Contacts.Entity.CONTACT_ID
        };
        Cursor cursor = cr.query(uri, projection, null, null, null);
        String contactID = null;
        if (cursor.moveToFirst()) {
            contactID = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.Entity.CONTACT_ID));
        }
        cursor.close();
        return contactID;
    }

    /**
     * There is no MIME-type filter here: every Data row of the contact carries the aggregate
     * DISPLAY_NAME, so the first row is used. With no rows the result is an empty string.
     */
    public static String getDisplayName(Context context , String contactID) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] {
                ContactsContract.Contacts.DISPLAY_NAME
        };

        // The id is bound through a ? placeholder, so it is passed as a value rather than spliced
        // into the SQL.
        String selection = ContactsContract.Data.CONTACT_ID + "=?";
        String[] selectionArgs = new String[] {contactID};

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);

        String displayName = "";

        if ( cursor.moveToFirst()) {
            displayName = cursor.getString( cursor.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME) );
            cursor.close();
        }
        cursor.close();
        return displayName;
    }

    public static String getEmail(Context context , String contactId) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Email.CONTACT_ID,
                ContactsContract.CommonDataKinds.Email.ADDRESS,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.TYPE
        };

        String selection = ContactsContract.Data.CONTACT_ID + "=? AND " +
                ContactsContract.Data.MIMETYPE + "=?";
        String[] selectionArgs = new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
        };

        Cursor cursor = cr.query( ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);

        int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
        String mail = "";
        // Walks the rows until an address is non-empty. An empty row followed by one holding x
        // returns x. If every row is empty, the empty value from the last row is returned.
        if ( cursor.moveToFirst()){
            while (!cursor.isAfterLast()) {
                mail = cursor.getString(index);
                if (mail.isEmpty()){
                    cursor.moveToNext();
                    continue;
                }
                break;
            }
        }

        cursor.close();

        return mail;
    }

    public static String getAddress(Context context  , String contactId) {
        ContentResolver cr = context.getContentResolver();
        // A null projection returns every column, including FORMATTED_ADDRESS, which is read below
        // from the first postal row; with no rows the result is an empty string.
        String[] projection = null;

        String selection = ContactsContract.Data.CONTACT_ID + " = ?" + " AND "
                + ContactsContract.Data.MIMETYPE + " = ?";

        String[] selectionArgs = new String[] {
                String.valueOf(contactId),
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
        };

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);

        String address = "";
        if (cursor.moveToFirst()) {
            address = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS));
        }
        cursor.close();
        return address;
    }

    public static String getPhoneNumber(Context context , String contactId) {
        ContentResolver cr = context.getContentResolver();
        String[] projection = new String[] {
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
        };

        String selection = ContactsContract.Data.CONTACT_ID + "=? AND " +
                ContactsContract.Data.MIMETYPE + "=?";

        String[] selectionArgs = new String[] {
                contactId,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
        };

        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, null);
        String phone = "";

        // Same scan as getEmail: the first non-empty number wins, and with no rows the result
        // stays empty.
        if ( cursor.moveToFirst()){
            int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            while (!cursor.isAfterLast()) {
                phone = cursor.getString(index);
                if (phone.isEmpty()){
                    cursor.moveToNext();
                    continue;
                }
                break;
            }
        }
        cursor.close();
        return phone;

    }
}

/*
 * Reads a property-list asset as text and parses it into a list with the xmlwise Plist parser. The
 * one-argument forms use the application context from ZApplication; the others take a Context.
 * Failures to open the asset or parse the XML are printed and turned into a null return.
 */
package com.utils;

import android.content.Context;

import com.privotra.support.ZApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import xmlwise.Plist;
import xmlwise.XmlParseException;

public class PlistUtils {
	
	private static StringBuffer readPlistFile(String plistName) {
		return readPlistFile(ZApplication.getAppContext(), plistName);
	}
	
	public static StringBuffer readPlistFile(Context myContext, String plistName)
	{			
		Scanner scan =null;
		try {
			scan = new Scanner(myContext.getAssets().open(plistName));
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		} 
		
		final StringBuffer bufferString = new StringBuffer();
		
		// Lines are rejoined with '\n'; because hasNext looks for a token, trailing lines holding
		// only whitespace are not copied.
		while(scan.hasNext()){
			String sp = scan.nextLine();
			bufferString.append(sp);
			bufferString.append('\n');				
		}
		scan.close();
		
		return bufferString;
	}
	
	public static List loadArrayFromPlist(String plistName) {		
		final StringBuffer data = readPlistFile(plistName);
		if(data == null) return null;
		try{
			// The plist root must be an array; any other root fails this cast with an exception
			// that is not caught here.
			List result = (List) Plist.objectFromXml(data.toString());
			return result;	
		}
		catch (XmlParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static List loadArrayFromPlist(Context myContext, String plistName) {		
		final StringBuffer data = readPlistFile(myContext, plistName);
		if(data == null) return null;
		try{
			// This variant casts to ArrayList rather than List.
			ArrayList result = (ArrayList) Plist.objectFromXml(data.toString());	
			return result;
		}
		catch (XmlParseException e) {
			e.printStackTrace();
		}
		return null;
	}
}

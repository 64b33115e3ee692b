/*
 * Read-only contract a detail screen uses to show an activity's title, headers, their text, item
 * lists and favourite state.
 */
package com.model;

import com.greendao.dbmodel.WarmUpActivity;

import java.util.List;
import java.util.Map;

public interface DetailController {
	
	public String getTitle();
	
	public List<String> getHeaderTitles();
	
	public List<String> getHeaderContents();
	
	public Map<Integer, List<String>> getContentListForHeader();
	
	public WarmUpActivity getActivity();
	
	public boolean getIsFavorite();

}

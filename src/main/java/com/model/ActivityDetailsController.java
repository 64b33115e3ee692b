/*
 * Turns one WarmUpActivity into the rows of a detail screen. The constructor runs setupData, which
 * walks a fixed header order chosen by the current app id and reads the matching activity field
 * for each header. It drops headers whose text is null, empty or the literal text "null".
 * Multi-item headers are split into item lists, and the rest keep their text as one block. The
 * results land in parallel collections that the getters return directly: titles, plain contents, a
 * position-keyed map of item lists, and Entry objects for an expandable list view.
 */
package com.model;

import android.content.Context;
import android.text.TextUtils;

import com.greendao.dbmodel.WarmUpActivity;
import com.evneto.tacoachpremium.R;
import com.utils.AppSwitchUtils;
import com.utils.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements DetailController, so a screen can read title, headers and contents without knowing
 * which app's header order built them.
 */
public class ActivityDetailsController implements DetailController {
	private WarmUpActivity activity;
	/**
	 * One title per shown header, in display order; a header's position here is its key in
	 * contentListForHeader.
	 */
	private List<String> headerTitles;
	/**
	 * Only plain-text headers add here, so its indexes match headerTitles only while no list
	 * header comes earlier. In the cardio order with every field filled, variations is title 3 but
	 * content 3 is the image path.
	 */
	private List<String> headerContents;
	private List<Entry> entries;
	private Map<Integer, List<String>> contentListForHeader;
	private static final String TYPE_DELIMITER = "$$$$$$$$$$$$";

	private Context context;
	/**
	 * Display order for the non-cardio app: the four list headers come after every plain one.
	 */
	private static final int[] HOTSHOT_HEADER_TITLES = {
			R.string.ActivityDetails_header_primary_skill,
			R.string.ActivityDetails_header_second_skill,
			R.string.ActivityDetails_header_primary_tactic,
			R.string.ActivityDetails_header_second_tactic,
			R.string.ActivityDetails_header_equipment,
			R.string.ActivityDetails_header_image,
			R.string.ActivityDetails_header_video,
			R.string.ActivityDetails_header_description,
			R.string.ActivityDetails_header_technical_tips,
			R.string.ActivityDetails_header_focus,
			R.string.ActivityDetails_header_variations };
	/**
	 * Display order when the app id is APP_ID_CARDIO; variations, a list header, sits between
	 * equipment and image.
	 */
	private static final int[] CARDIO_HEADER_TITLES = {
			R.string.ActivityDetails_header_second_skill,
			R.string.ActivityDetails_header_second_tactic,
			R.string.ActivityDetails_header_equipment,
			R.string.ActivityDetails_header_variations,
			R.string.ActivityDetails_header_image,
			R.string.ActivityDetails_header_video,
			R.string.ActivityDetails_header_description,
			R.string.ActivityDetails_header_technical_tips,
			R.string.ActivityDetails_header_focus };
	private static final int HEADER_TITLES[][] = { HOTSHOT_HEADER_TITLES,
			CARDIO_HEADER_TITLES };

	public ActivityDetailsController(Context context, WarmUpActivity activity) {
		this.context = context;
		this.activity = activity;

		setupData();

	}

	/**
	 * Builds new collections on each call, so lists handed out earlier by the getters are not
	 * refreshed by a second call.
	 */
	public void setupData() {
		headerTitles = new ArrayList<>();
		headerContents = new ArrayList<>();
		entries = new ArrayList<>();
		contentListForHeader = new HashMap<Integer, List<String>>();
		int appId = AppSwitchUtils.getCurrentAppId(context);
		int[] headers = HOTSHOT_HEADER_TITLES;
		if (appId == AppSwitchUtils.APP_ID_CARDIO) {
			headers = CARDIO_HEADER_TITLES;
		}
		// add data to content for each header group
		for (int i = 0; i < headers.length; i++) {
			int headerId = headers[i];
			String header = context.getResources().getString(headerId);
			String content = "";

			switch (headerId) {
			case R.string.ActivityDetails_header_primary_skill:
				content = this.activity.getPrimarySkill();
				break;

			case R.string.ActivityDetails_header_second_skill:
				content = this.activity.getSecondarySkill();
				break;

			case R.string.ActivityDetails_header_primary_tactic:
				content = this.activity.getPrimaryTactics();
				break;

			case R.string.ActivityDetails_header_second_tactic:
				content = this.activity.getSecondaryTactics();
				break;

			case R.string.ActivityDetails_header_equipment:
				content = this.activity.getEquipment();
				// Equipment is shown on one line: after Converter.replaceDelimiter, each
				// space-newline pair becomes a comma and a space.
				content = Converter.replaceDelimiter(content).replace(" \n",
						", ");
				break;

			case R.string.ActivityDetails_header_image:
				content = this.activity.getImagePath();
				break;

			case R.string.ActivityDetails_header_video:
				content = this.activity.getVideoPath();
				break;
			case R.string.ActivityDetails_header_technical_tips:
				content = this.activity.getTeachingPoints();
				break;
			case R.string.ActivityDetails_header_description:
				content = this.activity.getActivityDescription();
				break;

			case R.string.ActivityDetails_header_variations:
				content = this.activity.getVariations();
				break;

			case R.string.ActivityDetails_header_focus:
				content = this.activity.getFocusQuestions();
				break;
			}

			// A skipped header takes no position, so every later header's index moves down by one.
			if (content == null || content.isEmpty() || content.equals("null"))
				continue;

			// position of this header, used as key for its list content
			int index = headerTitles.size();
			if (appId != AppSwitchUtils.APP_ID_CARDIO) {
				switch (headerId) {
				// create expandable list
				case R.string.ActivityDetails_header_technical_tips:
				case R.string.ActivityDetails_header_focus:
				case R.string.ActivityDetails_header_description:
				case R.string.ActivityDetails_header_variations:
					headerTitles.add(header);
					// ExpandableListView support
					Entry entry = new Entry(header, null);
					entries.add(entry);
					// TextUtils.split treats the delimiter as a regular expression and returns an
					// empty array for empty input; pieces are stored untrimmed in this branch.
					String[] value = TextUtils.split(content,
							Converter.DELIMITER.toString());
					List<String> contentList = new ArrayList<String>();
					// The map list and the Entry receive the same items in the same order, one per
					// split piece.
					contentListForHeader.put(index, contentList);
					for (int j = 0; j < value.length; j++) {
						// preserve the item position
						contentList.add(value[j]);
						// ExpandableListView support
						entry.getItems().add(value[j]);
					}

					break;
				case R.string.ActivityDetails_header_primary_skill:
				case R.string.ActivityDetails_header_second_skill:
				case R.string.ActivityDetails_header_primary_tactic:
				case R.string.ActivityDetails_header_second_tactic:
				case R.string.ActivityDetails_header_equipment:
				case R.string.ActivityDetails_header_image:
				case R.string.ActivityDetails_header_video:
					// add string content as normal
					headerTitles.add(header);
					headerContents.add(content);
					// ExpandableListView support
					entries.add(new Entry(header, content));
					// we don't have list content for this header
					contentListForHeader.put(index, new ArrayList<String>());
					break;
				}

			} else {
				switch (headerId) {
				// create expandable list
				case R.string.ActivityDetails_header_technical_tips:
				case R.string.ActivityDetails_header_focus:
				case R.string.ActivityDetails_header_description:
				case R.string.ActivityDetails_header_variations:
					headerTitles.add(header);
					// ExpandableListView support
					Entry entry = new Entry(header, null);
					entries.add(entry);
					// Cardio text may use either delimiter: DELIMITER when the text contains it,
					// otherwise DELIMITER_2. Each piece is trimmed before it is stored.
					String separatorRegex = content
							.contains(Converter.DELIMITER.toString()) ? Converter.DELIMITER
							.toString() : Converter.DELIMITER_2.toString();
					String[] value = TextUtils.split(content, separatorRegex);
					List<String> contentList = new ArrayList<String>();
					contentListForHeader.put(index, contentList);
					for (int j = 0; j < value.length; j++) {
						// preserve the item position
						value[j] = value[j].trim();
						contentList.add(value[j]);
						// ExpandableListView support
						entry.getItems().add(value[j]);
					}

					break;
				case R.string.ActivityDetails_header_primary_skill:
				case R.string.ActivityDetails_header_second_skill:
				case R.string.ActivityDetails_header_primary_tactic:
				case R.string.ActivityDetails_header_second_tactic:
				case R.string.ActivityDetails_header_video:
				case R.string.ActivityDetails_header_image:
					// add string content as normal
					headerTitles.add(header);
					headerContents.add(content);
					// expandable list support
					entries.add(new Entry(header, content));
					contentListForHeader.put(index, new ArrayList<String>());
					break;
				// Equipment is stored the same way as the other plain headers in this branch.
				case R.string.ActivityDetails_header_equipment:
					// add string content as normal

					headerTitles.add(header);
					headerContents.add(content);
					// expandable list support
					entries.add(new Entry(header, content));
					contentListForHeader.put(index, new ArrayList<String>());
					break;
				}
			}

		}

	}

	/**
	 * Returns the internal list itself, so changes a caller makes are seen by every later reader.
	 */
	public List<Entry> getEntries() {
		return entries;
	}

	/**
	 * Positions match getEntries; an index outside it throws IndexOutOfBoundsException.
	 */
	public Entry getItem(int index) {
		return entries.get(index);
	}

	public List<String> getHeaderTitles() {
		return this.headerTitles;
	}

	public List<String> getHeaderContents() {
		return this.headerContents;
	}

	public Map<Integer, List<String>> getContentListForHeader() {
		return this.contentListForHeader;
	}

	public String getTitle() {
		return activity.getName();
	}

	public WarmUpActivity getActivity() {
		return this.activity;
	}

	/**
	 * Always false for this controller, whatever the activity holds.
	 */
	public boolean getIsFavorite() {
		return false;
	}

	/**
	 * One group of the expandable list: plain headers carry content and no items, list headers
	 * carry null content and their split items.
	 */
	public class Entry {
		public String title;
		public String content;
		public List<String> items;

		public Entry(String title, String content) {
			this.title = title;
			this.content = content;
			this.items = new LinkedList<String>();
		}

		/**
		 * Keeps the given list as is, so later changes to it show in the entry.
		 */
		public Entry(String title, String content, List<String> items) {
			this.title = title;
			this.content = content;
			this.items = items;
		}

		public List<String> getItems() {
			return items;
		}

	}

}

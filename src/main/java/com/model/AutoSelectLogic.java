/*
 * Picks up to five warm-up activities for a lesson in a term plan. autoSelectActivities counts how
 * often each activity was used in earlier lessons. It then fills a static results list in stages:
 * skill and tactic matches in the plan's colour, then any activity of that colour, then activities
 * of the neighbouring colours, each stage running only while fewer than five are held. Within each
 * stage, autoSelect first tries to reuse one activity from the previous lesson, then adds
 * favourites, then non-defaults, then the rest. The chosen skill, chosen tactic, results and reuse
 * flag are static fields reset at the start of each autoSelectActivities call, and the helpers
 * read them, so the helpers only work inside that call.
 */
package com.model;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.privotra.support.ZCollections;
import com.utils.AppSwitchUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AutoSelectLogic {
	public static String TAG = "AutoSelectLogic";
	private static final int NUMBER_OF_ACTIVITIES = 5;
	/**
	 * An activity passes the top filter when its index in the sorted keys is below this.
	 * Activities never used before have index -1, so they always pass; with keys [A,B,C,D], A, B
	 * and C pass and D does not.
	 */
	private static final int TOP_SELECT_ACTIVITIES = 3;
	private static List<WarmUpActivity> results;
	public static final String ALL_SKILL_TACTICS = "All";
	private static final String primaryFocus = "primary";
	private static final String secondaryFocus = "secondary";
	private static String chosenSkill;
	private static String chosenTactic;
	private static final String ACTIVITY_PRIMARY_SKILL = "primarySkill";
	private static final String ACTIVITY_PRIMARY_TACTICS = "primaryTactics";
	/**
	 * Once set, later stages make no further reuse attempt; reset by each autoSelectActivities
	 * call.
	 */
	private static boolean hasRepeatedPreviousActivity = false;
	/**
	 * When false, no stage shuffles, so picks follow list order; it changes only through
	 * setIsShuffling and lasts across calls.
	 */
	private static boolean isShuffling = true;

	/**
	 * Counts repeats by WarmUpActivity equality: an activity found in three earlier lessons maps
	 * to 3.
	 */
	private static Map<WarmUpActivity, Integer> activityCount(
			List<WarmUpActivity> list) {
		final Map<WarmUpActivity, Integer> map = new HashMap<WarmUpActivity, Integer>();
		ZCollections.forEach(list, t -> {
			if (map.containsKey(t)) {
				Integer value = map.get(t);
				map.put(t, ++value);
			} else {
				map.put(t, 1);
			}
		});

		return map;
	}

	/**
	 * Key order comes from a ValueComparator over the same counts; that order becomes the
	 * sortedKeys list used by the top filter.
	 */
	@SuppressWarnings("unchecked")
	public static TreeMap<WarmUpActivity, Integer> sortedByValue(
			Map<WarmUpActivity, Integer> map) {
		ValueComparator vc = new ValueComparator(map);
		TreeMap<WarmUpActivity, Integer> sortedMap = new TreeMap(vc);
		sortedMap.putAll(map);
		return sortedMap;

	}

	/**
	 * Keeps activities of the given colour, ignoring case, that pass the top filter, then hands
	 * them to autoSelect.
	 */
	private static void filterActivitiesByColor(
			List<WarmUpActivity> activities,
			final List<WarmUpActivity> lastLessonActivities,
			final Map<WarmUpActivity, Integer> activityCounts,
			final List<WarmUpActivity> keys, final String color) {
		List<WarmUpActivity> arr = ZCollections.filter(activities,
				t -> t.getColor().equalsIgnoreCase(color));
		arr = ZCollections.filter(arr,
				t -> keys.indexOf(t) < TOP_SELECT_ACTIVITIES);
		autoSelect(arr, lastLessonActivities, activityCounts, keys);
	}

	private static void filterActivitiesBySkillAndTactic(
			List<WarmUpActivity> activities, String color, String type,
			final List<WarmUpActivity> lastLessonActivities,
			final Map<WarmUpActivity, Integer> activityCounts,
			final List<WarmUpActivity> keys) {
		List<WarmUpActivity> arr = ZCollections.filter(activities,
				t -> t.getColor().equalsIgnoreCase(color));
		List<WarmUpActivity> arr1 = arr;

		// The literal "All" turns the skill filter off. Otherwise a primary pass compares the
		// primary skill, and a secondary pass compares the secondary skill.
		if (!chosenSkill.equals(ALL_SKILL_TACTICS)) {
			arr1 = ZCollections.filter(
					arr,
					t -> (type.equals(primaryFocus) && t.getPrimarySkill()
							.equals(chosenSkill))
							|| (type.equals(secondaryFocus) && t
							.getSecondarySkill().equals(chosenSkill)));
		}

		List<WarmUpActivity> arr2 = arr1;
		if (!chosenTactic.equals(ALL_SKILL_TACTICS)) {
			arr2 = ZCollections.filter(
					arr1,
					t -> (type.equals(primaryFocus) && t
							.getPrimaryTactics().equals(chosenTactic))
							|| (type.equals(secondaryFocus) && t
							.getSecondaryTactics().equals(
									chosenTactic)));
		}

		autoSelect(arr2, lastLessonActivities, activityCounts,
				keys);
	}

	public static List<WarmUpActivity> autoSelectActivities(
			List<WarmUpActivity> activities, TermPlan plan, Lesson lesson,
			String skill, String tactic, boolean set) {
		AutoSelectLogic.hasRepeatedPreviousActivity = false;
		AutoSelectLogic.chosenSkill = skill;
		AutoSelectLogic.chosenTactic = tactic;
		results = new ArrayList<>();
		// Index 0 means there are no earlier lessons: both history lists stay empty, and every
		// activity passes the top filter.
		int index = plan.getLessons().indexOf(lesson);
		// last lessonActivities
		List<WarmUpActivity> lastLessonActivities = new ArrayList<>();
		if (index > 0) {
			Lesson previousLesson = plan.getLessons().get(index - 1);
			for (LessonActivity la : previousLesson.getOrderedLessonActivities()) {
				if (la == null || la.getWarmUpActivity() == null)
					continue;
				lastLessonActivities.add(la.getWarmUpActivity());
			}
		}

		// all activities from previous lessons
		List<WarmUpActivity> warmUpActivitiesBeforeCurrentLesson = new ArrayList<>();
		// Repeats are kept here so that the counts reflect how often each activity was used.
		for (int i = 0; i < index; i++) {
			Lesson previousLesson = plan.getLessons().get(i);
			for (LessonActivity la : previousLesson.getOrderedLessonActivities()) {
				if (la == null || la.getWarmUpActivity() == null)
					continue;
				warmUpActivitiesBeforeCurrentLesson.add(la.getWarmUpActivity());
			}
		}

		// count activity order by frequency
		Map<WarmUpActivity, Integer> activityCount = activityCount(warmUpActivitiesBeforeCurrentLesson);
		TreeMap<WarmUpActivity, Integer> sortedActivityCount = sortedByValue(activityCount);

		List<WarmUpActivity> sortedKeys = new ArrayList<>();
		for (Map.Entry<WarmUpActivity, Integer> e : sortedActivityCount
				.entrySet())
			sortedKeys.add(e.getKey());

		String termPlanColor = plan.getColorStringValue();

		//use allactivities
		List<WarmUpActivity> allActivities = WarmUpActivity.getAllNotDraft();
		// The chosen skill and tactic come first, in the plan's own colour, with primary focus
		// tried before secondary; then any activity of the colour, then of the next colours.
		filterActivitiesBySkillAndTactic(allActivities, termPlanColor,
				primaryFocus, lastLessonActivities, activityCount,
				sortedKeys);

		// results persists across stages, and addActivitiesToResult never adds an activity twice.
		if (results.size() < NUMBER_OF_ACTIVITIES) {
			filterActivitiesBySkillAndTactic(allActivities, termPlanColor,
					secondaryFocus, lastLessonActivities, activityCount,
					sortedKeys);
		}

		if (results.size() < NUMBER_OF_ACTIVITIES) {
			filterActivitiesByColor(activities, lastLessonActivities,
					activityCount, sortedKeys, termPlanColor);
		}

		if (results.size() < NUMBER_OF_ACTIVITIES) {
			// Capitalises the colour to look it up in ALL_COLORS_FOR_DISPLAY ("red" becomes
			// "Red"). The colour after it and the colour before it are each tried, except past
			// either end of the list.
			String currentTermPlanColor = termPlanColor.substring(0, 1)
					.toUpperCase()
					+ termPlanColor.substring(1).toLowerCase();
			int index1 = TermPlan.ALL_COLORS_FOR_DISPLAY
					.indexOf(currentTermPlanColor);
			if (index1 < TermPlan.ALL_COLORS_FOR_DISPLAY.size() - 1) {
				String color1 = TermPlan.ALL_COLORS_FOR_DISPLAY.get(index1 + 1).toLowerCase();
				filterActivitiesByColor(activities, lastLessonActivities,
						activityCount, sortedKeys, color1);
			}

			if (index1 > 0) {
				String color2 = TermPlan.ALL_COLORS_FOR_DISPLAY.get(index1 - 1).toLowerCase();
				filterActivitiesByColor(activities, lastLessonActivities,
						activityCount, sortedKeys, color2);

			}
		}

		if (results.size() > 0 && isShuffling) {
			Collections.shuffle(results);
		}
		// Puts the lesson's current activities back at their own positions. Each la.getOrder()
		// must be below results.size(), or set throws. A kept activity that was also picked for
		// another position swaps places with the pick it displaces.
		if(set) {
			int count = Math.min(lesson.getOrderedLessonActivities().size(),results.size());
			List<Integer> kept = new ArrayList<>();
			for(int i=0; i<count; i++){
				LessonActivity la = lesson.getOrderedLessonActivities().get(i);
				if(la!=null){
					WarmUpActivity w = la.getWarmUpActivity();
					if(w!=null) {
						// Example: with results [A,B,C,D,E] and kept activity C at order 0, picked
						// is 2, so slot 2 takes A and slot 0 takes C, giving [C,B,A,D,E]; kept
						// then holds 0.
						int picked = results.indexOf(w);
						if (picked >= 0 && !kept.contains(picked))
							results.set(picked, results.get(la.getOrder()));
						results.set(la.getOrder(), w);
						kept.add(la.getOrder());
					}
				}

			}
		}
		return results;

	}

	/**
	 * Keeps cardio activities, groups them by the first three entries of ALL_CARDIO_ACTIVITY_TYPE,
	 * shuffles each group and lays them out as type 0, type 2, type 1, type 1, type 0.
	 */
	public static List<WarmUpActivity> autoSelectActivitiesForCardio(
			List<WarmUpActivity> list, TermPlan plan, Lesson lesson, boolean set) {
		// fixed list: two of the first activity type, two of the second
		// and one of the third
		list = ZCollections.filter(list,
				t -> t.getApplicationId().intValue() == AppSwitchUtils.APP_ID_CARDIO);
		List<String> cardioPre = WarmUpActivity.ALL_CARDIO_ACTIVITY_TYPE;
		List<WarmUpActivity> arr1 = ZCollections.filter(list, t -> t
				.getActivityType().equals(cardioPre.get(0)));
		List<WarmUpActivity> arr2 = ZCollections.filter(list, t -> t
				.getActivityType().equals(cardioPre.get(1)));
		List<WarmUpActivity> arr3 = ZCollections.filter(list, t -> t
				.getActivityType().equals(cardioPre.get(2)));
		Collections.shuffle(arr1);
		Collections.shuffle(arr2);
		Collections.shuffle(arr3);
		List<WarmUpActivity> results = new ArrayList<>();
		// If any group is too small, results stays empty, count below is 0, and the set block does
		// nothing.
		if (arr1.size() >= 2 && arr2.size() >= 2 && arr3.size() >= 1) {
			// Arrays.asList gives a fixed-size list: set works below, but add would throw.
			results = Arrays.asList(arr1.get(0), arr3.get(0), arr2.get(0),
					arr2.get(1), arr1.get(1));
		}



		if(set){
			// Uses getLessonActivities, not the ordered list. Each getOrder() must be below 5. As
			// above, a kept activity also picked elsewhere swaps places with the displaced pick.
			int count = Math.min(lesson.getLessonActivities().size(), results.size());
			List<Integer> kept = new ArrayList<>();

			for(int i=0; i<count; i++){
				LessonActivity la = lesson.getLessonActivities().get(i);
				if(la!=null && la.getWarmUpActivity()!=null){
					WarmUpActivity w = la.getWarmUpActivity();
					int picked = results.indexOf(w);
					if (picked >= 0 && !kept.contains(picked))
						results.set(picked, results.get(la.getOrder()));
					results.set(lesson.getLessonActivities().get(i).getOrder(), w);
					kept.add(la.getOrder());
				}
			}
		}

		return results;
	}

	
	/**
	 * Shuffles the caller's list in place, then appends items not yet held until five are held.
	 */
	private static void addActivitiesToResult(List<WarmUpActivity> activities) {
		if (activities.size() > 0) {
			if (isShuffling)
				Collections.shuffle(activities);
			for (WarmUpActivity activity : activities) {
				if (results.size() < NUMBER_OF_ACTIVITIES
						&& results.indexOf(activity) < 0) {
					results.add(activity);
				}
			}
		}
	}

	/**
	 * Adds at most one previous-lesson activity that was used exactly once in the counted history,
	 * and only if its compared field equals the chosen value.
	 */
	private static void addOneActivityFromPreviousLesson(
			List<WarmUpActivity> activities, String filterType,
			String filterValue, Map<WarmUpActivity, Integer> activityCount) {
		if (isShuffling)
			Collections.shuffle(activities);

		for (WarmUpActivity w : activities) {
			// With an empty filterType, value stays equal to filterValue, so any once-used
			// activity qualifies. With the skill filter and "All" chosen, only a primary skill
			// that is literally "All" matches.
			String value = filterValue;
			if (filterType.equalsIgnoreCase(
					ACTIVITY_PRIMARY_SKILL)) {
				value = w.getPrimarySkill();
			} else if (filterType
					.equalsIgnoreCase(
							ACTIVITY_PRIMARY_TACTICS)) {
				value = w.getPrimaryTactics();
			}

			// Each previous-lesson activity is also in the counted history, so get here never
			// yields null.
			if (results.indexOf(w) < 0 && value.equals(filterValue)
					&& activityCount.get(w) == 1) {
				results.add(w);
				AutoSelectLogic.hasRepeatedPreviousActivity = true;
				break;
			}
		}
	}

	/**
	 * The reuse attempt ignores the activities argument, so each stage repeats it until one
	 * succeeds.
	 */
	private static void autoSelect(List<WarmUpActivity> activities,
								   List<WarmUpActivity> lastLessonActivities,
								   Map<WarmUpActivity, Integer> activityCount, List<WarmUpActivity> keys) {
		// add one activity that close to the chosen skill and tactic.

		if (!AutoSelectLogic.hasRepeatedPreviousActivity)
			// if no, add one activity that is close to the last lesson
			if (lastLessonActivities.size() > 0) {

				// last lesson primary skill
				addOneActivityFromPreviousLesson(lastLessonActivities,
						ACTIVITY_PRIMARY_SKILL, chosenSkill, activityCount);
				// try to select the same primary tactic
				if (!AutoSelectLogic.hasRepeatedPreviousActivity)
					addOneActivityFromPreviousLesson(lastLessonActivities,
							ACTIVITY_PRIMARY_TACTICS, chosenTactic,
							activityCount);

				// try to select any match
				if (!AutoSelectLogic.hasRepeatedPreviousActivity)
					addOneActivityFromPreviousLesson(lastLessonActivities, "",
							"", activityCount);
			}
		// check top 3
		List<WarmUpActivity> top3 = ZCollections.filter(activities, t -> keys
				.indexOf(t) < TOP_SELECT_ACTIVITIES);

		// the first priority
		if (results.size() < NUMBER_OF_ACTIVITIES) {
			// The later passes only fill the gaps, because addActivitiesToResult skips activities
			// already held.
			addActivitiesToResult(ZCollections.filter(top3,
					t -> t.getIsFavorite()));
		}

		// second priority
		if (results.size() < NUMBER_OF_ACTIVITIES) {
			addActivitiesToResult(ZCollections.filter(top3,
					t -> !t.getIsDefault()));
		}

		// third priority
		if (results.size() < NUMBER_OF_ACTIVITIES)
			addActivitiesToResult(top3);

	}

	/**
	 * Affects every later call, including the final shuffle of autoSelectActivities.
	 */
	public static void setIsShuffling(boolean isShuffling) {
		AutoSelectLogic.isShuffling = isShuffling;
	}
}

/*
 * Builds new, unsaved instances of the greenDAO model classes with their fields filled in with
 * starting values, so callers get a consistent object before inserting it. Each factory is a
 * static method that only creates and fills one object; none of them touches the database or any
 * shared state. Entities that carry a UUID get a random one unless the caller passes a non-empty
 * identifier, so an object arriving with an existing identifier keeps it. Links to other entities
 * are made by copying the parent's id or UUID into a reference field.
 */
package com.utils;

import com.greendao.dbmodel.Coach;
import com.greendao.dbmodel.Event;
import com.greendao.dbmodel.EventDate;
import com.greendao.dbmodel.History;
import com.greendao.dbmodel.HolidayProgramActivity;
import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.ResourceActivity;
import com.greendao.dbmodel.Student;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.Venue;
import com.greendao.dbmodel.WarmUpActivity;

import java.util.Date;
import java.util.UUID;

public class ModelCreation {

	//--------------
	//--- EVENTS ---
	//--------------
	
	public static Event createNewEvent(String eventID, String title, TermPlan termPlan)
	{
		Event event = new Event();
		if(eventID != null && !eventID.isEmpty()){
			event.setUUID(eventID);
		}
		else{
			event.setUUID(UUID.randomUUID().toString());
		}
		
		event.setName(title);
		// Location and note start as empty strings rather than null.
		event.setLocation("");
		event.setNote("");
		event.setTermPlanID(termPlan.getId());
		return event;
	}
	
	public static EventDate createNewEventDate(Date start, Date end)
	{
		EventDate eventDate = new EventDate();
		eventDate.setStartTime(start);
		eventDate.setEndTime(end);
		return eventDate;
	}
	
	//------------------
	//--- TERM PLANS ---
	//------------------
	
	public static TermPlan createNewTermPlan( Integer appId, String planID, String uuid, String name, String themeColor, int timeLength, boolean isDraft, String overview)
	{
		TermPlan plan = new TermPlan();
		// Unlike the UUID, planID has no fallback: when it is null or empty the field is simply
		// left unset.
		if(planID != null && !planID.isEmpty()){
			plan.setTermPlanID(planID);
		}
		if(uuid != null && !uuid.isEmpty()){
			plan.setUUID(uuid);
		}
		else{
			plan.setUUID(UUID.randomUUID().toString());
		}
		plan.setColor(themeColor);
		plan.setApplicationId(appId);
		// New plans are never default or favourite; only the draft flag comes from the caller.
		plan.setIsDefault(false);
		plan.setIsDraft(isDraft);
		plan.setName(name);
		plan.setOverview(overview);
		plan.setTimeLength(timeLength);
		plan.setIsFavorite(false);
		return plan;
	}
		
	//--------------------------
	//---- LESSON
	//--------------------------
	
	public static Lesson createNewLesson(String name)
	{
		Lesson lesson = new Lesson();
		lesson.setName(name);
		// The name is the only caller-supplied value; the play index is fixed at -1 for every new
		// lesson.
		lesson.setPlayIndex(-1);
		return lesson;
	}
	
	//--------------------------
	//---- Lesson Activities ---
	//--------------------------
	
	public static LessonActivity createNewLessonActivity(int order, WarmUpActivity activity) {
		LessonActivity lessonActivity = new LessonActivity();
		lessonActivity.setOrder(order);
		lessonActivity.setWarmUpActivityID(activity.getId());
		return lessonActivity;
	
	}
	
	//-----------------------
	//---- Warmup Activity ---
	//-----------------------
	public static WarmUpActivity createNewWarmUpActivity( Integer applicationId, String uuid, String title, boolean isDraft) {
		WarmUpActivity activity = new WarmUpActivity();
		// As with events, a null or empty uuid gets a random UUID.
		if(uuid != null && !uuid.isEmpty()){
			activity.setUUID(uuid);
		}
		else{
			activity.setUUID(UUID.randomUUID().toString());
		}
		activity.setApplicationId(applicationId);
		activity.setName(title);
		// Every free-text field starts as an empty string instead of null.
		activity.setEquipment("");
		activity.setIsDraft(isDraft);
		activity.setActivityDescription("");
		activity.setTeachingPoints("");
		activity.setFocusQuestions("");
		activity.setVariations("");
		activity.setIsDefault(false);
		activity.setActivityType("");
		activity.setIsFavorite(false);
		
		return activity;
	}
	
	//-------------------
	//--- HISTORY ---
	//-------------------
	
	public static History createHistory(String activityUUID)
	{
		History history = new History();
		history.setUUID(UUID.randomUUID().toString());
		history.setActivityID(activityUUID);
		return history;
	}
	
	
	//-------------------
	//--- COACHING Stuff ---
	//-------------------
	
	public static Coach createNewCoach(String name)
	{
		Coach item = new Coach();
		item.setUUID(UUID.randomUUID().toString());
		item.setFirstName(name);
		return item;
	}
	
	public static Student createNewStudent(String firstName, String lastName)
	{
		Student item = new Student();
		item.setUUID(UUID.randomUUID().toString());
		item.setFirstName(firstName);
		item.setLastName(lastName);
		return item;		
	}
	
	/**
	 * Unlike coaches and students, a venue gets no UUID here.
	 */
	public static Venue createNewVenue(String name)
	{
		Venue venueItem = new Venue();
		venueItem.setName(name);
		return venueItem;
	}
	
	//-------------------
	//--- OVERVIEW Stuff ---
	//-------------------
	
	//--- Overview - Download Item Models ---
	
	public static ResourceActivity createNewResourceActivity(int activityID, String name, String videoURL, String resourceType, boolean isActive)
	{
		ResourceActivity activity = new ResourceActivity();
		activity.setId((long)activityID);
		activity.setActivityID(activityID);
		activity.setName(name);
		activity.setVideoLink(videoURL);
		activity.setResourceType(resourceType);
		activity.setIsActive(isActive);
		activity.setIsRemoved(false);
		return activity;
	}
	
	/**
	 * Same key scheme as createNewResourceActivity, plus a PDF link and an activity type.
	 */
	public static HolidayProgramActivity createNewHolidayProgramActivity(int activityID, String name, String videoURL, String pdfLink, String activityType, String resourceType, boolean isActive)
	{
		HolidayProgramActivity activity = new HolidayProgramActivity();
		activity.setId((long)activityID);
		activity.setActivityID(activityID);
		activity.setName(name);
		activity.setVideoLink(videoURL);
		activity.setPdfLink(pdfLink);
		activity.setActivityType(activityType);
		activity.setResourceType(resourceType);
		activity.setIsActive(isActive);
		activity.setIsRemoved(false);
		return activity;
	}
	
}

/*
 * Loads app-wide display and feature settings from a plain-text asset named Properties into static
 * fields, and serves them through static getters. prepare must run before the getters return
 * anything but false, 0 or null; it reads the file line by line, fills the fields, then builds the
 * reference folder list from four comma-separated keys gathered during the read. Intro-screen
 * button rectangles are kept twice: a working list that scaleIntroScreenButtons rewrites for the
 * current display, and an untouched copy it scales from each time. applyBarColor paints a view
 * with the parsed bar color.
 */
package com.utils;

import android.app.Activity;
import android.view.View;

import com.privotra.support.ZApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Scanner;

public class PropertiesLoader {
	
	/**
	 * These strings are the keys matched against the text before the first colon of each
	 * Properties line; YES is the value every flag is compared to, ignoring case, and PORTRAIT and
	 * LANDSCAPE are suffixes of intro-screen keys.
	 */
	public static final String SPEEDOMETER_UNIT = "SpeedometerUnit";
	public static final String CAN_DOWNLOAD_MORE = "CanDownloadMore";
	
	public static final String INTROSCREEN_BTN = "IntroScreenButton";
	public static final String INTROSCREEN_SHOWN = "IntroScreenShown";
	public static final String SPEEDOMETER_DEF_DIST = "SpeedometerDefaultDistance";
	public static final String SPEEDOMETER_HAS_STROKE = "SpeedometerHasStroke";
	public static final String RECORD_WARN_MSG = "RecordWarningMessage";
	public static final String RECORD_WARN_SHOWN = "RecordWarningShown";
	public static final String SORT_VIDEO_BTN_IMG = "SortVideoButtonImage";
	public static final String DEFAULT_VIDEO_NAME = "DefaultVideoName";
	public static final String LOGO_IMAGE = "LogoImage";
	public static final String PORTRAIT = "Portrait";
	public static final String LANDSCAPE = "Landscape";
	public static final String YES = "Yes";
	public static final String NO = "No";
	public static final String DEFAULT = "Default";
	public static final String REFERENCE_TITLE = "ReferenceTitle";
	public static final String REFERENCE_HEADER = "ReferenceHeader";
	public static final String REFERENCE_CUSTOMIZABLE = "ReferenceCustomizable";
	public static final String REFERENCE_TITLE_COLOR = "ReferenceTitleColor";
	public static final String SPEEDOMETER_SHOWN = "SpeedometerShown";
	public static final String SPEEDOMETER_TEXT_BG_COLOR = "SpeedometerTextAndBackgroundColor";
	public static final String INTROSCREEN = "IntroScreen";
	public static final String COLOR_BACKGROUND_BAR = "BarBackgroundColor";
	public static final String COLOR_THEME = "ThemeColor";
	public static final String IS_TEXT_STRUCTURED = "IsPDFTextStructured";
	public static final String COLOR_LEARN_TEXT = "LearnTextColor";
	public static final String COLOR_LEARN_BORDER = "LearnBorderColor";
	public static final String COLOR_BACKGROUND_SECTION_HEADER = "SectionHeaderBackgroundColor";
	public static final String BOTTOM_BAR_BUTTON_HAS_TEXT = "BottomBarButtonHasText";
	public static final String BOTTOM_BAR_HAS_DIVIDER = "BottomBarHasDivider";
	public static final String PDF_HAS_SELECT_STROKE = "PdfHasSelectStroke";
	
	/**
	 * Screen size in pixels that the intro-screen rectangles in the file are written for;
	 * scaleIntroScreenButtons divides the real display by these, swapping them in landscape.
	 */
	public static final int INTROSCREEN_STANDARD_SCREEN_WIDTH = 480;
	public static final int INTROSCREEN_STANDARD_SCREEN_HEIGHT = 800;
	
	private static boolean canDownloadMore;
	private static boolean introScreenShown;
	/**
	 * Working rectangles, rescaled in place for the current display; created only when
	 * IntroScreenShown is Yes.
	 */
	private static ArrayList<IntroScreenButton> introScreenPortraitBtns;
	private static ArrayList<IntroScreenButton> introScreenLandscapeBtns;
	
	/**
	 * these contain the original positions of the buttons, so that if screen is scaled, it won't be permanent
	 */
	private static ArrayList<IntroScreenButton> initialScreenPortraitBtns;
	private static ArrayList<IntroScreenButton> initialScreenLandscapeBtns;
	
	/**
	 * Built by setupReferenceFolderProperties at the end of prepare; null until then.
	 */
	private static ArrayList<ReferenceFolder> referenceFolders;
	
	private static boolean speedometerShown;
	private static boolean speedometerHasStroke;
	private static float speedometerDefDist;
	private static String speedometerUnit;
	private static int speedometerTextColor;
	private static int speedometerBackgroundColor;
	
	private static boolean recordWarnShown;
	private static String recordWarnMsg;
	
	private static String sortVideoBtnImg;
	private static String defaultVideoName;
	
	private static String logoImg;
	
	/**
	 * Colors produced by GeneralViewUtils.toColor; for the bar color, 0 is treated as not set by
	 * applyBarColor.
	 */
	private static int barBackgroundColor;
	private static int themeColor;
	private static int sectionHeaderBackgroundColor;
	
	private static boolean isPDFTextStructure;
	
	/**
	 * Kept as the raw strings from the file, unlike the int colors above.
	 */
	private static String learnTextColor;
	private static String learnBorderColor;

	private static boolean bottomBarButtonHasText;
	private static boolean bottomBarHasDivider;
	
	private static boolean pdfHasSelectStroke;
	
	
	
	/**
	 * Parses the Properties asset in one pass and overwrites the matching static fields; unknown
	 * keys are ignored, and calling it again reparses the whole file.
	 */
	public static void prepare() {
		MLog.a("PropertiesLoader - prepare START");
		Scanner scan = null;
		try {
			scan = new Scanner(ZApplication.getAppContext().getAssets().open("Properties"));
			String[] referenceTitles = null;
			String[] referenceHeaders = null;
			String[] referenceTitleColors = null;
			boolean[] referenceCustomizable = null;
			
			while(scan.hasNextLine()){
				String line = scan.nextLine();
				// Only the text between the first and second colon is used as the value, so
				// Key:a:b yields a; a line with no colon or nothing after it is skipped.
				String[] splited = line.split(":");
				
				if(splited.length<2) continue;
				
				String key = splited[0];
				// Every key beginning with IntroScreen lands here, including IntroScreenShown
				// itself, which ends in neither suffix and so adds no button.
				if(key.startsWith(INTROSCREEN)){
					if(key.equals(INTROSCREEN_SHOWN)){
						introScreenShown = splited[1].equalsIgnoreCase(YES);
						// The lists are created only on Yes, so button lines placed before
						// IntroScreenShown:Yes in the file are dropped.
						if(introScreenShown){
							introScreenPortraitBtns = new ArrayList<PropertiesLoader.IntroScreenButton>();
							introScreenLandscapeBtns = new ArrayList<PropertiesLoader.IntroScreenButton>();
							initialScreenPortraitBtns = new ArrayList<PropertiesLoader.IntroScreenButton>();
							initialScreenLandscapeBtns = new ArrayList<PropertiesLoader.IntroScreenButton>();
						}
					}
					if(introScreenShown){
						if(key.endsWith(PORTRAIT)){
							// Two separate objects are parsed from the same text so the working
							// and initial lists never share an int array; scaling one leaves the
							// other as the file gave it.
							introScreenPortraitBtns.add(setUpIntroScreenButton(key, splited[1]));
							initialScreenPortraitBtns.add(setUpIntroScreenButton(key, splited[1]));
						} else if(key.endsWith(LANDSCAPE)){
							introScreenLandscapeBtns.add(setUpIntroScreenButton(key, splited[1]));
							initialScreenLandscapeBtns.add(setUpIntroScreenButton(key, splited[1]));
						}
					}
				} else if(key.equals(REFERENCE_TITLE)){
					// The four reference keys are only collected here; folders are built after the
					// loop, so their lines may come in any order.
					referenceTitles = splited[1].split(",");
				} else if(key.equals(REFERENCE_HEADER)){
					referenceHeaders = splited[1].split(",");
				} else if(key.equals(REFERENCE_TITLE_COLOR)){
					referenceTitleColors = splited[1].split(",");
				} else if(key.equals(REFERENCE_CUSTOMIZABLE)){
					String[] customizableSplit = splited[1].split(",");
					referenceCustomizable = new boolean[customizableSplit.length];
					for(int c=0;c<customizableSplit.length;c++){
						referenceCustomizable[c] = customizableSplit[c].equalsIgnoreCase(YES);
					}
				} else if(key.equals(SPEEDOMETER_SHOWN)){
					speedometerShown = splited[1].equalsIgnoreCase(YES);
				} else if(key.equals(SPEEDOMETER_DEF_DIST)){
					// A non-numeric value throws NumberFormatException, which is not an
					// IOException and so is not caught by prepare.
					speedometerDefDist = Float.parseFloat(splited[1]);
				} else if(key.equals(SPEEDOMETER_UNIT)){
					speedometerUnit = splited[1];
				} else if(key.equals(SPEEDOMETER_TEXT_BG_COLOR)){
					// The first comma-separated entry is the text color, the second the
					// background.
					String[] speedometerColors = splited[1].split(",");
					speedometerTextColor = GeneralViewUtils.toColor(speedometerColors[0]);
					speedometerBackgroundColor = GeneralViewUtils.toColor(speedometerColors[1]);
				} else if(key.equals(SPEEDOMETER_HAS_STROKE)){
					speedometerHasStroke = splited[1].equalsIgnoreCase(YES);
				} else if(key.equals(RECORD_WARN_SHOWN)){
					recordWarnShown = splited[1].equalsIgnoreCase(YES);
				} else if(key.equals(RECORD_WARN_MSG)){
					recordWarnMsg = splited[1];
				} else if(key.equals(SORT_VIDEO_BTN_IMG)){
					sortVideoBtnImg = splited[1];
				} else if(key.equals(DEFAULT_VIDEO_NAME)){
					defaultVideoName = splited[1];
				} else if(key.equals(LOGO_IMAGE)){
					logoImg = splited[1];
				} else if(key.equals(COLOR_LEARN_BORDER)){
					learnBorderColor = splited[1];
				} else if(key.equals(COLOR_LEARN_TEXT)){
					learnTextColor = splited[1];
				} else if(key.equals(IS_TEXT_STRUCTURED)){
					if(splited[1].equalsIgnoreCase(YES)){
						isPDFTextStructure = true;
					}
					else
					{
						isPDFTextStructure =false;
					}
				} else if(key.equals(COLOR_BACKGROUND_BAR)){
					barBackgroundColor = GeneralViewUtils.toColor(splited[1]);
				} else if(key.equals(COLOR_BACKGROUND_SECTION_HEADER)){
					sectionHeaderBackgroundColor = GeneralViewUtils.toColor(splited[1]);
				} else if(key.equals(COLOR_THEME)){
					themeColor = GeneralViewUtils.toColor(splited[1]);
				} else if(key.equals(BOTTOM_BAR_BUTTON_HAS_TEXT)){
					bottomBarButtonHasText = splited[1].equalsIgnoreCase(YES);
				} else if(key.equals(BOTTOM_BAR_HAS_DIVIDER)){
					bottomBarHasDivider = splited[1].equalsIgnoreCase(YES);
				} else if(key.equals(PDF_HAS_SELECT_STROKE)){
					pdfHasSelectStroke = splited[1].equalsIgnoreCase(YES);
				} else if(key.equals(CAN_DOWNLOAD_MORE)){
					canDownloadMore = splited[1].equalsIgnoreCase(YES);
				}
			}
			scan.close();
			// Runs after the whole file is read so all four reference arrays are present; the
			// titles array decides how many folders are built.
			setupReferenceFolderProperties(referenceTitles, referenceHeaders, referenceTitleColors, referenceCustomizable);
		} catch(IOException e){
			e.printStackTrace();
		} finally{
			// On success the Scanner is closed twice; closing an already closed Scanner has no
			// effect.
			if(scan!=null) scan.close();
		}
	}
	
	/**
	 * Turns text like 10,20,30,40 into a four-int array, with the whole key as the button title.
	 * Entries past the fourth are ignored; fewer than four throw ArrayIndexOutOfBoundsException.
	 */
	private static IntroScreenButton setUpIntroScreenButton(String key, String strRect){
		String[] rectSplit = strRect.split(",");
		int[] rect = new int[4];
		for(int i=0; i<4 ; i++){
			rect[i] = Integer.parseInt(rectSplit[i]);
		}
		return new IntroScreenButton(key, rect);
	}
	
	/**
	 * Rewrites each working rectangle from its initial copy, scaling entries 0 and 2 by the
	 * horizontal ratio and entries 1 and 3 by the vertical one; starting from the copy keeps
	 * repeated calls from compounding. When the lists are missing it calls prepare and returns
	 * without scaling, so scaling happens on a later call.
	 */
	public static void scaleIntroScreenButtons(Activity activity){
		if(introScreenPortraitBtns == null || introScreenLandscapeBtns == null){
			prepare();
			return;
		}
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		// An exact 480x800 display needs no scaling and returns at once.
		if(width==INTROSCREEN_STANDARD_SCREEN_WIDTH && height == INTROSCREEN_STANDARD_SCREEN_HEIGHT){
			return;
		}
		
		float xRatio, yRatio;
		
		float stdWidth=INTROSCREEN_STANDARD_SCREEN_WIDTH, stdHeight=INTROSCREEN_STANDARD_SCREEN_HEIGHT;
		// A landscape or square display is compared against 800x480 instead. E.g. 1280x800 gives
		// xRatio 1280/800 = 1.6 and yRatio 800/480 ≈ 1.667; a 720x1280 portrait display gives 1.5
		// and 1.6, turning 100,200,50,40 into 150,320,75,64.
		if(width>=height){
			stdWidth = INTROSCREEN_STANDARD_SCREEN_HEIGHT;
			stdHeight = INTROSCREEN_STANDARD_SCREEN_WIDTH;
		}
		// stdWidth and stdHeight are floats, so these are floating-point divisions.
		xRatio = width/stdWidth;
		yRatio = height/stdHeight;
		int[] rect, initialRect;
		for(int i=0;i<introScreenPortraitBtns.size();i++){
			rect = introScreenPortraitBtns.get(i).rect;
			initialRect = initialScreenPortraitBtns.get(i).rect;
			// The int cast truncates, e.g. 25 * 1.667 gives 41, not 42.
			rect[0] = (int)(initialRect[0]*xRatio);
			rect[1] = (int)(initialRect[1]*yRatio);
			rect[2] = (int)(initialRect[2]*xRatio);
			rect[3] = (int)(initialRect[3]*yRatio);
		}
		// Landscape buttons get the same ratios, which come from the current display, not from the
		// list's orientation.
		for(int i=0;i<introScreenLandscapeBtns.size();i++){
			rect = introScreenLandscapeBtns.get(i).rect;
			initialRect = initialScreenLandscapeBtns.get(i).rect;
			rect[0] = (int)(initialRect[0]*xRatio);
			rect[1] = (int)(initialRect[1]*yRatio);
			rect[2] = (int)(initialRect[2]*xRatio);
			rect[3] = (int)(initialRect[3]*yRatio);
		}
	}
	
	/**
	 * Pairs the arrays by index: folder i gets titles[i], headers[i], colors[i] and
	 * customizable[i]. headers and colors need at least as many entries as titles, and a missing
	 * customizable line makes every folder non-customizable.
	 */
	private static void setupReferenceFolderProperties(String[] titles, String[] headers, String[] colors, boolean[] customizable){
		referenceFolders = new ArrayList<PropertiesLoader.ReferenceFolder>();
		for(int i=0;i<titles.length;i++){
			referenceFolders.add(new ReferenceFolder(titles[i], headers[i], colors[i], customizable!=null?customizable[i]:false));
		}
	}
	
	/**
	 * A bar color of 0, which is also the value when the key never appeared, leaves the bar
	 * untouched.
	 */
	public static void applyBarColor(Activity activity, int barId, int anyChildId) {
		if(barBackgroundColor==0) return;
		
		View bar = activity.findViewById(barId);
		if(bar==null){
			// When barId is not in the layout, the parent of anyChildId is painted instead.
			bar = (View)activity.findViewById(anyChildId).getParent();
		}
		if(bar==null){
			MLog.a(activity.getClass()+" - FAILED to apply Bar Color");
			return;
		}
		bar.setBackgroundColor(barBackgroundColor);
	}
	
	public static boolean isIntroScreenShown(){
		return introScreenShown;
	}
	
	public static String learnBorderColorString() {
		return learnBorderColor;
	}
	
	public static boolean isPDFStructured(){
		return isPDFTextStructure;
	}
	
	public static String learnTextColorString() {
		return learnTextColor;
	}
	
	/**
	 * Returns the live list; its rectangles change whenever scaleIntroScreenButtons runs.
	 */
	public static ArrayList<IntroScreenButton> getIntroScreenPortraitBtns() {
		return introScreenPortraitBtns;
	}
	
	public static ArrayList<IntroScreenButton> getIntroScreenLandscapeBtns() {
		return introScreenLandscapeBtns;
	}
	
	public static ArrayList<ReferenceFolder> getReferenceFolders() {
		return referenceFolders;
	}
	
	public static boolean isSpeedometerShown() {
		return speedometerShown;
	}
	
	public static boolean isSpeedometerHasStroke() {
		return speedometerHasStroke;
	}
	
	public static float getSpeedometerDefDist() {
		return speedometerDefDist;
	}
	
	public static String getSpeedometerUnit() {
		return speedometerUnit;
	}
	
	public static int getSpeedometerTextColor() {
		return speedometerTextColor;
	}
	
	public static int getSpeedometerBackgroundColor() {
		return speedometerBackgroundColor;
	}

	public static boolean isRecordWarnShown() {
		return recordWarnShown;
	}

	public static String getRecordWarnMsg() {
		return recordWarnMsg;
	}

	public static String getSortVideoBtnImg() {
		return sortVideoBtnImg;
	}

	public static String getDefaultVideoName() {
		return defaultVideoName;
	}

	public static String getLogoImg() {
		return logoImg;
	}

	public static int getBarBackgroundColor() {
		return barBackgroundColor;
	}

	public static int getSectionHeaderBackgroundColor() {
		return sectionHeaderBackgroundColor;
	}
	
	public static int getThemeColor() {
		return themeColor;
	}
	
	public static boolean isBottomBarHasDivider() {
		return bottomBarHasDivider;
	}
	
	public static boolean isBottomBarButtonHasText() {
		return bottomBarButtonHasText;
	}
	
	public static boolean isPdfHasSelectStroke() {
		return pdfHasSelectStroke;
	}

	public static boolean isCanDownloadMore(){
		return canDownloadMore;
	}
	
	/**
	 * One reference folder assembled from matching positions of the four reference keys.
	 */
	public static class ReferenceFolder{
		private String header;
		private String title;
		private int titleColor;
		private boolean customizable;
		
		public ReferenceFolder(String title, String header, String titleColor, boolean customizable) {
			this.title = title;
			this.header = header;
			this.customizable = customizable;
			// The color string is converted once here; getTitleColor returns the converted int.
			this.titleColor = GeneralViewUtils.toColor(titleColor);
		}
		
		public String getHeader() {
			return header;
		}
		public String getTitle() {
			return title;
		}
		public int getTitleColor() {
			return titleColor;
		}
		public boolean isCustomizable() {
			return customizable;
		}
	}
	
	/**
	 * A rectangle read from one intro-screen line, titled by its full key.
	 */
	public static class IntroScreenButton{
		private String title;
		private int[] rect;
		
		public IntroScreenButton(String title, int[] rect) {
			this.title = title;
			this.rect = rect;
		}
		
		public String getTitle() {
			return title;
		}
		
		/**
		 * Returns the array itself, the same one scaleIntroScreenButtons overwrites.
		 */
		public int[] getRect() {
			return rect;
		}
	}
	
}

/*
 * Robolectric tests of PDFTermPlanRenderer with PdfDocument replaced by ShadowPdfDocument. Each
 * startPage hands the renderer a real Page, built by reflection around a bitmap-backed Canvas
 * subclass. That canvas adds every drawn text to the page's StringBuilder and adds each text
 * baseline and bitmap bounds to placed. writeTo writes the collected texts, so the output file is
 * not empty. The constructor shadow clears both static lists, so they hold only the pages of the
 * latest document, and the tests compare page text with all whitespace removed through shown.
 */
package com.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.utils.Converter;
import com.utils.ModelCreation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * PDFTermPlanRenderer, called with a plan. PdfDocument's native part is absent under
 * Robolectric (a new document is closed at once), so its pages here are canvases that keep the
 * texts drawn on them (and where texts and pictures lie), and writeTo writes those texts: the
 * test reads what each page shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PDFTermPlanRendererTest.ShadowPdfDocument.class)
public class PDFTermPlanRendererTest {

    @Implements(PdfDocument.class)
    public static class ShadowPdfDocument {
        /**
         * One StringBuilder per started page, holding one drawn text per line; it is static so the
         * tests can read it after drawPDF returns.
         */
        static final List<StringBuilder> pages = new ArrayList<>();
        /** Per page, in drawing order: where each text (its baseline) and picture (text null) lies. */
        public static final List<List<Placed>> placed = new ArrayList<>();

        /**
         * For a text, top and bottom are both its baseline in page coordinates; for a picture they
         * are its destination rectangle's top and bottom.
         */
        public static class Placed {
            public final String text;
            public final float top, bottom;

            Placed(String text, float top, float bottom) {
                this.text = text;
                this.top = top;
                this.bottom = bottom;
            }
        }

        @Implementation
        protected void __constructor__() {
            pages.clear();
            placed.clear();
        }

        @Implementation
        protected PdfDocument.Page startPage(PdfDocument.PageInfo info) throws Exception {
            StringBuilder texts = new StringBuilder();
            pages.add(texts);
            List<Placed> where = new ArrayList<>();
            placed.add(where);
            // The bitmap has the page's size, so the canvas is as large as the page the renderer
            // asked for.
            Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888)) {
                private void add(CharSequence text, float y) {
                    texts.append(text).append('\n');
                    float[] matrix = new float[9];
                    // Index 5 of the 3x3 matrix values is the Y translation (Matrix.MTRANS_Y);
                    // adding it turns y into a page position when the renderer has translated the
                    // canvas, e.g. y 20 after a translate of 100 is stored as 120.
                    getMatrix().getValues(matrix);
                    where.add(new Placed(text.toString(), y + matrix[5], y + matrix[5]));
                }

                @Override
                public void drawText(String text, float x, float y, Paint paint) {
                    add(text, y);
                }

                @Override
                public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                    add(new String(text, index, count), y);
                }

                @Override
                public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                    add(text.subSequence(start, end), y);
                }

                // Text can also arrive as runs, and these are recorded like drawText so that no
                // drawn text is missed.
                @Override
                public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                                        float x, float y, boolean isRtl, Paint paint) {
                    add(new String(text, index, count), y);
                }

                @Override
                public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                                        float x, float y, boolean isRtl, Paint paint) {
                    add(text.subSequence(start, end), y);
                }

                // Only the overload with source and destination rectangles is recorded, as a null
                // text spanning dst.top to dst.bottom.
                @Override
                public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                    where.add(new Placed(null, dst.top, dst.bottom));
                }
            };
            // Page's constructor is not public, hence the reflection; its parameters must be
            // exactly Canvas and PageInfo, or getDeclaredConstructor throws NoSuchMethodException.
            Constructor<PdfDocument.Page> page = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
            page.setAccessible(true);
            return page.newInstance(canvas, info);
        }

        @Implementation
        protected void finishPage(PdfDocument.Page page) {
        }

        @Implementation
        protected void writeTo(OutputStream out) throws java.io.IOException {
            // Each page is written as a "%page" line followed by its texts, so any started page
            // makes the file non-empty.
            for (StringBuilder texts : pages) out.write(("%page\n" + texts).getBytes());
        }

        @Implementation
        protected void close() {
        }
    }

    @Test
    public void seededPlanIsWrittenWithItsNameLessonsAndActivities() throws Exception {
        // Seeds the bundled activities and plans, so a blue plan with lessons and activities
        // exists.
        Converter.parseActivities(0);
        Converter.parseTermPlans(0);
        TermPlan plan = TermPlan.getByColor("blue", false).get(0);
        PDFTermPlanRenderer renderer = new PDFTermPlanRenderer(RuntimeEnvironment.getApplication(), plan);
        renderer.setOutputFileName("blue plan.pdf");
        renderer.drawPDF();

        // The renderer must have written a non-empty file at its output URI.
        assertTrue(new File(renderer.getOutputUri().getPath()).length() > 0);
        List<StringBuilder> pages = ShadowPdfDocument.pages;
        assertTrue(shown(pages.get(0)).contains(shown(plan.getName())));
        String all = shown(String.join("", pages));
        for (Lesson lesson : plan.getLessons()) {
            // Lesson names are compared upper-cased, the way the pages show them.
            assertTrue(all.contains(shown(lesson.getName().toUpperCase())));
            for (LessonActivity activity : lesson.getOrderedLessonActivities()) {
                assertTrue(all.contains(shown(activity.getWarmUpActivity().getName())));
            }
        }
    }

    @Test
    public void fiveLessonsGoOnToASecondPageWithTheirFreePlaces() {
        Converter.parseActivities(0);
        TermPlan plan = TermPlan.insert(null, "Long plan", "red", 30, false, RuntimeEnvironment.getApplication());
        plan.setOverview("Five lessons.");
        plan.update();
        WarmUpActivity activity = WarmUpActivity.filterByColor(WarmUpActivity.getAllNotDraft(), "red").get(0);
        for (int i = 1; i <= 5; i++) {
            Lesson lesson = ModelCreation.createNewLesson("Lesson " + i);
            lesson.setTermPlanID(plan.getId());
            Lesson.insert(lesson);
            // Only lesson 1 gets an activity; lessons 2 to 5 stay empty.
            if (i > 1) continue;
            LessonActivity first = ModelCreation.createNewLessonActivity(0, activity);
            first.setLessonID(lesson.getId());
            LessonActivity.insert(first);
        }
        new PDFTermPlanRenderer(RuntimeEnvironment.getApplication(), TermPlan.findByID(plan.getId())).drawPDF();

        List<StringBuilder> pages = ShadowPdfDocument.pages;
        // Five lessons must need exactly two pages.
        assertEquals(2, pages.size());
        // "LESSON1" must be followed directly by the activity's name once whitespace is removed,
        // so lesson 1's heading is followed by its activity.
        assertTrue(shown(pages.get(0)).contains("LESSON1" + shown(activity.getName())));
        assertTrue(shown(pages.get(1)).contains("LESSON5"));
        // With a limit of -1, split keeps trailing empty pieces, so pieces minus one is the number
        // of occurrences. It must be 3 + 4 * 4 = 19: three free places in lesson 1 beside its one
        // activity, and four in each of the other four lessons.
        assertEquals(3 + 4 * 4, shown(String.join("", pages)).split("NotAllocated\\[\\+\\]", -1).length - 1);
    }

    /** Text as the pages show it, lines wrapped anywhere: white space left out. */
    static String shown(CharSequence text) {
        // Removes every whitespace character, so "Lesson 1" and "Lesson\n1" both become "Lesson1".
        return text.toString().replaceAll("\\s", "");
    }
}

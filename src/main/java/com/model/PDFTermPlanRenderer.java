package com.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.LessonActivity;
import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.evneto.tacoachpremium.R;
import com.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders a term plan and its lessons into a PDF file.
 */
public class PDFTermPlanRenderer
{
    /**
     * Margins are in PDF points. With 30 on each side the usable width is 552 and lesson blocks
     * must end by y = 732.
     */
    private int pageXMargin = 30, pageYMargin = 30;
    private final static String kWatermarkText = "TAHotShot";

    private final int pdfSizeWIDTH = 612;//8.5".72. Using points indeed
    private final int pdfSizeHEIGHT = 792;// 11''*72. Using points indeed

    public static final String DEFAULT_OUTPUT_FILENAME = "PDF TermPlan Render.pdf";

    // data source
    private TermPlan termPlan;
    /**
     * Passed to PageInfo as the page number. It starts at 0 and is increased before each page
     * after the first.
     */
    private int currentPageNumber;
    private int currentY;
    private String pageHeader;
    private Context context;

    // declare render variables: one page / one document for all pages will help insert header, footer in a more simple way
    private PdfDocument document;
    private PdfDocument.Page pdfPage;
    private Canvas canvas;
    private Paint paint;

    private int pageWidth;

    private String outputFileName;

    /**
     * Constructor - Initiate renderer
     *
     */
    public PDFTermPlanRenderer(Context context, TermPlan termPlan)
    {
        this.context = context;
        this.termPlan = termPlan;
        currentPageNumber = 0;
        outputFileName = DEFAULT_OUTPUT_FILENAME;
    }

    /**
     * Set the name of the output file, relative to the SD card path
     */
    public void setOutputFileName(String outputFileName) {
        this.outputFileName = outputFileName;
    }

    /**
     * Return Uri of the generated PDF file, or null if it does not exist
     */
    public Uri getOutputUri()
    {
        File pdfFile = new File(String.format("%s/%s", FileUtil.getSdCardPath(), outputFileName));
        if (pdfFile.exists()) {
            return Uri.fromFile(pdfFile);
        }
        return null;
    }

    /**
     * PdfDocument needs API 19 (KitKat) or later.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private int startNewPage()
    {
        // Create new page with standard size and margin

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pdfSizeWIDTH, pdfSizeHEIGHT, currentPageNumber).create();
        pdfPage = document.startPage(pageInfo);

        // get canvas
        canvas = pdfPage.getCanvas();
        /**
         * Draw header - page header text
         */
        // 30 points height at top for the header + top margin
        Rect rect = new Rect(pageXMargin, pageYMargin, pdfSizeWIDTH - pageXMargin, pageYMargin + 30);

        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));
        textPaint.setTextSize(18);
        // The header is laid out across the full page width and only translated vertically, so it
        // is centred on the page rather than between the margins.
        StaticLayout staticLayout = new StaticLayout(pageHeader, textPaint, pdfSizeWIDTH, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
        // save current context to allow moving draw point
        canvas.save();
        // StaticLayout draws from its top edge, so this puts the header's top at the top margin.
        canvas.translate(0, rect.top); // currently position is top
        // draw text
        staticLayout.draw(canvas);
        // restore context
        canvas.restore();

        /**
         * Draw term plan detail header
         */
        currentY = rect.bottom + 10;
        // Detail bar sits 10 points below the 30-point header band. With the default margins the
        // header is y 30–60 and the bar is y 70–110.
        rect = new Rect(pageXMargin, currentY, pdfSizeWIDTH - pageXMargin, currentY + 40);
        paint = new Paint();
        paint.setColor(Color.rgb(0, 135, 205));
        canvas.drawRect(rect, paint);

        // Draw name and lesson duration
        int textX = rect.left + 10;
        // drawText takes a baseline y, so 25 puts 12pt text roughly in the middle of the 40-point
        // bar (baseline 95 on the first page).
        int textY = rect.top + 25;

        Rect bounds = new Rect(textX, textY, textX + 40, textY + 20);
        paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(12);

        // Name label
        paint.setColor(Color.WHITE);
        paint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
        canvas.drawText("Name: ", bounds.left, bounds.top, paint);

        bounds = new Rect(bounds.right, bounds.top, bounds.right + 200, bounds.top + 20);
        // Name value
        paint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));
        canvas.drawText(termPlan.getName(), bounds.left, bounds.top, paint);

        // Lesson duration label
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        // Anchored from the bar's right edge: the label starts at 582 - 160 = 422 and the value at
        // 532.
        canvas.drawText("Lesson Duration: ", rect.right - 160, textY, paint);

        // Lesson duration value
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        canvas.drawText(termPlan.getTimeLength() + " mins", rect.right - 50, textY, paint);

        /**
         * Draw overview info
         */
        String overviewText = termPlan.getOverview();
        // Overview box height is the measured text height plus 10 points of padding.
        int overviewHeight = getHeight(context, overviewText, 11, pageWidth) + 10;
        // The overview box touches the bottom of the detail bar with no gap.
        currentY = rect.bottom;
        rect = new Rect(rect.left, currentY, rect.right, currentY + overviewHeight);
        paint = new Paint();
        paint.setColor(Color.rgb(94, 94, 94));
        canvas.drawRect(rect, paint);

        overviewText = "Overview: " + overviewText;

        textX = rect.left + 10;
        // 5-point top inset inside the overview box; layout y is the top of the text, not its
        // baseline.
        textY = rect.top + 5;
        TextPaint textPaint2 = new TextPaint();
        textPaint2.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
        textPaint2.setTextSize(11);
        textPaint2.setColor(Color.WHITE);
        StaticLayout staticLayout2 = new StaticLayout(overviewText, textPaint2, pageWidth - 15, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        // save current context to allow moving draw point
        canvas.save();
        canvas.translate(textX, textY); // currently position is top
        // draw text
        staticLayout2.draw(canvas);
        // restore context
        canvas.restore();

        paint = new Paint();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(10);
        // Watermark baseline is 30 points above the page bottom at x = 10, outside the left
        // margin. It is drawn on every page because every page starts here.
        canvas.drawText(kWatermarkText, 10, pdfSizeHEIGHT - 30, paint);

        // Callers start the lesson blocks at the bottom of the overview box.
        return rect.bottom;
    }

    public void drawPDF()
    {
        // The header falls back to empty text when there is no term plan.
        pageHeader = "";
        // generate header
        if (termPlan != null){
            pageHeader = termPlan.getName();
        }

        currentY = 0;

        // start document
        document = new PdfDocument();

        int lessonsCount = termPlan.getLessons().size();

        // get content - width
        pageWidth = pdfSizeWIDTH - pageXMargin * 2;

        // Loop through all lessons to generate the PDF. New page will be created if current page's height
        // exceed its bounds
        currentY = startNewPage();

        int heightToAdd;
        // draw lesson
        int lessonLabelWidth = 100;
        int cellHeight = 44;

        // draw lesson block
        for (int i = 0; i < lessonsCount; i++) {
            Lesson l = termPlan.getLessons().get(i);
            // Every lesson gets at least 4 rows, so a block is at least 4 * 44 = 176 points tall.
            int numberOfRows = Math.max(l.getOrderedLessonActivities().size(), 4);

            heightToAdd = cellHeight * numberOfRows;
            // Starts a new page when the block would pass 792 - 60 = 732. A block taller than a
            // fresh page's free space is still drawn on that new page.
            if (currentY + heightToAdd > pdfSizeHEIGHT - pageYMargin * 2) {
                document.finishPage(pdfPage);
                // Incremented before startNewPage so each new page gets the next page number.
                currentPageNumber++;
                currentY = startNewPage();
            }
            // draw background, create a table, will be easier
            Rect rect = new Rect(pageXMargin, currentY, pageXMargin + lessonLabelWidth, currentY + heightToAdd);
            paint = new Paint();
            // The lesson label column uses the plan's colour, looked up by its colour string.
            paint.setColor(TermPlan.COLOR_MAP.get(termPlan.getColorStringValue()));
            canvas.drawRect(rect, paint);

            // draw text
            String text = l.getName().toUpperCase();
            int textX = rect.left;
            // Vertical centre of the block, moved up by half the text height so a single line sits
            // near the middle.
            int textY = rect.bottom - rect.height()/ 2;

            // place hold to calculate offset
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            textY -= bounds.height() / 2;

            TextPaint textPaint2 = new TextPaint();
            textPaint2.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
            textPaint2.setTextSize(12);
            textPaint2.setColor(Color.WHITE);
            StaticLayout staticLayout2 = new StaticLayout(text, textPaint2, rect.width(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
            canvas.save();
            canvas.translate(textX, textY); // currently position is top
            staticLayout2.draw(canvas);
            canvas.restore();

            // draw lesson separation line below the block
            int left = rect.left;
            int top = rect.bottom;
            int right = left + pageWidth;
            // 2-point light grey rule under the whole lesson block.
            int bottom = top + 2;// bottom + stroke weight
            Rect separatorRect = new Rect(left, top, right, bottom);
            paint = new Paint();
            paint.setColor (Color.LTGRAY);
            canvas.drawRect(separatorRect, paint);

            // draw list of activities
            for (int j = 0; j < numberOfRows; j++) {
                // draw background for separation
                left = rect.right;
                top = rect.top + j * cellHeight;
                // Row separators span from the label column to the right content edge: 552 - 100 =
                // 452 points.
                right = left + pageWidth - rect.width();
                bottom = top + 1;// bottom + stroke weight
                Rect separation = new Rect(left, top, right, bottom);
                int color = TermPlan.COLOR_MAP.get(termPlan.getColorStringValue());

                // draw text
                String activityName;
                if (l.getOrderedLessonActivities().size() > j) {
                    // Row j shows the lesson's j-th ordered activity. Rows past the activity count
                    // show a grey placeholder.
                    activityName = WarmUpActivity.findByID(l.getOrderedLessonActivities().get(j).getWarmUpActivityID()).getName();
                } else {
                    activityName = "Not Allocated [+]";
                    color = Color.LTGRAY;
                }
                textX = rect.right + 20;
                textY = rect.top + j * cellHeight;
                // The activity text column is inset 20 points on the left and 20 on the right.
                right = textX + pageWidth - rect.width() - 40;
                bottom = textY + cellHeight;

                // text rect
                Rect textRect = new Rect(textX, textY, right, bottom);

                // text offset
                Rect textBounds = new Rect();
                paint.getTextBounds(activityName, 0, activityName.length(), textBounds);
                // Vertically centres the text within its 44-point row.
                textY = textRect.bottom - textRect.height()/ 2 - textBounds.height() / 2;

                TextPaint textPaint3 = new TextPaint();
                textPaint3.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                textPaint3.setTextSize(12);
                textPaint3.setColor(color);
                StaticLayout staticLayout3 = new StaticLayout(activityName, textPaint3, textRect.width(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                canvas.save();
                canvas.translate(textRect.left, textY); // currently position is top
                staticLayout3.draw(canvas);
                canvas.restore();

                // draw separation line
                if (j < numberOfRows) {
                    paint = new Paint();
                    paint.setColor(Color.LTGRAY);
                    canvas.drawRect (separation, paint);
                }

            }
            // The extra point leaves room for the block's bottom border before the next lesson.
            currentY += heightToAdd + 1;// table border: bottom
        }

        // finish document
        document.finishPage(pdfPage);

        // write output file
        OutputStream os = null;
        try {
            // The file is written at outputFileName under the SD card path, replacing any existing
            // file.
            os = StreamGetter.getOutputStream(outputFileName);
            document.writeTo(os);
        } catch (IOException e) {
            // Write failures are rethrown unchecked with the cause attached.
            throw new RuntimeException("Error generating file", e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        // Closed only after writeTo, since closing releases the document's pages.
        document.close();
    }

    /**
     * Measures text height with a TextView whose width is capped at deviceWidth and whose height
     * is unbounded. The size is applied in pixels, and callers use the result as points.
     */
    private static int getHeight(Context context, String text, int textSize, int deviceWidth) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.measure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }
}

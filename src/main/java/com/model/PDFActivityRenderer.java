/*
 * Renders one warm-up activity's detail sections into a letter-size PDF (612 by 792 points) with
 * Android's PdfDocument and writes it under the current output file name. drawPDF drives the work:
 * it opens the first page through startNewPage, walks the controller's section titles, draws each
 * title with its plain content or a scaled image, then hands the section's list entries to
 * drawSectionContent. All drawing shares the open page, its canvas and the vertical cursor
 * currentPositionY. Every page break finishes the open page before startNewPage opens the next,
 * because PdfDocument refuses a new page while one is open. Text heights are estimated by
 * measuring a TextView, and getOutputUri reports the file once it exists.
 */
package com.model;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.greendao.dbmodel.TermPlan;
import com.greendao.dbmodel.WarmUpActivity;
import com.evneto.tacoachpremium.R;
import com.privotra.support.ZCollections;
import com.utils.AppSwitchUtils;
import com.utils.Utilities;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

public class PDFActivityRenderer
{
    public static final String DEFAULT_OUTPUT_FILENAME      = "PDF Activity Render.pdf";
    public static final String TAG                          = "PDFActivityRenderer";
    /**
     * Picture drawn in the image section; set it before drawPDF, because when it is null the image
     * section falls back to drawing its title with the section's content as text.
     */
    public        Bitmap       activityBitmap;
    private       PdfDocument  document;
    private       Context      context;
    private       Canvas       canvas;
    private       Paint        paint;
    /**
     * Height of the header box on any page started with a non-empty header; with the box starting
     * at y 30, content on such pages begins at y 95.
     */
    private       int          pageHeaderHeight;
    private       int          pageHeaderFont;
    private       int          sectionHeaderFont;
    private       int          normalFont;
    private       int          stageFont;

    /**
     * PdfDocument works in points (1/72 inch), so 612 x 792 is a US Letter page.
     */
    private final int   pdfSizeWIDTH       = 612;
    private final int   pdfSizeHEIGHT      = 792;
    /**
     * Unit of vertical spacing: titles and rows sit 1.5 lines (30 px) below the cursor, and
     * page-break checks reserve 3 lines (60 px).
     */
    private       float lineHeight         = 20;
    /**
     * Set to (792 - 65) / 20 = 36.35, truncated to 36; incrementNumberOfLine breaks the page after
     * this many title and row lines, whatever the actual y position.
     */
    private       int   maxLine;
    /**
     * Vertical cursor shared by all drawing methods; startNewPage resets it to the header box
     * bottom, and each drawn item advances it by its measured height.
     */
    private       int   currentPositionY   = 0;
    /**
     * Page number handed to PageInfo; drawPDF sets it to 0 and every page break increments it.
     */
    private       int   currentPageNumber;
    /**
     * Left and right margin, leaving 612 - 80 = 532 px of content width.
     */
    private       int   sectionMarginX     = 40;
    /**
     * Activity name repeated atop the first page and pages broken by position checks; it stays
     * empty when there is no activity.
     */
    private       String   pageHeader        = "";
    private       String   outputFileName;

    /**
     * Page currently open; it is finished at each break and at the end of drawPDF.
     */
    private PdfDocument.Page pdfPage;

    /**
     * Supplies section titles, plain contents and per-section lists. drawPDF casts it to
     * ActivityDetailsController, so anything assigned to this public field must be of that type.
     */
    public  DetailController detailController;
    public  WarmUpActivity   warmUpActivity;

    public PDFActivityRenderer(Context context, WarmUpActivity warmUpActivity)
    {
        detailController = new ActivityDetailsController(context, warmUpActivity);
        this.context = context;
        this.warmUpActivity = warmUpActivity;
        this.pageHeaderHeight = 65;
        this.pageHeaderFont = 16;
        this.sectionHeaderFont = 11;
        this.normalFont = 11;
        this.stageFont = 12;
        this.maxLine = (int) ((pdfSizeHEIGHT - this.pageHeaderHeight) / lineHeight);
        this.outputFileName = DEFAULT_OUTPUT_FILENAME;
    }

    public void setOutputFileName(String outputFileName)
    {
        this.outputFileName = outputFileName;
    }

    public Uri getOutputUri()
    {
        // Resolves outputFileName under the directory from FileUtil.getSdCardPath() and yields
        // null while no such file exists; the lookup uses whatever name is set at the time of the
        // call.
        File outputFile = new File(String.format("%s/%s", FileUtil.getSdCardPath(), this.outputFileName));
        if (outputFile.exists())
            return Uri.fromFile(outputFile);
        return null;
    }

    private boolean isImageSection(int section)
    {
        // A section is the image section when its title equals the localized image header string;
        // the same index is used into the controller's title list.
        String title = detailController.getHeaderTitles().get(section);
        return (title.equals(context.getString(R.string.ActivityDetails_header_image)));
    }

    private boolean isVideoSection(int section)
    {
        String title = detailController.getHeaderTitles().get(section);
        return (title.equals(context.getString(R.string.ActivityDetails_header_video)));
    }

    /**
     * Maps a section's content to a drawable resource id. Video sections use the thumbnail path
     * when it is set, else the video path. Returns 0 when neither the first nor the fallback name
     * matches a drawable.
     */
    private int imageForSection(int section)
    {
        String image = detailController.getHeaderContents().get(section);

        // Loads thumbnail instead of video
        if (isVideoSection(section))
        {
            if (warmUpActivity.getVideoThumbnailPath() != null)
                image = warmUpActivity.getVideoThumbnailPath();
            else
                image = warmUpActivity.getVideoPath();
        }

        // The name before the first '.' is tried first, so "cone.png" becomes "cone".
        String imageName = image.substring(0, image.indexOf('.'));
        Resources res = context.getResources();
        int resId = res.getIdentifier(imageName, "drawable", context.getPackageName());

        if (resId == 0)
        {
            // Fallback takes the text after the last '/', e.g. "media/cone.png" gives "cone.png".
            int index = image.lastIndexOf("/");
            String fileName = image.substring(index + 1);

            resId = res.getIdentifier(fileName, "drawable", context.getPackageName());
        }
        Log.d("HUNG", "Section: " + section + " - imageID: " + resId);
        Log.d("HUNG", "Image Path: " + image);
        Log.d("HUNG", "Image Path No PNG: " + imageName);
        return resId;
    }


    /**
     * Opens page currentPageNumber and makes its canvas current; the caller must have finished the
     * previous page. A non-empty header gets a 65 px box spanning x 40..572 from y 30, while an
     * empty header gives a zero-height box so content starts at y 30. With an activity, the box is
     * filled with the activity's colour, the name is drawn in near-white at baseline 55, and a
     * light-grey band from y 70 to 95 carries a type or colour line at baseline 87.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void startNewPage( String headerText)
    {
        // Start a new page to the PDF Document
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(this.pdfSizeWIDTH, this.pdfSizeHEIGHT, currentPageNumber).create();
        pdfPage = document.startPage(pageInfo);
        canvas = pdfPage.getCanvas();

        int pageHeaderMaxHeight = (headerText.length() > 0) ? this.pageHeaderHeight : 0;
        // Right edge works out to 612 - 80 + 40 = 572, the right margin.
        Rect pageHeaderRect = new Rect(this.sectionMarginX, 30, this.pdfSizeWIDTH - this.sectionMarginX * 2 + this.sectionMarginX, pageHeaderMaxHeight + 30);

        // A continuation page has no header box, so it gets none of the header's bands or texts.
        if (warmUpActivity != null && pageHeaderMaxHeight > 0)
        {
            // PAINT THE BACKGROUND FOR PAGE HEADER
            Paint backgroundColorPaint = new Paint();
            backgroundColorPaint.setColor(TermPlan.COLOR_MAP.get(warmUpActivity.getColor()));
            canvas.drawRect(pageHeaderRect, backgroundColorPaint);

            // DRAW THE HEADER CONTENT
            Rect pageHeaderTitleRect = new Rect(this.sectionMarginX + 10, 55, this.sectionMarginX + this.pdfSizeWIDTH, 70);
            Paint pageHeaderTextPaint = new Paint();
            pageHeaderTextPaint.setStyle(Paint.Style.FILL);
            pageHeaderTextPaint.setTextAlign(Paint.Align.LEFT);
            pageHeaderTextPaint.setTextSize(this.pageHeaderFont);
            pageHeaderTextPaint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
            pageHeaderTextPaint.setColor(Color.rgb(254, 254, 254));
            canvas.drawText(headerText, pageHeaderTitleRect.left, pageHeaderTitleRect.top, pageHeaderTextPaint);

            // PAINT THE SUBHEADER BACKGROUND COLOR
            Rect pageHeaderSubRect = new Rect(pageHeaderTitleRect.left + 10, pageHeaderTitleRect.bottom, pageHeaderRect.right, pageHeaderRect.bottom);
            Paint pageHeaderSubTextPaint = new Paint();
            pageHeaderSubTextPaint.setColor(Color.rgb(238, 238, 238));
            canvas.drawRect(pageHeaderSubRect, pageHeaderSubTextPaint);

            // DRAW THE SUBHEADER CONTENT

            String typeText;
            // When AppSwitchUtils.isTAHotShot holds, the band names the colour in upper case plus
            // its age range, looked up by the colour's index in ALL_COLORS_ARRAY; otherwise it
            // shows the activity type's name.
            if (AppSwitchUtils.isTAHotShot(context))
            {
                String ageSubText = TermPlan.getAgeRangeText(warmUpActivity.getColor());
                int currentColorIndex = TermPlan.ALL_COLORS_ARRAY.indexOf(warmUpActivity.getColor());
                typeText = TermPlan.ALL_COLORS_FOR_DISPLAY.get(currentColorIndex).toUpperCase() + " " + ageSubText;
            }
            else typeText = WarmUpActivity.getTypeNameFromType(warmUpActivity.getActivityType());

            Rect pageHeaderSubTitleRect = new Rect(pageHeaderSubRect.left, pageHeaderSubRect.top + 17, pageHeaderSubRect.left + pageHeaderSubRect.width(), pageHeaderSubRect.top + 17 + (pageHeaderSubRect.height() - 10));
            Paint pageHeaderSubTitlePaint = new Paint();
            pageHeaderSubTitlePaint.setTextAlign(Paint.Align.LEFT);
            pageHeaderSubTitlePaint.setTextSize(this.stageFont);
            pageHeaderSubTitlePaint.setStyle(Paint.Style.FILL);
            pageHeaderSubTitlePaint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
            pageHeaderSubTitlePaint.setColor(TermPlan.COLOR_MAP.get(warmUpActivity.getColor()));
            canvas.drawText(typeText, pageHeaderSubTitleRect.left, pageHeaderSubTitleRect.top, pageHeaderSubTitlePaint);
        } else
        {
            // NO ACTIVITY: PLAIN BOLD HEADER TEXT ONLY (empty on a continuation page)
            this.paint = new Paint();
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.paint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));
            this.paint.setTextSize(this.pageHeaderFont);
            canvas.drawText(headerText, pageHeaderRect.left, pageHeaderRect.top, this.paint);
        }

        // UPDATE POSITION POINT FOR TEXT DRAWING
        this.currentPositionY = pageHeaderRect.bottom;
    }

    /**
     * Counts one more drawn line and, on reaching maxLine (36), finishes the page, opens a
     * continuation page and returns 0; otherwise returns the incremented count. Callers must keep
     * the returned value, since the count lives only in drawPDF's local variable.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private int incrementNumberOfLine(int numberOfLine)
    {
        numberOfLine++;
        if (numberOfLine >= maxLine)
        {
        	document.finishPage(pdfPage);
            currentPageNumber++;
            // Line-count breaks pass an empty header, unlike the position-based breaks in drawPDF
            // and drawSectionContent, which repeat the activity name.
            startNewPage("");
            numberOfLine = 0;
        }
        return numberOfLine;
    }


    /**
     * Scales w x h by the smaller of the two fit ratios so the result keeps its aspect and fits
     * both limits; e.g. 1064 x 400 into 532 x 266 gives ratios 0.5 and 0.665, so 532 x 200. Only
     * the size is used; the caller centres it.
     */
    private Rect resizeFrom(int w, int h, int maxWidth, int maxHeight)
    {
        double ratio = Math.min(
                (double) maxWidth / (double) w,
                (double) maxHeight / (double) h);
        int width = (int) (ratio * w);
        int height = (int) (ratio * h);
        return new Rect(0, 0, width, height);
    }

    /**
     * Builds the whole document and writes it to outputFileName, creating a fresh PdfDocument on
     * each call. Each section measures its title at 11 px within 306 px, draws the image or the
     * title with its plain content, then always calls drawSectionContent for the section's list
     * rows. An IOException from the output surfaces as a RuntimeException, and an
     * IllegalArgumentException is rewrapped with the same message.
     */
    public void drawPDF()
    {
        document = new PdfDocument();

        // PAGE HEADER IS THE ACTIVITY NAME
        if (warmUpActivity != null) this.pageHeader = warmUpActivity.getName();

        // NEED TO GET THE TITLE_HEADERS
        int sizeOfTitles = detailController.getHeaderTitles().size();
        // Page numbering and line count restart for each rendering.
        currentPageNumber = 0;
        int numberOfLine = 0;
        
        startNewPage(this.pageHeader);

        List<String> contentHeaderList = detailController.getHeaderTitles();
        List<String> contentList = detailController.getHeaderContents();
        Map<Integer, List<String>> contentListForHeader = detailController.getContentListForHeader();

        for (int section = 0; section < sizeOfTitles; section++)
        {
            String sectionTitle = contentHeaderList.get(section);

            String contentOfTitle = "";
            // List sections have no plain content and are treated as having empty content. The
            // section's own entry is read: list sections hold no place in contentList.
            String sectionContent = ((ActivityDetailsController) detailController).getItem(section).content;
            if (sectionContent != null) contentOfTitle = sectionContent;
            // A non-YouTube video gets no title row: blanking the title skips the whole title
            // block, but the section's list rows are still drawn below.
            if (this.isVideoSection(section) && !WarmUpActivity.isYoutubeVideoPath(contentOfTitle))
            {
                Log.i(TAG, "Video Link goes here: " + contentOfTitle);
                sectionTitle = "";
            }

            if (!sectionTitle.isEmpty())
            {
                // Title height when wrapped at 306 px; it is the cursor advance for a plain
                // section and the space reserved by the page-break check.
                int boxHeight = getHeight(context, sectionTitle, this.sectionHeaderFont, 306);
                boolean isImageSection = this.isImageSection(section);

                if (isImageSection && this.activityBitmap != null)
                {
                	// An image needs 306 - 40 = 266 px, below the box's 50 px offset. A new page
                	// starts first if that would run past the 792 px page height.
                	if((currentPositionY + (20 + this.lineHeight * 1.5) + 306 - this.sectionMarginX) > pdfSizeHEIGHT)
                	{
                    	document.finishPage(pdfPage);
                        currentPageNumber++;
                        startNewPage(this.pageHeader);
                        numberOfLine = 0;
                	}


                	// DEFINE THE BOUNDING RECT OF A IMAGE + TEXT BOX
                	Rect boundingRect =  new Rect(
                							this.sectionMarginX,
                							(int) (currentPositionY + (20 + this.lineHeight * 1.5)),
                							pdfSizeWIDTH - this.sectionMarginX,
                							(int) (currentPositionY + (20 + this.lineHeight * 1.5) + (306 - this.sectionMarginX)));

                	// GET THE POINTS to draw
                	Rect customRect = resizeFrom(activityBitmap.getWidth(), activityBitmap.getHeight(), boundingRect.width(), boundingRect.height());
                	// Centres the fitted size in the box: 532 x 200 in 532 x 266 keeps left at 40
                	// and puts top at box top + 33.
                	int left = boundingRect.left + (boundingRect.width() - customRect.width()) / 2;
                	int top = boundingRect.top + (boundingRect.height() - customRect.height()) / 2;
                	int right = left + customRect.width();
                	int bottom = top + customRect.height();
                	Rect drawRect = new Rect(left, top, right, bottom);

                	// The bitmap is scaled to the exact draw size without filtering, then drawn
                	// one to one into drawRect.
                	Bitmap bitmapToScale = Bitmap.createScaledBitmap(this.activityBitmap, drawRect.width(), drawRect.height(), false);
                    this.canvas.drawBitmap(bitmapToScale, null, drawRect, new Paint());

                    //update variable for next header: the image's bottom within its box, plus 45
                    boxHeight = bottom - boundingRect.top + 45;
                    // Continuing the example, the image ends 33 + 200 = 233 px into the box, so
                    // boxHeight becomes 278. Clearing the content keeps the section's content
                    // string from being drawn as text beside the title.
                    contentOfTitle = "";
                }

                // Reserves the block height plus three lines (60 px); e.g. a cursor at 700 with a
                // 40 px title needs 100 px, and 800 > 792 forces a new page.
                int nextContentPoint = (int) (boxHeight + this.lineHeight * 3);
                if ((currentPositionY + nextContentPoint) > pdfSizeHEIGHT)
                {
                	document.finishPage(pdfPage);
                    currentPageNumber++;
                    startNewPage(this.pageHeader);
                    numberOfLine = 0;
                }

                // contentOfTitle is never null here, so whether the controller holds a list for
                // this section decides if the title and plain content are drawn.
                if (contentListForHeader.get(section) != null && (contentOfTitle != null || isImageSection))
                {
                    // Draw Title
                    Rect headerTitleRect = new Rect(this.sectionMarginX, (int) (this.currentPositionY + this.lineHeight * 1.5), this.pdfSizeWIDTH - this.sectionMarginX + this.sectionMarginX, (int) (this.currentPositionY + this.lineHeight * 1.5 + this.lineHeight));

                    // Every section after the first gets a light-grey rule 15 px above its title
                    // baseline, across the 532 px content width.
                    if (section != 0)
                    {
                        paint = new Paint();
                        paint.setColor(Color.rgb(238, 238, 238));
                        canvas.drawLine(this.sectionMarginX, headerTitleRect.top - 15, this.sectionMarginX + (this.pdfSizeWIDTH - this.sectionMarginX * 2), headerTitleRect.top - 15, paint);
                    }

                    paint = new Paint();
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTextSize(this.sectionHeaderFont);
                    paint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Medium));
                    this.canvas.drawText(sectionTitle, headerTitleRect.left, headerTitleRect.top, paint);

                    // The title counts as one line toward maxLine.
                    numberOfLine = incrementNumberOfLine(numberOfLine);
                    // Equipment content can run to several lines, so it is wrapped in a 366 px
                    // StaticLayout at x 193 instead of a single drawText; the match is on the
                    // literal title text.
                    if (sectionTitle.equals("Equipment"))
                    {
                    	// TextPaint to define the font
                    	TextPaint textPaint = new TextPaint();
                    	textPaint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));

                    	// STATIC LAYOUT
                    	int s = headerTitleRect.top - this.sectionHeaderFont;
                    	StaticLayout staticLayout = new StaticLayout(contentOfTitle, textPaint, 366, Layout.Alignment.ALIGN_NORMAL,1,0, false);
                    	canvas.save();
                    	// calculate x and y position where your text will be placed
                    	canvas.translate(this.sectionMarginX + 153, s);
                    	staticLayout.draw(canvas);
                    	canvas.restore();

                    	// The extra 14 px leaves room for a second equipment line; more lines take
                    	// the wrapped text's own height.
                    	currentPositionY += Math.max(boxHeight + 14, staticLayout.getHeight());
                    }
                    else
                    {
                        // Draw Content with no Number
                        paint = new Paint();
                        paint.setTextAlign(Paint.Align.LEFT);
                        paint.setTextSize(this.normalFont);
                        paint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));
                        // Other plain content is one unwrapped line at x 193 on the title's
                        // baseline, and the cursor advances by the title's measured height only.
                        canvas.drawText(contentOfTitle, this.sectionMarginX + 153, headerTitleRect.top, paint);

                        currentPositionY += boxHeight;
                    }
                }
            }

            // Draw content of Title including Number
            numberOfLine = drawSectionContent(section, numberOfLine, this.pageHeader);
        }
        
        // Closes the page left open by the last section or break so that it is included when the
        // document is written.
        document.finishPage(pdfPage);

        // write the document content
        OutputStream out = null;

        try
        {
            // StreamGetter decides where outputFileName is written; the stream is closed in
            // finally whether or not writing succeeds, and close failures are ignored.
            out = StreamGetter.getOutputStream(outputFileName);
            document.writeTo(out);
        } catch (IOException e)
        {
            throw new RuntimeException("Error generating file", e);
        } catch (IllegalArgumentException e)
        {
            throw new IllegalArgumentException("Error generating file", e);
        } finally
        {
            if (out != null)
            {
                try
                {
                    out.close();
                } catch (IOException ignore)
                {

                }
            }
        }
        // Releases the written document; a later drawPDF creates a new one.
        document.close();
    }

    /**
     * Draws the section's non-blank list entries as numbered rows and returns the updated line
     * count for the caller to keep. Each row puts its 1-based number in bold at x 50 and its text
     * at x 100, both as 459 px StaticLayouts whose top is 19 px (30 - 11) below the cursor, then
     * advances the cursor by the text's height measured at 306 px. The cursor gets 6 px of padding
     * before and after the rows, even when there are none.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private int drawSectionContent(int section, int numberOfLine, String pageHeader)
    {
        Map<Integer, List<String>> contentListForHeader = detailController.getContentListForHeader();
        List<String> sectionContent = contentListForHeader.get(section);
        // A null list gives 0 rows, and blank entries are not counted nor drawn.
        int sectionRow = getNumberOfRows(sectionContent);
        // The filter keeps entries whose trimmed text is non-empty, the same ones getNumberOfRows
        // counts, so row indexes stay within the filtered list.
        if (sectionContent != null) sectionContent = ZCollections.filter(sectionContent, s -> s.trim().length() > 0);

        // Draw Number Content
        Rect numberTitleRect = new Rect(this.sectionMarginX + 10, 0, this.sectionMarginX + 10 + 30, (int) (0 + this.lineHeight));

        // Draw Normal Content
        Rect normalContentRect = new Rect(numberTitleRect.left + 50, 0, numberTitleRect.left + 50 + 120, (int) (0 + this.lineHeight));

        currentPositionY += (int)(this.lineHeight * 0.3);

        for (int row = 0; row < sectionRow; row++)
        {
            String content = sectionContent.get(row);

            // Entries longer than one character are trimmed before they are measured and drawn.
            if (content.length() > 1) content = content.trim();
            else content = " ";

            int boxHeight = getHeight(context, content, this.sectionHeaderFont, 306);
            // A row that won't fit with 60 px to spare moves to a new page headed by pageHeader;
            // e.g. cursor 740 with a 14 px row gives 740 + 14 + 60 = 814 > 792.
            if ((currentPositionY + boxHeight + this.lineHeight * 3) > pdfSizeHEIGHT)
            {
            	document.finishPage(pdfPage);
                currentPageNumber++;
                startNewPage(pageHeader);
                numberOfLine = 0;
            }


            Rect rowNumberRect = new Rect( numberTitleRect.left, (int) (this.currentPositionY + this.lineHeight * 1.5), numberTitleRect.left + numberTitleRect.width(), (int) (this.currentPositionY + this.lineHeight * 1.5) + numberTitleRect.height());
            Rect rowContentRect = new Rect( normalContentRect.left, (int) (this.currentPositionY + this.lineHeight * 1.5), normalContentRect.left + (this.pdfSizeWIDTH - normalContentRect.left - this.sectionMarginX), 0 + normalContentRect.height());

            // TextPaint to define the font
            TextPaint rowNumberTextPaint = new TextPaint();
            rowNumberTextPaint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Bold));

            // STATIC LAYOUT
            StaticLayout rowNumberlayout = new StaticLayout(String.valueOf((row + 1)), rowNumberTextPaint, 459, Layout.Alignment.ALIGN_NORMAL,1,0, false);
            canvas.save();
            // calculate x and y position where your text will be placed
            canvas.translate(rowNumberRect.left, (int) (this.currentPositionY + this.lineHeight * 1.5  - this.sectionHeaderFont));
            rowNumberlayout.draw(canvas);
            canvas.restore();

            // STATIC LAYOUT
            TextPaint textPaint = new TextPaint();
            textPaint.setTypeface(Utilities.getFontFromAsset(R.string.GothamRnd_Book));


            StaticLayout layout = new StaticLayout(content, textPaint, 459, Layout.Alignment.ALIGN_NORMAL,1,0, false);
            canvas.save();
            // calculate x and y position where your text will be placed
            canvas.translate(rowContentRect.left, (int) (this.currentPositionY + this.lineHeight * 1.5  - this.sectionHeaderFont));
            layout.draw(canvas);
            canvas.restore();
            // Each row also counts as one line toward maxLine, separately from the position check
            // above.
            numberOfLine = incrementNumberOfLine(numberOfLine);

            currentPositionY += boxHeight;

        }

        // Add bottom padding after the section
        
        currentPositionY += (int)(this.lineHeight * 0.3);
        return numberOfLine;
    }

    /**
     * Estimates wrapped text height by measuring a new, unattached TextView with the text at
     * textSize pixels, width at most deviceWidth and unbounded height. The measured height in
     * pixels is added directly to PDF coordinates by the callers.
     */
    private static int getHeight(Context context, String text, int textSize, int deviceWidth)
    {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.measure(View.MeasureSpec.makeMeasureSpec(deviceWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return textView.getMeasuredHeight();
    }

    /**
     * Counts entries whose trimmed text is non-empty; e.g. ["Cones", "  ", "Ball"] gives 3 - 1 =
     * 2, and a null list gives 0.
     */
    private int getNumberOfRows(List<String> stringList)
    {
        if (stringList == null) return 0;
        int count = stringList.size();
        for (String s : stringList)
            if (s.trim().length() == 0) count--;
        return count;
    }
}

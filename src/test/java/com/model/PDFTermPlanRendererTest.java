package com.model;

import android.net.Uri;

import com.greendao.dbmodel.Lesson;
import com.greendao.dbmodel.TermPlan;
import com.utils.Converter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertTrue;

/** J12: PDFTermPlanRenderer writes a term plan's lessons to a PDF file. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PDFTermPlanRendererTest {

    @Test
    public void planIsRenderedWithItsNameLessonsAndActivities() throws Exception {
        Converter.parseActivities(0);
        Converter.parseTermPlans(0);
        TermPlan plan = TermPlan.getByColor("blue", false).get(0);
        PDFTermPlanRenderer renderer = new PDFTermPlanRenderer(RuntimeEnvironment.getApplication(), plan);
        renderer.setOutputFileName("blue plan.pdf");
        renderer.drawPDF();
        Uri uri = renderer.getOutputUri();
        byte[] pdf = Files.readAllBytes(Paths.get(uri.getPath()));
        Files.write(Paths.get("/tmp/r3-plan.pdf"), pdf);

        List<String> texts = texts(pdf);
        assertShows(texts, plan.getName());
        for (Lesson lesson : plan.getLessons()) {
            assertShows(texts, lesson.getName().toUpperCase());
            assertShows(texts, lesson.getOrderedLessonActivities().get(0).getWarmUpActivity().getName());
        }
        int pages = new String(pdf, ISO_8859_1).split("/Type /Page\\b").length - 1;
        assertTrue(plan.getLessons().size() >= 8);
        assertTrue("the lessons go on over several pages", pages > 1);
    }

    static void assertShows(List<String> texts, String expected) {
        String wanted = expected.replaceAll("\\s", "");
        for (String text : texts) {
            if (text.contains(wanted)) return;
        }
        throw new AssertionError("the PDF does not show " + expected);
    }

    /**
     * The text of the page content streams, decoded once with each font's ToUnicode map (the PDF
     * holds glyph ids, not characters); white space left out.
     */
    static List<String> texts(byte[] pdf) {
        String raw = new String(pdf, ISO_8859_1);
        List<String> streams = new ArrayList<>();
        Matcher start = Pattern.compile("stream\r?\n").matcher(raw);
        while (start.find()) {
            int end = raw.indexOf("endstream", start.end());
            byte[] data = Arrays.copyOfRange(pdf, start.end(), end);
            try {
                streams.add(new String(new InflaterInputStream(new ByteArrayInputStream(data)).readAllBytes(), ISO_8859_1));
            } catch (IOException notCompressed) {
                streams.add(new String(data, ISO_8859_1));
            }
        }
        StringBuilder content = new StringBuilder();
        List<Map<String, String>> fonts = new ArrayList<>();
        Pattern pair = Pattern.compile("<(\\p{XDigit}+)>\\s*<(\\p{XDigit}+)>(\\s*<(\\p{XDigit}+)>)?");
        for (String stream : streams) {
            if (stream.contains("begincmap")) {
                Map<String, String> glyphs = new HashMap<>();
                for (String section : stream.split("begin")) {
                    Matcher m = pair.matcher(section.substring(0, Math.max(0, section.indexOf("end"))));
                    while (m.find()) {
                        if (section.startsWith("bfchar")) {
                            glyphs.put(m.group(1).toUpperCase(), m.group(2));
                        } else if (section.startsWith("bfrange") && m.group(4) != null) {
                            int lo = Integer.parseInt(m.group(1), 16), hi = Integer.parseInt(m.group(2), 16);
                            int to = Integer.parseInt(m.group(4), 16);
                            for (int g = lo; g <= hi; g++) {
                                glyphs.put(String.format("%0" + m.group(1).length() + "X", g), Integer.toHexString(to + g - lo));
                            }
                        }
                    }
                }
                if (!glyphs.isEmpty()) fonts.add(glyphs);
            } else if (stream.contains("Tj") || stream.contains("TJ")) {
                content.append(stream);
            }
        }
        List<String> texts = new ArrayList<>();
        Matcher hex = Pattern.compile("<(\\p{XDigit}+)>").matcher(content);
        for (Map<String, String> glyphs : fonts) {
            int width = glyphs.keySet().iterator().next().length();
            StringBuilder text = new StringBuilder();
            hex.reset();
            while (hex.find()) {
                String ids = hex.group(1).toUpperCase();
                for (int i = 0; i + width <= ids.length(); i += width) {
                    String unicode = glyphs.get(ids.substring(i, i + width));
                    if (unicode != null) text.appendCodePoint(Integer.parseInt(unicode, 16));
                }
            }
            texts.add(text.toString().replaceAll("\\s", ""));
        }
        return texts;
    }
}

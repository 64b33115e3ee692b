/*
 * Lists the bundled help page images top to bottom in a vertically scrolling RecyclerView.
 * PdfAdapter is given only the image file names and does the loading and binding of each page.
 */
package com.evneto.tacoachpremium;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.PdfAdapter;
import com.utils.AppSwitchUtils;

import java.util.Arrays;

public class PdfViewActivityWithImageView extends BaseActivity {

    /**
     * Help page file names, in display order. The adapter receives them as a fixed-size list
     * wrapping this array.
     */
    private final String[] HOTSHOT_HELP_IMAGES= {
            "hotshots_help_1.jpg",
            "hotshots_help_2.jpg",
            "hotshots_help_3.jpg",
            "hotshots_help_4.jpg",
            "hotshots_help_5.jpg",
            "hotshots_help_6.jpg",
            "hotshots_help_7.jpg"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppSwitchUtils.setActivityThemeOnCreate(this);
        setContentView(R.layout.pdf_list_view);
        RecyclerView helpPagesView = (RecyclerView) findViewById(R.id.recycler_view);
        helpPagesView.setLayoutManager(new LinearLayoutManager(this));
        PdfAdapter pdfAdapter=new PdfAdapter(Arrays.asList(HOTSHOT_HELP_IMAGES));
        helpPagesView.setAdapter(pdfAdapter);
    }



}

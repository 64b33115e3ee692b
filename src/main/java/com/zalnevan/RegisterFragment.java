/*
 * Shows a registration web page in a WebView, with a title that only tablets display and a doubled
 * starting zoom on phones.
 */
package com.zalnevan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.evneto.tacoachpremium.R;
import com.utils.Utilities;

public class RegisterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_register, container, false);
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        if (Utilities.isTablet()) {
            tvTitle.setVisibility(View.VISIBLE);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        WebView webView = (WebView) v.findViewById(R.id.web_view);
        if(!Utilities.isTablet()){
            // setInitialScale takes a percentage, so phones start at double size while tablets
            // keep the WebView's default scale.
            webView.setInitialScale(200);
        }

        webView.getSettings().setJavaScriptEnabled(true);
        // Cached copies are used whenever present, even if expired; only missing resources come
        // from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Every link the page follows is loaded into this same WebView, and returning true
                // tells it the navigation was handled here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The failure description is shown as a short toast before the default error
                // handling runs.
                Toast.makeText(getActivity(), description, Toast.LENGTH_SHORT).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        webView.loadUrl(Utilities.getRegisterANZLink());
        return v;
    }
}

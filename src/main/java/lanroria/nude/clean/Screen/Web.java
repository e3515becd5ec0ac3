/*
 * Shows either a bundled HTML page or a web address in a WebView with JavaScript enabled. A
 * non-null asset-name extra wins: the file in the html asset folder is read line by line into a
 * string and loaded as base64 data. Otherwise the online-name extra, if present, is loaded as a
 * URL. With neither extra the view stays empty.
 */
package lanroria.nude.clean.Screen;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebView;

import lanroria.nude.clean.R;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Web extends AppCompatActivity {

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = (WebView) findViewById(R.id.dickhead);
        // JavaScript is enabled for both local asset pages and online URLs.
        webView.getSettings().setJavaScriptEnabled(true);
        Intent startWeb = getIntent();

        String localAssetName = startWeb.getStringExtra("what_is_asset_f_name");
        if(localAssetName != null){
            StringBuffer buf=new StringBuffer();
            BufferedReader in = null;
            try {
                in = new BufferedReader(new InputStreamReader(getAssets().open("html/" + localAssetName)));
                String str;
                // readLine() drops line breaks, so each line gets its newline back. A // comment
                // in inline script then ends at its own line.
                while ((str=in.readLine()) != null) {
                    buf.append(str).append('\n');
                }
            } catch (IOException e) {
                //ignore
            } finally {
                try {
                    if(in!=null)
                        in.close();
                } catch (IOException e) {
                }
            }
            // If opening or reading fails, whatever text was read so far, possibly none, is still
            // loaded.
            String html = buf.toString();            //Load the entire HTML file into a String
            // Base64 keeps characters such as # and % in the raw HTML from being read as URL
            // syntax. The declared charset makes WebView decode the bytes as UTF-8.
            webView.loadData(Base64.encodeToString(html.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");

        }else{
            String onlineUrl = startWeb.getStringExtra("what_is_online_name");
            if(onlineUrl != null){
                webView.loadUrl(onlineUrl);
            }
        }
    }
}

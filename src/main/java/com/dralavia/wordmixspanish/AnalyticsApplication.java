/*
 * Holds the app-wide map from words to hints, read from a raw text resource when the application
 * starts; getBasicWords reads it again only if the field is still null.
 */
package com.dralavia.wordmixspanish;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import android.app.Application;

public class AnalyticsApplication extends Application
{
    private HashMap<String, String> basicWords;
    private HashMap<String,String> advancedWords;
    private HashMap<String,String> mediumWords;

    private void loadBasicWords()
    {
        basicWords=readWordMap(R.raw.basic_out);
    }


    public HashMap<String, String> getBasicWords() {
        if(basicWords==null)
            loadBasicWords();
        return basicWords;
    }

    public HashMap<String, String> getAdvancedWords() {
        if(advancedWords==null)
            loadBasicWords();
        return advancedWords;
    }

    public HashMap<String, String> getMediumWords() {
        if(mediumWords==null)
            loadBasicWords();
        return mediumWords;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

        loadBasicWords();
    }

    // Reads alternating word and hint lines from a raw resource
    private HashMap<String,String> readWordMap(int file)
    {
        HashMap<String,String> map=new HashMap<>();

        InputStream in=getResources().openRawResource(file);
        BufferedReader br=new BufferedReader(new InputStreamReader(in));
        try {
            String line=null;
            // Each pass consumes two lines, the word and then its hint: lines casa and house give
            // casa mapped to house. A repeated word keeps its last hint, and an odd final line
            // maps that word to null.
            while ((line=br.readLine())!=null)
            {
                String word=line;
                String hint=br.readLine();
                map.put(word,hint);
            }
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

}

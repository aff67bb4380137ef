/*
 * Turns a message and a count typed as text into multi-line strings: plain repeats, numbered
 * lines, blank lines, a diagonal wave, randomly indented lines, rows of random characters and an X
 * pattern. Every builder parses the count with Integer.parseInt. A count that is not a number
 * posts a toast, leaves the count at 0 and gives an empty string. The token-based builders first
 * split the message with one shared pattern into one-character or matched-range tokens, so a
 * character made of two UTF-16 units is placed as one unit.
 */
package com.velvovik.storysaver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Repeat {
    /**
     * Each match becomes one token. The bracketed alternative is tried first, then "." takes any
     * other single character. "." does not match line terminators, so newlines in the message
     * never become tokens.
     */
    private static final String emo_regex = "([\\u20a0-\\u32ff\\ud83c\\udc00-\\ud83d\\udeff\\udbb9\\udce5-\\udbb9\\udcee])|.";

    /**
     * MessageRepeater's Task calls these methods on a background thread, where no toast can be
     * shown, so the toast is posted to the main thread.
     */
    private static void notANumber(final Context context) {
        // A Handler on the main Looper queues the toast to run later on the UI thread, and this
        // method returns at once.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, "only numbers are allowed", Toast.LENGTH_SHORT).show();
            }
        });
    }

    static String repeatText(String message, String count, Context context) {
        StringBuffer buffer = new StringBuffer();

        // Stays 0 when parsing fails, so the loop below runs no times. A negative count also gives
        // an empty result, and spaces around the digits make parseInt fail.
        int number = 0;
        try {
            number = Integer.parseInt(count);
        }catch (Exception e){
            notANumber(context);
        }

        // Example: message "hi" with count "3" gives "hi\nhi\nhi\n".
        for (int i = 1; i <= number; i++) {
            buffer.append(message+"\n");
        }
        return new String(buffer);
    }

    static String waveText(String message, String count, Context context) {
        StringBuffer buffer = new StringBuffer();

        // Tokens keep the message's order, so "ab" gives [a, b].
        ArrayList<String> msgList = new ArrayList<>();
        Pattern pt = Pattern.compile(emo_regex);
        Matcher mh = pt.matcher(message);
        while (mh.find()){
            msgList.add(mh.group());
        }

        int number = 0;
        try {
            number = Integer.parseInt(count);
        }catch (Exception e){
            notANumber(context);
        }

        int i;

        // Position of the next token. It runs on across both halves and across passes, so the text
        // flows on instead of restarting with each pass.
        int indexer = 0;
        // Integer division: each pass draws five lines going out and five coming back. Count "12"
        // gives 2 passes (20 lines), and the remainder is dropped. An empty message gives no lines.
        for (int j = 1; j <= number/5 && !msgList.isEmpty(); j++) {
            for(i = 1; i <= 5; i++){
                // Line i of the outgoing half gets i-1 pairs of spaces: 0, 2, 4, 6, then 8 spaces.
                for(int k = 1; k < i; k++){
                    buffer.append("  ");
                }
                String s;
                // On wrap, token 0 is emitted and indexer moves on to token 1. With tokens a,b
                // the order is a, b, a, b.
                if (indexer == msgList.size() ){
                    s = msgList.get(0);
                    indexer = 1;
                }else {
                    s = msgList.get(indexer);
                    indexer++;
                }
                buffer.append(s + "\n");
            }
            for(i = 1; i <= 5; i++){
                // Mirrors the outgoing half with 8, 6, 4, 2, then 0 spaces, which brings the wave
                // back to the margin.
                for(int k = i; k <= 4; k++){
                    buffer.append("  ");
                }
                String s;
                if (indexer == msgList.size()){
                    s = msgList.get(0);
                    indexer = 1;
                }else {
                    s = msgList.get(indexer);
                    indexer++;
                }
                buffer.append(s + "\n");
            }
        }
        return new String(buffer);
    }

    /**
     * Returns count lines, each made of two U+200C characters and a newline. The message plays no
     * part.
     */
    static String repeatBlankLines(String count, Context context) {
        StringBuffer buffer = new StringBuffer();
        int number = 0;
        try {
            number = Integer.parseInt(count);
        }catch (Exception e){
            notANumber(context);
        }

        for (int i = 1; i <= number; i++) {
            buffer.append("\u200c\u200c\n");
        }
        return new String(buffer);
    }

    static String numberLines(String message, String count, Context context) {
        StringBuffer buffer = new StringBuffer();
        int number = 0;
        try {
             number = Integer.parseInt(count);
        }catch (Exception e){
            notANumber(context);
        }
        for (int i = 1; i <= number; i++) {
            // Numbering starts at 1 with no space after the dot, so "hi" with count "2" gives
            // "1.hi\n2.hi\n".
            buffer.append(i+"."+message+"\n");
        }
        return new String(buffer);
    }

    static String scatterEmoji(String message, String count, Context context) {
        Random r = new Random();
        StringBuffer buffer = new StringBuffer();
        ArrayList<String> msgList = new ArrayList<>();
        Pattern pt = Pattern.compile(emo_regex);
        Matcher mh = pt.matcher(message);
        while (mh.find()){
            msgList.add(mh.group());
        }

        int number = 0;
        try {
            number = Integer.parseInt(count);
        }catch (Exception e){
            notANumber(context);
        }

        // Cycles through the tokens as waveText does, placing one token per line.
        int indexer = 0;
        // An empty message gives no lines.
        for (int j = 1; j <= number && !msgList.isEmpty(); j++) {
            String s;
            if (indexer == msgList.size() ){
                s = msgList.get(0);
                indexer = 1;
            }else {
                s = msgList.get(indexer);
                indexer++;
            }
            // The width is 1 to 40. "%Ns" right-aligns the argument in N characters, and the
            // newline counts toward that width. With token "a" the text is four characters, so a
            // width of 10 gives 6 leading spaces and any width up to 4 gives none.
            final int spaces = r.nextInt(40) + 1;
            buffer.append(String.format("%" + spaces + "s", "\u26a1"+s+"\u26a1"+"\n"));
        }
        return new String(buffer);
    }

    static String randomChars(String message, String count, Context context) {
        int i,j,k;
        Random r = new Random();
        StringBuffer buffer = new StringBuffer();

        ArrayList<String> msgList = new ArrayList<>();
        Pattern pt = Pattern.compile(emo_regex);
        Matcher mh = pt.matcher(message);
        while (mh.find()){
            msgList.add(mh.group());
        }

        int number = 0;
        try {
            number = Integer.parseInt(count);
        }catch (Exception e){
            notANumber(context);
        }

            // An empty message, or one of only whitespace, switches to the built-in alphabet.
            // Otherwise each row draws from the message's tokens. Either way each row holds 25
            // picks.
            if (message.trim().length()==0) {
                for (i = 1; i <= number; i++) {
                    for (j = 0; j < 25; j++) {
                        // 66 characters, each equally likely on every pick.
                        String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ?/.,";
                        int index = r.nextInt(alphabet.length());
                        buffer.append(alphabet.charAt(index));
                    }
                    buffer.append("\n");
                }
            } else {
                for (i = 1; i <= number; i++) {
                    for (k = 0; k < 25; k++) {
                        // Picks are made with replacement, so a token can repeat and some tokens
                        // may never appear.
                        buffer.append(msgList.get(r.nextInt(msgList.size())));
                    }
                    buffer.append("\n");
                }
            }
        return new String(buffer);
    }

    static String diamondText(String message, String count, Context context) {
        int i,j;
        StringBuffer buffer = new StringBuffer();

        ArrayList<String> msgList = new ArrayList<>();
        Pattern pt = Pattern.compile(emo_regex);
        Matcher mh = pt.matcher(message);
        while (mh.find()){
            msgList.add(mh.group());
        }
        int number = 0;
        try {
            number = Integer.parseInt(count);
        }catch (Exception e){
            notANumber(context);
        }

        // Each repetition draws one full figure with as many lines as there are tokens. An empty
        // message gives nothing.
        for (i = 0; i < number; i++) {
            for (j = 0; j < msgList.size(); j++) {
                for(int k=0;k<msgList.size();k++)
                {
                    // Token k shows on line j only on the two diagonals, and two spaces stand in
                    // elsewhere. Tokens a, b, c give "a  c", "  b  ", "a  c", where the middle
                    // line holds one token because the diagonals meet there.
                    if(k==j || k==msgList.size()-1-j)
                    {
                        buffer.append(msgList.get(k));
                    }
                    else
                    {
                        buffer.append("  ");
                    }
                }
                buffer.append("\n");
            }
        }
        return new String(buffer);
    }
}

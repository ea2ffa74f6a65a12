/*
 * Holds a single process-wide wrapper around the application context, created by init only when
 * the current process name equals the package name. User identity comes from a pluggable listener,
 * and each getter falls back to a fixed default when no listener is set. An in-memory,
 * insertion-ordered list of tested words is shared with callers. Call init before getInstance or
 * getApplication, otherwise both return null.
 */
package net.fenrezo.ensentol;

import android.content.Context;
import android.content.ContextWrapper;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.ensentol.model.M_TagWord;

/**
 * 英语口语的Context
 */


public class XLEnSentContext extends ContextWrapper {

    public static final int GUIDE_TIME = 1;
    private static XLEnSentContext sContext;

    public XLEnSentContext(Context base) {
        super(base);
    }

    /**
     * Builds the singleton only in the process whose name matches the package name; any other
     * process gets back whatever sContext already holds. Repeat calls reuse the same instance but
     * run initRegister again.
     */
    public static XLEnSentContext init(Context applicationContext) {
        String curProcessName = DeviceUtil.getCurProcessName(applicationContext);
        if (applicationContext.getPackageName().equals(curProcessName)) {
            if (sContext == null) {
                sContext = new XLEnSentContext(applicationContext);
            }
            sContext.initRegister();

        }
        return sContext;
    }

    public static XLEnSentContext getInstance() {
        return sContext;
    }

    public static Context getApplication() {
        // Returns null until init has created the singleton.
        return sContext == null ? null : sContext.getApplicationContext();
    }

    public interface XLEnSentInfoListener {

        String getUserId();

        String getToken();

        boolean isParent();

        boolean isChild();
    }


    private XLEnSentInfoListener xlEnSentInfoListener;

    /**
     * Returns an empty string when no listener has been set; getToken behaves the same.
     */
    public String getUserId_2() {
        return xlEnSentInfoListener == null ? "" : xlEnSentInfoListener.getUserId();
    }

    public String getToken() {
        return xlEnSentInfoListener == null ? "" : xlEnSentInfoListener.getToken();
    }

    /**
     * With no listener set, both isParent and isChild return true.
     */
    public boolean isParent() {
        return xlEnSentInfoListener == null || xlEnSentInfoListener.isParent();
    }

    public boolean isChild() {
        return xlEnSentInfoListener == null || xlEnSentInfoListener.isChild();
    }

    public void setXlEnSentInfoListener(XLEnSentInfoListener xlEnSentInfoListener) {
        this.xlEnSentInfoListener = xlEnSentInfoListener;
    }

    /**
     * Keeps words in the order they were added and allows duplicates, so the same enId can appear
     * more than once.
     */
    private List<M_TagWord> testedWords = new LinkedList<>();

    public void addTestedWords(Collection<M_TagWord> words) {
        testedWords.addAll(words);
    }

    public void addTestedWords(M_TagWord... words) {
        testedWords.addAll(Arrays.asList(words).subList(0, words.length));
    }

    public List<M_TagWord> getTestedWords() {
        return testedWords;
    }

    /**
     * Scans from the end so the most recently added entry wins. Example: for [a(id1), b(id2),
     * c(id1)] and id1 it returns c. Returns null when no entry matches.
     */
    public M_TagWord getLastTested(M_TagWord word) {
        for (int i = testedWords.size() - 1; i >= 0; i--) {
            if (testedWords.get(i).getEnId().equals(word.getEnId())) {
                return testedWords.get(i);
            }
        }
        return null;
    }

    public void addTestedWord(M_TagWord word) {
        testedWords.add(word);
    }

    public void clearTestedWords() {
        testedWords.clear();
    }


    private void initRegister(){

    }



}

/*
 * Collects tracking URLs for video playback events, with one list per event, each filled through
 * its add method and read back through its getter. Each list starts empty in the constructor and
 * keeps URLs in insertion order, and callers can then fetch every URL registered for a given
 * event, for example all "start" URLs. Duplicates and null strings are kept as given, because add
 * just appends to an ArrayList.
 */
package com.tnkfactory.ad.pub.model;

import java.util.ArrayList;

/**
 * All fields are public and mutable, so callers can bypass the add methods or replace a list
 * outright.
 */
public class EvtTrackUrls {

    public ArrayList<String> thirdQuartile;
    public ArrayList<String> complete;
    public ArrayList<String> creativeView;
    public ArrayList<String> start;
    public ArrayList<String> midpoint;
    public ArrayList<String> firstQuartile;
    public ArrayList<String> mute;
    public ArrayList<String> unmute;

    /**
     * The lists from here down are filled and read exactly like the eight above; the blank line
     * only groups them.
     */
    public ArrayList<String> pause;
    public ArrayList<String> rewind;
    public ArrayList<String> resume;
    public ArrayList<String> fullscreen;
    public ArrayList<String> expand;
    public ArrayList<String> collapse;
    public ArrayList<String> acceptInvitation;
    public ArrayList<String> close;
    public ArrayList<String> offset; //Offset
    public ArrayList<String> progress; //Progress
    public ArrayList<String> skip; //Skip
    public ArrayList<String> exitFullscreen; //ExitFullscreen


    /**
     * Creates all twenty lists up front, so a getter on a fresh object returns an empty list,
     * never null, unless a public field is later reassigned.
     */
    public EvtTrackUrls() {
        thirdQuartile = new ArrayList<String>();
        complete = new ArrayList<String>();
        creativeView = new ArrayList<String>();
        start = new ArrayList<String>();
        midpoint = new ArrayList<String>();
        firstQuartile = new ArrayList<String>();
        mute = new ArrayList<String>();
        unmute = new ArrayList<String>();

        pause = new ArrayList<String>();
        rewind = new ArrayList<String>();
        resume = new ArrayList<String>();
        fullscreen = new ArrayList<String>();
        expand = new ArrayList<String>();
        collapse = new ArrayList<String>();
        acceptInvitation = new ArrayList<String>();
        close = new ArrayList<String>();
        offset = new ArrayList<String>();
        progress = new ArrayList<String>();
        skip = new ArrayList<String>();
        exitFullscreen = new ArrayList<String>();
    }

    /**
     * Each add method appends one string to its event's list with no check, so adding the same URL
     * twice leaves two entries.
     */
    public void addthirdQuartile(String string) {
        thirdQuartile.add(string);
    }

    public void addcomplete(String string) {
        complete.add(string);
    }

    public void addcreativeView(String string) {
        creativeView.add(string);
    }

    public void addstart(String string) {
        start.add(string);
    }

    public void addmidpoint(String string) {
        midpoint.add(string);
    }

    public void addfirstQuartile(String string) {
        firstQuartile.add(string);
    }

    public void addmute(String string) {
        mute.add(string);
    }

    public void addunmute(String string) {
        unmute.add(string);
    }

    public void addpause(String string) {
        pause.add(string);
    }

    public void addrewind(String string) {
        rewind.add(string);
    }

    public void addresume(String string) {
        resume.add(string);
    }

    public void addfullscreen(String string) {
        fullscreen.add(string);
    }

    public void addexpand(String string) {
        expand.add(string);
    }

    public void addcollapse(String string) {
        collapse.add(string);
    }

    public void addacceptInvitation(String string) {
        acceptInvitation.add(string);
    }

    public void addclose(String string) {
        close.add(string);
    }

    public void addoffset(String string) {
        offset.add(string);
    }

    public void addprogress(String string) {
        progress.add(string);
    }

    public void addskip(String string) {
        skip.add(string);
    }

    public void addexitFullscreen(String string) {
        exitFullscreen.add(string);
    }

    /**
     * Returns the live list, not a copy, so clearing or adding through the returned list changes
     * this object.
     */
    public ArrayList<String> getThirdQuartile() {
        return this.thirdQuartile;
    }

    public ArrayList<String> getComplete() {
        return this.complete;
    }

    public ArrayList<String> getCreativeView() {
        return this.creativeView;
    }

    public ArrayList<String> getStart() {
        return this.start;
    }

    public ArrayList<String> getMidpoint() {
        return this.midpoint;
    }

    public ArrayList<String> getFirstQuartile() {
        return this.firstQuartile;
    }

    public ArrayList<String> getMute() {
        return this.mute;
    }

    public ArrayList<String> getUnmute() {
        return this.unmute;
    }

    public ArrayList<String> getPause() {
        return this.pause;
    }

    public ArrayList<String> getRewind() {
        return this.rewind;
    }

    public ArrayList<String> getResume() {
        return this.resume;
    }

    public ArrayList<String> getFullscreen() {
        return this.fullscreen;
    }

    public ArrayList<String> getExpand() {
        return this.expand;
    }

    public ArrayList<String> getCollapse() {
        return this.collapse;
    }

    public ArrayList<String> getAcceptInvitation() {
        return this.acceptInvitation;
    }

    public ArrayList<String> getClose() {
        return this.close;
    }

    public ArrayList<String> getOffset() {
        return this.offset;
    }

    /**
     * The last three getters start with a lowercase letter after "get" (getprogress, getskip,
     * getexitFullscreen), so callers and reflection-based tools must use these exact names.
     */
    public ArrayList<String> getprogress() {
        return this.progress;
    }

    public ArrayList<String> getskip() {
        return this.skip;
    }

    public ArrayList<String> getexitFullscreen() {
        return this.exitFullscreen;
    }
}

/*
 * Holds icon attributes as nine separate string lists: position, duration, image URL, start
 * offset, size, program and click URL. Values are appended through the add methods and read back
 * through getters that return the live lists.
 */
package com.tnkfactory.ad.pub.model;

import java.util.ArrayList;

/**
 * Nothing here keeps the nine lists the same length, so an index refers to the same icon in every
 * list only if the caller adds each icon's values to all lists in step.
 */
public class Vdo_iconUrls {
    public ArrayList<String> xPosition;
    public ArrayList<String> duration;
    public ArrayList<String> icon_url;
    public ArrayList<String> offset;
    public ArrayList<String> yPosition;
    public ArrayList<String> width;
    public ArrayList<String> height;
    public ArrayList<String> program;
    public ArrayList<String> icon_click_url;


    /**
     * Every list starts empty, so the getters never return null unless a public field is
     * reassigned.
     */
    public Vdo_iconUrls() {
        xPosition = new ArrayList<String>();
        duration = new ArrayList<String>();
        icon_url = new ArrayList<String>();
        offset = new ArrayList<String>();
        yPosition = new ArrayList<String>();
        width = new ArrayList<String>();
        height = new ArrayList<String>();
        program = new ArrayList<String>();
        icon_click_url = new ArrayList<String>();
    }

    /**
     * Coordinates, sizes and timings are all stored as raw strings; parsing them into numbers is
     * left to the caller.
     */
    public ArrayList<String> getxPosition() {
        return xPosition;
    }

    public void addxPosition(String string) {
        xPosition.add(string);
    }

    public ArrayList<String> getduration() {
        return duration;
    }

    public void addduration(String duration) {
        this.duration.add(duration);
    }

    public ArrayList<String> geticon_url() {
        return icon_url;
    }

    public void addicon_url(String icon_url) {
        this.icon_url.add(icon_url);
    }

    public ArrayList<String> getoffset() {
        return offset;
    }

    public void addoffset(String offset) {
        this.offset.add(offset);
    }

    public ArrayList<String> getyPosition() {
        return yPosition;
    }

    public void addyPosition(String yPosition) {
        this.yPosition.add(yPosition);
    }

    public ArrayList<String> getwidth() {
        return width;
    }

    public void addwidth(String width) {
        this.width.add(width);
    }

    public ArrayList<String> getheight() {
        return height;
    }

    public void addheight(String height) {
        this.height.add(height);
    }

    public ArrayList<String> getprogram() {
        return program;
    }

    public void addprogram(String program) {
        this.program.add(program);
    }

    /**
     * The add and get methods for the click URL appear in the reverse order of the others, but
     * they work the same way.
     */
    public void addicon_click_url(String icon_click_url) {
        this.icon_click_url.add(icon_click_url);
    }

    public ArrayList<String> geticon_click_url() {
        return icon_click_url;
    }
}

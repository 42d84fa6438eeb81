/*
 * Holds the colors, border, corner and rotation settings for a shape-drawn rating banner, plus a
 * set of optional gradient parameters, and turns a rating into a ShapeDrawable through
 * DrawableFactory. Gradient values arrive through setParam, keyed by small integer codes; each
 * sets its value and a matching has-flag, so an explicitly set zero can be told from the unset
 * default. createDrawable reads only the border width, rotation, corner radius and three color
 * fields.
 */
package com.tnkfactory.ad.pub;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 이미지나 텍스트가 아닌, android.graphics.drawable.ShapeDrawable을 사용하는 배너에 대해서 개발자가 쉽게 배너의 스타일을
 * 변경할 수 있도록 구현된 클래스
 */
public class DrawableStyle {
	
    /**
     * Each has-flag turns true only when setParam stores the matching value, and nothing in this
     * class sets it back to false.
     */
    boolean hasGradientAngle = false;
    boolean hasGradientCenterX = false;
    boolean hasGradientCenterY = false;
    boolean hasGradientRadius = false;
    boolean hasGradientStartX = false;
    boolean hasGradientStartY = false;
    boolean hasGradientEndX = false;
    boolean hasGradientEndY = false;
    boolean hasGradientStopOne = false;
    boolean hasGradientStopTwo = false;	
    boolean hasGradientStopThree = false;    
    
    // drawable param
    int gradientAngle = 0;
    int gradientCenterX = 0;
    int gradientCenterY = 0;
    int gradientRadius = 0;
    int gradientStartX = 0;
    int gradientStartY = 0;
    int gradientEndX = 0;
    int gradientEndY = 0;
	int gradientStopOne = 0;
	int gradientStopTwo = 0;
	int gradientStopThree = 0;
	
    protected int backgroundColor = 0xffffde00;
    protected int borderColor = 0xffa7a7a7;
    protected int contentColor = Color.WHITE;
    protected int cornerRadius = 5;
    protected float rotation = 0;
    protected float borderWidth = 5;


    /**
     * Filled in call order by setParam key 100; repeated calls append, so the same color can
     * appear more than once.
     */
    List<Integer> gradientColors = new ArrayList<Integer>();

    protected DrawableStyle(){}

	/**
	 * Keys 1 to 11 store one gradient value each and overwrite any earlier value for that key, key
	 * 100 appends a color, and any other key is ignored; for example setParam(4, 30) sets
	 * gradientRadius to 30 and hasGradientRadius to true.
	 */
	protected final void setParam(int key, int param) {
        switch (key) {
            case 1:
                gradientAngle = param;
                hasGradientAngle = true;
                break;
            case 2:
                gradientCenterX = param;
                hasGradientCenterX = true;
                break;
            case 3:
                gradientCenterY = param;
                hasGradientCenterY = true;
                break;
            case 4:
                gradientRadius = param;
                hasGradientRadius = true;
                break;                
            case 5:
                gradientStartX = param;
                hasGradientStartX = true;
                break;
            case 6:
                gradientStartY = param;
                hasGradientStartY = true;
                break;
            case 7:
                gradientEndX = param;
                hasGradientEndX = true;
                break;
            case 8:
                gradientEndY = param;
                hasGradientEndY = true;
                break;                
            case 9:
            	gradientStopOne = param;
            	hasGradientStopOne = true;
            	break;
            case 10:
            	gradientStopTwo = param;
            	hasGradientStopTwo = true;
            	break;
            case 11:
            	gradientStopThree = param;
            	hasGradientStopThree = true;
            	break;                        
                
            case 100:
                gradientColors.add(param);
                break;
            default:
                break;
		}
	}
	
	final ShapeDrawable createDrawable(float rating) {
		return DrawableFactory.starRatingDrawable(
				DrawableFactory.snapToStep(rating, borderWidth, rotation),
				cornerRadius, backgroundColor, borderColor, contentColor);
	}    
}

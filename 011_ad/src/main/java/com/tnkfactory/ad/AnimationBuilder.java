/*
 * Maps an animation id to a show or close animation for an ad view. Ids 2 to 8 select a fade, a
 * slide in from or out to one edge of the parent, a spin with a scale, or a flip; any other id
 * falls back to the fade used for id 2. Most close animations mirror the show animation with the
 * same id, and the private helpers build the compound spin and flip sets that both switches use.
 * Each call returns a new instance.
 */
package com.tnkfactory.ad;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationBuilder {
	
	/**
	 * 광고가 노출될 때 쓰일 애니메이션을 구성한다.
	 */
	public static Animation animationForShowing(int animationId) {
		// TranslateAnimation values are fractions of the parent's size. For case 3 the view starts
		// one parent height below (Y 1.0) and ends in place; case 4 starts above (-1.0), case 5 to
		// the left (X -1.0) and case 6 to the right. Slides take 200 ms and the fade takes 300 ms.
		Animation anim = null;
		
		switch (animationId) {
		case 2:
			anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(300);
			break;
			
		case 3:
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f,	
					Animation.RELATIVE_TO_PARENT, 1.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f
				);
			anim.setDuration(200);
			break;
			
		case 4:
			
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f,	
					Animation.RELATIVE_TO_PARENT, -1.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f
					);
			anim.setDuration(200);
			break;
			
		case 5:
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, -1.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f,	
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f
					);			
			anim.setDuration(200);
			break;
			
		case 6:
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 1.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f,	
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f
					);
			
			anim.setDuration(200);
			break;
			
		case 7:
			anim = getSpinGrowAnimation();
			anim.setDuration(500);
			break;
			
		case 8:
			anim = getFlipOnAnimation();
			anim.setDuration(550);
			break;

		// Unknown ids, including 0 and 1, get the same 300 ms fade as id 2.
		default:
			anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(300);
			break;
		}
		
		return anim;		
	}

	/**
	 * 광고가 폐쇄될 때 쓰일 애니메이션을 구성한다.
	 */
	public static Animation animationForClosing(int animationId) {
		// Closing slides run the other way, ending one full parent size past the edge the show
		// animation enters from, and take 300 ms. The spin and flip close in 600 ms.
		Animation anim = null;
		
		switch (animationId) {
		case 2:
			anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(300);
			break;
			
		case 3:
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f,	
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 1.0f
					);
			anim.setDuration(300);
			break;
			
		case 4:
			
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f,	
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, -1.0f
					);
			anim.setDuration(300);
			break;
			
		case 5:
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, -1.0f,	
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f
					);
			
			anim.setDuration(300);
			break;
			
		case 6:
			anim = new TranslateAnimation(
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 1.0f,	
					Animation.RELATIVE_TO_PARENT, 0.0f, 
					Animation.RELATIVE_TO_PARENT, 0.0f
					);
			
			anim.setDuration(300);
			break;
			
		case 7:
			anim = getSpinShrinkAnimation();
			anim.setDuration(600);
			break;
			
		case 8:
			anim = getFlipOffAnimation();
			anim.setDuration(600);
			break;
			
		default:
			anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(300);
			break;
		}
		
		return anim;		
	}
	
	
	/**
	 * Two full turns (720°) about the view's centre while the view grows from zero about the same
	 * centre. AnimationSet(false) lets each child keep its own interpolator, and the duration the
	 * caller sets on the set applies to both children.
	 */
	private static Animation getSpinGrowAnimation() {
		Animation rotate = new RotateAnimation(
				0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
				);
		
		Animation scale = new ScaleAnimation(
				0.0f, 1.0f,
				0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
				);
		
		AnimationSet set = new AnimationSet(false);
		set.addAnimation(rotate);
		set.addAnimation(scale);
		
		return set;
	}

	/**
	 * Reverses the grow by turning -720° and shrinking to nothing about the centre.
	 */
	private static Animation getSpinShrinkAnimation() {
		Animation rotate = new RotateAnimation(
				0, -720,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
				);

		Animation scale = new ScaleAnimation(
				1.0f, 0.0f,
				1.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f
				);

		AnimationSet set = new AnimationSet(false);
		set.addAnimation(rotate);
		set.addAnimation(scale);
		
		return set;
	}
	
	/**
	 * Combines FlipAnimation with a slide in from 0.6 parent widths to the left and a scale from
	 * 40%, pinned at the view's left edge and vertical centre. AnimationSet(true) makes all three
	 * share the accelerate interpolator set below.
	 */
	private static Animation getFlipOnAnimation() {
		Animation flip = new FlipAnimation(-86.0f, 0.0f, 0.5f, 0.5f, 0.75f, 0);
		Animation trans = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -0.6f, 
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
				);
		Animation scale = new ScaleAnimation(
				0.4f, 1.0f,
				0.4f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f				
				);
		AnimationSet set = new AnimationSet(true);
		
		set.addAnimation(flip);
		set.addAnimation(trans);
		set.addAnimation(scale);
		
		set.setInterpolator(new AccelerateInterpolator());
		
		return set;		
	}
	
	/**
	 * Combines a flip with a slide 1.2 parent widths to the right, past the right edge. The set
	 * does not share an interpolator, so the decelerate interpolator applies only to the slide.
	 */
	private static Animation getFlipOffAnimation() {
		Animation flip = new FlipAnimation(0.0f, 90.0f, 0.0f, 0.5f, 0.75f, 0);
		Animation trans = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.2f,
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f
				);
		
		trans.setInterpolator(new DecelerateInterpolator());
		
		AnimationSet set = new AnimationSet(false);
		
		set.addAnimation(flip);
		set.addAnimation(trans);
		
		return set;
	}
}

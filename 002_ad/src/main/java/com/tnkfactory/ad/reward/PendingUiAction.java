package com.tnkfactory.ad.reward;

import android.view.View;

import com.tnkfactory.ad.TnkAdListener;

/**
 * 이름과 시리얼 번호를 갖는 runnable
 */
abstract class PendingUiAction implements Runnable {
	/** 전역 시리얼 넘버 카운터 */
	private static int instanceCounter = 0;
	/** runnable 생성 시에 설정되는 시리얼 번호 */
	private int serialNumber = 0;
	private String name = null;

	public View primaryView = null;
	public View secondaryView = null;
	public TnkAdListener listener = null;
	public boolean dismissed = false;
	
	public PendingUiAction( String name ){
		// Serials start at 0 and rise by one per new instance, counted across all subclasses
		// together.
		this.serialNumber = instanceCounter++;
		this.name = name;
	}
	public int getSerialNumber(){
		return serialNumber;
	}
	public String getName(){
		return name;
	}
}

/*
 * Serializable base for data objects, with a fixed serialVersionUID of 1.
 */
package com.minelin.miya.moblie.component.pay.platform.bean;

import java.io.Serializable;

/**
 * DO基类
 * 
 */
public class BaseDO implements Serializable {
	private static final long serialVersionUID = 1L;
	
}

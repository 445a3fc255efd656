/*
 * Checked exception that carries only a detail message, passed to Exception.
 */
package com.dalsafen.tuoxiangl.utils.video;

/**
 * 自定义HTTP状态异常 HttpStatusException
 */
public class HttpStatusException extends Exception {

	public HttpStatusException(String detailMessage) {
		super(detailMessage);
	}
}

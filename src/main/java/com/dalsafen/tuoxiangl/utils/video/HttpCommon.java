/*
 * Holds shared timeouts in milliseconds, buffer sizes and a default encoding for Runnable HTTP
 * tasks that extend this class and supply run().
 */
package com.dalsafen.tuoxiangl.utils.video;

public abstract class HttpCommon implements Runnable {

	// 2G网络默认超时时间：30秒
	public static final int TIMEOUT_2G = 30 * 1000;
	/**
	 * 超时时间,默认30秒
	 */
	public static final int TIMEOUT = 30 * 1000;
	// 3G网络默认超时时间：10秒
	public static final int TIMEOUT_3G = 10 * 1000;
	// WIFI、4G网络默认超时时间：8秒
	public static final int TIMEOUT_WIFI_4G = 8 * 1000;
	/**
	 * 短超时10秒
	 */
	public static final int TIMEOUT_SHORT = 10 * 1000;
	/**
	 * BufferedReader缓冲区的大小为8K
	 */
	protected static final int BUFFERED_READER_SIZE = 8192;

	/**
	 * 2 * 1024 gives 2048 bytes.
	 */
	protected static final int SOCKET_BUFFER_SIZE = 2 * 1024;

	/**
	 * 默认采用utf－8编码
	 */
	protected String mEncoding = "UTF-8";
}

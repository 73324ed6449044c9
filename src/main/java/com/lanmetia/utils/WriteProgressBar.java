package com.lanmetia.utils;

/**
 * Told how far a copy has got by DefaultFileDao.writeInputStream.
 */
public interface WriteProgressBar {

	int getTotal();

	void setTotal(int total);

	/**
	 * Decides, for a given total and current count, whether to report progress.
	 */
	boolean isSendProgress(int total, int current);

	void write(int total, int current);
}

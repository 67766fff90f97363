/*
 * A Tag extended with one int count, sum, which starts at 0.
 */
package com.nordalia.po;

// 标签汇总
public class TagSum extends Tag{

	private static final long serialVersionUID = 1L;
	int sum;

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

}

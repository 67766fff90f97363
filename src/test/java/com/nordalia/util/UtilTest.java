/*
 * Checks DateUtil's age text, built from a birthday up to an entry date, and the single marker it
 * gives for any date before the birth.
 */
package com.nordalia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Rules of DateUtil as the screens use them. */
public class UtilTest {

	/** The timeline's age text: birthdays "yyyy-M-d", entry dates "yyyy-MM-dd". */
	@Test
	public void ageTextFromBirthdayToEntryDate() {
		// Worked example: 2020-3-5 plus one year is 2021-3-5, plus two months is 2021-5-5, and
		// three more days reach 2021-05-08.
		assertEquals("1岁2个月3天", DateUtil.abBirth2Str("2020-3-5", "2021-05-08"));
		// Parts that are zero are left out.
		assertEquals("1岁", DateUtil.abBirth2Str("2020-3-5", "2021-03-05"));
		assertEquals("0天", DateUtil.abBirth2Str("2020-3-5", "2020-03-05"));
		// from the 31st: one month on is Feb 29th, so Mar 1st is one month and one day
		assertEquals("1个月1天", DateUtil.abBirth2Str("2020-1-31", "2020-03-01"));
		assertEquals("出生前", DateUtil.abBirth2Str("2020-3-5", "2020-03-04"));
		assertEquals("出生前", DateUtil.abBirth2Str("2020-3-5", "2019-12-31"));
		// a baby born today (the birthday as the date dialog writes it, unpadded)
		String today = DateUtil.getCurDateTime("yyyy-M-d");
		// getAgeStr counts up to today.
		assertEquals("0天", DateUtil.getAgeStr(today));
	}
}

/*
 * Builds the journal search form and hands it to JourListActivity. The spinner lists "全部标签" first,
 * then the first-level tag names from TagUtil. Each date label opens a DatePickerDialog and writes
 * the picked date into itself. The search button packs keyword, tag name and both label texts into
 * a SearchFactor and sends it under FACTOR_KEY. Nothing is checked here: an empty keyword or an
 * unpicked date label is passed on as its text.
 */
package com.nordalia.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.nordalia.R;
import com.nordalia.po.SearchFactor;
import com.nordalia.util.TagUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 日记搜索：关键字、一级标签、起止日期，搜索结果由JourListActivity列出。
 */
public class JourSearchActivity extends Activity {
	/**
	 * Extra key under which the SearchFactor travels; the receiving activity must read the same
	 * key.
	 */
	public static final String FACTOR_KEY = "FACTOR_KEY";
	private EditText word;
	private Spinner tags;
	private TextView fromDate;
	private TextView toDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_jour);
		word = (EditText) findViewById(R.id.search_word);
		tags = (Spinner) findViewById(R.id.search_tags);
		fromDate = (TextView) findViewById(R.id.search_from);
		toDate = (TextView) findViewById(R.id.search_to);
		// 一级标签，和写日记时可选的一样；第一项不限标签
		List<String> names = new ArrayList<String>();
		// Placeholder at index 0 shifts every tag name one position down from TagUtil's list;
		// search relies on this when it tests for a position greater than 0.
		names.add("全部标签");
		for (HashMap<String, Object> map : TagUtil.getFirstList(this)) {
			// Assumes each entry keeps its display name as a String under "Name".
			names.add((String) map.get("Name"));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tags.setAdapter(adapter);
		fromDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickDate(fromDate);
			}
		});
		toDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pickDate(toDate);
			}
		});
		findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
	}

	/** 日期写成日记保存的格式 yyyy-MM-dd */
	private void pickDate(final TextView tv) {
		// The dialog opens on today's date.
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is 0-based, so month index 2 with day 5 is written as "-03-05"; %02d
				// pads both parts to two digits.
				tv.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1, dayOfMonth));
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/** getJoursByFactor按d_mark包含标签名来筛选，所以tagId放的是标签名 */
	private void search() {
		SearchFactor factor = new SearchFactor();
		// Trimmed, so a keyword of only spaces becomes an empty string.
		factor.setWord(word.getText().toString().trim());
		// Position 0 ("全部标签") leaves tagId unset, which means no tag filter.
		if (tags.getSelectedItemPosition() > 0)
			factor.setTagId((String) tags.getSelectedItem());
		factor.setFromDateStr(fromDate.getText().toString());
		// The label texts are passed as shown, with no check that the start comes before the end.
		factor.setToDateStr(toDate.getText().toString());
		Intent it = new Intent(this, JourListActivity.class);
		it.putExtra(FACTOR_KEY, factor);
		startActivity(it);
	}
}

// Stand-in for the StaggeredGridView library: a scrolling grid of columns whose items may span several columns.
package com.origamilabs.library.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ScrollView;

/**
 * Shows every item of its adapter (no recycling), each put under the column or run of columns
 * whose bottom is highest, so the columns fill up evenly. An item's height is its
 * LayoutParams height (or its own, for wrap_content); its width is span columns. The column
 * count comes from setColumnCount; the items have no gap between them.
 */
public class StaggeredGridView extends ScrollView {
	/**
	 * This stub scrolls by extending ScrollView; the library's view extends ViewGroup and scrolls
	 * and recycles its children itself.
	 */
	private final Columns columns;
	private ListAdapter adapter;

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		columns = new Columns(context);
		addView(columns, new ScrollView.LayoutParams(ScrollView.LayoutParams.MATCH_PARENT,
				ScrollView.LayoutParams.WRAP_CONTENT));
	}

	public void setColumnCount(int count) {
		columns.count = Math.max(1, count);
		columns.requestLayout();
	}

	public void setAdapter(ListAdapter adapter) {
		// Only this call fills the grid: no observer is registered on the adapter, so
		// notifyDataSetChanged changes nothing here, while the library's view listens for it and
		// lays the items out again.
		this.adapter = adapter;
		populate();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	private void populate() {
		columns.removeAllViews();
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < adapter.getCount(); i++) {
			View view = adapter.getView(i, null, columns);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			columns.addView(view, lp instanceof LayoutParams ? lp
					: lp != null ? new LayoutParams(lp) : new LayoutParams(LayoutParams.WRAP_CONTENT));
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		/** How many columns the item covers. */
		public int span = 1;

		public LayoutParams(int height) {
			super(MATCH_PARENT, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	/** The scrolled content: lays the items out in columns. */
	private static class Columns extends ViewGroup {
		int count = 2;
		private int[] lefts = new int[0];
		private int[] tops = new int[0];

		Columns(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int inner = width - getPaddingLeft() - getPaddingRight();
			int columnWidth = Math.max(0, inner / count);
			int[] bottoms = new int[count];
			int n = getChildCount();
			lefts = new int[n];
			tops = new int[n];
			for (int i = 0; i < n; i++) {
				View child = getChildAt(i);
				StaggeredGridView.LayoutParams lp = (StaggeredGridView.LayoutParams) child.getLayoutParams();
				int span = Math.max(1, Math.min(lp.span, count));
				// The run of columns whose lowest bottom is highest; the leftmost on a tie.
				int column = 0;
				int top = Integer.MAX_VALUE;
				for (int c = 0; c + span <= count; c++) {
					int runTop = 0;
					for (int k = c; k < c + span; k++) {
						runTop = Math.max(runTop, bottoms[k]);
					}
					if (runTop < top) {
						top = runTop;
						column = c;
					}
				}
				int childWidth = columnWidth * span;
				int childHeightSpec = lp.height >= 0
						? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
				child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), childHeightSpec);
				lefts[i] = getPaddingLeft() + column * columnWidth;
				tops[i] = getPaddingTop() + top;
				for (int k = column; k < column + span; k++) {
					bottoms[k] = top + child.getMeasuredHeight();
				}
			}
			int height = 0;
			for (int b : bottoms) {
				height = Math.max(height, b);
			}
			height += getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			for (int i = 0; i < getChildCount() && i < lefts.length; i++) {
				View child = getChildAt(i);
				child.layout(lefts[i], tops[i], lefts[i] + child.getMeasuredWidth(),
						tops[i] + child.getMeasuredHeight());
			}
		}

		@Override
		protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
			return p instanceof StaggeredGridView.LayoutParams;
		}

		@Override
		protected StaggeredGridView.LayoutParams generateDefaultLayoutParams() {
			return new StaggeredGridView.LayoutParams(LayoutParams.WRAP_CONTENT);
		}

		@Override
		public StaggeredGridView.LayoutParams generateLayoutParams(AttributeSet attrs) {
			return new StaggeredGridView.LayoutParams(getContext(), attrs);
		}

		@Override
		protected StaggeredGridView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
			return new StaggeredGridView.LayoutParams(p);
		}
	}
}

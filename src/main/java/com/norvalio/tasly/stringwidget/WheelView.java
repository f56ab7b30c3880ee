/*
 * Draws a vertical picker of adapter texts centred on currentItem and lets a drag move the
 * selection. A drag accumulates scrollOffset, and each half row of movement shifts currentItem by
 * one through setCurrentItem, which notifies the listeners; the leftover offset slides the drawn
 * texts. Row height is twice the text size, so measuring, drawing and touch handling all scale
 * with setTextSize.
 */
package com.norvalio.tasly.stringwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮 上下拖动选择适配器中的项目，选中项显示在中间
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;// 可见项目数

	private WheelAdapter adapter;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float scrollOffset = 0;// 拖动中未满一项的偏移
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				20, getResources().getDisplayMetrics()));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// 新数据项目较少时，选中项落到最后一项
		if (currentItem >= adapter.getItemsCount()) {
			// With an empty adapter currentItem becomes 0 even though no such item exists.
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * 设置字体大小（像素）
	 */
	public void setTextSize(int size) {
		paint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 选中某项，超出范围的编号不处理；值改变时通知监听者
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount()
				|| index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		// Listeners are called on a copy, so one may add another listener during the callback
		// without breaking the iteration.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(
				changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private float getItemHeight() {
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? 1 : Math.max(1, adapter.getMaximumLength());
		// Width is the longest text counted in widths of the digit 0, plus two more; example:
		// maximum length 4 gives six digit widths, before padding and the parent's spec are
		// applied.
		int width = (int) (paint.measureText("0") * (length + 2))
				+ getPaddingLeft() + getPaddingRight();
		int height = (int) (getItemHeight() * VISIBLE_ITEMS) + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		// 选中框
		paint.setColor(0xff3b8fd6);
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY
				- itemHeight / 2, paint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY
				+ itemHeight / 2, paint);
		if (adapter == null) {
			return;
		}
		// 文字基线相对项目中心的偏移
		float baseline = -(paint.descent() + paint.ascent()) / 2;
		// One more row than the visible half is drawn above and below, so a row can slide in while
		// dragging; with 5 visible items rows currentItem-3 to currentItem+3 are tried.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			String text = adapter.getItem(i);
			if (text == null) {
				continue;
			}
			paint.setColor(i == currentItem ? 0xff000000 : 0xff999999);
			// Row i sits (i - currentItem) row heights from the centre plus the drag offset, and
			// baseline shifts the text so its middle lands on that point.
			canvas.drawText(text, centerX, centerY + (i - currentItem)
					* itemHeight + scrollOffset + baseline, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}
		float itemHeight = getItemHeight();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指下移时上面的项目移到中间
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			// Each time the offset passes half a row, one row moves into the centre and the offset
			// drops by a full row; example: row height 40 and offset 25 give offset -15 and
			// currentItem one lower.
			while (scrollOffset > itemHeight / 2 && currentItem > 0) {
				scrollOffset -= itemHeight;
				setCurrentItem(currentItem - 1);
			}
			while (scrollOffset < -itemHeight / 2
					&& currentItem < adapter.getItemsCount() - 1) {
				scrollOffset += itemHeight;
				setCurrentItem(currentItem + 1);
			}
			// At either end the loops cannot advance, so the offset is clamped to half a row to
			// stop the text running further.
			scrollOffset = Math.max(-itemHeight / 2,
					Math.min(itemHeight / 2, scrollOffset));
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 松手后停在选中项上
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}

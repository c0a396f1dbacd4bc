/*
 * Shows a square letter grid held by a Grid object, lets the user drag a selection across its
 * cells, and reports the results to one listener. Touch events turn pixel positions into cell
 * coordinates with mapPoint and hand the start and end cells to Grid for live selection and final
 * matching. onDraw then paints the drag capsule, the found words and the remaining letters, and
 * the hint letter. The cell sizes dx_ and dy_ are set only in onDraw, so mapPoint and outlineWord
 * use the size from the last draw. A Handler runnable redraws every 500 ms while a hint is active.
 */
package com.teltavel.wordsearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.HashSet;
import java.util.Locale;

public class CustomGridView extends View {
	private Context ctx;
	private Grid g;
	private int bg_color = Color.WHITE;
	private int letter_color = Color.BLACK;
	private int word_color = Color.BLACK;
	private int search_color = 0xffffbb33;
	private int line_color = 0x800099cc;
	private int hint_color = 0xfff81745;
	private boolean pressed;
	private Points start, end;
	private int width, height, size;
	private Typeface tf = Typeface.create("Helvetica", Typeface.NORMAL);
	/**
	 * Used only in the constructor; setGridSize later resizes the Grid directly.
	 */
	private int g_size = 16;
	/**
	 * A value of -1 means no hint. Any other value is a word index into g, drawn in hint_color
	 * until mUpdateUI resets it.
	 */
	private int hint_idx = -1;

	private GridChangedListener grid_listener;
	
	private final Handler mHandler = new Handler();

	long hint_cntr = 0;

	public CustomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		g = new Grid(g_size);
		pressed = false;
	}

	public void setFont(String fontName) {
		if (fontName != null)
			tf = Typeface.createFromAsset(ctx.getAssets(), fontName);
	}

	/**
	 * Set grid size (16x16 will be size 16)
	 * 
	 * @param s
	 */
	public void setGridSize(int s) {
		g.setSize(s);
	}

	public void addWords(String[] words) {
		for (int i = 0; i < words.length; i++) {
			// Locale.ENGLISH keeps the case mapping the same on every device, for example so a
			// Turkish locale cannot turn 'i' into a dotted capital I.
			g.addWord(words[i].toUpperCase(Locale.ENGLISH));
		}
	}

	public void refresh() {
		g.generate();
		invalidate();
	}

	void checkMatch() {
		g.checkMatch(start, end);
	}
	
	void getWordSelection() {
		g.getWordSelection(start, end);
	}

	public void setHintIndex(int idx) {
		hint_idx = idx;
	}
	/**
	 * Show hint on a word
	 */
	public void startShowHint() {
		// Removing the pending post before restarting keeps a single chain of posts running, so
		// repeated hint requests don't speed up the ticks.
		mHandler.removeCallbacks(mUpdateUI);
		hint_cntr=0;
		mHandler.postDelayed(mUpdateUI, 500);
	}

	/**
	 * Reposts itself every 500 ms. On the 10th tick, about 5 s after startShowHint, it clears
	 * hint_idx and stops. Every tick invalidates the view so the hint is redrawn.
	 */
	private final Runnable mUpdateUI = new Runnable() {
		@Override
		public void run() {
			hint_cntr++;
			if (hint_cntr==10) {
				hint_idx = -1;
				hint_cntr=0;
				mHandler.removeCallbacks(mUpdateUI);
			}
			else {
				mHandler.postDelayed(mUpdateUI, 500);
			}
			invalidate();
		}
	};

	public void removeHandler() {
		mHandler.removeCallbacks(mUpdateUI);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		this.setMeasuredDimension(width, width);
		// Layout params of width by width ask the parent for a square view.
		this.setLayoutParams(new LinearLayout.LayoutParams(width, width));
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		this.width = w;
		// Height is taken from w, not h, so the drawing geometry stays square whatever height the
		// view gets.
		this.height = w;
		size = Math.min(width, height);
		super.onSizeChanged(w, h, oldw, oldh);
	}

	private int dx_, dy_;

	/**
	 * Draw grid onto a canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Paint grid_bg = new Paint();
		grid_bg.setColor(bg_color);
		grid_bg.setStyle(Style.FILL);

		Paint search_paint = new Paint();
		search_paint.setColor(search_color);
		search_paint.setStyle(Style.FILL);
		search_paint.setAntiAlias(true);
		search_paint.setTypeface(tf);

		Paint line_paint = new Paint();
		line_paint.setColor(line_color);
		line_paint.setStyle(Style.FILL);
		line_paint.setAntiAlias(true);
		line_paint.setTypeface(tf);

		Paint grid_paint = new Paint();
		grid_paint.setColor(letter_color);
		grid_paint.setStyle(Style.FILL);
		grid_paint.setAntiAlias(true);
		grid_paint.setTextSize(getResources().getDimension(R.dimen.bigTextSize));
		grid_paint.setTypeface(tf);

		Paint word_paint = new Paint();
		word_paint.setColor(word_color);
		word_paint.setStyle(Style.FILL);
		word_paint.setTextSize(getResources().getDimension(R.dimen.bigTextSize));
		word_paint.setAntiAlias(true);
		word_paint.setTypeface(tf);

		Paint hint_paint = new Paint();
		hint_paint.setColor(hint_color);
		hint_paint.setStyle(Style.FILL);
		hint_paint.setTextSize(getResources().getDimension(R.dimen.bigTextSize));
		hint_paint.setAntiAlias(true);
		hint_paint.setTypeface(tf);
		
		canvas.drawRect(0, 0, width, height, grid_bg);

		size = Math.min(width, height);
		int wlen = g.getSize();
		// Integer cell size with 2 px kept back. For example, 482 px and 16 cells give (480)/16 =
		// 30 px, and any remainder is left blank on the right and bottom.
		dx_ = (size - 2) / wlen;
		dy_ = (size - 2) / wlen;

		FontMetrics fm = grid_paint.getFontMetrics();
		// Ascent is negative and descent positive. With -28 and 7 the sum is -21, so subtracting
		// half of it puts the baseline 10.5 px below the cell centre and centres the glyph
		// vertically.
		float font_height = fm.ascent + fm.descent; // these already have signs
													// (+/-)

		if (pressed && start != end) {
			outlineWord(canvas, start, end, grid_paint, search_paint);
		}
		// Each cell is keyed as y*wlen+x, so (3,2) on a 16-cell grid is 35. Cells drawn as found
		// letters are skipped by the full-grid loop below.
		HashSet<Integer> xy_used = new HashSet<Integer>();
		int nw = g.getNumWords();
		for (int i = 0; i < nw; i++) {
			Word w = g.getWord(i);
			if (w.isFound()) {
				int nc = w.length();
				Points s = w.getStart();
				Points e = w.getEnd();
				int xd = 0, yd = 0;
				// Step per letter. From (2,5) to (6,1) with 5 letters, xd = 4/4 = 1 and yd = -4/4
				// = -1. A one-letter word keeps a step of 0.
				if (nc > 1) {
					xd = (e.x - s.x) / (nc - 1);
				}
				if (nc > 1) {
					yd = (e.y - s.y) / (nc - 1);
				}
				outlineWord(canvas, s, e, grid_paint, line_paint);
				for (int j = 0; j < nc; j++) {
					int x = s.x + j * xd;
					int y = s.y + j * yd;
					char c = w.getChar(j);
					int x1 = x * dx_;
					int y1 = y * dy_;
					int x2 = x1 + dx_;
					int y2 = y1 + dy_;

					String ch = String.valueOf(c);
					float fw = grid_paint.measureText(ch);
					canvas.drawText(ch, (x1 + x2) / 2 - fw / 2, (y1 + y2) / 2
							- font_height / 2, word_paint);
					xy_used.add(y * wlen + x);
				}
			}
		}

		// Every cell not covered by a found word is drawn in letter_color.
		for (int y = 0; y < wlen; y++)
			for (int x = 0; x < wlen; x++) {
				/**
				 * Skip the grid item that uses by other words
				 */
				if (xy_used.contains(y * wlen + x))
					continue;

				int x1 = x * dx_;
				int y1 = y * dy_;
				int x2 = x1 + dx_;
				int y2 = y1 + dy_;
				char c = g.getChar(x, y);

				String ch = String.valueOf(c);
				float fw = grid_paint.measureText(ch);
				canvas.drawText(ch, (x1 + x2) / 2 - fw / 2, (y1 + y2) / 2
						- font_height / 2, grid_paint);
			}
		// The hint glyph is drawn over the cell's existing letter, in hint_color.
		if (hint_idx >= 0) {
			Word w = g.getWord(hint_idx);
			Points s = w.getStart();
			Points e = w.getEnd();

			int nc = w.length();
			int xd = 0, yd = 0;
			if (nc > 1) 
				xd = (e.x - s.x) / (nc-1);
			if (nc > 1)
				yd = (e.y - s.y) / (nc-1);
		
			// only the first letter of the word is highlighted as a hint
			for (int j = 0; j < 1; j++) {
				int x = s.x + j * xd;
				int y = s.y + j * yd;
				char c = w.getChar(j);

				int x1 = x * dx_;
				int y1 = y * dy_;
				int x2 = x1 + dx_;
				int y2 = y1 + dy_;

				String ch = String.valueOf(c);
				float fw = grid_paint.measureText(ch);
				canvas.drawText(ch, (x1 + x2) / 2 - fw / 2, (y1 + y2) / 2
						- font_height / 2, hint_paint);
			}

		}
	}

	/**
	 * Fills a capsule made of a half-circle around the start cell, a half-circle around the end
	 * cell and straight edges joining them, with a half-cell radius.
	 */
	void outlineWord(Canvas c, Points s, Points e, Paint grid_paint,
			Paint fill_paint) {
		Path path = new Path();
		int x11 = s.x * dx_, y11 = s.y * dy_;
		int x21 = x11 + dx_, y21 = y11 + dy_;
		int x12 = e.x * dx_, y12 = e.y * dy_;
		int x22 = x12 + dx_, y22 = y12 + dy_;
		// When s equals e, atan2(0,0) is 0 and both arcs fall on the same cell.
		int dx = e.x - s.x, dy = e.y - s.y;

		double alpha = Math.atan2(dy, dx);
		double gamma = alpha * 180 / Math.PI; // direction of the word in degrees
		int xm1 = (x11 + x21) / 2, ym1 = (y11 + y21) / 2; // midpoint of the
															// arc at the start
		int xm2 = (x12 + x22) / 2, ym2 = (y12 + y22) / 2; // midpoint of the
															// arc at the end

		float xa11 = (float) (xm1 - dx_ / 2 * Math.sin(alpha));
		float ya11 = (float) (ym1 + dx_ / 2 * Math.cos(alpha));
		// The a-points lie half a cell to either side of each cell centre, perpendicular to the
		// word direction. For a left-to-right word, xa21 = xm1 and ya21 = ym1 - dx_/2, which is
		// the top edge.
		float xa21 = (float) (xm1 + dx_ / 2 * Math.sin(alpha));
		float ya21 = (float) (ym1 - dx_ / 2 * Math.cos(alpha));
		float xa22 = (float) (xm2 + dx_ / 2 * Math.sin(alpha));
		float ya22 = (float) (ym2 - dx_ / 2 * Math.cos(alpha));

		path.moveTo(xa21, ya21);
		// Canvas angles run clockwise from +x with y pointing down. For a left-to-right word the
		// start arc sweeps from 90 (bottom) through 180 to 270 (top), covering the back of the
		// first cell, and the end arc sweeps from 270 through 0 to 90.
		path.addArc(new RectF(x11, y11, x21, y21), (float) (gamma + 90), 180);
		path.lineTo(xa22, ya22);
		path.addArc(new RectF(x12, y12, x22, y22), (float) (gamma + 270), 180);
		path.lineTo(xa11, ya11);
		c.drawPath(path, fill_paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true claims the gesture so later MOVE and UP events reach this view.
		boolean ret = true;
		int mouseX = (int) event.getX();
		int mouseY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			start = mapPoint(mouseX, mouseY);
			end = start;
			g.resetFound();
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (pressed) {
				end = mapPoint(mouseX, mouseY);
				// Each move lets Grid update its selection text, which is passed to
				// OnGridSelectWord.
				getWordSelection();
				if (grid_listener != null) {
					grid_listener.OnGridSelectWord(this, g.getFound());
				}
				invalidate();
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
			end = mapPoint(mouseX, mouseY);
			// The match is checked before the listener runs, so OnGridChanged sees the result of
			// this selection.
			checkMatch();
			invalidate();
			if (grid_listener != null) {
				grid_listener.OnGridChanged(this, g.getFound());
			}
		} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			// A parent took the gesture: the selection ends unchecked.
			pressed = false;
			invalidate();
		} else {
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	private Points mapPoint(int x, int y) {
		// Finds the two nearest cell indices and keeps the one whose centre is closer. With dx_ =
		// 30 and x = 50, x1 = 1 and x2 = 2, and the centres 45 and 75 pick 1. Ties go to the
		// higher index.
		int x1 = (x - dx_ / 2) / dx_, x2 = x1 + 1;
		int y1 = (y - dy_ / 2) / dy_, y2 = y1 + 1;
		int xmap, ymap;
		if (Math.abs(x - (dx_ * x1 + dx_ / 2)) < Math.abs(x
				- (dx_ * x2 + dx_ / 2))) {
			xmap = x1;
		} else {
			xmap = x2;
		}
		if (Math.abs(y - (dy_ * y1 + dy_ / 2)) < Math.abs(y
				- (dy_ * y2 + dy_ / 2))) {
			ymap = y1;
		} else {
			ymap = y2;
		}
		// Clamps the result so touches outside the grid map to the nearest edge cell.
		int wlen = g.getSize();
		if (xmap < 0)
			xmap = 0;
		if (xmap >= wlen)
			xmap = wlen - 1;
		if (ymap < 0)
			ymap = 0;
		if (ymap >= wlen)
			ymap = wlen - 1;
		return new Points(xmap, ymap);
	}

	/**
	 * OnGridSelectWord fires on every drag move and OnGridChanged once on lift. Both receive
	 * g.getFound().
	 */
	public interface GridChangedListener {
		public void OnGridChanged(CustomGridView v, String str);

		public void OnGridSelectWord(CustomGridView v, String str);
	}

	public void setOnGridChangedListener(GridChangedListener listener) {
		// Only one listener is kept, and a new one replaces the old. Null is allowed, because
		// every call checks for it.
		grid_listener = listener;
	}

}

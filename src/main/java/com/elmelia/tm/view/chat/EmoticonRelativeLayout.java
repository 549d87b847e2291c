package com.elmelia.tm.view.chat;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elmelia.tm.R;
import com.elmelia.tm.adapters.CalendarViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天输入区：输入框、表情面板（静态表情和动态表情两组，按页翻动）和更多面板（图片、拍照、录音）.
 * 表情页的首尾各有一个空白页，翻到空白页时退回相邻的真实页.
 */
public class EmoticonRelativeLayout extends RelativeLayout implements
		View.OnClickListener {

	/** 选中动态表情 */
	public interface OnDynamicEmotiocSeletListener {
		void doSelected(ChatEmoticon emoticon);
	}

	/** 选中静态表情 */
	public interface OnCorpusSelectedListener {
		void onCorpusSelected(ChatEmoticon emoticon);
	}

	/**
	 * 20 static emoticons plus the delete key fill 3 rows of 7. 8 dynamic emoticons fill 2 rows of
	 * 4.
	 */
	private static final int STATIC_PAGE_SIZE = 20;
	private static final int STATIC_COLUMNS = 7;
	private static final int DYNAMIC_PAGE_SIZE = 8;
	private static final int DYNAMIC_COLUMNS = 4;

	OnCorpusSelectedListener mListener;
	private OnDynamicEmotiocSeletListener dynamicListener;

	/** 表情面板 */
	View view;
	/** 更多面板 */
	View moreChoose;
	EditText et_sendmessage;

	/** 动态表情 */
	ViewPager vp_face;
	ArrayList<View> pointViews = new ArrayList<View>();
	List<EmoteAdapter> dynamicAdapterList = new ArrayList<EmoteAdapter>();
	int current;

	/** 静态表情 */
	ViewPager staticFacePager;
	ArrayList<View> pointViews2 = new ArrayList<View>();
	List<EmoteAdapter> staticFaceAdapterList = new ArrayList<EmoteAdapter>();
	int currentPage;

	private View staticLayout;
	private View dynamicLayout;

	private final Handler hideHandler = new EmoticonHideHandler(this);

	public EmoticonRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDynamicEmotiocSeletListener(
			OnDynamicEmotiocSeletListener listener) {
		this.dynamicListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so views are looked up here. Each id must be
		// present in the layout.
		view = findViewById(R.id.ll_facechoose);
		moreChoose = findViewById(R.id.moreChoose);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		vp_face = (ViewPager) findViewById(R.id.vp_contains);
		staticFacePager = (ViewPager) findViewById(R.id.vp_static_contains);
		staticLayout = findViewById(R.id.ll_static_facechoose);
		dynamicLayout = findViewById(R.id.ll_aimo_facechoose);
		et_sendmessage.setOnClickListener(this);
		findViewById(R.id.btn_face).setOnClickListener(this);
		findViewById(R.id.btn_more).setOnClickListener(this);
		findViewById(R.id.btn_face_layout_class).setOnClickListener(this);
		findViewById(R.id.btn_face_layout_animo).setOnClickListener(this);

		Context context = getContext();
		// The boolean picks which emoticon file is read. The last argument keeps image names only
		// for dynamic emoticons.
		List<ChatEmoticon> faces = EmoticonUtil.parseEmoticons(context,
				FaceFileUtils.getEmojiFile(context, true), false);
		initPages(staticFacePager, (LinearLayout) findViewById(R.id.iv_static_image),
				pointViews2, staticFaceAdapterList, faces, true);
		staticFacePager.setOnPageChangeListener(new StaticFacePageChangeListener(this));

		List<ChatEmoticon> emotes = EmoticonUtil.parseEmoticons(context,
				FaceFileUtils.getEmojiFile(context, false), true);
		initPages(vp_face, (LinearLayout) findViewById(R.id.iv_image), pointViews,
				dynamicAdapterList, emotes, false);
		vp_face.setOnPageChangeListener(new EmoticonPageChangeListener(this));
		// Adapter index 0 is pager page 1, because each pager starts with a blank page.
		current = 0;
		currentPage = 0;
	}

	/**
	 * 把表情分页：每页一个表格，静态表情每页末尾加删除键；首尾加空白页和不显示的圆点
	 */
	private void initPages(ViewPager pager, LinearLayout pointLayout,
			ArrayList<View> points, List<EmoteAdapter> adapters,
			List<ChatEmoticon> emoticons, boolean isStatic) {
		Context context = getContext();
		int pageSize = isStatic ? STATIC_PAGE_SIZE : DYNAMIC_PAGE_SIZE;
		List<View> pages = new ArrayList<View>();
		// Leading blank page, so adapter i is at pager page i + 1.
		pages.add(new View(context));
		for (int start = 0; start < emoticons.size(); start += pageSize) {
			// The slice is copied so that adding the delete key leaves the source list alone. 45
			// emoticons give pages of 20, 20 and 5.
			List<ChatEmoticon> pageItems = new ArrayList<ChatEmoticon>(
					emoticons.subList(start, Math.min(emoticons.size(), start + pageSize)));
			if (isStatic) {
				ChatEmoticon delete = new ChatEmoticon();
				delete.setId(R.drawable.face_del_icon);
				delete.setCharacter("");
				// Every static page ends with the delete key, including a short last page.
				pageItems.add(delete);
			}
			EmoteAdapter adapter = new EmoteAdapter(context, pageItems, isStatic);
			adapters.add(adapter);
			GridView grid = new GridView(context);
			grid.setNumColumns(isStatic ? STATIC_COLUMNS : DYNAMIC_COLUMNS);
			grid.setGravity(Gravity.CENTER);
			grid.setAdapter(adapter);
			if (isStatic) {
				grid.setOnItemClickListener(new EmoticonGridItemClickListener(this));
			} else {
				grid.setOnItemClickListener(new DynamicEmoteItemClickListener(this));
			}
			pages.add(grid);
		}
		// Trailing blank page.
		pages.add(new View(context));
		pager.setAdapter(new CalendarViewPagerAdapter<View>(pages.toArray(new View[pages.size()])));

		// There is one point per page, blanks included, so a point's index equals its page index.
		for (int i = 0; i < pages.size(); i++) {
			ImageView point = new ImageView(context);
			point.setBackgroundResource(R.drawable.d1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, not dp.
			params.leftMargin = 10;
			params.rightMargin = 10;
			pointLayout.addView(point, params);
			// The blank pages' points are hidden. With no emoticons only these two exist and no
			// point shows.
			if (i == 0 || i == pages.size() - 1) {
				point.setVisibility(View.GONE);
			}
			if (i == 1) {
				point.setBackgroundResource(R.drawable.d2);
			}
			points.add(point);
		}
		// Opens on the first real page, which matches the point marked at i == 1.
		pager.setCurrentItem(1);
	}

	/** 标出动态表情的当前页 */
	final void draw_Point(int index) {
		drawPoints(pointViews, index);
	}

	/** 标出静态表情的当前页 */
	final void draw_Point2(int index) {
		drawPoints(pointViews2, index);
	}

	private static void drawPoints(List<View> points, int index) {
		// Starts at 1, skipping the leading blank page's point.
		for (int i = 1; i < points.size(); i++) {
			points.get(i).setBackgroundResource(i == index ? R.drawable.d2 : R.drawable.d1);
		}
	}

	final void onDynamicSelected(ChatEmoticon emoticon) {
		if (dynamicListener != null) {
			dynamicListener.doSelected(emoticon);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_face:
			togglePanel(view, moreChoose);
			break;
		case R.id.btn_more:
			togglePanel(moreChoose, view);
			break;
		case R.id.btn_face_layout_class:
			staticLayout.setVisibility(View.VISIBLE);
			dynamicLayout.setVisibility(View.GONE);
			break;
		case R.id.btn_face_layout_animo:
			dynamicLayout.setVisibility(View.VISIBLE);
			staticLayout.setVisibility(View.GONE);
			break;
		case R.id.et_sendmessage:
			hideHandler.sendEmptyMessage(2);
			break;
		}
	}

	/** 打开一个面板时收起另一个面板和键盘，再点一次收起 */
	private void togglePanel(View panel, View other) {
		if (panel.getVisibility() == View.VISIBLE) {
			panel.setVisibility(View.GONE);
		} else {
			// Only one of the two panels is open at a time.
			other.setVisibility(View.GONE);
			panel.setVisibility(View.VISIBLE);
			// The static handler may be unset, in which case the keyboard is left as it is.
			if (EmoticonUtil.handler != null) {
				EmoticonUtil.handler.sendEmptyMessage(1);
			}
		}
	}
}

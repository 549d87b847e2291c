/*
 * Lists local contacts (InfoGroupModel rows whose STATE is not 0), de-duplicated by digits-only
 * phone number, sorted by pinyin and indexed by a side bar of initial letters. When the "flag"
 * extra equals "flag", the list uses an invite adapter. Otherwise it is a picker that preselects
 * numbers from "selected_mobile" and returns the chosen SortModels as "selected_list". The setup
 * flow is onCreate → init → initView, which loads through getLocalContact or getNewLocalContact
 * and then fillData, then initSideBar. Text typed in the search box narrows the list by name
 * prefix or pinyin-initial prefix, and while a keyword is present the side bar is hidden.
 */
package com.elmelia.tm.activities;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.ContactInviteAdapter;
import com.elmelia.tm.adapters.ContactListAdapter;
import com.elmelia.tm.db.entity.InfoGroupModel;
import com.elmelia.tm.utils.KeyboardUtils;
import com.elmelia.tm.utils.PinyinInitialUtils;
import com.elmelia.tm.view.sortlistview.CharacterComparator;
import com.elmelia.tm.view.sortlistview.CharacterParser;
import com.elmelia.tm.view.sortlistview.PinyinComparator;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class ContactActivity extends TMActivity {

	/**
	 * 好友列表ListView
	 */
	@ViewInject(R.id.user_contact_listview)
	ListView contactListView;
	/**
	 * 好友列表容器适配器
	 */
	ContactListAdapter mAdapter;

	/**
	 * Set only in "flag" mode, where `mAdapter` stays null; that null check picks which adapter
	 * the ListView gets.
	 */
	ContactInviteAdapter mMbAdapter;
	/**
	 * 标题栏文字
	 */
	@ViewInject(R.id.titlebar_title)
	TextView titleBarText;
	/**
	 * 标题栏返回按钮
	 */
	@ViewInject(R.id.titlebar_back)
	ImageView titleBarBack;
	/**
	 * 标题栏右部更多选项按钮
	 */
	@ViewInject(R.id.titlebar_more)
	ImageView titleBarMore;

	Button backButton;

	/**
	 * 侧边滑动字母栏
	 */
	@ViewInject(R.id.cantact_toselect_sidebar)
	LinearLayout sideBar;

	/**
	 * 汉语拼音首字母对照数据列表
	 */
	private List<SortModel> contacts = new ArrayList<SortModel>();
	/**
	 * Distinct uppercase initials collected by fillData; initSideBar sorts them and turns them
	 * into index labels.
	 */
	private List<String> sideIndexs = new ArrayList<String>();

	/**
	 * 要选中的列表数据：联系人信息列表
	 */
	List<SortModel> selectedList = new ArrayList<SortModel>();
	private EditText searchView;

	/**
	 * intent 传递的信息
	 */
	// 不可选择的联系人列表
	private List<String> unAvailableList = new ArrayList<String>();

	// 固定选中的联系人列表
	private List<String> fixedList = new ArrayList<String>();

	/**
	 * When true, goBack requires a selection and keeps only the last selected entry.
	 */
	boolean isSingleChoice;

	Bundle bundle;

	/**
	 * Raw separated phone string from "selected_mobile". In "flag" mode it is never read from the
	 * intent, so getNewLocalContact starts with no preselection.
	 */
	String mobiles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_activity_layout);
		ViewUtils.inject(this);
		init();
	}

	private BroadcastReceiver receiver = new ContactActivityReceiver(this);

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.hampoo.download_contact_finished");
		filter.addAction("com.hampoo.action.create_add_friend.tocreator");
		filter.addAction("com.elmelia.tm.net.error");
		// Registered here and unregistered in onPause, pairing each registration with its removal.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(receiver);

	}

	@SuppressLint("NewApi")
	private void init() {
		titleBarMore.setImageResource(R.drawable.btn_submit_bg);
		titleBarText.setText(R.string.tel_contact);
		searchView = (EditText) findViewById(R.id.tel_contact_search_view);
		searchView.addTextChangedListener(new ContactSearchWatcher(this));
		initView();
	}

	@SuppressWarnings("unchecked")
	final void initView() {
		Intent i = getIntent();
		if (i != null) {
			String flag = i.getStringExtra("flag");
			// "flag" mode shows an invite list without the submit button; any other intent opens
			// the picker.
			if (flag != null && flag.equals("flag")) {
				titleBarMore.setClickable(false);
				titleBarMore.setVisibility(View.GONE);
				titleBarText.setText("从手机联系人添加");
				getNewLocalContact();
				mMbAdapter = new ContactInviteAdapter(this, contacts, userId);
			} else {
				mobiles = i.getStringExtra("selected_mobile");
				isSingleChoice = i.getBooleanExtra("is_single_choice", false);
				unAvailableList = (ArrayList<String>) i
						.getSerializableExtra("unavailable_list");
				fixedList = (ArrayList<String>) i
						.getSerializableExtra("fixed_select_list");
				// An absent or empty string becomes "", so getLocalContact adds no preselected
				// placeholders.
				if (mobiles == null || mobiles.isEmpty()) {
					mobiles = "";
				} else {
					mobiles = mobiles.trim();
				}
				getLocalContact(mobiles);
				mAdapter = new ContactListAdapter(this, contacts,
						unAvailableList, fixedList, isSingleChoice);

				mAdapter.setOnItemClickListener(new ContactCheckListener(this));
			}

			
			if (mAdapter != null) {
				contactListView.setAdapter(mAdapter);
			} else {
				contactListView.setAdapter(mMbAdapter);
			}

			// Must follow loading, because fillData is what fills `sideIndexs`.
			initSideBar();
		}
	}

	@OnClick(R.id.titlebar_back)
	public void onTitlebarBackClick(View v) {
		KeyboardUtils.hideKeyboard(application, titleBarBack);
		finish();
	}

	/**
	 * 标题栏更多按钮 响应点击事件
	 */
	@OnClick(R.id.titlebar_more)
	public void onTitlebarMoreClick(View v) {
		goBack();
	}

	final void goBack() {
		// A multi-choice picker may return an empty list, but single choice requires at least one
		// entry.
		if (selectedList.size() == 0 && isSingleChoice) {
			Toast.makeText(this, R.string.select_one_atleast, Toast.LENGTH_LONG)
					.show();
		} else {
			if (isSingleChoice && selectedList.size() > 1) {
				// Removes indexes from size-2 down to 0, leaving only the last element. With 3
				// entries it removes index 1 and then index 0, keeping the original third entry.
				for (int i = selectedList.size() - 2; i >= 0; i--) {
					selectedList.remove(i);
				}
			}
			Intent data = new Intent();
			data.putExtra("selected_list", (Serializable) selectedList);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Each number in `mobile` is first added to selectedList as a phone-only placeholder. The rows
	 * are then loaded, and contacts is rebuilt by one of three branches: no keyword, a keyword
	 * starting with a non-ASCII character, or an ASCII keyword.
	 */
	public void getLocalContact(String mobile) {
		String keyWord = searchView.getText().toString().trim();
		String[] mobiles = null;
		if (!TextUtils.isEmpty(mobile)) {
			// Inside the brackets "|" is literal, so the split happens on ";", "；", ",", "，" and
			// "|". For example, "138;139" gives ["138", "139"].
			mobiles = mobile.split("[;|；|,|，]");
			for (String string : mobiles) {
				SortModel sortModel = new SortModel();
				sortModel.setPhoneNum(string);
				selectedList.add(sortModel);
			}
		}
		try {
			List<InfoGroupModel> models = dbUtils.findAll(Selector
					.from(InfoGroupModel.class).where("STATE", "<>", 0));
			if (models == null) {
				models = new ArrayList<InfoGroupModel>();
			}
			boolean isChecked = (mobiles != null && mobiles.length > 0);
			if (keyWord.length() == 0) {
				contacts.clear();
				if (models != null) {
					for (int i = 0; i < models.size(); i++) {
						InfoGroupModel model = models.get(i);
						SortModel sortModel = new SortModel();
						sortModel.setName(model.getName());
						// Keeps digits only, so "(010) 123-45" becomes "01012345"; both
						// de-duplication and matching use this form.
						String realPhone = model.getTel().replaceAll(
								"[^0-9]", "");
						sortModel.setPhoneNum(realPhone);
						// The first contact with a given number wins; later rows with the same
						// digits are skipped.
						if (indexOf(sortModel, contacts) == -1) {
							contacts.add(sortModel);
							// Preselected numbers must equal the digits-only phone exactly. On a
							// match, the full model replaces the phone-only placeholder in
							// selectedList.
							if (isChecked) {
								for (String m : mobiles) {
									if (m.equals(realPhone)) {
										sortModel.setStatus(1);
										int index = indexOf(sortModel,
												selectedList);
										if (index >= 0) {
											selectedList.set(index, sortModel);
										}
									}
								}
							}
						}
					}
				}
			} else {
				// A first character code of 128 or more (a non-ASCII character) is matched as a
				// raw prefix of the name. Otherwise both sides are reduced to lower-case pinyin
				// initials, so "zs" matches a name whose initials begin with "zs".
				if (keyWord.charAt(0) >> 7 != 0) {
					sideBar.setVisibility(View.INVISIBLE);
					contacts.clear();
					for (int i = 0; i < models.size(); i++) {
						InfoGroupModel model = models.get(i);
						SortModel sortModel = new SortModel();
						String name = model.getName();
						if (name.startsWith(keyWord)) {
							sortModel.setName(name);
							String realPhone = model.getTel().replaceAll(
									"[^0-9]", "");
							sortModel.setPhoneNum(realPhone);
							if (indexOf(sortModel, contacts) == -1) {
								contacts.add(sortModel);
								if (isChecked) {
									for (String m : mobiles) {
										if (m.equals(realPhone)) {
											sortModel.setStatus(1);
											int index = indexOf(sortModel,
													selectedList);
											if (index >= 0) {
												selectedList.set(index,
														sortModel);
											}
										}
									}
								}
							}
						}

					}
				} else {
					sideBar.setVisibility(View.INVISIBLE);
					contacts.clear();
					for (int i = 0; i < models.size(); i++) {
						InfoGroupModel model = models.get(i);
						SortModel sortModel = new SortModel();
						String name = model.getName();
						if (PinyinInitialUtils.toInitials(name).toLowerCase()
								.startsWith(
										PinyinInitialUtils
												.toInitials(keyWord)
												.toLowerCase())) {
							sortModel.setName(name);
							String realPhone = model.getTel().replaceAll(
									"[^0-9]", "");
							sortModel.setPhoneNum(realPhone);
							if (indexOf(sortModel, contacts) == -1) {
								contacts.add(sortModel);
								if (isChecked) {
									for (String m : mobiles) {
										if (m.equals(realPhone)) {
											sortModel.setStatus(1);
											int index = indexOf(sortModel,
													selectedList);
											if (index >= 0) {
												selectedList.set(index,
														sortModel);
											}
										}
									}
								}
							}
						}

					}
				}

			}
			// This call sits inside the try, so after a DbException the list is neither
			// re-lettered nor sorted.
			fillData();

		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Works like getLocalContact but reads the `mobiles` field. Any non-empty keyword uses the
	 * pinyin-initials match, and fillData runs even after a DbException.
	 */
	public void getNewLocalContact() {
		String keyWord = searchView.getText().toString().trim();
		String[] mobileArray = null;
		if (!TextUtils.isEmpty(mobiles)) {
			mobileArray = mobiles.split("[;|；|,|，]");
			for (String string : mobileArray) {
				SortModel sortModel = new SortModel();
				sortModel.setPhoneNum(string);
				selectedList.add(sortModel);
			}
		}
		try {
			List<InfoGroupModel> models = dbUtils.findAll(Selector
					.from(InfoGroupModel.class).where("STATE", "<>", 0));
			if (models == null) {
				models = new ArrayList<InfoGroupModel>();
			}
			boolean isChecked = (mobileArray != null && mobileArray.length > 0);
			if (keyWord.length() == 0) {
				contacts.clear();
				if (models != null) {
					for (int i = 0; i < models.size(); i++) {
						InfoGroupModel model = models.get(i);
						SortModel sortModel = new SortModel();
						sortModel.setName(model.getName());
						String realPhone = model.getTel().replaceAll(
								"[^0-9]", "");
						sortModel.setPhoneNum(realPhone);
						if (indexOf(sortModel, contacts) == -1) {
							contacts.add(sortModel);
							if (isChecked) {
								for (String m : mobileArray) {
									if (m.equals(realPhone)) {
										sortModel.setStatus(1);
										int index = indexOf(sortModel,
												selectedList);
										if (index >= 0) {
											selectedList.set(index, sortModel);
										}
									}
								}
							}
						}
					}
				}
			} else {
				sideBar.setVisibility(View.INVISIBLE);
				contacts.clear();
				for (int i = 0; i < models.size(); i++) {
					SortModel sortModel = new SortModel();
					InfoGroupModel model = models.get(i);
					String name = model.getName();
					if (PinyinInitialUtils.toInitials(name).toLowerCase()
							.startsWith(
									PinyinInitialUtils.toInitials(keyWord)
											.toLowerCase())) {
						sortModel.setName(name);
						String realPhone = model.getTel().replaceAll(
								"[^0-9]", "");
						sortModel.setPhoneNum(realPhone);
						if (indexOf(sortModel, contacts) == -1) {
							contacts.add(sortModel);
							if (isChecked) {
								for (String m : mobileArray) {
									if (m.equals(realPhone)) {
										sortModel.setStatus(1);
										int index = indexOf(sortModel,
												selectedList);
										if (index >= 0) {
											selectedList.set(index, sortModel);
										}
									}
								}
							}
						}
					}

				}

			}

		} catch (DbException e) {
			e.printStackTrace();
		}
		fillData();

	}

	/**
	 * An empty list returns early and leaves the previous `sideIndexs` in place. Each contact gets
	 * the first pinyin letter as its sort letter, or "#", which is not added to the index.
	 * Contacts whose phone appears in selectedList get state 1 before the PinyinComparator sort.
	 */
	public void fillData() {
		if (contacts.size() == 0) {
			return;
		}
		sideIndexs = new ArrayList<String>();
		String pinyin = null;
		CharacterParser characterParser = CharacterParser.getInstance();
		Iterator<SortModel> iterator = contacts.iterator();
		while (iterator.hasNext()) {
			SortModel friend = iterator.next();
			pinyin = characterParser.getSelling(friend.getName());
			String headLetter = pinyin.substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (headLetter.matches("[A-Z]")) {
				String letter = headLetter.toUpperCase();
				if (!sideIndexs.contains(letter)) {
					sideIndexs.add(letter);
				}
				friend.setSortLetters(letter);
			} else { // 首字母为其他
				friend.setSortLetters("#");
			}
		}
		for (SortModel sortModel : contacts) {
			for (SortModel s : selectedList) {
				if (sortModel.getPhoneNum().equals(s.getPhoneNum())) {
					sortModel.setState(1);
					break;
				}
			}
		}
		Collections.sort(contacts, new PinyinComparator());
	}

	/**
	 * Returns the first position with an equal phone number, or -1 when there is none or either
	 * argument is null.
	 */
	final int indexOf(SortModel sortModel, List<SortModel> lists) {
		final int index = -1;
		if (lists != null && sortModel != null) {
			for (int i = 0; i < lists.size(); i++) {
				if (lists.get(i).getPhoneNum().equals(sortModel.getPhoneNum()))
					return i;
			}
		}
		return index;
	}

	/**
	 * Adds a star image at the top, wired to a ContactScrollTopListener, then one bold centred
	 * TextView per letter in CharacterComparator order. All of these views share one LayoutParams.
	 */
	private void initSideBar() {
		if (sideIndexs.size() == 0) {
			return;
		}
		Collections.sort(sideIndexs, new CharacterComparator());
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.g_star);
		img.setOnClickListener(new ContactScrollTopListener(this));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		param.gravity = Gravity.CENTER_HORIZONTAL;
		img.setLayoutParams(param);
		sideBar.addView(img);

		int size = sideIndexs.size();
		sideBar.setVisibility(View.VISIBLE);
		for (int i = 0; i < size; i++) {
			TextView indexTextView = new TextView(this);
			Typeface face = Typeface.DEFAULT;
			indexTextView.setTypeface(face, Typeface.BOLD);
			indexTextView.setText(sideIndexs.get(i));// 通过遍历添加字母
			indexTextView.setGravity(Gravity.CENTER_HORIZONTAL);
			indexTextView.setLayoutParams(param);
			indexTextView.setBackgroundColor(Color.WHITE);
			indexTextView.setTextColor(getResources().getColor(R.color.gray2));
			sideBar.addView(indexTextView);// 把TextView添加到linearLayout中

			// Each listener is given its own label view, so a click can tell which letter was
			// tapped.
			indexTextView.setOnClickListener(new ContactLetterClickListener(this, indexTextView));
		}
	}

}

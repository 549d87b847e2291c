/*
 * Shows the user's contacts as a sorted list with a letter side index, a search box that narrows
 * the list, and entry points to groups, new friends and a drop-down action menu. onResume
 * registers a broadcast receiver and calls loadFromDb, which queries the FRIEND table and merges
 * the rows into friends by user id before calling postUI. postUI turns friends into SortModel rows
 * through filledData, rebinds a fresh adapter and then rebuilds the side bar from sideIndexs.
 * friends, sortModelList and sideIndexs persist across reloads, and filledData must run before
 * initSideBar because it is what refills sideIndexs.
 */
package com.elmelia.tm.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.elmelia.tm.R;
import com.elmelia.tm.adapters.SortedContactAdapter;
import com.elmelia.tm.db.entity.Friend;
import com.elmelia.tm.view.sortlistview.CharacterComparator;
import com.elmelia.tm.view.sortlistview.PinyinComparator;
import com.elmelia.tm.view.sortlistview.SortModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人列表页面
 */
public class UserContactActivity extends TMActivity implements View.OnClickListener {
    private static final String TAG = "===UserContactActivity===";

    private ProgressBar progressBar;

    // ======title部分start===========
    private View titlebar;
    private TextView titlebarText;
    private ImageView titleBarMore, titleBarBack;

    // 联系人分组
    private View contactGroup;

    // 新的好友申请提醒
    private View mNewFriend;

    ListView contactListView;

    private TextView mNoData;

    private EditText searchView;

    private PopupWindow moreActionPopMenu;
    private View menuAddFriend;
    private View menuCreateGroup;
    private View menuJoinGroup;

    private LinearLayout sideBar;

    private static final int REQUEST_CODE_FRIEND_DETAIL = 10001;

    /**
     * Created once, holding a reference to this activity; it only receives broadcasts between
     * onResume and onPause.
     */
    private BroadcastReceiver mReceiver = new UserContactReceiver(this);

    private ProgressDialog progressDialog;

    private Button btn_message_badge;

    /**
     * Working copy of the contacts, merged in place by loadFromDb rather than rebuilt, so it
     * survives between reloads.
     */
    List<Friend> friends = new ArrayList<>();

    /**
     * The rows the adapter shows; postUI clears and refills it on every reload, then sorts it with
     * PinyinComparator.
     */
    List<SortModel> sortModelList = new ArrayList<>();

    /**
     * Distinct uppercase initials, or "#", collected by filledData and used by initSideBar to
     * build the index.
     */
    private List<String> sideIndexs = new ArrayList<>();

    SortedContactAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        initView();
    }

    @Override
    protected void onResume() {
        // Registration happens on every resume and is undone in onPause, so the receiver is never
        // registered twice.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hampoo.action.create_add_friend.touser");
        intentFilter.addAction("com.hampoo.action.create_add_friend.tocreator");
        intentFilter.addAction("com.hampoo.init.friend.list");
        intentFilter.addAction("com.hampoo.get_new_contact");
        intentFilter.addAction("com.hampoo.not_new_contact");
        registerReceiver(mReceiver, intentFilter);

        /* 刷新页面 */
        loadFromDb();

        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mReceiver);
    }

    private void initView() {

        btn_message_badge = (Button) findViewById(R.id.btn_message_badge);
        // 启用新的消息提醒
        initBageView(btn_message_badge);
        // A stored "recommend" value of 0 shows the new-friend badge; any other value, including
        // the default -1, leaves it hidden.
        if (sp.getInt("recommend", -1) == 0) {
            badgeView.show();
        }

        progressBar = (ProgressBar) findViewById(R.id.contact_progressbar);
        titlebar = findViewById(R.id.contact_titlebar);
        titlebarText = (TextView) titlebar.findViewById(R.id.titlebar_title);
        titleBarMore = (ImageView) titlebar.findViewById(R.id.titlebar_more);
        titleBarMore.setImageResource(R.drawable.btn_nav_add_bg);
        titleBarBack = (ImageView) titlebar.findViewById(R.id.titlebar_back);
        titleBarBack.setOnClickListener(this);
        titlebarText.setText(R.string.contact);

        titleBarMore.setOnClickListener(this);

        contactGroup = findViewById(R.id.contact_groups);
        contactGroup.setOnClickListener(this);

        // 新朋友
        mNewFriend = findViewById(R.id.layout_new_friend);
        mNewFriend.setOnClickListener(this);

        contactListView = (ListView) findViewById(R.id.cantact_listview);

        mNoData = (TextView) findViewById(R.id.tv_no_data);

        contactListView.requestFocus();
        contactListView.setOnItemClickListener(new UserContactItemClickListener(this));

        sideBar = (LinearLayout) findViewById(R.id.contact_sidebar);

        searchView = (EditText) findViewById(R.id.contact_search_view);
        searchView.addTextChangedListener(new UserContactSearchWatcher(this));

        //init contacts data
        initData();
    }

    /**
     * Called from onCreate before any load, so on an empty sortModelList it only shows the no-data
     * text and hides the list; filled content comes later from loadFromDb in onResume.
     */
    private void initData() {
        if (sortModelList.size() <= 0) {
            mNoData.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);

            // 根据a-z进行排序源数据
            Collections.sort(sortModelList, new PinyinComparator());
            mAdapter = new SortedContactAdapter(this, sortModelList);
            contactListView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
            loadFromDb();
        }
    }

    /**
     * Rebuilds the index from scratch: a star image first, then one bold 12sp centred label per
     * sorted initial, all sharing the same layout params. With no initials it returns early and
     * leaves the current side bar views untouched.
     */
    private void initSideBar() {
        if (sideIndexs.size() == 0) {
            return;
        }
        sideBar.removeAllViews();

        Collections.sort(sideIndexs, new CharacterComparator());
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contactGroup.measure(w, h);

        // 星标
        ImageView starImage = new ImageView(this);
        starImage.setImageResource(R.drawable.g_star);
        starImage.setOnClickListener(new UserContactScrollTopListener(this));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        starImage.setLayoutParams(params);
        sideBar.addView(starImage);

        int count = sideIndexs.size();
        TextView sideItem;
        for (int i = 0; i < count; i++) {
            sideItem = new TextView(this);
            sideItem.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            sideItem.setText(sideIndexs.get(i));
            sideItem.setGravity(Gravity.CENTER_HORIZONTAL);
            sideItem.setLayoutParams(params);
            sideItem.setTextSize(12.0F);
            sideItem.setTextColor(getResources().getColor(R.color.gray2));
            sideBar.addView(sideItem);
            sideBar.setVisibility(View.VISIBLE);
            // 添加索引监听
            sideItem.setOnClickListener(new UserContactSectionClickListener(this, sideItem));
        }

    }

    /**
     * Reads matching friends from the database and reconciles friends with them, then refreshes
     * the screen through postUI. Without search text the query keeps rows with STATE 2 or 4 and
     * ADDFRIENDTYPE 1, excluding the current user's own id.
     */
    protected void loadFromDb() {
        // 好友列表
        try {
            List<Friend> dbFriends = new ArrayList<>();
            // 单引号转义，避免拼接到SQL中出错
            String queryText = searchView.getText().toString().trim().replace("'", "''");
            // The group entry is hidden whenever search text is present and shown again when the
            // box is empty.
            setSontrolState(queryText.length() == 0);
            StringBuilder builder = new StringBuilder();
            builder.append("select * from FRIEND where (STATE=2 or STATE=4)AND (ADDFRIENDTYPE=1)");//好友&&别人邀请我加他
            builder.append(" AND SERVERID<>" + userId);
            if (queryText.length() > 0) {
                // The escaped text goes into seven LIKE patterns wrapped in %, so typing "li"
                // matches it anywhere in the name, note name, phone or any of the four initial
                // fields.
                builder.append(" and( name like '%" + queryText + "%' or notename like'%" + queryText + "%' or tel like '%" + queryText + "%'");
                builder.append(" or NameInitial like '%" + queryText + "%' or NameInitialSpell like '%" + queryText + "%' ");
                builder.append(" or NoteNameInitial like '%" + queryText + "%' or NoteNameInitialSpell like'%" + queryText + "%')");

                // The second SELECT adds people who share a group with the current user, where
                // both memberships have state 3, even if they are not friends; UNION also drops
                // rows that appear in both halves.
                builder.append(" UNION");

                // 已加入群且为成员
                builder.append(" select * from FRIEND where 1=1");
                builder.append(" AND SERVERID<>" + userId);
                builder.append(" AND SERVERID in (select user from GROUPMEMBER where STATE=3 AND GROUPINFO_ID in (select DISTINCT GROUPINFO_ID from GROUPMEMBER where user=" + userId + " and State=3))");
                builder.append(" and( name like '%" + queryText + "%' or notename like'%" + queryText + "%' or tel like '%" + queryText + "%'");
                builder.append(" or NameInitial like '%" + queryText + "%' or NameInitialSpell like '%" + queryText + "%' ");
                builder.append(" or NoteNameInitial like '%" + queryText + "%' or NoteNameInitialSpell like'%" + queryText + "%')");
            }
            Cursor cursor = dbUtils.execQuery(builder.toString());
            if (cursor != null) {
                // On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never
                // runs and dbFriends stays empty.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Friend fri = new Friend();
                    fri.setUserID(cursor.getLong(cursor.getColumnIndex("SERVERID"))); // 用户服务器id
                    fri.setPhoto(cursor.getString(cursor.getColumnIndex("PHOTO"))); // 照片
                    fri.setName(cursor.getString(cursor.getColumnIndex("Name"))); // 用户名
                    fri.setNoteName(cursor.getString(cursor.getColumnIndex("NoteName"))); // 用户备注名称
                    fri.setTel(cursor.getString(cursor.getColumnIndex("TEL"))); // 电话
                    fri.setNameInitial(cursor.getString(cursor.getColumnIndex("NameInitial")));
                    fri.setNameInitialSpell(cursor.getString(cursor.getColumnIndex("NameInitialSpell")));
                    fri.setNoteNameInitial(cursor.getString(cursor.getColumnIndex("NoteNameInitial")));
                    fri.setNoteNameInitialSpell(cursor.getString(cursor.getColumnIndex("NoteNameInitialSpell")));
                    fri.setState(cursor.getInt(cursor.getColumnIndex("STATE")));
                    dbFriends.add(fri);
                    cursor.moveToNext();
                }
                cursor.close();
            }

            // 更新或添加列表
            for (Friend newFri : dbFriends) {
                boolean isUpdate = false;
                for (Friend item : friends) {
                    if (item.getUserID() == newFri.getUserID()) {
                        isUpdate = true;
                        friends.set(friends.lastIndexOf(item), newFri);
                        break;
                    }
                }
                if (!isUpdate) {
                    friends.add(newFri);
                }
            }

            // remove items not in dbFriends
            for (int i = friends.size() - 1; i >= 0; i--) {
                boolean isRemove = true;
                for (Friend item : dbFriends) {
                    if (friends.get(i).getUserID() == item.getUserID()) {
                        isRemove = false;
                        break;
                    }
                }
                if (isRemove) {
                    friends.remove(i);
                }
            }

            postUI();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies fresh rows from filledData into sortModelList; if none remain it shows the no-data
     * text, otherwise it sorts, binds and rebuilds the side bar.
     */
    private void postUI() {

        List<SortModel> newSortModels = filledData();
        sortModelList.clear();
        if (newSortModels != null && newSortModels.size() > 0) {
            sortModelList.addAll(newSortModels);
        }

        if (sortModelList.size() <= 0) {
            mNoData.setVisibility(View.VISIBLE);
            contactListView.setVisibility(View.GONE);
        } else {
            mNoData.setVisibility(View.GONE);
            contactListView.setVisibility(View.VISIBLE);

            // 根据a-z进行排序源数据
            Collections.sort(sortModelList, new PinyinComparator());
            // A new adapter is created on each refresh instead of notifying the existing one, so
            // the list is rebound to the current sortModelList.
            mAdapter = new SortedContactAdapter(UserContactActivity.this, sortModelList);
            contactListView.setAdapter(mAdapter);

            mAdapter.notifyDataSetChanged();
            initSideBar();
        }
    }

    /**
     * Builds one display row per friend and fills sideIndexs as a side effect. The note name, when
     * not empty, wins over the real name, and the initial is taken from the same field.
     */
    private List<SortModel> filledData() {
        sideIndexs.clear();
        List<SortModel> newSortModels = new ArrayList<SortModel>();
        for (Friend friend : friends) {
            SortModel sortModel = new SortModel();
            sortModel.setId(friend.getUserID());
            sortModel.setStatus(friend.getState());
            sortModel.setAvatarUrl(friend.getPhoto());
            sortModel.setNameInitialSpell(friend.getNameInitialSpell());
            String letter = null;
            if (TextUtils.isEmpty(friend.getNoteName())) {
                letter = friend.getNameInitial();
                sortModel.setName(friend.getName());
            } else {
                letter = friend.getNoteNameInitial();
                sortModel.setName(friend.getNoteName());
            }

            // The whole initial must be a single letter after uppercasing: "z" becomes "Z", while
            // "3" or a two-letter value such as "zh" falls back to "#".
            letter = letter.toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (!letter.matches("[A-Z]")) {
                letter = "#";
            }

            // Each initial is stored once; friends with initials "a", "A" and "7" yield the index
            // ["A", "#"].
            if (!sideIndexs.contains(letter)) {
                sideIndexs.add(letter);
            }

            sortModel.setSortLetters(letter);
            friend.setSortLetter(letter);
            newSortModels.add(sortModel);
        }
        return newSortModels;
    }

    /**
     * The isShown check also counts hidden ancestors, so the visibility change is skipped only
     * when the bar is already visible on screen.
     */
    public void showProgress() {
        if (progressBar != null && !progressBar.isShown()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (progressBar != null && progressBar.isShown()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The menu is inflated once and reused, so its three item listeners are attached only on first
     * use. It is not focusable but touches outside it are allowed.
     */
    private void createPopView(View anchor) {
        if (null == moreActionPopMenu) {
            View actionMenuView = LayoutInflater.from(this).inflate(R.layout.contact_menu_action, null);
            moreActionPopMenu = new PopupWindow(actionMenuView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            moreActionPopMenu.setContentView(actionMenuView);
            moreActionPopMenu.setFocusable(false);
            moreActionPopMenu.setOutsideTouchable(true);

            menuAddFriend = actionMenuView.findViewById(R.id.contact_action_menu_add);
            menuAddFriend.setOnClickListener(this);
            menuCreateGroup = actionMenuView.findViewById(R.id.contact_action_menu_create);
            menuCreateGroup.setOnClickListener(this);
            menuJoinGroup = actionMenuView.findViewById(R.id.contact_action_menu_join);
            menuJoinGroup.setOnClickListener(this);

        }
        // PopupWindow relies on a background drawable for outside touches to dismiss it on older
        // platform versions, so one is set before every show.
        moreActionPopMenu.setBackgroundDrawable(new BitmapDrawable());
        moreActionPopMenu.showAsDropDown(anchor, 0, 0);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity dismisses an open action menu before normal handling
        // continues.
        if (moreActionPopMenu != null && moreActionPopMenu.isShowing()) {
            moreActionPopMenu.dismiss();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

        // After finish the remaining checks still run, but none match the back button, so no other
        // action starts.
        if (v == titleBarBack) {
            finish();
        }
        if (v == titleBarMore) {
            createPopView(titleBarMore);
        } else if (v == menuAddFriend) {
            // 添加好友
            hidePopView();

            Intent intent = new Intent(this, AddFriendActivity.class);
            // The add-friend and create-group screens are started with request codes 10007 and
            // 10010 so their results can be told apart.
            startActivityForResult(intent, 10007);
        } else if (v == menuCreateGroup) {
            // 创建群
            hidePopView();

            Intent intent = new Intent(this, AddGroupActivity.class);
            // The create-group screen receives its title and two false flags so it opens in create
            // mode rather than edit mode.
            intent.putExtra("title", "创建群组");
            intent.putExtra("is_to_edit_group", false);
            intent.putExtra("should_update", false);
            startActivityForResult(intent, 10010);

        } else if (v == menuJoinGroup) {
            hidePopView();

            Intent intent = new Intent(this, SearchGroupActivity.class);
            startActivity(intent);

        } else if (v == contactGroup) {
            hidePopView();

            Intent intent = new Intent(this, GroupListActivity.class);
            startActivity(intent);
        }

        // 新朋友
        if (v == mNewFriend) {
            hidePopView();

            //通过推荐跳转
            Intent intent = new Intent(this, NewFriendActivity.class);
            badgeView.hide();
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("recommend", -1);
            editor.commit();
            Intent iNot_new_contact = new Intent();
            iNot_new_contact.setAction("com.hampoo.not_new_contact");
            sendBroadcast(iNot_new_contact);
            startActivity(intent);
        }
    }

    /**
     * Safe to call whether or not the menu was ever created; it only dismisses a menu that is
     * showing.
     */
    final void hidePopView() {
        if (moreActionPopMenu != null && moreActionPopMenu.isShowing()) {
            moreActionPopMenu.dismiss();
        }
    }

    /**
     * Passing true shows the contact group entry and false removes it from the layout.
     */
    private void setSontrolState(boolean b) {
        // 联系人分组
        contactGroup.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public enum UserAction {
        delete, add, init
    }

    //圆点背景图
    BadgeView badgeView;

    //初始化圆点背景图
    public void initBageView(View view) {
        // Attaches a centred badge to the given view and starts it hidden; initView must call this
        // before badgeView is shown or hidden anywhere else.
        badgeView = new BadgeView(this, view);
        Resources resources = getResources();
        badgeView.setWidth(resources.getDimensionPixelSize(R.dimen.badge_width));
        badgeView.setHeight(resources.getDimensionPixelSize(R.dimen.badge_hight));
        badgeView.setTextColor(resources.getColor(R.color.light_red));
        badgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        badgeView.hide();
    }
}

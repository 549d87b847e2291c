/*
 * Renders the rows of a chat-style reply list and plays the rows' audio clips. getView maps each
 * reply's type and sender to one of nine cases. It then shows or hides the left, right and system
 * sections of one shared row layout, and fills them through the avatar, content-image, timestamp
 * and send-progress helpers. Avatars and pictures come from the app's storage folder when the file
 * exists there, or else from the server through AppendHttp. Audio runs through a single shared
 * MediaPlayer: playAudio starts it and an animation thread, stopAudio or notifyStopAnimation stop
 * it and post a stop message to animHandler, and downloadAudio fetches a clip first. Long presses
 * can open the copy menu or the speaker/earpiece menu built by showPopup.
 */
package com.elmelia.tm.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.core.BitmapSize;
import com.elmelia.tm.config.ApiUrls;
import com.elmelia.tm.R;
import com.elmelia.tm.db.entity.Reply;
import com.elmelia.tm.http.AppendHttp;
import com.elmelia.tm.utils.DateUtils;
import com.elmelia.tm.utils.DateUtils2;
import com.elmelia.tm.utils.DensityUtils;
import com.elmelia.tm.utils.StorageUtils;
import com.elmelia.tm.view.GifMovieView;
import com.elmelia.tm.view.chat.FaceConversionUtil;
import com.elmelia.tm.view.chat.FaceFileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 评论内容列表适配器
 */
@SuppressLint("NewApi")
public final class ReplyAdapter extends BaseAdapter {
    Context context;

    private LayoutInflater inflater;

    /**
     * Replaced in the constructor by the caller's list, so the adapter reads the same list object
     * the caller holds and sees any changes to it.
     */
    private List<Reply> replies = new ArrayList<Reply>();

    private BitmapUtils bitmapUtils;
    /**
     * The 40 here is only an initial value; the constructor overwrites it with the audio_log_hight
     * dimension.
     */
    private int audioLogHeight = 40;
    /**
     * Chooses speakerphone or earpiece output in playAudio and picks the label of the audio popup.
     * It is loaded from the "is_speaker" preference, which defaults to true.
     */
    boolean isSpeaker = true;

    /**
     * Cap on the number of characters that count toward a text bubble's width. At or beyond it,
     * the bubble stops growing and its text is left-aligned instead of centred.
     */
    private final static int MAX_TEXT_LENGTH = 18;
    /**
     * Both are pixel sizes from dimension resources. An audio bubble's width is audioItemLen per
     * second of clip plus audioItemBaseLen.
     */
    private int audioItemLen;
    private int audioItemBaseLen;
    /**
     * Posted as Message.obj to animHandler, with Message.what holding the row position.
     */
    private static final String STOP_ANIM_ACTION = "audio_annimation_stop";
    private static final String PLAY_ANIM_ACTION = "play_audio_annimation";

    /**
     * 评论内容分类类型
     */
    private final int viewTypeTotal = 8;
    /**
     * Left-side types are 1 to 4; the matching right-side types are exactly 4 higher (5 to 8),
     * which lets getView and getMessageType turn a left type into a right one by adding 4.
     * typeSystem (9) is never a raw reply type; it is what a raw type 5 maps to.
     */
    private final int typeLeftText = 1;
    private final int typeLeftImage = 2;
    private final int typeLeftAudio = 3;
    private final int typeLeftGif = 4;
    private final int typeRightText = 5;
    private final int typeRightImage = 6;
    private final int typeRightAudio = 7;
    private final int typeRightGif = 8;
    private final int typeSystem = 9;
    /**
     * Filled from string resources in the constructor and put in front of the hour and minute in
     * setTimeText.
     */
    private String todayLabel = "";
    private String yesterdayLabel = "";

    /**
     * 异步加载图片配置
     */
    private BitmapDisplayConfig imageConfig = new BitmapDisplayConfig();
    /**
     * Used for avatars: the small default head picture stands in while loading and on failure, and
     * bitmaps are capped at 58 by 58.
     */
    BitmapDisplayConfig headConfig = new BitmapDisplayConfig();
    private ImageLoadListener imageLoadListener;
    /**
     * Id of the signed-in user, read from the "user_id" preference with 0 when missing. A reply
     * whose sender id equals it is drawn on the right side.
     */
    long userId;

    /**
     * 图片加载完成监听器
     */
    public interface ImageLoadListener {
        /**
         * Called by loadContentImage only when it binds the picture of the last row in the list.
         */
        void onImageLoaded();
    }

    /**
     * 长按回复监听器
     */
    public interface LongClickChoiceListener {
        /**
         * isLeft tells the receiver which side of the list the long-pressed bubble sits on.
         */
        void longClickChoice(boolean isLeft);
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * Created once in the constructor and used by downloadAudio; the image helpers create their
     * own AppendHttp for each call.
     */
    AppendHttp http = null;

    /**
     * The one player shared by all rows. playAudio releases whatever it holds before creating a
     * new one, so only one clip sounds at a time.
     */
    MediaPlayer mediaPlayer;

    TextView playingLabel;
    TextView previousLabel;
    int playingMode;
    int previousMode;

    String pendingAudioPath = "";
    /**
     * Set when playback starts and cleared by stopAudio and release. While it is true,
     * loadHeadImage does not tag avatars.
     */
    boolean isPlaying;

    private boolean active = true;

    Object lock = new Object();

    LongClickChoiceListener longClickListener;

    /**
     * 协助停止动画
     */
    Handler animHandler = new AudioAnimHandler(this);
    /**
     * Replaced each time playback starts; each new thread runs an AudioAnimationRunnable for the
     * row being played.
     */
    Thread playbackThread;

    public static final String AUDIO_MODEL_ACTION = "com.hampoo.update.audio.modle";

    /**
     * Reads everything a row needs from resources and preferences once, so getView does no lookups
     * beyond the per-row drawables. The list passed in must not be null, because its size is
     * logged right away.
     */
    public ReplyAdapter(Context context, List<Reply> replies,
            LongClickChoiceListener listener) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.replies = replies;
        longClickListener = listener;
        Log.i("Replay", "AdapterSize:" + this.replies.size());
        // The "share_data" preferences supply the user id used for side selection and, further
        // down, the speaker setting.
        SharedPreferences spf = context.getSharedPreferences(
                "share_data", Context.MODE_PRIVATE);
        userId = spf.getLong("user_id", 0);
        todayLabel = context.getResources().getString(R.string.today_);
        yesterdayLabel = context.getResources().getString(R.string.yesterday);
        http = new AppendHttp(this.context);

        audioLogHeight = context.getResources().getDimensionPixelSize(
                R.dimen.audio_log_hight);
        audioItemLen = context.getResources().getDimensionPixelSize(
                R.dimen.audio_item_len);
        audioItemBaseLen = context.getResources().getDimensionPixelSize(
                R.dimen.audio_item_base_len);
        // Content pictures show the same load_image drawable both while loading and when loading
        // fails.
        imageConfig.setLoadFailedDrawable(this.context.getResources()
                .getDrawable(R.drawable.load_image));
        imageConfig.setLoadingDrawable(this.context.getResources().getDrawable(
                R.drawable.load_image));
        headConfig.setLoadFailedDrawable(this.context.getResources()
                .getDrawable(R.drawable.defaultheadpic_small));
        headConfig.setLoadingDrawable(this.context.getResources().getDrawable(
                R.drawable.defaultheadpic_small));
        headConfig.setBitmapMaxSize(new BitmapSize(58, 58));
        bitmapUtils = StorageUtils.getBitmapUtils(this.context);
        isSpeaker = this.context.getSharedPreferences("share_data",
                Context.MODE_PRIVATE).getBoolean("is_speaker", true);
    }

    /**
     * 注册图片加载完成监听器
     *
     * @param imageLoadListener
     */
    public final void setImageLoadListener(ImageLoadListener imageLoadListener) {
        this.imageLoadListener = imageLoadListener;
    }

    @Override
    public final int getCount() {
        return replies.size();
    }

    @Override
    public final Object getItem(int position) {
        return replies.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the reply's server id, so row ids follow the server record rather than the
        // list position.
        return replies.get(position).getServerId();
    }

    /**
     * Builds or reuses one row view for the reply at position. The whole row is reset to visible
     * first, and each case then hides the sections it does not use and binds its own widgets.
     * Every row type goes through the same layout and the same recycled views.
     */
    @Override
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
        ViewHolder holder;
        final Reply reply = replies.get(position);
        int type = reply.getType();
        // Raw types 1 to 4 stay on the left unless the sender is the current user, in which case 4
        // is added. For example, a raw type 2 sent by userId becomes typeRightImage (6). A raw
        // type 5 becomes typeSystem, and 0, negative values and values above 5 all fall back to
        // typeLeftText.
        if (type < typeRightText && type > 0) {
            if (userId == reply.getUser().getUserID()) {
                type += 4;
            }
        } else if (type == typeRightText) {
            type = typeSystem;
        } else {
            type = typeLeftText;
        }
        // The holder keeps every sub-view of replay_item, so a recycled row only needs getTag
        // instead of the findViewById calls. The layout is inflated without a parent.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.replay_item, null);
            holder.container = (LinearLayout) convertView
                    .findViewById(R.id.ll_replay);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.systemView = (TextView) convertView
                    .findViewById(R.id.tv_sys_reply);
            holder.contentLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rl_replay_content);
            holder.leftLayout = (RelativeLayout) holder.contentLayout
                    .findViewById(R.id.rl_content_replay_left);
            holder.leftName = (TextView) convertView
                    .findViewById(R.id.tv_left_name);
            holder.leftHead = (ImageView) holder.leftLayout
                    .findViewById(R.id.img_left_head);
            holder.leftContent = (FrameLayout) holder.leftLayout
                    .findViewById(R.id.fl_replay_left_content);
            holder.leftImage = (ImageView) holder.leftContent
                    .findViewById(R.id.img_left_content);
            holder.leftText = (TextView) holder.leftContent
                    .findViewById(R.id.tv_left_content);
            holder.leftGif = (GifMovieView) holder.leftContent
                    .findViewById(R.id.gv_left_content);
            holder.rightLayout = (RelativeLayout) holder.contentLayout
                    .findViewById(R.id.rl_content_replay_right);
            holder.rightContent = (FrameLayout) holder.rightLayout
                    .findViewById(R.id.fl_replay_right_content);
            holder.rightText = (TextView) holder.rightContent
                    .findViewById(R.id.tv_right_content);
            holder.rightImage = (ImageView) holder.rightContent
                    .findViewById(R.id.img_right_content);
            holder.rightGif = (GifMovieView) holder.rightContent
                    .findViewById(R.id.gv_right_content);
            holder.rightHead = (ImageView) holder.rightLayout
                    .findViewById(R.id.img_right_head);
            holder.sendProgress = (ProgressBar) holder.rightLayout
                    .findViewById(R.id.pg_send);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Because all types share one layout and one recycling pool, a recycled view may still
        // carry the hidden sections and the speaker icon of another type. Everything is made
        // visible and the icons are cleared before the switch hides what this type does not need.
        holder.leftLayout.setVisibility(View.VISIBLE);
        holder.rightLayout.setVisibility(View.VISIBLE);
        holder.systemView.setVisibility(View.VISIBLE);
        holder.leftGif.setVisibility(View.VISIBLE);
        holder.leftImage.setVisibility(View.VISIBLE);
        holder.leftText.setVisibility(View.VISIBLE);

        holder.rightGif.setVisibility(View.VISIBLE);
        holder.rightImage.setVisibility(View.VISIBLE);
        holder.rightText.setVisibility(View.VISIBLE);
        holder.leftText.setCompoundDrawables(null, null, null, null);
        holder.rightText.setCompoundDrawables(null, null, null, null);
        switch (type) {
        case typeLeftText:
            holder.rightLayout.setVisibility(View.GONE);
            holder.systemView.setVisibility(View.GONE);
            holder.leftGif.setVisibility(View.GONE);
            holder.leftImage.setVisibility(View.GONE);
            holder.leftHead.setOnClickListener(new ReplyUserClickListener(this,
                    reply));
            loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
            setTimeText(reply, holder.timeView);
            holder.leftName.setText(reply.getUserName(userId, context));
            SpannableString spannableString = FaceConversionUtil.getInstace()
                    .getExpressionString(context, reply.getContent());
            holder.leftText.setOnClickListener(new EmptyClickListener(this));
            holder.leftText.setOnLongClickListener(new ReplyTextLongClickListener(
                    this, reply));
            // The width is 8 dp for each character of the expression-converted text, counting at
            // most 18. For example, 10 characters give 80 dp with centred text, and 25 characters
            // are counted as 18, giving 144 dp with left-aligned text. Empty text keeps the
            // starting 8 dp.
            int len = spannableString.length();
            int width = 8;
            if (len > 0) {
                if (len >= MAX_TEXT_LENGTH) {
                    len = MAX_TEXT_LENGTH;
                    holder.leftText.setGravity(Gravity.LEFT);
                } else {
                    holder.leftText.setGravity(Gravity.CENTER);
                }
                width = 8 * len;
                // On the left side only, a single character sets the width to 0 rather than 8 dp.
                if (len == 1) {
                    width = 0;
                }
            }
            holder.leftText.setCompoundDrawables(null, null, null, null);
            // setWidth fixes the computed width, and setMaxWidth then limits any bubble to 260 dp.
            holder.leftText.setWidth((int) DensityUtils.dpToPx(context, width));
            holder.leftText.setMaxWidth((int) DensityUtils.dpToPx(context, 260));
            holder.leftText.setTextColor(Color.BLACK);
            holder.leftText.setText(spannableString);
            break;

        case typeLeftImage:
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftGif.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.systemView.setVisibility(View.GONE);
            holder.leftHead.setOnClickListener(new ReplyUserIntentListener(
                    this, reply));
            loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
            setTimeText(reply, holder.timeView);
            holder.leftName.setText(reply.getUserName(userId, context));
            // position is passed along so loadContentImage can tell whether this is the last row.
            loadContentImage(holder.leftImage, reply.getContent(), position);
            Log.e("图片文件", reply.getContent());
            holder.leftImage.setOnClickListener(new PreviewImageClickListener(
                    this, reply));
            break;

        case typeLeftAudio:
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftGif.setVisibility(View.GONE);
            holder.leftImage.setVisibility(View.GONE);
            holder.systemView.setVisibility(View.GONE);
            Drawable drawable = context.getResources().getDrawable(
                    R.drawable.task_comment_sound_gray_3);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            holder.leftText.setCompoundDrawables(drawable, null, null, null);
            holder.leftText.setTextColor(Color.GRAY);
            holder.leftHead.setOnClickListener(new ReplySenderClickListener(
                    this, reply));
            loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
            setTimeText(reply, holder.timeView);
            holder.leftName.setText(reply.getUserName(userId, context));
            holder.leftText.setGravity(Gravity.RIGHT);
            String path = reply.getContent();
            // The duration sits between the last comma and the last dot of the content path, so
            // "a,3.5.amr" yields "3.5", which truncates to 3 seconds. A path that cannot be parsed
            // leaves the length at 0 seconds.
            int secondsLeft = 0;
            try {
                String subSec = path.substring(path.lastIndexOf(",") + 1,
                        path.lastIndexOf("."));
                secondsLeft = (int) Float.parseFloat(subSec);
            } catch (Exception e) {
            }
            // If audioItemLen were 10 and audioItemBaseLen 50, a 3-second clip would give 80, and
            // a 30-second clip would give 350, which is capped to 260. The capped value is then
            // converted with dpToPx before it becomes the bubble width.
            int audioLenLeft = audioItemLen * secondsLeft + audioItemBaseLen;
            audioLenLeft = audioLenLeft > 260 ? 260 : audioLenLeft;
            audioLenLeft = (int) DensityUtils.dpToPx(context, audioLenLeft);
            holder.leftText.setWidth(audioLenLeft);
            holder.leftText.setTextColor(Color.GRAY);
            holder.leftText.setText(secondsLeft
                    + context.getResources().getString(R.string.second));
            holder.leftText.setOnClickListener(new LeftAudioClickListener(this,
                    holder, path));
            holder.leftText
                    .setOnLongClickListener(new ReplyLongClickListener(this,
                            reply));
            break;

        case typeLeftGif:
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftImage.setVisibility(View.GONE);
            holder.leftText.setVisibility(View.GONE);
            holder.systemView.setVisibility(View.GONE);
            holder.leftHead.setOnClickListener(new ReplyProfileIntentListener(
                    this, reply));
            loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
            setTimeText(reply, holder.timeView);
            holder.leftName.setText(reply.getUserName(userId, context));
            // Resources.getIdentifier returns 0 when no drawable has the emote's file name. The
            // setMovieResource call is wrapped so that an exception from it only prints a stack
            // trace and the row still renders.
            int leftId = context.getResources().getIdentifier(
                    FaceFileUtils.getEmoteFileName(reply.getContent()),
                    "drawable", context.getPackageName());
            try {
                holder.leftGif.setMovieResource(leftId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;

        case typeRightText:
            holder.systemView.setVisibility(View.GONE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightGif.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.GONE);
            loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
            holder.rightHead.setOnClickListener(new ReplyAvatarIntentListener(
                    this, reply));
            holder.rightText
                    .setOnClickListener(new PlaceholderClickListener(this));
            holder.rightText
                    .setOnLongClickListener(new ReplyImageLongClickListener(
                            this, reply));
            setTimeText(reply, holder.timeView);
            SpannableString spannableStringRight = FaceConversionUtil
                    .getInstace().getExpressionString(context,
                            reply.getContent());
            int lenR = spannableStringRight.length();
            int widthR = 8;
            // Unlike the left side, the right side has no single-character case, so one character
            // gives 8 dp.
            if (lenR > 0) {
                if (lenR >= MAX_TEXT_LENGTH) {
                    lenR = MAX_TEXT_LENGTH;
                    holder.rightText.setGravity(Gravity.LEFT);
                } else {
                    holder.rightText.setGravity(Gravity.CENTER);
                }
                widthR = 8 * lenR;
            }
            holder.rightText.setTextColor(Color.BLACK);
            holder.rightText.setCompoundDrawables(null, null, null, null);
            holder.rightText.setWidth((int) DensityUtils.dpToPx(context,
                    widthR));
            holder.rightText.setMaxWidth((int) DensityUtils.dpToPx(context,
                    260));
            holder.rightText.setText(spannableStringRight);
            // A spinner shows next to own bubbles while the reply's state is 2; see
            // setProgressVisible.
            setProgressVisible(holder.sendProgress, reply.getState());
            break;

        case typeRightImage:
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightGif.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.systemView.setVisibility(View.GONE);
            holder.rightHead.setOnClickListener(new OpenUserClickListener(this,
                    reply));
            loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
            setTimeText(reply, holder.timeView);
            setProgressVisible(holder.sendProgress, reply.getState());

            Log.e("图片文件", reply.getContent());
            loadContentImage(holder.rightImage, reply.getContent(), position);
            holder.rightImage.setOnClickListener(new PreviewClickListener(this,
                    reply));
            break;

        case typeRightAudio:
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightGif.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.GONE);
            holder.systemView.setVisibility(View.GONE);
            Drawable drawable2 = context.getResources().getDrawable(
                    R.drawable.task_comment_sound_white_3);
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(),
                    drawable2.getMinimumHeight());
            holder.rightText.setCompoundDrawables(null, null, drawable2, null);
            holder.rightHead.setOnClickListener(new ReplySenderIntentListener(
                    this, reply));
            loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
            setTimeText(reply, holder.timeView);
            setProgressVisible(holder.sendProgress, reply.getState());
            String path2 = reply.getContent();
            int secondsRight = 0;
            // As on the left, a content path that cannot be parsed shows 0 seconds; here the
            // bubble then keeps its previous width.
            try {
                String subSec2 = path2.substring(path2.lastIndexOf(",") + 1,
                        path2.lastIndexOf("."));
                secondsRight = (int) Float.parseFloat(subSec2);
                // The width is set only inside the try block. It uses the same per-second formula
                // and 260 cap as the left audio bubble.
                int audioLenRight = audioItemLen * secondsRight
                        + audioItemBaseLen;
                audioLenRight = audioLenRight > 260 ? 260 : audioLenRight;
                audioLenRight = (int) DensityUtils.dpToPx(context,
                        audioLenRight);
                holder.rightText.setWidth(audioLenRight);
            } catch (Exception e) {

            }
            holder.rightText.setTextColor(Color.GRAY);
            holder.rightText.setText(secondsRight
                    + context.getResources().getString(R.string.second));
            holder.rightText
                    .setOnClickListener(new RightAudioClickListener(this, path2));
            holder.rightText
                    .setOnLongClickListener(new ReplyMenuLongClickListener(
                            this, reply));
            break;

        case typeRightGif:
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightImage.setVisibility(View.GONE);
            holder.rightText.setVisibility(View.GONE);
            holder.systemView.setVisibility(View.GONE);
            holder.rightHead.setOnClickListener(new ReplyProfileClickListener(
                    this, reply));
            loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
            setTimeText(reply, holder.timeView);
            setProgressVisible(holder.sendProgress, reply.getState());
            int rightId = context.getResources().getIdentifier(
                    FaceFileUtils.getEmoteFileName(reply.getContent()),
                    "drawable", context.getPackageName());
            // Unlike the left GIF case, this call has no try block around it.
            holder.rightGif.setMovieResource(rightId);
            break;

        case typeSystem:
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.GONE);
            setTimeText(reply, holder.timeView);
            // A system row with empty content hides its text view and shows only the time line, if
            // any.
            if (reply.getContent().length() > 0) {
                holder.systemView.setText(reply.getContent());
            } else {
                holder.systemView.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
        return convertView;

    }

    /**
     * 还原控件的默认显示状态
     *
     * @param holder
     */
    private static void resetVisibility(ViewHolder holder) {
        // Puts a holder back into the all-visible, no-icon state that getView sets up inline
        // before its switch.
        holder.leftLayout.setVisibility(View.VISIBLE);
        holder.rightLayout.setVisibility(View.VISIBLE);
        holder.systemView.setVisibility(View.VISIBLE);

        holder.leftGif.setVisibility(View.VISIBLE);
        holder.leftImage.setVisibility(View.VISIBLE);
        holder.leftText.setVisibility(View.VISIBLE);
        holder.rightGif.setVisibility(View.VISIBLE);
        holder.rightImage.setVisibility(View.VISIBLE);
        holder.rightText.setVisibility(View.VISIBLE);
        holder.leftText.setCompoundDrawables(null, null, null, null);
        holder.rightText.setCompoundDrawables(null, null, null, null);
    }

    /**
     * 绑定系统消息对象
     *
     * @param reply
     * @param holder
     */
    private void bindSystemMessage(Reply reply, ViewHolder holder) {
        // Fills a system row the same way as getView's typeSystem case: both bubble sides are
        // hidden, and empty content also hides the system text.
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightLayout.setVisibility(View.GONE);
        setTimeText(reply, holder.timeView);
        if(reply.getContent().length() > 0){
            holder.systemView.setText(reply.getContent());
        }
        else{
            holder.systemView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a left text row with the same rules as getView's typeLeftText case: 8 dp per character
     * up to 18 characters, zero width for a single character, and a 260 dp maximum.
     */
    private void bindTextLeft(Reply reply, ViewHolder holder) {
        holder.rightLayout.setVisibility(View.GONE);
        holder.systemView.setVisibility(View.GONE);
        holder.leftGif.setVisibility(View.GONE);
        holder.leftImage.setVisibility(View.GONE);
        holder.leftHead.setOnClickListener(new ReplyUserClickListener(this, reply));
        loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
        setTimeText(reply, holder.timeView);
        holder.leftName.setText(reply.getUserName(userId, context));
        SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(context, reply.getContent());
        holder.leftText.setOnClickListener(new EmptyClickListener(this));
        holder.leftText.setOnLongClickListener(new ReplyTextLongClickListener(this, reply));
        int len = spannableString.length();
        int width = 8;
        if (len > 0) {
            if (len >= MAX_TEXT_LENGTH) {
                len = MAX_TEXT_LENGTH;
                holder.leftText.setGravity(Gravity.LEFT);
            } else {
                holder.leftText.setGravity(Gravity.CENTER);
            }
            width = 8 * len;
            if (len == 1) {
                width = 0;
            }
        }
        holder.leftText.setCompoundDrawables(null, null, null, null);
        holder.leftText.setWidth((int) DensityUtils.dpToPx(context, width));
        holder.leftText.setMaxWidth((int) DensityUtils.dpToPx(context, 260));
        holder.leftText.setTextColor(Color.BLACK);
        holder.leftText.setText(spannableString);
    }

    /**
     * Binds an own text row like getView's typeRightText case, with no single-character exception
     * and with the send-progress spinner set from the reply's state.
     */
    private void bindTextRight(Reply reply, ViewHolder holder) {
        holder.systemView.setVisibility(View.GONE);
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightGif.setVisibility(View.GONE);
        holder.rightImage.setVisibility(View.GONE);
        loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
        holder.rightHead.setOnClickListener(new ReplyAvatarIntentListener(this, reply));
        holder.rightText.setOnClickListener(new PlaceholderClickListener(this));
        holder.rightText.setOnLongClickListener(new ReplyImageLongClickListener(this, reply));
        setTimeText(reply, holder.timeView);
        SpannableString spannableStringRight = FaceConversionUtil.getInstace().getExpressionString(context, reply.getContent());
        int lenR = spannableStringRight.length();
        int widthR = 8;
        if (lenR > 0) {
            if (lenR >= MAX_TEXT_LENGTH) {
                lenR = MAX_TEXT_LENGTH;
                holder.rightText.setGravity(Gravity.LEFT);
            } else {
                holder.rightText.setGravity(Gravity.CENTER);
            }
            widthR = 8 * lenR;
        }
        holder.rightText.setTextColor(Color.BLACK);
        holder.rightText.setCompoundDrawables(null, null, null, null);
        holder.rightText.setWidth((int) DensityUtils.dpToPx(context, widthR));
        holder.rightText.setMaxWidth((int) DensityUtils.dpToPx(context, 260));
        holder.rightText.setText(spannableStringRight);
        setProgressVisible(holder.sendProgress, reply.getState());
    }

    /**
     * Binds a left picture row; position only decides whether loadContentImage calls the
     * image-loaded listener.
     */
    private void bindImageLeft(Reply reply, int position, ViewHolder holder) {
        holder.rightLayout.setVisibility(View.GONE);
        holder.leftGif.setVisibility(View.GONE);
        holder.leftText.setVisibility(View.GONE);
        holder.systemView.setVisibility(View.GONE);
        holder.leftHead.setOnClickListener(new ReplyUserIntentListener(this, reply));
        loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
        setTimeText(reply, holder.timeView);
        holder.leftName.setText(reply.getUserName(userId, context));
        loadContentImage(holder.leftImage, reply.getContent(), position);
        Log.e("图片文件", reply.getContent());
        holder.leftImage.setOnClickListener(new PreviewImageClickListener(this, reply));
    }

    /**
     * Binds an own picture row, including the send-progress spinner, with the same loading path as
     * bindImageLeft.
     */
    private void bindImageRight(Reply reply, int position, ViewHolder holder) {
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightGif.setVisibility(View.GONE);
        holder.rightText.setVisibility(View.GONE);
        holder.systemView.setVisibility(View.GONE);
        holder.rightHead.setOnClickListener(new OpenUserClickListener(this, reply));
        loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
        setTimeText(reply, holder.timeView);
        setProgressVisible(holder.sendProgress, reply.getState());
        Log.e("图片文件", reply.getContent());
        loadContentImage(holder.rightImage, reply.getContent(), position);
        holder.rightImage.setOnClickListener(new PreviewClickListener(this, reply));
    }

    /**
     * Binds a left audio row with the gray speaker icon at the start of the text and the duration
     * label.
     */
    private void bindAudioLeft(Reply reply, ViewHolder holder) {
        holder.rightLayout.setVisibility(View.GONE);
        holder.leftGif.setVisibility(View.GONE);
        holder.leftImage.setVisibility(View.GONE);
        holder.systemView.setVisibility(View.GONE);
        Drawable drawable = context.getResources().getDrawable(R.drawable.task_comment_sound_gray_3);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.leftText.setCompoundDrawables(drawable, null, null, null);
        holder.leftText.setTextColor(Color.GRAY);
        holder.leftHead.setOnClickListener(new ReplySenderClickListener(this, reply));
        loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
        setTimeText(reply, holder.timeView);
        holder.leftName.setText(reply.getUserName(userId, context));
        holder.leftText.setGravity(Gravity.RIGHT);
        String path = reply.getContent();
        // Parsing has no try block here, so the content must have a dot after its last comma, with
        // a number between them, as in "a,3.5.amr".
        String subSec = path.substring(path.lastIndexOf(",") + 1, path.lastIndexOf("."));
        int secondsLeft = (int) Float.parseFloat(subSec);
        int audioLenLeft = audioItemLen * secondsLeft + audioItemBaseLen;
        audioLenLeft = audioLenLeft > 260 ? 260 : audioLenLeft;
        audioLenLeft = (int) DensityUtils.dpToPx(context, audioLenLeft);
        holder.leftText.setWidth(audioLenLeft);
        holder.leftText.setTextColor(Color.GRAY);
        holder.leftText.setText(secondsLeft + context.getResources().getString(R.string.second));
        holder.leftText.setOnClickListener(new LeftAudioClickListener(this, holder, path));
        holder.leftText.setOnLongClickListener(new ReplyLongClickListener(this, reply));
    }

    /**
     * Binds an own audio row with the white speaker icon on the end side. An unparsable duration
     * shows as 0 seconds and leaves the previous width in place.
     */
    private void bindAudioRight(Reply reply, ViewHolder holder) {
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightGif.setVisibility(View.GONE);
        holder.rightImage.setVisibility(View.GONE);
        holder.systemView.setVisibility(View.GONE);
        Drawable drawable2 = context.getResources().getDrawable(R.drawable.task_comment_sound_white_3);
        drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
        holder.rightText.setCompoundDrawables(null, null, drawable2, null);
        holder.rightHead.setOnClickListener(new ReplySenderIntentListener(this, reply));
        loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
        setTimeText(reply, holder.timeView);
        setProgressVisible(holder.sendProgress, reply.getState());
        String path2 = reply.getContent();
        int secondsRight = 0;
        try {
            String subSec2 = path2.substring(path2.lastIndexOf(",") + 1, path2.lastIndexOf("."));
            secondsRight = (int) Float.parseFloat(subSec2);
            int audioLenRight = audioItemLen * secondsRight + audioItemBaseLen;
            audioLenRight = audioLenRight > 260 ? 260 : audioLenRight;
            audioLenRight = (int) DensityUtils.dpToPx(context, audioLenRight);
            holder.rightText.setWidth(audioLenRight);
        } catch (Exception e) {
        }
        holder.rightText.setTextColor(Color.GRAY);
        holder.rightText.setText(secondsRight + context.getResources().getString(R.string.second));
        holder.rightText.setOnClickListener(new RightAudioClickListener(this, path2));
        holder.rightText.setOnLongClickListener(new ReplyMenuLongClickListener(this, reply));
    }

    /**
     * Binds an own GIF emote row; the emote's drawable is found by the file name FaceFileUtils
     * derives from the content.
     */
    private void bindGifRight(Reply reply, ViewHolder holder) {
        holder.leftLayout.setVisibility(View.GONE);
        holder.rightImage.setVisibility(View.GONE);
        holder.rightText.setVisibility(View.GONE);
        holder.systemView.setVisibility(View.GONE);
        holder.rightHead.setOnClickListener(new ReplyProfileClickListener(this, reply));
        loadHeadImage(holder.rightHead, reply.getUser().getPhoto());
        setTimeText(reply, holder.timeView);
        setProgressVisible(holder.sendProgress, reply.getState());
        int rightId = context.getResources().getIdentifier(FaceFileUtils.getEmoteFileName(reply.getContent()), "drawable", context.getPackageName());
        holder.rightGif.setMovieResource(rightId);
    }

    /**
     * Binds a left GIF emote row; exceptions from setMovieResource are printed and the row is
     * still shown.
     */
    private void bindGifLeft(Reply reply, ViewHolder holder) {
        holder.rightLayout.setVisibility(View.GONE);
        holder.leftImage.setVisibility(View.GONE);
        holder.leftText.setVisibility(View.GONE);
        holder.systemView.setVisibility(View.GONE);
        holder.leftHead.setOnClickListener(new ReplyProfileIntentListener(this, reply));
        loadHeadImage(holder.leftHead, reply.getUser().getPhoto());
        setTimeText(reply, holder.timeView);
        holder.leftName.setText(reply.getUserName(userId, context));
        int leftId = context.getResources().getIdentifier(FaceFileUtils.getEmoteFileName(reply.getContent()), "drawable", context.getPackageName());
        try {
            holder.leftGif.setMovieResource(leftId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    void playAudio(final String file, int position) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Communication mode with speakerphone on or off lets isSpeaker switch playback between
        // the loudspeaker and the earpiece.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        if (isSpeaker) {
            am.setSpeakerphoneOn(true);
        } else {
            am.setSpeakerphoneOn(false);
        }
        try {
            // Releasing the previous player first ensures that starting a second clip ends the
            // first one instead of overlapping it.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // MediaPlayer.create returns null when the source cannot be prepared, and nothing is
            // played then.
            mediaPlayer = MediaPlayer.create(context, Uri.parse(file));
            if (mediaPlayer == null) {
                return;
            }
            mediaPlayer.start();
            isPlaying = true;
            // A new animation thread is started for each clip, and the row position is passed to
            // the runnable.
            playbackThread = new Thread(new AudioAnimationRunnable(this, position));
            playbackThread.start();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }
        // The completion listener gets this adapter and the position, so the end of the clip is
        // tied to the row that started it.
        mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this, position));
    }

    /**
     * 停止播放声音
     *
     * @param position
     */
    void stopAudio(int position) {
        // isPlaying is cleared first, before the player is touched. reset keeps the MediaPlayer
        // object for playAudio to release later, and any exception from the player is printed
        // without stopping the animation-stop message.
        isPlaying = false;
        try {
            if (mediaPlayer != null) {
                mediaPlayer.pause();
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyStopAnimation(position);
    }

    final void notifyStopAnimation(int position) {
        // Only a player that is still running is stopped and released here. Either way, a message
        // whose what is the row position and whose obj is STOP_ANIM_ACTION is sent to animHandler.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            stopPlayer();
        }
        Message msg = animHandler.obtainMessage();
        msg.what = position;
        msg.obj = STOP_ANIM_ACTION;
        animHandler.sendMessage(msg);
    }

    /**
     * Fully stops and releases the player. The field still points at the released instance
     * afterwards, and playAudio releases whatever the field holds before it creates a new player.
     */
    public final void stopPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    private void startPlaybackThread(int position) {
        // Starts an animation thread the same way playAudio does, replacing the reference held in
        // playbackThread.
        playbackThread = new Thread(new AudioAnimationRunnable(this, position));
        playbackThread.start();
    }

    void downloadAudio(String name, int position) {
        // Downloaded clips are saved under the "Audo" folder of the app's storage path, using the
        // given name as the file name.
        String path = StorageUtils.getStoragePath(context) + File.separator + "Audo"
                + File.separator + name;
        Log.i("Replay", "downLoadAudio:" + name);
        PlayAudioHandler callback = new PlayAudioHandler(this, path, position);
        SharedPreferences spf = context.getSharedPreferences(
                "share_data", Context.MODE_PRIVATE);
        // The stored token goes with the request and is an empty string when none is saved.
        // PlayAudioHandler receives the local path and the position.
        http.downloadFile(userId, spf.getString("token", ""), name, path, callback);
    }

    private void loadHeadImage(ImageView leftHead, String photo) {
        // The default avatar is set first, so a row without a photo does not keep a recycled
        // picture and the slot shows a placeholder while a load waits.
        leftHead.setImageResource(R.drawable.defaultheadpic_small);
        // Missing photos include null, an empty string and the literal text "null"; each of them
        // keeps the default avatar.
        if (photo == null || photo.equals("null") || photo.length() == 0) {
            return;
        }
        File f = new File(StorageUtils.getStoragePath(context) + File.separator + photo);
        if (f.exists()) {
            bitmapUtils.display(leftHead, f.getAbsolutePath());
        } else {
            // The tag is set only while no clip is playing. Either way, the server request asks
            // for the "min-" variant of the photo name.
            if (!isPlaying)
                leftHead.setTag("min-" + photo);
            new AppendHttp(context).displayImage(leftHead, "min-" + photo,
                    bitmapUtils);
        }
    }
    private void loadContentImage(ImageView contentView, String sourceFile,
            final int position) {
        File file = new File(StorageUtils.getStoragePath(context) + File.separator
                + sourceFile);
        // The placeholder is set first so a recycled view never shows another row's picture while
        // this one loads.
        contentView.setImageResource(R.drawable.load_image);
        String filePic = "";
        if (file.exists()) {
            filePic = file.getAbsolutePath();
        } else {
            // When the picture is not stored locally, a download URL is built from the API's
            // /File/Download path, the current token, userId and the "max-" variant of the file
            // name.
            filePic = ApiUrls.buildApiUrl("/File/Download")
                    + "?Stoken=" + new AppendHttp(context).getToken() + "&id="
                    + userId + "&name=" + "max-" + sourceFile;
        }

        new AppendHttp(context).displayImageWithCallback(contentView, filePic,
                bitmapUtils, imageConfig);
        if (imageLoadListener != null) {
            // The listener fires right after the load request for the last row has been handed to
            // displayImageWithCallback; no other row triggers it.
            if (position == replies.size() - 1) {
                imageLoadListener.onImageLoaded();
            }
        }
    }

    /**
     * 根据发送状态显示或隐藏进度条
     *
     * @param progress
     * @param sendState
     */
    private static void setProgressVisible(ProgressBar progress, int sendState) {
        // Only state 2 shows the spinner; every other value, including 0 and negative values,
        // hides it.
        if (sendState == 2) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    private void setTimeText(Reply dr, TextView tv) {
        // Rows without showTime clear and hide the time view. If formatting throws, the exception
        // is printed and the view keeps its earlier text and visibility.
        if (dr.showTime) {
            try {
                // The gap counts calendar days, also across a new year. A gap above 1 shows the
                // full date and minute, a gap of exactly 1 shows the yesterday label with hour and
                // minute, and anything else shows the today label.
                int day = DateUtils2.daysBetween(dr.getEDT(), Calendar.getInstance().getTime());
                if (day > 1) {
                    // 大于昨天的时间日期显示
                    tv.setText(DateUtils.formatDateMinute(dr.getEDT()));
                } else if (day > 0) {
                    // 昨天
                    tv.setText(yesterdayLabel
                            + DateUtils.formatHourMinute(dr.getEDT()));
                } else {
                    // 今天
                    tv.setText(todayLabel
                            + DateUtils.formatHourMinute(dr.getEDT()));
                }
                tv.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (tv != null) {
            tv.setText("");
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 返回设定的评论内容item项目
     *
     * @param position
     * @return
     */
    @Override
    public final int getItemViewType(int position) {
        // BaseAdapter's default returns 0 for every position, so all rows share one recycling pool
        // whatever getViewTypeCount reports. This is why getView resets visibility before binding.
        int type = super.getItemViewType(position);
        return type;
    }

    /**
     * Applies the same mapping as the start of getView: raw 1 to 4 stay left or gain 4 for the
     * current user, 5 becomes typeSystem, and anything else becomes typeLeftText.
     */
    private int getMessageType(Reply dr) {
        int type = dr.getType();
        if (type < typeRightText && type > 0) {
            if (userId == dr.getUser().getUserID()) {
                type += 4;
            }
        } else if (type == typeRightText) {
            type = typeSystem;
        } else {
            type = typeLeftText;
        }
        return type;
    }

    /**
     * 返回设定的评论内容item项目总数
     *
     * @return
     */
    @Override
    public final int getViewTypeCount() {
        return viewTypeTotal;
    }

    /**
     * Stored as the row view's tag so that recycled rows skip findViewById. leftText is
     * package-visible, and both the text and the audio cases write to it.
     */
    final class ViewHolder {
        private LinearLayout container;
        private TextView timeView;
        private RelativeLayout contentLayout;
        private RelativeLayout leftLayout;
        private TextView systemView;

        private ImageView leftHead;
        private TextView leftName;
        private FrameLayout leftContent;

        TextView leftText; // 文本及语音
        private ImageView leftImage;
        private GifMovieView leftGif; // 动态图

        private RelativeLayout rightLayout;
        private ImageView rightHead;
        private ProgressBar sendProgress;
        private FrameLayout rightContent;
        private TextView rightText;
        private GifMovieView rightGif;
        private ImageView rightImage;
    }

    /**
     * Kept for callers through setPreviewListener and read by getPreviewListener.
     */
    PreviewListener previewListener;

    private PreviewListener getPreviewListener() {
        return previewListener;
    }

    public final void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    public interface PreviewListener {
        void priviewImage(Reply reply);
    }

    /**
     * 弹出菜单--复制文件内容
     */
    void showPopup(final View view, int type, final Reply data) {
        // Shows a small popup above the long-pressed view. Type typeLeftText gives the copy,
        // add-task and add-event menu, and any other type gives the audio-output menu. Both popups
        // are focusable, so they take input while shown.
        if (type == typeLeftText) {
            final View v = LayoutInflater.from(context).inflate(
                    R.layout.pop_win_rpl_txt, null);
            view.setClickable(false);
            TextView copy = (TextView) v.findViewById(R.id.tv_pop_copy);
            TextView addTask = (TextView) v.findViewById(R.id.tv_pop_task);
            TextView addEvent = (TextView) v.findViewById(R.id.tv_pop_event);
            int pixcelHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
                            .getDisplayMetrics());
            int pixcelWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 140, context.getResources()
                            .getDisplayMetrics());
            final PopupWindow pop = new PopupWindow(v, pixcelWidth,
                    pixcelHeight, true);
            pop.setOutsideTouchable(true);
            // A background drawable is set because PopupWindow only dismisses on outside touches
            // and the back key when it has one on older platform versions.
            pop.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            // The popup is centred horizontally over the view and sits 4 dp above its top edge.
            // For example, a view at x 100 that is 200 px wide, with a 140 px popup, gives x = 100
            // + 100 - 70 = 130.
            pop.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
                    + view.getMeasuredWidth() / 2 - pop.getWidth() / 2,
                    location[1]
                            - pop.getHeight()
                            - (int) DensityUtils.dpToPx(context, 4));

            // Each menu listener gets the reply and the popup, so it can act on that reply and
            // then close the menu.
            copy.setOnClickListener(new CopyTextClickListener(this, data, pop));
            addTask.setOnClickListener(new AddTaskClickListener(this, data, pop));
            addEvent.setOnClickListener(new AddEventClickListener(this, data, pop));

        } else {
            final View v = LayoutInflater.from(context).inflate(
                    R.layout.pop_win_rpl_audo, null);
            view.setClickable(false);
            TextView audo = (TextView) v.findViewById(R.id.tv_pop_audo);
            // The label names the output that is not in use: the earpiece label while isSpeaker is
            // true, the speaker label otherwise. The current isSpeaker value is then written back
            // to the "is_speaker" preference unchanged.
            if (isSpeaker) {
                audo.setText("听筒播放");
            } else {
                audo.setText("扬声器播放");
            }
            (context.getSharedPreferences("share_data",
                    Context.MODE_PRIVATE).edit())
                    .putBoolean("is_speaker", isSpeaker)
                    .commit();
            int pixcelHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 30, context.getResources()
                            .getDisplayMetrics());
            int pixcelWidth = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources()
                            .getDisplayMetrics());
            final PopupWindow pop = new PopupWindow(v, pixcelWidth,
                    pixcelHeight, true);
            pop.setOutsideTouchable(true);
            pop.setBackgroundDrawable(new BitmapDrawable());
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            pop.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
                    + view.getMeasuredWidth() / 2 - pop.getWidth() / 2,
                    location[1]
                            - pop.getHeight()
                            - (int) DensityUtils.dpToPx(context, 4));
            // Switching the output is left to SpeakerToggleClickListener, which receives this
            // adapter and the popup.
            audo.setOnClickListener(new SpeakerToggleClickListener(this, pop));
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        // Only clears the playing and active flags; stopPlayer is the call that actually stops and
        // releases the MediaPlayer.
        isPlaying = false;
        active = false;
    }
}

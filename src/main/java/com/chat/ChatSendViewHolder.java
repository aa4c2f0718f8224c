/*
 * Binds one message sent by the local user onto a reused row of chat views. The constructor lets
 * ButterKnife fill the view fields. bindMessage then hides every section and shows and fills only
 * the one that matches chatItem.kind. Text items get emoji image spans and a copy and recall
 * popup, plus coloured click spans for URLs whose host is whitelisted when intimacy allows. Taps
 * and menu choices go out either as android.os.Message objects posted to the shared handler or as
 * calls and named global events on the ChatActivity that context is cast to. A failed text send
 * gets a ResendClickListener, whose confirm step posts back through the same handler.
 */
package com.chat;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sdk.utils.CommonUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.weex.WXApplication;
import app.chat.RongChatManager;
import com.bumptech.glide.Glide;
import app.chat.ui.CenteredImageSpan;
import app.chat.ui.ChatItem;
import app.chat.ui.ListActionPopup;
import app.chat.ui.UrlClickableSpan;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;

import io.rong.imlib.model.Message;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// =====================================================================================
// 发送消息（自己发出的）
// =====================================================================================
public class ChatSendViewHolder {
    @BindView(R.id.chat_item_layout)
    public LinearLayout chatItemLayout;
    @BindView(R.id.chat_item_layout_content)
    public LinearLayout chatItemLayoutContent;
    @BindView(R.id.chat_red_packet)
    public LinearLayout chatItemLayoutRed;
    @BindView(R.id.chat_red_name)
    public TextView chatRedName;
    @BindView(R.id.chat_red_type)
    public TextView chatRedType;
    @BindView(R.id.chat_red_tips)
    public TextView chatRedTips;
    @BindView(R.id.chat_red_image)
    public ImageView chatRedImage;
    @BindView(R.id.chat_red_sepa) public View chatRedSepa;
    @BindView(R.id.chat_item_header)
    public SimpleDraweeView chatItemHeader;
    @BindView(R.id.chat_item_header_lace)
    public SimpleDraweeView chatItemHeaderLace;
    @BindView(R.id.chat_item_content_text)
    public TextView chatItemContentText;
    @BindView(R.id.hello)
    public ImageView hello;
    @BindView(R.id.hello_lamp)
    public ImageView hello_lamp;
    @BindView(R.id.dice)
    public SimpleDraweeView dice;
    @BindView(R.id.image_view)
    public LinearLayout imageLinearlayout;
    @BindView(R.id.send_msg_failed)
    public LinearLayout failedLayout;
    @BindView(R.id.send_image_failed_icon)
    public ImageView imageFailedImage;
    @BindView(R.id.voice_time_layout)
    public LinearLayout voiceTimeLayout;
    @BindView(R.id.tv_voice_time)
    public TextView voiceTimeTv;
    @BindView(R.id.voice_icon)
    public SimpleDraweeView voiceDraweeView;
    @BindView(R.id.gift_view)
    public LinearLayout giftView;
    @BindView(R.id.gift_icon)
    public ImageView giftIcon;
    @BindView(R.id.gift_title)
    public TextView giftTitle;
    @BindView(R.id.gift_info_left)
    public TextView giftInfoLeft;
    @BindView(R.id.gift_info)
    public TextView giftInfo;
    @BindView(R.id.gift_bless)
    public TextView giftBless;
    @BindView(R.id.gift_bottom)
    public LinearLayout giftBottom;
    @BindView(R.id.chat_invitation_view)
    public LinearLayout invitationViewLayout;
    @BindView(R.id.chat_invitation_header)
    public SimpleDraweeView chatInvitationHeader;
    @BindView(R.id.chat_invitation_name)
    public TextView chatInvitationName;
    @BindView(R.id.chat_invitation_join)
    public Button chatInvitationJoin;
    @BindView(R.id.chat_marriage_view)
    public LinearLayout marriageViewLayout;
    @BindView(R.id.chat_marriage_gift)
    public SimpleDraweeView chatMarriageGift;
    @BindView(R.id.chat_marriage_name)
    public TextView chatMarriageName;
    @BindView(R.id.chat_marriage_tips)
    public TextView chatMarriageTips;
    @BindView(R.id.chat_marriage_button)
    public Button chatMarriageButton;
    @BindView(R.id.chat_divorce_view)
    public LinearLayout divorceViewLayout;
    @BindView(R.id.chat_divorce_name)
    public TextView chatDivorceName;
    @BindView(R.id.chat_divorce_tips)
    public TextView chatDivorceTips;
    @BindView(R.id.chat_divorce_button)
    public Button chatDivorceButton;
    @BindView(R.id.chat_cancel_button)
    public Button chatCancelButton;
    /**
     * This id is taken from the weex library's R class rather than the app's R, so the row layout
     * must use that library id for the image view.
     */
    @BindView(org.apache.weex.R.id.image)
    public SimpleDraweeView image;
    @BindView(R.id.video_view)
    public LinearLayout videoLinearlayout;
    @BindView(R.id.video)
    public SimpleDraweeView video;
    @BindView(R.id.video_area)
    public RelativeLayout videoArea;
    @BindView(R.id.video_progress_area)
    public LinearLayout videoProgressArea;
    @BindView(R.id.video_progress)
    public TextView videoProgress;
    @BindView(R.id.video_duration_area)
    public LinearLayout videoDurationArea;
    @BindView(R.id.video_duration)
    public TextView videoDuration;
    @BindView(R.id.video_play)
    public LinearLayout videoPlay;
    @BindView(R.id.send_video_failed_icon)
    public ImageView videoFailedImage;
    @BindView(R.id.chat_build_relation)
    public RelativeLayout buildRelationLayout;
    @BindView(R.id.chat_build_relation_left)
    public SimpleDraweeView buildRelationLeftAvator;
    @BindView(R.id.chat_build_relation_left_nick)
    public TextView buildRelationLeftTips;
    @BindView(R.id.chat_build_relation_right)
    public SimpleDraweeView buildRelationRightAvator;
    @BindView(R.id.chat_build_relation_right_nick)
    public TextView buildRelationRightTips;
    @BindView(R.id.chat_build_relation_tips)
    public TextView buildRelationTips;
    @BindView(R.id.chat_build_relation_button)
    public Button buildRelationButton;
    @BindView(R.id.chat_build_relation_icon)
    public ImageView buildRelationIcon;
    /**
     * Image taps post what 105, voice taps post what 100, and the resend confirm step posts what
     * 103 to this handler.
     */
    public Handler handler;
    /**
     * Most click paths and menu actions cast this to ChatActivity, and ResendClickListener casts
     * it to AppCompatActivity, so the holder expects an activity of that kind.
     */
    public Context context;
    /**
     * Reset to false on every text bind and set once any whitelisted link span is added. It
     * decides whether LinkMovementMethod is installed and which view the popup attaches to.
     */
    public boolean hasLink = false;          // 当前消息是否包含链接文本
    /**
     * Set true when the text popup's allowShow runs, and false on its onDismiss and at the start
     * of every bind, so a rebind clears it even when no dismiss arrived.
     */
    public boolean menuShowing = false;

    /**
     * Matches the shortest bracketed run of non-whitespace characters, e.g. "[爱你]" inside
     * "hi[爱你]". Group 0 keeps the brackets and is used as the lookup key, so expression map keys
     * must include the brackets to match.
     */
    public static final Pattern EMOTION_PATTERN = Pattern.compile("\\[(\\S+?)\\]");

    /**
     * The view must contain every id bound above. The handler and context are stored only after
     * binding.
     */
    public ChatSendViewHolder(Context context, View view, Handler handler) {
        // This must run before any bindMessage call, because every view field is null until then.
        ButterKnife.bind(this, view);

        this.handler = handler;
        this.context = context;
    }

    /**
     * Called each time the row is shown. It begins by hiding every kind's section and clearing
     * menuShowing, then one branch on chatItem.kind shows and fills its own section. A kind with
     * no branch ends with only the avatar set and every section hidden. Several branches return
     * early when text is null, some of them after making their section visible.
     */
    public void bindMessage(ChatItem chatItem) {
        chatItemContentText.setVisibility(View.GONE);
        chatItemLayoutContent.setVisibility(View.GONE);
        chatItemLayout.setVisibility(View.GONE);
        chatItemLayoutRed.setVisibility(View.GONE);
        chatRedTips.setVisibility(View.GONE);
        hello.setVisibility(View.GONE);
        hello_lamp.setVisibility(View.GONE);
        dice.setVisibility(View.GONE);
        imageLinearlayout.setVisibility(View.GONE);
        failedLayout.setVisibility(View.GONE);
        voiceTimeLayout.setVisibility(View.GONE);
        giftView.setVisibility(View.GONE);
        invitationViewLayout.setVisibility(View.GONE);
        marriageViewLayout.setVisibility(View.GONE);
        divorceViewLayout.setVisibility(View.GONE);
        videoLinearlayout.setVisibility(View.GONE);
        buildRelationLayout.setVisibility(View.GONE);
        menuShowing = false;

        // 设置头像
        Uri avatarUri = Uri.parse(chatItem.avatar);
        chatItemHeader.setImageURI(avatarUri);
        // Tapping the avatar does nothing without a context; otherwise it fires the visitMyPage
        // global event on the activity's weex instance with null parameters.
        chatItemHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    return;
                }

                ChatActivity activity = (ChatActivity)context;
                activity.wxInstance.fireGlobalEventCallback("visitMyPage", null);
            }
        });

        // The frame is loaded by Glide into the lace view. When avatarFrame is null, this bind
        // loads nothing into it.
        if (chatItem.avatarFrame != null) {
            Uri uri = Uri.parse(chatItem.avatarFrame);
            Glide.with(chatItemHeaderLace).load(uri).into(chatItemHeaderLace);
        }

        // 设置消息类型
        if (chatItem.kind == 0) {
            // Returning here leaves the text item fully hidden when text is null.
            if (chatItem.text == null)  {
                return;
            }

            // Final because the copy action captures it. It holds the raw text, so the trailing
            // space added below never reaches the clipboard.
            final String content = chatItem.text;

            chatItemLayout.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);
            chatItemContentText.setVisibility(View.VISIBLE);

            // The custom bubble needs a non-empty state and all three nine-patch parts on the
            // activity. If any piece is missing, the default bubble below is used.
            boolean hasCustomLayout = false;
            // 检查是否使用自定义气泡
            if (chatItem.state != null && !chatItem.state.isEmpty()
                    && context != null && ((ChatActivity)context).myBubbleBitmap != null
                    && ((ChatActivity)context).myBubbleChunk != null && ((ChatActivity)context).myBubblePadding != null) {
                // The bubble moves from the container to the text view. The container becomes
                // transparent, and a nine-patch built from the activity's bitmap, chunk and
                // padding rect becomes the text view's background, which also supplies the text
                // view's padding.
                chatItemLayoutContent.setBackgroundColor(Color.parseColor("#00000000"));

                NinePatchDrawable drawable = new NinePatchDrawable(chatItemContentText.getResources(),
                        ((ChatActivity)context).myBubbleBitmap,
                        ((ChatActivity)context).myBubbleChunk, ((ChatActivity)context).myBubblePadding, null);
                chatItemContentText.setBackground(drawable);

                // The new params are built from the current ones with all margins set to zero.
                // Only width and height carry over from the old params.
                LinearLayout.LayoutParams newLayout = new LinearLayout.LayoutParams(chatItemLayoutContent.getLayoutParams());
                newLayout.setMargins(0, 0 ,0 ,0);
                chatItemLayoutContent.setLayoutParams(newLayout);

                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException for anything else, so myBubbleColor1 must use one of
                // those forms.
                if (((ChatActivity)context).myBubbleColor1 != null && !((ChatActivity)context).myBubbleColor1.isEmpty()) {
                    chatItemContentText.setTextColor(Color.parseColor(((ChatActivity) context).myBubbleColor1));
                }

                hasCustomLayout = true;
            }

            if (!hasCustomLayout) {
                // The default bubble, background and text colour come back on a holder that showed a
                // custom bubble; it uses 0 left, 9 dp top and bottom, and 12 dp right padding.
                chatItemLayoutContent.setBackground(context.getResources().getDrawable(R.drawable.chat_send_bg));
                chatItemContentText.setBackground(null);
                chatItemContentText.setTextColor(Color.parseColor("#FFFFFF"));
                chatItemContentText.setPadding(0, CommonUtils.dpToPx(context, 9), CommonUtils.dpToPx(context, 12), CommonUtils.dpToPx(context, 9));
            }

            // Cleared here because the field outlives a single bind; the link loop below sets it
            // again.
            hasLink = false;

            String newContent = content;
            // Any text that both starts with [ and ends with ] gets a trailing space. For example,
            // "[爱你]" becomes "[爱你] ", and "[a]x[b]" qualifies as well. The emoji span ends before
            // that space.
            if (newContent.startsWith("[") && newContent.endsWith("]")) {
                newContent = newContent + " "; // 表情的话，末尾添加一个空格
            }
            // The adjusted text is wrapped in a SpannableString so that image, click and colour
            // spans can be set on it in place.
            SpannableString spannableString = SpannableString.valueOf(newContent);
            // 加载表情
            if (WXApplication.instance.getExpressionMap() != null && WXApplication.instance.getExpressionMap().keySet() != null) {
                // The matcher runs over the spannable itself, so match offsets are also span
                // offsets. setSpan leaves the characters unchanged, which keeps the matcher valid
                // while spans are added inside the loop.
                Matcher m = EMOTION_PATTERN.matcher(spannableString);
                while (m.find()) {
                    // 表情key 如 [爱你]
                    String emojiKey = m.group(0);
                    // 表情的位置
                    int start = m.start();
                    // The length counts the brackets. "[爱你]" gives 4 and is looked up, while
                    // "[abcdefgh]" gives 10 and stays plain text.
                    int end = m.end();
                    // 判断表情的长度，不小于8为普通文本
                    if ((end - start) < 8 && WXApplication.instance.getExpressionMap().containsKey(emojiKey)) {
                        // 表情资源id
                        int imgRes = WXApplication.instance.getExpressionMap().get(emojiKey);
                        // 对spanableString进行正则判断，如果是存在表情，则springspan实现表情图文混排
                        Bitmap bitmap = BitmapFactory.decodeResource(WXApplication.instance.getResources(), imgRes);
                        // decodeResource returns null when the resource can't be decoded as a
                        // bitmap, and the key then stays as plain text.
                        if (bitmap != null) {
                            int bitmapHeight = bitmap.getHeight();
                            int bitmapWidth = bitmap.getWidth();
                            // 设置表情的大小，这里可以自己处理显示效果
                            int newWidth = 80;
                            // Width and height are scaled separately to a fixed 80 x 80 pixels, so
                            // aspect ratio is not kept. A 64 x 48 bitmap, for example, gets
                            // factors 1.25 and about 1.667.
                            int newHeight = 80;
                            // 计算缩放比例
                            float scaleWidth = ((float) newWidth) / bitmapWidth;
                            float scaleHeight = ((float) newHeight) / bitmapHeight;
                            // 取得想要缩放的matrix参数
                            Matrix matrix = new Matrix();
                            matrix.postScale(scaleWidth, scaleHeight);
                            // 得到新的图片
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
                            // 位表情为居中对齐
                            CenteredImageSpan imgSpan = new CenteredImageSpan(context, newBitmap);
                            // The image span covers exactly the bracketed key. EXCLUSIVE_EXCLUSIVE
                            // keeps text inserted at either edge out of the span.
                            spannableString.setSpan(imgSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }

                // A negative linkIntimacyLimit turns link detection off whatever the intimacy. Context
                // must be a ChatActivity here.
                if (((ChatActivity)context).intimacy >= RongChatManager.getInstance().linkIntimacyLimit
                        && RongChatManager.getInstance().linkIntimacyLimit >= 0) { // 亲密度达到要求时识别链接
                    // Matches http, https, ftp and ftps URLs: the scheme, a host that starts and
                    // ends with a letter or digit, and an optional path made of the listed
                    // characters. The pattern is compiled on each bind that reaches this check.
                    String regex = "(ht|f)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\'\\/\\\\&%\\+\\$#_=]*)?";
                    Matcher linkMatcher = Pattern.compile(regex).matcher(spannableString);
                    while (linkMatcher.find()) {
                        int start = linkMatcher.start();
                        int end = linkMatcher.end();
                        String link = linkMatcher.group();
                        URL url = null;
                        try {
                            // A match that java.net.URL rejects is skipped, and the loop goes on
                            // with the next match instead of failing the bind.
                            url = new URL(link);
                        } catch (MalformedURLException ignored) {
                            continue;
                        }

                        // Only URLs whose host makes isWhitelistedHost return true get the
                        // click span and colour; every other match is left as plain text.
                        if (RongChatManager.getInstance().isWhitelistedHost(url.getHost())) {
                            // The span gets this holder and the link text; what a tap does is
                            // decided inside UrlClickableSpan.
                            UrlClickableSpan urlClickableSpan = new UrlClickableSpan(ChatSendViewHolder.this, link);
                            spannableString.setSpan(urlClickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            // 设置链接的样式
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xFF97E8FC);
                            // The colour span covers the same range as the click span, also
                            // EXCLUSIVE_INCLUSIVE, and 0xFF97E8FC is an opaque ARGB colour.
                            spannableString.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                            hasLink = true;
                        }
                    }
                }
            } else {
                // When WXApplication.instance.getExpressionMap() returns null, neither emotions nor links are processed
                // and the text is shown as it is.
                spannableString = SpannableString.valueOf(content);
            }

            chatItemContentText.setText(spannableString);

            // LinkMovementMethod is what routes taps on the text to its clickable spans. It is set
            // only when at least one link span was added in this bind.
            if (hasLink) {
                chatItemContentText.setMovementMethod(LinkMovementMethod.getInstance());
            }

            // 显示操作菜单
            if (context != null) {
                // A popup is built on each bind. The callback treats id 0 as copy and id 1 as
                // recall, the order in which the actions are added.
                final ListActionPopup actionPopup = new ListActionPopup(context);
                ArrayList<String> actions = new ArrayList<>();
                actions.add("复制");
                actions.add("撤回");

                // With a link, the popup attaches to the text view itself; without one, it
                // attaches to the bubble container.
                actionPopup.attachTo(hasLink ? chatItemContentText : chatItemLayoutContent, actions, new ListActionPopup.ActionCallback() {
                    @Override
                    public boolean allowShow(View view, View root, int offset) {
                        // The menu is always allowed, and opening it is recorded in menuShowing.
                        menuShowing = true;
                        return true;
                    }

                    @Override
                    public void onItemSelected(View view, int position, int id) {
                        if (id == 0) {
                            // The raw content is used as both the clip label and the clip text,
                            // and a toast confirms the copy.
                            ClipboardManager cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData mClipData = ClipData.newPlainText(content, content);
                            cm.setPrimaryClip(mClipData);

                            CommonUtils.showToast(context,"内容已复制", 2);
                        } else if (id == 1) { // 撤回
                            // Only plain text (relationType 0) can be recalled; messages with a Hi
                            // relationType get a refusal toast instead.
                            if (chatItem.relationType != 0) {
                                CommonUtils.showToast(context,"本条消息不支持撤回", 2);
                                return;
                            }
                            if (context == null) {
                                return;
                            }

                            ChatActivity activity = (ChatActivity)context;

                            // The recall request needs the message id as a decimal int, and
                            // Integer.parseInt throws NumberFormatException for any other
                            // non-empty string. A null or empty id only shows the failure toast.
                            if (chatItem.messageId != null && !chatItem.messageId.isEmpty()) {
                                activity.fetchRecalledMessage(Integer.parseInt(chatItem.messageId));
                            } else {
                                CommonUtils.showToast(context,"消息撤回失败", 2);
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                        menuShowing = false;
                    }
                });
            }

            // Only a FAILED status shows the failure marker. Tapping it opens the resend
            // confirmation through ResendClickListener.
            if (chatItem.status == Message.SentStatus.FAILED.getValue()) {
                failedLayout.setVisibility(View.VISIBLE);

                // 重发
                final String failedContent = chatItem.text;
                // The text and relationType are captured when the row is bound and handed to the
                // listener, which passes them on unchanged when resend is confirmed.
                final int failedSubType = chatItem.relationType;
                failedLayout.setOnClickListener(new ResendClickListener(ChatSendViewHolder.this, failedContent, failedSubType));
            }
            // 显示超级Hi图标
            if (chatItem.relationType > 0) {
                if (context != null) {
                    // getHiIconRes picks the icon for this relationType. The lamp icon gets its
                    // own view and any other icon goes in hello; both are hidden again at the
                    // start of the next bind.
                    int res = ((ChatActivity) context).getHiIconRes(true, chatItem.relationType);
                    if (res == R.drawable.icon_lamp) {
                        hello_lamp.setVisibility(View.VISIBLE);
                        hello_lamp.setImageResource(res);
                    } else {
                        hello.setVisibility(View.VISIBLE);
                        hello.setImageResource(res);
                    }
                }
            }
        } else if (chatItem.kind == 2 || chatItem.kind == 1) { // 骰子
            // content: dice_1、dice_2、dice_3、dice_4、dice_5、dice_6
            // messageType == 2 表示自由骰子，为动态结果
            // messageType == 1 表示固定骰子内容，为静态结果
            dice.setVisibility(View.VISIBLE);

            if (chatItem.text == null) {
                return;
            }
            // Kind 2 plays the animated dice drawable, then the item itself is switched to kind 1,
            // so a later bind of the same ChatItem loads the static image instead.
            if (chatItem.kind == 2) {
                Integer imgRes = 0;
                if (chatItem.text.equals("dice_1")) {
                    imgRes = R.drawable.dice_1;
                } else if (chatItem.text.equals("dice_2")) {
                    imgRes = R.drawable.dice_2;
                } else if (chatItem.text.equals("dice_3")) {
                    imgRes = R.drawable.dice_3;
                } else if (chatItem.text.equals("dice_4")) {
                    imgRes = R.drawable.dice_4;
                } else if (chatItem.text.equals("dice_5")) {
                    imgRes = R.drawable.dice_5;
                } else if (chatItem.text.equals("dice_6")) {
                    imgRes = R.drawable.dice_6;
                }

                // The Fresco controller is built from the resource URI with auto-play on, so the
                // animation starts once the controller is attached to the dice view.
                Uri uri = CommonUtils.getResourceUri(context, imgRes);
                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                builder.setUri(uri);
                builder.setAutoPlayAnimations(true);
                AbstractDraweeController controller = builder.build();
                dice.setController(controller);

                // 显示动态掷骰子图片后，改为显示单个图片
                chatItem.kind = 1;
            } else if (chatItem.kind == 1) {
                String url = "file:///android_asset/resources/images/dice/" + chatItem.text + "_static.png";
                Glide.with(context).load(url).into(dice);
            }
        } else if (chatItem.kind == 4) { // 图片
            imageLinearlayout.setVisibility(View.VISIBLE);

            // The failure icon is hidden before the status check because the holder is reused;
            // only a FAILED status shows it again.
            imageFailedImage.setVisibility(View.GONE);
            if (chatItem.status == Message.SentStatus.FAILED.getValue()) {
                imageFailedImage.setVisibility(View.VISIBLE);
            }

            if (chatItem.text == null) {
                return;
            }

            // The image URL is captured so the tap listener can pass it on after this bind has
            // returned.
            final String imageUrl = chatItem.text;
            Uri uri = Uri.parse(imageUrl);
            image.setImageURI(uri);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context == null) {
                        return;
                    }

                    ((ChatActivity)context).hideKeyboard();
                    // After the activity hides the keyboard, the image URL is posted to the shared
                    // handler as obj with what 105.
                    android.os.Message newMessage = ChatSendViewHolder.this.handler.obtainMessage();
                    newMessage.what = 105;
                    newMessage.obj = imageUrl;
                    ChatSendViewHolder.this.handler.sendMessage(newMessage);
                }
            });

            // 显示操作菜单
            if (context != null) {
                // The image, voice and video menus offer only recall, so id 0 means recall in
                // their callbacks.
                final ListActionPopup actionPopup = new ListActionPopup(context);
                ArrayList<String> actions = new ArrayList<>();
                actions.add("撤回");

                actionPopup.attachTo(image, actions, new ListActionPopup.ActionCallback() {
                    @Override
                    public boolean allowShow(View view, View root, int offset) {
                        return true;
                    }

                    @Override
                    public void onItemSelected(View view, int position, int id) {
                        if (id == 0) {
                            if (context == null) {
                                return;
                            }

                            ChatActivity activity = (ChatActivity)context;
                            if (chatItem.messageId != null && !chatItem.messageId.isEmpty()) {
                                activity.fetchRecalledMessage(Integer.parseInt(chatItem.messageId));
                            } else {
                                CommonUtils.showToast(context,"消息撤回失败", 2);
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } else if (chatItem.kind == 5) { // 语音
            // Voice uses the shared bubble container with the default send background.
            chatItemLayout.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setVisibility(View.VISIBLE);

            voiceTimeLayout.setVisibility(View.VISIBLE);
            chatItemLayoutContent.setBackground(context.getResources().getDrawable(R.drawable.chat_send_bg));

            // For voice items, state carries the duration text shown in the time label.
            voiceTimeTv.setText(chatItem.state);
            ViewGroup.LayoutParams params = voiceTimeLayout.getLayoutParams();
            // LayoutParams.width is in pixels, so bubbleWidth must already be a pixel value, or
            // MATCH_PARENT or WRAP_CONTENT.
            params.width = chatItem.bubbleWidth;

            // playing selects the animated or the static Fresco icon, so binding again after the
            // playing flag changes swaps the icon.
            if (chatItem.playing) {
                setVoiceAnimatedIcon();
            } else {
                setVoiceStaticIcon();
            }

            // The item id is captured for the tap, which posts what 100 with arg1 set to this id
            // and arg2 set to 0.
            final int voiceId = chatItem.id;

            chatItemLayoutContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This listener stays on the container after later binds of other kinds. Every
                    // bind hides voiceTimeLayout and only voice shows it again, so a leftover
                    // listener returns here without posting.
                    if (voiceTimeLayout.getVisibility() == View.GONE) {
                        return;
                    }

                    android.os.Message newMessage = ChatSendViewHolder.this.handler.obtainMessage();
                    newMessage.what = 100;
                    newMessage.arg1 = voiceId;
                    newMessage.arg2 = 0;
                    ChatSendViewHolder.this.handler.sendMessage(newMessage); // 播放语音
                }
            });

            // 显示操作菜单
            if (context != null) {
                final ListActionPopup actionPopup = new ListActionPopup(context);
                ArrayList<String> actions = new ArrayList<>();
                actions.add("撤回");

                actionPopup.attachTo(chatItemLayoutContent, actions, new ListActionPopup.ActionCallback() {
                    @Override
                    public boolean allowShow(View view, View root, int offset) {
                        return true;
                    }

                    @Override
                    public void onItemSelected(View view, int position, int id) {
                        if (id == 0) {
                            if (context == null) {
                                return;
                            }

                            ChatActivity activity = (ChatActivity)context;
                            if (chatItem.messageId != null && !chatItem.messageId.isEmpty()) {
                                activity.fetchRecalledMessage(Integer.parseInt(chatItem.messageId));
                            } else {
                                CommonUtils.showToast(context,"消息撤回失败", 2);
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {
                    }
                });
            }
        } else if (chatItem.kind == 6) { // 礼物
            // Gift rows use giftView as their own bubble and leave the shared text container
            // hidden.
            giftView.setVisibility(View.VISIBLE);

            Glide.with(context).load(chatItem.giftUrl).into(giftIcon);

            // With no title1 the title is built from name and count, e.g. giftName "玫瑰" and
            // count 3 give "送你玫瑰×3".
            String title = (chatItem.title1 == null || chatItem.title1.isEmpty()) ?
                    new StringBuilder("送你").append(chatItem.giftName).append("×").append(chatItem.giftNum).toString() :
                    chatItem.title1;
            // A non-empty title1 is shown unchanged; otherwise the built "送你" title is used.
            giftTitle.setText(title);
            // The blessing line is shown only for non-empty text and is hidden otherwise, so a
            // reused holder does not keep an old blessing visible.
            if (chatItem.text != null && !chatItem.text.isEmpty()) {
                giftBless.setVisibility(View.VISIBLE);
                giftBless.setText(chatItem.text);
            } else {
                giftBless.setVisibility(View.GONE);
            }

            // giftRet1 is the left tip and giftRet2 the value shown beside it.
            String tips = chatItem.giftRet1;
            String info = chatItem.giftRet2;

            boolean hasGiftInfo = false;
            // The bottom strip needs both values non-empty. hasGiftInfo then also gates the custom
            // info colours below.
            if (tips != null && !tips.isEmpty() && info != null && !info.isEmpty()) {
                giftBottom.setVisibility(View.VISIBLE);
                giftInfoLeft.setText(tips);

                giftInfo.setText(info);

                hasGiftInfo = true;
            } else {
                giftBottom.setVisibility(View.GONE);
            }

            boolean hasCustomLayout = false;
            // For gifts the custom bubble is gated on a non-empty label, not on state as for
            // text.
            if (chatItem.label != null && !chatItem.label.isEmpty() && context != null
                    && ((ChatActivity)context).myBubbleBitmap != null
                    && ((ChatActivity)context).myBubbleChunk != null && ((ChatActivity)context).myBubblePadding != null) {
                // As with text, a transparent colour and then the nine-patch are applied, but here
                // both go on giftView itself, so the nine-patch replaces the colour.
                giftView.setBackgroundColor(Color.parseColor("#00000000"));
                NinePatchDrawable drawable = new NinePatchDrawable(chatItemContentText.getResources(),
                        ((ChatActivity)context).myBubbleBitmap,
                        ((ChatActivity)context).myBubbleChunk, ((ChatActivity)context).myBubblePadding, null);
                giftView.setBackground(drawable);

                LinearLayout.LayoutParams newLayout = new LinearLayout.LayoutParams(giftView.getLayoutParams());
                newLayout.setMargins(0, 0 ,0 ,0);
                giftView.setLayoutParams(newLayout);

                if (((ChatActivity) context).myBubbleColor1 != null && !((ChatActivity) context).myBubbleColor1.isEmpty()) {
                    giftTitle.setTextColor(Color.parseColor(((ChatActivity) context).myBubbleColor1));
                }

                // Colour 2 is for the left tip and colour 3 for the info value. Both must be
                // non-empty, and the strip shown, before either is applied.
                if (hasGiftInfo && ((ChatActivity) context).myBubbleColor2 != null && !((ChatActivity) context).myBubbleColor2.isEmpty()
                        && ((ChatActivity) context).myBubbleColor3 != null && !((ChatActivity) context).myBubbleColor3.isEmpty()) {
                    giftInfoLeft.setTextColor(Color.parseColor(((ChatActivity) context).myBubbleColor2));
                    giftInfo.setTextColor(Color.parseColor(((ChatActivity) context).myBubbleColor3));
                }

                hasCustomLayout = true;
            }

            if (!hasCustomLayout) {
                // Without a custom bubble, only a bottom padding of 7 dp is set, and left, top and
                // right padding become 0.
                giftView.setPadding(0, 0, 0, CommonUtils.dpToPx(context, 7));
            }
        } else if (chatItem.kind == 7) { // 群组邀请
            invitationViewLayout.setVisibility(View.VISIBLE);

            // For invitations label carries the avatar URL, text the display name and
            // state the room id.
            Uri uri = Uri.parse(chatItem.label);
            chatInvitationHeader.setImageURI(uri);
            chatInvitationName.setText(chatItem.text);

            // The room id is captured from state for the join button.
            final String roomId = chatItem.state;
            chatInvitationJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is sent when roomId is null; otherwise joinChatRoom fires with a map
                    // that holds only roomId.
                    if (roomId != null && context != null) {
                        ChatActivity activity = (ChatActivity)context;

                        HashMap<String, Object> params = new HashMap<>();
                        params.put("roomId", roomId);
                        activity.wxInstance.fireGlobalEventCallback("joinChatRoom", params);
                    }
                }
            });
        } else if (chatItem.kind == 8) { // 红包
            chatItemLayoutRed.setVisibility(View.VISIBLE);

            String red = chatItem.text; // 红包的ID
            int subType = chatItem.relationType; // 星空红包、口令红包
            String nick = chatItem.label;
            String status = chatItem.state; // 红包的状态（1已过期、2已领取）
            // A null label shows the default name "红包". A null state is read as empty, which
            // counts as neither expired nor opened.
            if (nick == null) {
                nick = "红包";
            }

            if (status == null) {
                status = "";
            }

            // relationType picks the packet type text; any value other than 0 or 1 sets no text
            // here.
            if (subType == 0) {
                chatRedType.setText("星空红包");
            } else if (subType == 1) {
                chatRedType.setText("口令红包");
            }

            chatRedName.setText(nick);

            // Only status "2" loads the opened packet image. Status "1" keeps the closed image but
            // is dimmed the same way as "2".
            if (status.equals("2")) { // 已领取
                Glide.with(context).load(R.mipmap.red_packet_opened).into(chatRedImage);
            } else {
                Glide.with(context).load(R.mipmap.red_packet).into(chatRedImage);
            }

            if (status.equals("1") || status.equals("2")) {
               chatItemLayoutRed.setBackgroundResource(R.drawable.chat_send_red_selected_bg);
               chatRedImage.setAlpha(0.6f);
               // Alpha 102 of 255 is 40% white, used for the dimmed name and type. In the active
               // case, the name is full white and the type 153 (60%). The separator goes from 51
               // (20%) in the active case to 20 (about 8%) when dimmed.
               chatRedName.setTextColor(Color.argb(102, 255, 255, 255));

               chatRedTips.setText(status.equals("1") ? "已过期" : "已领取");
               chatRedTips.setVisibility(View.VISIBLE);
                chatRedType.setTextColor(Color.argb(102, 255, 255, 255));
                chatRedSepa.setBackgroundColor(Color.argb(20, 255, 255, 255));
            } else {
               chatItemLayoutRed.setBackgroundResource(R.drawable.chat_send_red_bg);
               chatRedImage.setAlpha(1.0f);
               chatRedName.setTextColor(Color.rgb(255, 255, 255));
               chatRedTips.setVisibility(View.GONE);
                chatRedType.setTextColor(Color.argb(153, 255, 255, 255));
                chatRedSepa.setBackgroundColor(Color.argb(51, 255, 255, 255));
            }

            // Tapping passes the packet id to ChatActivity.notifyPacketTap whatever the status; a
            // null id does nothing.
            chatItemLayoutRed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (red != null) {
                        ChatActivity activity = ((ChatActivity)context);
                        activity.notifyPacketTap(red); // 打开红包
                    }
                }
            });
        } else if (chatItem.kind == 10) { // 结婚
            marriageViewLayout.setVisibility(View.VISIBLE);
            chatMarriageGift.setVisibility(View.VISIBLE);

            // text carries the proposal record id, title1 the purchased item shown in the tips,
            // and peerAvatar the image shown in the gift view.
            final String recordId = chatItem.text;
            final String loverNick = chatItem.label;
            // label is the partner's nickname; a null value is printed as "null".
            chatMarriageName.setText(loverNick + "，我们在一起吧~");
            // The bought item is concatenated into the tips; for example, title1 "钻戒" gives
            // "我购买了钻戒，向你求婚".
            chatMarriageTips.setText(new StringBuilder("我购买了").append(chatItem.title1).append("，向你求婚").toString());

            Uri thumbnailUri = Uri.parse(chatItem.peerAvatar);
            chatMarriageGift.setImageURI(thumbnailUri);

            // The whole card and its button both call fireSyncProposal with the same record id,
            // and neither does anything when the id is null.
            marriageViewLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordId != null) {
                        ((ChatActivity)context).fireSyncProposal(recordId); // 同步结婚
                    }
                }
            });

            chatMarriageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordId != null) {
                        ((ChatActivity)context).fireSyncProposal(recordId); // 同步结婚
                    }
                }
            });

            String extra = chatItem.state;
            if (extra == null) {
                extra = "";
            }

            String detail = chatItem.title2;
            // state sets the button text: 1 agreed, 2 refused, 3 expired, 4 invalid, and anything
            // else, including empty, waiting. For 3, title2 is inserted; for example, "24小时" gives
            // "超过24小时，已过期".
            if (extra.equals("1")) {
                chatMarriageButton.setText("已同意");
            } else if (extra.equals("2")) {
                chatMarriageButton.setText("已拒绝");
            } else if (extra.equals("3")) {
                chatMarriageButton.setText("超过" + detail + "，已过期");
            } else if (extra.equals("4")) {
                chatMarriageButton.setText("已失效");
            } else {
                chatMarriageButton.setText("等待对方确认");
            }
        } else if (chatItem.kind == 11) { // 离婚
            divorceViewLayout.setVisibility(View.VISIBLE);

            // text is the divorce record id that both buttons send as divorceId. label is the
            // partner nickname, and title2 the time limit shown in the tips.
            final String recordId = chatItem.text;
            final String loverNick = chatItem.label;
            chatDivorceName.setText(loverNick + "，我们分手吧~");
            chatDivorceTips.setText(chatItem.title2 + "没处理，将自动同意");

            // The confirm button fires syncDivorce and the cancel button fires cancelDivorce, each
            // with a map holding only divorceId; both do nothing when the id is null.
            chatDivorceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordId != null) {
                        ChatActivity activity = (ChatActivity)context;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("divorceId", recordId);
                        activity.wxInstance.fireGlobalEventCallback("syncDivorce", params); // 同步离婚
                    }
                }
            });

            chatCancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (recordId != null) {
                        ChatActivity activity = (ChatActivity)context;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("divorceId", recordId);
                        activity.wxInstance.fireGlobalEventCallback("cancelDivorce", params); // 撤销离婚
                    }
                }
            });

            String extra = chatItem.state;
            if (extra == null) {
                extra = "";
            }

            String detail = chatItem.title2;
            // The cancel button is hidden first and shown again only while the request is
            // unhandled, which is an empty state or "0". Those values match none of the branches
            // below, so the waiting text stays.
            chatCancelButton.setVisibility(View.GONE);

            if (extra.isEmpty() || extra.equals("0")) { // 未处理
                chatDivorceButton.setText("等待对方确认");
                chatCancelButton.setVisibility(View.VISIBLE);
            }

            if (extra.equals("1")) {
                chatDivorceButton.setText("已同意");
            } else if (extra.equals("2")) {
                chatDivorceButton.setText("已拒绝");
            } else if (extra.equals("3")) {
                // For state 3, title2 is inserted; for example, "7天" gives "超过7天，已自动离婚".
                chatDivorceButton.setText("超过" + detail + "，已自动离婚");
            } else if (extra.equals("4")) {
                chatDivorceButton.setText("已失效");
            } else if (extra.equals("5")) {
                chatDivorceButton.setText("已取消");
            }
        } else if (chatItem.kind == 13) { // 视频
            videoLinearlayout.setVisibility(View.VISIBLE);

            // Like the image row, the failure icon is reset on every bind and shown again only for
            // FAILED.
            videoFailedImage.setVisibility(View.GONE);
            if (chatItem.status == Message.SentStatus.FAILED.getValue()) {
                videoFailedImage.setVisibility(View.VISIBLE);
            }

            if (chatItem.text == null) {
                return;
            }

            // For video, text is the thumbnail URL, state the playback URL passed to
            // showVideoPlay, title2 the processing progress text, and tag the duration in seconds.
            final String thumbUrl = chatItem.text;
            final String url = chatItem.state;
            String progress = chatItem.title2;
            String seconds = chatItem.tag;

            Uri uri = Uri.parse(thumbUrl);
            video.setImageURI(uri);

            // For this type label and title1 carry the thumbnail width and height as
            // integer strings; parseInt throws NumberFormatException on null or non-numeric
            // values.
            int thumbWidth = Integer.parseInt(chatItem.label);
            int thumbHeight = Integer.parseInt(chatItem.title1);

            int height = 0; // 计算图片的高度
            int width = 0;
            int maxSize = 150;

            // The longer side is set to 150 dp and the other is scaled with integer division. 1920
            // x 1080 gives 150 x 84, 720 x 1280 gives 84 x 150, and a square takes the else branch
            // as 150 x 150.
            if (thumbWidth > thumbHeight) {
                width = maxSize;
                height = thumbHeight * maxSize / thumbWidth;
            } else {
                height = maxSize;
                width = thumbWidth * maxSize / thumbHeight;
            }

            // The outer layout gets only the pixel height; its width is left as it was.
            ViewGroup.LayoutParams params = videoLinearlayout.getLayoutParams();
            params.height = CommonUtils.dpToPx(context, height);
            videoLinearlayout.setLayoutParams(params);

            // One LayoutParams object, now sized width x height in pixels, is set on the
            // thumbnail, the play overlay, the duration area and the progress area, so all four
            // share it and take the same size.
            params = video.getLayoutParams();
            params.width = CommonUtils.dpToPx(context, width);
            params.height = CommonUtils.dpToPx(context, height);
            video.setLayoutParams(params);
            videoPlay.setLayoutParams(params);
            videoDurationArea.setLayoutParams(params);
            videoProgressArea.setLayoutParams(params);

            boolean processing = false;
            // A non-empty progress means the video is still processing: the progress text replaces
            // the play button, and progressVisible later blocks both playback and recall.
            if (progress != null && !progress.isEmpty()) {
                videoProgressArea.setVisibility(View.VISIBLE);
                videoProgress.setText(progress);
                videoPlay.setVisibility(View.GONE);
                processing = true;
            } else {
                videoProgressArea.setVisibility(View.GONE);
                videoPlay.setVisibility(View.VISIBLE);
            }

            // 设置秒数
            if (seconds != null && !seconds.isEmpty()) {
                videoDuration.setVisibility(View.VISIBLE);
                // 格式化为 mm:ss
                String playTime;
                if (seconds.isEmpty()) {
                    playTime = "";
                } else {
                    // The duration must be a decimal int string. For example, 125 gives 2 minutes
                    // and 5 seconds, shown as "02:05"; 3725 gives "62:05", because minutes are not
                    // wrapped into hours.
                    int totalSeconds = Integer.parseInt(seconds);
                    int minutes = totalSeconds / 60;
                    int remainSeconds = (totalSeconds - minutes * 60) % 60;
                    playTime = (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":"
                            + (remainSeconds < 10 ? "0" + remainSeconds : String.valueOf(remainSeconds));
                }
                videoDuration.setText(playTime);
            } else {
                videoDuration.setVisibility(View.GONE);
            }

            // Copied into a final local so the tap listener and the menu callbacks can capture the
            // processing state of this bind.
            final boolean progressVisible = processing;
            // A tap opens playback by firing showVideoPlay with the URL from state, unless the
            // video is still processing.
            video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (progressVisible) {
                        return;
                    }

                    ChatActivity activity = (ChatActivity)context;
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("url", url);
                    activity.wxInstance.fireGlobalEventCallback("showVideoPlay", params);
                }
            });

            // 显示操作菜单
            String messageId = chatItem.messageId;
            // The recall menu is attached only when messageId is non-null. allowShow keeps it
            // closed while processing, and the recall action checks progressVisible again before
            // requesting.
            if (context != null && messageId != null) {
                final ListActionPopup actionPopup = new ListActionPopup(context);
                ArrayList<String> actions = new ArrayList<>();
                actions.add("撤回");

                actionPopup.attachTo(video, actions, new ListActionPopup.ActionCallback() {
                    @Override
                    public boolean allowShow(View view, View root, int offset) {
                        return !progressVisible;
                    }

                    @Override
                    public void onItemSelected(View view, int position, int id) {
                        if (id == 0) {
                            if (context == null) {
                                return;
                            }

                            ChatActivity activity = (ChatActivity)context;
                            if (chatItem.messageId != null && !chatItem.messageId.isEmpty() && !progressVisible) {
                                activity.fetchRecalledMessage(Integer.parseInt(chatItem.messageId));
                            } else {
                                CommonUtils.showToast(context,"消息撤回失败", 2);
                            }
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        } else if (chatItem.kind == 15) { // 建立关系
            buildRelationLayout.setVisibility(View.VISIBLE);

            // For this type relationType is the relation id, tag the relation name, title2 the
            // left nickname, title1 the right nickname and text the operation id.
            int relationId = chatItem.relationType;
            // relationType here is an id that picks the background and the icon asset, not the Hi
            // type used by text rows.
            String relationName = chatItem.tag;
            String leftAvatar = chatItem.peerAvatar;
            String rightName = chatItem.title1;
            String leftName = chatItem.title2;
            String opId = chatItem.text;

            // relationId 1 to 6 each pick their own background; any other value, including 0 or a
            // negative one, uses the type 7 background.
            switch (relationId) {
                case 1:
                    buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type1);
                    break;
                case 2:
                    buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type2);
                    break;
                case 3:
                    buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type3);
                    break;
                case 4:
                    buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type4);
                    break;
                case 5:
                    buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type5);
                    break;
                case 6:
                    buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type6);
                    break;
                default:
                    buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type7);
                    break;
            }

            buildRelationLeftTips.setText(leftName);
            buildRelationRightTips.setText(rightName);
            // The relation name from tag sits between spaces; for example, "师徒" reads "邀请对方建立 师徒
            // 关系".
            buildRelationTips.setText("邀请对方建立 " + relationName + " 关系");

            Uri leftUri = Uri.parse(leftAvatar);
            buildRelationLeftAvator.setImageURI(leftUri);

            // The right avatar comes from avatar, the same URL as the sender header; the left
            // one comes from peerAvatar.
            Uri rightUri = Uri.parse(chatItem.avatar);
            buildRelationRightAvator.setImageURI(rightUri);

            // The relation icon is an asset loaded by path; for example, relationId 3 loads
            // resources/images/relation/b_3.png.
            Drawable drawable = CommonUtils.loadAssetDrawable(context, "resources/images/relation/b_" + relationId + ".png");
            buildRelationIcon.setImageDrawable(drawable);

            String status = chatItem.state; // 状态 1/2/3/4
            if (status == null) {
                status = "";
            }

            // The button fires syncBuildRelation with opId whatever the status; a null text sends
            // nothing.
            buildRelationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opId != null) {
                        ChatActivity activity = (ChatActivity)context;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("opId", opId);
                        activity.wxInstance.fireGlobalEventCallback("syncBuildRelation", params); // 同步建立关系
                    }
                }
            });

            // State 1 to 4 give the final texts. Anything else, including a null state read as
            // empty, shows the waiting text.
            if (status.equals("1")) {
                buildRelationButton.setText("已同意");
            } else if (status.equals("2")) {
                buildRelationButton.setText("已拒绝");
            } else if (status.equals("3")) {
                buildRelationButton.setText("已过期");
            } else if (status.equals("4")) {
                buildRelationButton.setText("已失效");
            } else {
                buildRelationButton.setText("等待对方确认");
            }
        } else if (chatItem.kind == 16) { // 解除关系
            // Dissolving a relation reuses the divorce layout; text carries the operation id
            // and title1 the relation title. The divorce row's cancel button is not part of it.
            divorceViewLayout.setVisibility(View.VISIBLE);
            chatCancelButton.setVisibility(View.GONE);

            // title1 fills the relation name inside the brackets, and title2 is the time limit
            // used in the tips and the expired text. For example, state 3 with "3天" gives
            // "超过3天，已自动解除关系".
            final String loverNick = chatItem.label;
            String title = chatItem.title1;
            String expire = chatItem.title2;
            String opId = chatItem.text; // 解除关系的id

            chatDivorceName.setText(loverNick + "，我们解除【" + title + "】关系吧");
            chatDivorceTips.setText(expire + "没处理，将自动同意");

            // The shared divorce button gets a new listener here, which fires syncDissolveRelation
            // with opId in place of the divorce event.
            chatDivorceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (opId != null) {
                        ChatActivity activity = (ChatActivity)context;
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("opId", opId);
                        activity.wxInstance.fireGlobalEventCallback("syncDissolveRelation", params); // 同步解除关系
                    }
                }
            });

            String status = chatItem.state;
            if (status == null) {
                status = "";
            }

            if (status.equals("1")) {
                chatDivorceButton.setText("已同意");
            } else if (status.equals("2")) {
                chatDivorceButton.setText("已拒绝");
            } else if (status.equals("3")) {
                chatDivorceButton.setText("超过" + expire + "，已自动解除关系");
            } else if (status.equals("4")) {
                chatDivorceButton.setText("已失效");
            } else {
                chatDivorceButton.setText("等待对方确认");
            }
        }
    }

    // 动态图标
    public void setVoiceAnimatedIcon() {
        // Builds a Fresco controller for the animated send-voice drawable with auto-play on, so
        // the icon animates once the controller is set. bindMessage calls this when the item is
        // playing.
        Uri uri = CommonUtils.getResourceUri(context, R.drawable.msg_voice_send);
        AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder().setUri(uri);
        builder.setAutoPlayAnimations(true);
        AbstractDraweeController animatedController = builder.build();
        voiceDraweeView.setController(animatedController);
    }

    // 静态图标
    public void setVoiceStaticIcon() {
        // Sets a controller for the static mipmap icon on the same view, replacing whichever
        // controller was there before.
        Uri uri = CommonUtils.getResourceUri(context, R.mipmap.chat_voice_send);
        AbstractDraweeController currentController = Fresco.newDraweeControllerBuilder().setUri(uri).build();
        voiceDraweeView.setController(currentController);
    }
}

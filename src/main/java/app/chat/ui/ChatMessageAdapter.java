/*
 * Binds a list of ChatItem records to chat rows in a ListView, choosing one of three row layouts
 * by item.side: 0 for messages from the other user, 1 for the user's own messages and 3 for
 * profile and notice rows. Rows from the other user are filled inline here. Every content section
 * is hidden first, then the branch for item.kind shows and fills its own section and attaches
 * click listeners that carry ids taken from the item. Sent rows are bound by
 * ChatSendViewHolder.bindMessage and profile rows by ChatProfileViewHolder. getView stores a weak
 * reference to each sent or received row in item.viewRef, which refreshVoiceState later reads to
 * reset a voice icon without rebinding. Custom bubbles and link detection read state from the
 * hosting ChatActivity and from RongChatManager.
 */
package app.chat.ui;

import com.chat.BlueLinkSpan;
import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.alibaba.weex.WXApplication;
import com.chat.ChatAcceptViewHolder;
import com.chat.ChatActivity;
import com.chat.ChatProfileViewHolder;
import com.chat.ChatSendViewHolder;
import com.dalrilin.meetinstarry.R;

import app.chat.RongChatManager;
import sdk.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter over a list owned by the caller. Each position becomes one row whose layout and holder
 * depend on the item's side, and whose visible content depends on the item's kind.
 */
public class ChatMessageAdapter extends BaseAdapter {

    /**
     * The backing list is held by reference, not copied. getView also writes into it when a dice
     * item's kind changes from 2 to 1, so that change is visible to the list's owner.
     */
    public List<ChatItem> messages;
    /**
     * Handed to every new view holder when a row is first inflated.
     */
    public Context context;
    /**
     * Passed unchanged to the send and accept view holders. Profile holders are built without it.
     */
    public Handler handler;
    /**
     * Built once from the constructor's context and used for every row inflation.
     */
    public LayoutInflater inflater;


    /**
     * Stores the three arguments and builds the inflater. No rows exist until the list view starts
     * calling getView.
     */
    public ChatMessageAdapter(Context mContext, List<ChatItem> list,
                              Handler mHandler) {
        handler = mHandler;
        context = mContext;
        messages = list;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Resets the voice icon on the row last bound to item, without rebinding the list. It returns
     * quietly when the item was never bound (viewRef is null) or when the row view has already
     * been collected. The tag is cast by side: side 1 expects a ChatSendViewHolder and side 0 a
     * ChatAcceptViewHolder. Any other side leaves the row unchanged, and profile rows never set
     * viewRef.
     */
    public void refreshVoiceState(ChatItem item)
    {
        WeakReference<View> ref = item.viewRef;
        if(ref == null){
            return;
        }
        View view = ref.get();
        if(view == null){
            return;
        }
        // item type 1: sent message, 0: received message
        switch (item.side)
        {
            case 1:
                ChatSendViewHolder sendViewHolder = (ChatSendViewHolder) view.getTag();
                sendViewHolder.setVoiceStaticIcon();
                break;
            case 0:
                ChatAcceptViewHolder holder = (ChatAcceptViewHolder) view.getTag();
                holder.loadVoiceAcceptMipmap();
                break;
        }
    }


    /**
     * Reads the shared list's live size on every call.
     */
    @Override
    public int getCount() {
        return this.messages.size();
    }

    @Override
    public Object getItem(int position) {
        return this.messages.get(position);
    }

    /**
     * The position doubles as the id, so an id follows the slot rather than the message when items
     * are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType returns item.side directly, so every type must stay within 0..3 or
        // ListView's recycler goes out of range. Types 0, 1 and 3 have layouts below.
        return 4;
    }

    /**
     * Because side is the recycle bucket, a convertView handed to getView always comes from a row
     * of the same side, so the tag cast in each branch matches the holder type stored there.
     */
    @Override
    public int getItemViewType(int position) {
        ChatItem item = this.messages.get(position);
        return item.side;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null entry gets no view at all.
        ChatItem item = this.messages.get(position);
        if (null == item) {
            return null;
        }

        int ntype = this.messages.get(position).side;
        View inner_view;
        switch (ntype) {
            case 0: // received message
                ChatAcceptViewHolder holder;
                // New rows are inflated without a parent and carry their holder as the view tag.
                // Recycled rows reuse that same holder.
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.item_chat_accept, null);
                    holder = new ChatAcceptViewHolder(this.context, convertView, this.handler);
                    convertView.setTag(holder);
                } else {
                    holder = (ChatAcceptViewHolder) convertView.getTag();
                }
                // A recycled row may still show sections from any earlier kind. Every top-level
                // section is therefore hidden here, and each kind branch below turns on only its
                // own sections. Inner parts, such as the gift bottom bar or the divorce buttons,
                // are set inside their branches.
                holder.chatItemContentText.setVisibility(View.GONE);
                holder.chatItemLayoutContent.setVisibility(View.GONE);
                holder.chatItemLayout.setVisibility(View.GONE);
                holder.chatItemLayoutRed.setVisibility(View.GONE);
                holder.chatRedTips.setVisibility(View.GONE);
                holder.hello.setVisibility(View.GONE);
                holder.hello_lamp.setVisibility(View.GONE);
                holder.dice.setVisibility(View.GONE);
                holder.image.setVisibility(View.GONE);
                holder.voiceTimeLayout.setVisibility(View.GONE);
                holder.voiceAlert.setVisibility(View.GONE);
                holder.giftView.setVisibility(View.GONE);
                holder.invitationViewLayout.setVisibility(View.GONE);
                holder.marriageViewLayout.setVisibility(View.GONE);
                holder.divorceViewLayout.setVisibility(View.GONE);
                holder.mChatImLayout.setVisibility(View.GONE);
                holder.videoView.setVisibility(View.GONE);
                holder.helloLayout.setVisibility(View.GONE);
                holder.buildRelationLayout.setVisibility(View.GONE);



                // Cleared on every binding so the holder starts each row with its menu flag off.
                holder.menuShowing = false;
                // Parsed once per binding. The build-relation branch further down reuses this same
                // Uri.
                Uri headUri = Uri.parse(item.avatar);
                holder.chatItemHeader.setImageURI(headUri);
                holder.chatItemHeader.setOnClickListener(new VisitUserPageClickListener(holder));
                // A frame image loads only when avatarFrame is set. Otherwise the Glide request on
                // the frame view is cleared, so a recycled row drops a frame it showed for another
                // sender.
                if (item.avatarFrame != null) {
                    Uri headFrameUri = Uri.parse(item.avatarFrame);
                    Glide.with(holder.chatItemHeaderLace).load(headFrameUri).into(holder.chatItemHeaderLace);
                } else {
                    Glide.with(holder.chatItemHeaderLace).clear(holder.chatItemHeaderLace);
                }

                // item.kind picks the content: 0 text, 1 and 2 dice, 4 image, 5 voice, 6 gift, 7
                // room invitation, 8 red packet, 10 marriage, 11 divorce, 12 room message, 13
                // video, 14 hello, 15 build relation and 16 break relation. Any other kind leaves
                // only the header and frame visible.
                switch (item.kind) {
                    case 0: // text
                        // With null text, a text item shows only the header, since every section
                        // stayed hidden.
                        if (null != item.text) {

                            holder.chatItemLayout.setVisibility(View.VISIBLE);
                            holder.chatItemLayoutContent.setVisibility(View.VISIBLE);
                            holder.chatItemContentText.setVisibility(View.VISIBLE);

                            boolean chunkEnable = false;
                            // A custom bubble is used only when item.state is non-empty and the
                            // ChatActivity has loaded all three nine-patch parts: bitmap, chunk
                            // and padding. If any is null, the default padding below applies
                            // instead.
                            if (null != item.state && !item.state.isEmpty()) {
                                // The bubble bitmap, chunk, padding and colours are read from the
                                // hosting activity and shared by every row that uses them.
                                ChatActivity chatActivity = (ChatActivity) holder.context;
                                if (null != chatActivity && chatActivity.otherBubbleBitmap != null &&
                                        chatActivity.otherBubbleChunk != null && chatActivity.otherBubblePadding != null) {
                                    chunkEnable = true;
                                    // The content layout's own background becomes fully
                                    // transparent, so only the nine-patch set on the text view
                                    // shows.
                                    holder.chatItemLayoutContent.setBackgroundColor(Color.parseColor("#00000000"));
                                    //.9IMG
                                    NinePatchDrawable baseDrawable = new NinePatchDrawable(holder.chatItemContentText.getResources(),
                                            chatActivity.otherBubbleBitmap, chatActivity.otherBubbleChunk, chatActivity.otherBubblePadding, null);
                                    holder.chatItemContentText.setBackground(baseDrawable);

                                    // A new LayoutParams copied from the current one adds a 5 dp
                                    // top margin. The default branch later sets topMargin back to
                                    // 0 on the live params object.
                                    LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(holder.chatItemLayoutContent.getLayoutParams());
                                    cp.setMargins(0, CommonUtils.dpToPx(holder.context, 5), 0, 0);
                                    holder.chatItemLayoutContent.setLayoutParams(cp);

                                    // The text colour comes from the activity's first bubble
                                    // colour string, parsed with Color.parseColor.
                                    if(null != chatActivity.otherBubbleColor1 && !chatActivity.otherBubbleColor1.isEmpty()){
                                        holder.chatItemContentText.setTextColor(Color.parseColor(chatActivity.otherBubbleColor1));
                                    }
                                }

                            }
                            if(!chunkEnable){
                                // A recycled row may still carry a custom bubble: the layout's
                                // background, text colour and margin come back.
                                holder.chatItemLayoutContent.setBackgroundResource(R.drawable.chat_accept_bg);
                                holder.chatItemContentText.setBackground(null);
                                holder.chatItemContentText.setTextColor(Color.parseColor("#161823"));
                                ((LinearLayout.LayoutParams) holder.chatItemLayoutContent.getLayoutParams()).topMargin = 0;
                                // Restores 12 dp left padding and 9 dp top and bottom padding,
                                // with none on the right. This replaces the padding a nine-patch
                                // background may have applied on a custom-bubble binding.
                                holder.chatItemContentText.setPadding(CommonUtils.dpToPx(holder.context, 12), CommonUtils.dpToPx(holder.context, 9),
                                        0, CommonUtils.dpToPx(holder.context, 9));
                            }

                            // Starts false for every binding. Only a whitelisted link below sets
                            // it, and it then chooses the movement method and the copy-menu
                            // anchor.
                            holder.hasLink = false;
                            // Spans go onto this copy rather than onto item.text. The copy menu
                            // still receives the original item.text.
                            SpannableString spannableString = SpannableString.valueOf(item.text);
                            // When the whole text both starts with "[" and ends with "]", one
                            // trailing space is appended before any spans are added. For example,
                            // "[ok]" is displayed as "[ok] ", five characters long.
                            if (spannableString.toString().startsWith("[") && spannableString.toString().endsWith("]")) {
                                spannableString = SpannableString.valueOf(spannableString.toString() + " ");
                            }

                            // without the expression map the text is shown as it is
                            SpannableString displayText = spannableString;
                            if (null != WXApplication.instance.getExpressionMap()
                                    && null != WXApplication.instance.getExpressionMap().keySet()) {
                                Pattern pattern = ChatAcceptViewHolder.BRACKET_PATTERN;
                                Matcher matcher = pattern.matcher(spannableString);

                                // Each match is a candidate face code. Its start and end mark the
                                // range an image span would cover in spannableString.
                                while (matcher.find()) {
                                    String faceText = matcher.group(0);
                                    int start = matcher.start();
                                    int end = matcher.end();

                                    // Matches of 8 or more characters are skipped. A 7-character
                                    // match such as "[abcde]" can become an image, while a
                                    // 9-character one stays as text.
                                    if ((end - start) >= 8) {
                                        continue;
                                    }

                                    // The map links face text to a drawable resource id. A face
                                    // that is missing from the map stays as plain text.
                                    if (WXApplication.instance.getExpressionMap().containsKey(faceText)) {
                                        int faceResource = WXApplication.instance.getExpressionMap()
                                                .get(faceText);
                                        // The resource is decoded again for every match, including
                                        // repeated faces in the same message.
                                        Bitmap bitmap_tmp = BitmapFactory.decodeResource(WXApplication.instance.getResources(), faceResource);
                                        if (null != bitmap_tmp) {
                                            int width = bitmap_tmp.getWidth();
                                            int height = bitmap_tmp.getHeight();

                                                // Every face is scaled to 80 by 80 pixels whatever
                                                // its source ratio. For a 120 x 100 source the
                                                // factors are 80/120 ≈ 0.667 and 80/100 = 0.8, and
                                                // both sides end at 80.
                                                int desiredWidth = 80;
                                                Matrix matrixExp = new Matrix();
                                                matrixExp.postScale(desiredWidth / (float) width, desiredWidth / (float) height);

                                                // createBitmap with the matrix returns the scaled
                                                // bitmap. It is filtered because the last argument
                                                // is true, and bitmap_tmp is reassigned to it.
                                                bitmap_tmp = Bitmap.createBitmap(bitmap_tmp, 0, 0, width, height, matrixExp, true);

                                                // The span covers exactly the matched range, start
                                                // inclusive and end exclusive, and the characters
                                                // under it stay in the string.
                                                CenteredImageSpan span = new CenteredImageSpan(holder.context, bitmap_tmp);
                                                spannableString.setSpan(span, start, end,
                                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        }
                                    }

                                }

                                // Link detection runs only when the chat's intimacy has reached
                                // RongChatManager.getInstance().linkIntimacyLimit. A negative value turns it off for
                                // everyone. The host context must be a ChatActivity or this cast
                                // throws.
                                if (((ChatActivity) holder.context).intimacy >= RongChatManager.getInstance().linkIntimacyLimit
                                && RongChatManager.getInstance().linkIntimacyLimit >= 0) {
                                    // The pattern finds addresses starting with http, https, ftp
                                    // or ftps. Each hit is then parsed by java.net.URL, and one
                                    // that fails to parse is skipped.
                                    final String regex = "(ht|f)tp(s?)\\:\\/\\/[0-9a-zA-Z]([-.\\w]*[0-9a-zA-Z])*(:(0-9)*)*(\\/?)([a-zA-Z0-9\\-\\.\\?\\,\\'\\/\\\\&%\\+\\$#_=]*)?";
                                    final Pattern pattern_link = Pattern.compile(regex);
                                    // Runs over the same SpannableString that already carries face
                                    // spans, so link spans and face spans end up on one object.
                                    final Matcher matcher_link = pattern_link.matcher(spannableString);
                                    while (matcher_link.find()) {
                                        int start = matcher_link.start();
                                        int end = matcher_link.end();
                                        String link = matcher_link.group();
                                        URL get_url;
                                        try{
                                            get_url = new URL(link);
                                        }catch (MalformedURLException ex){
                                            continue;
                                        }

                                        // A click span and a colour span are attached only when
                                        // the host passes RongChatManager.isWhitelistedHost.
                                        // Attaching one sets holder.hasLink, which decides the
                                        // movement method and the copy-menu anchor below.
                                        if (RongChatManager.getInstance().isWhitelistedHost(get_url.getHost())){
                                            // Both spans use EXCLUSIVE_INCLUSIVE, so text inserted
                                            // right at a link's end would join the span. The
                                            // colour 0xFF97E8FC is fully opaque.
                                            spannableString.setSpan(new UrlClickSpan(holder, link), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                            spannableString.setSpan(new ForegroundColorSpan(0xFF97E8FC), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                                            holder.hasLink = true;
                                        }
                                    }
                                }

                                displayText = spannableString;
                            }
                            // Set outside the map check, so the text is still shown when the
                            // expression map is absent.
                            holder.chatItemContentText.setText(displayText);
                            if(holder.hasLink){
                                holder.chatItemContentText.setMovementMethod(LinkMovementMethod.getInstance());
                            }

                            //复制
                            if(null != holder.context){
                                // A new popup is built on every binding with a single entry, "复制"
                                // (copy). The listener is given item.text, without the extra
                                // trailing space added for display.
                                ListActionPopup c = new ListActionPopup(holder.context);
                                ArrayList<String> arr = new ArrayList<>();
                                arr.add("复制");
                                // With links present the menu attaches to the text view itself.
                                // Otherwise it attaches to the surrounding content layout.
                                c.attachTo(holder.hasLink?holder.chatItemContentText:holder.chatItemLayoutContent,
                                        arr, new CopyMenuListener(holder, item.text));
                            }

                            // relationType above 0 adds a greeting icon whose resource comes from
                            // the activity, called with false as its first argument. Only
                            // icon_lamp goes to the hello_lamp view; any other result goes to the
                            // hello view.
                            if (item.relationType > 0) {
                                if(null != holder.context){
                                    int hiRes = ((ChatActivity)holder.context).getHiIconRes(false, item.relationType);
                                    if(hiRes == R.drawable.icon_lamp){
                                        holder.hello_lamp.setVisibility(View.VISIBLE);
                                        holder.hello_lamp.setImageResource(hiRes);
                                    }else{
                                        holder.hello.setVisibility(View.VISIBLE);
                                        holder.hello.setImageResource(hiRes);
                                    }

                                }

                            }


                        }
                        break;
                    // Kind 2 falls through into the kind 1 block and branches on kind inside it,
                    // so both share the visibility step and the null check.
                    case 2: // animated dice
                    case 1: { // static dice
                        holder.dice.setVisibility(View.VISIBLE);
                        if(item.text != null){
                            if (item.kind == 2) {
                                // Text "dice_1" to "dice_6" picks the matching drawable. Any other
                                // text leaves dice_id at 0, and that value is still passed to
                                // getResourceUri.
                                int dice_id = 0;
                                if (item.text.equals("dice_1")) {
                                    dice_id = R.drawable.dice_1;
                                } else if (item.text.equals("dice_2")) {
                                    dice_id = R.drawable.dice_2;
                                } else if (item.text.equals("dice_3")) {
                                    dice_id = R.drawable.dice_3;
                                } else if (item.text.equals("dice_4")) {
                                    dice_id = R.drawable.dice_4;
                                } else if (item.text.equals("dice_5")) {
                                    dice_id = R.drawable.dice_5;
                                } else if (item.text.equals("dice_6")) {
                                    dice_id = R.drawable.dice_6;
                                }

                                // The drawable resource becomes a Uri for Fresco. Autoplay starts
                                // the animation as soon as the controller is attached to the view.
                                Uri uri = CommonUtils.getResourceUri(holder.context, dice_id);
                                PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
                                builder.setUri(uri);
                                builder.setAutoPlayAnimations(true);
                                DraweeController controller = builder.build();
                                holder.dice.setController(controller);

                                // play the animation only once, afterwards show the static dice
                                this.messages.get(position).kind = 1;
                            } else {
                                Glide.with(holder.context).load("file:///android_asset/resources/images/dice/" + item.text + "_static.png")
                                        .into(holder.dice);
                            }
                        }
                    }
                    break;
                    case 4: { // image
                        // Shown whenever kind is 4. The text is the image URL, used both to
                        // display the image and by the opener listener.
                        holder.image.setVisibility(View.VISIBLE);
                        if(item.text != null){
                            String imageUrl = item.text;
                            Uri imageUri = Uri.parse(imageUrl);
                            holder.image.setImageURI(imageUri);
                            holder.image.setOnClickListener(new ChatOpenClickListener(holder, imageUrl));
                        }
                    }
                    break;
                    case 5: { // voice
                        // A voice message uses the same content layout as text, with the default
                        // accept bubble drawable applied again on every binding.
                        holder.chatItemLayout.setVisibility(View.VISIBLE);
                        holder.chatItemLayoutContent.setVisibility(View.VISIBLE);
                        holder.voiceTimeLayout.setVisibility(View.VISIBLE);

                        Drawable drawable = holder.context.getResources().getDrawable(R.drawable.chat_accept_bg);
                        holder.chatItemLayoutContent.setBackground(drawable);


                        // The voice alert is shown when item.listened is 0.
                        if (item.listened == 0) {
                            holder.voiceAlert.setVisibility(View.VISIBLE);
                        }
                        // For voice items, item.state is displayed as the time label.
                        holder.voiceTimeTv.setText(item.state);

                        ViewGroup.LayoutParams params = holder.voiceTimeLayout.getLayoutParams();
                        // The voice bubble's width comes from item.bubbleWidth, so longer clips can be
                        // drawn wider. The params object is changed in place without calling
                        // setLayoutParams.
                        params.width = item.bubbleWidth;

                        // item.playing picks the animated drawable or the still icon.
                        // refreshVoiceState later sets the still icon on the bound row without a
                        // full rebind.
                        if (item.playing) {
                            holder.loadVoiceAcceptDrawable();
                        } else {
                            holder.loadVoiceAcceptMipmap();
                        }

                        int __id = item.id;
                        // The listener carries item.id, not the position, so it still targets
                        // the same message after the list shifts.
                        holder.chatItemLayoutContent.setOnClickListener(new VoiceAlertClickListener(holder, __id));
                    }
                    break;
                    case 6: { // gift
                        String giftUrl = item.giftUrl;
                        holder.giftView.setVisibility(View.VISIBLE);
                        // The gift icon loads by URL through Glide, using the holder's context.
                        Glide.with(holder.context).load(giftUrl)
                                .into(holder.giftIcon);
                        String giftTitle = item.title1;
                        // The title falls back to the built text when title1 is null or empty.
                        if(null == giftTitle || giftTitle.isEmpty()){
                            // Fallback title when title1 is empty. For example, giftName "Rose"
                            // and giftNum 3 give "送你Rose×3".
                            giftTitle = new StringBuilder().append("送你").append(item.giftName).append("×").append(item.giftNum).toString();

                        }
                        holder.giftTitle.setText(giftTitle);
                        String bless = item.text;
                        // The blessing line is set to shown or hidden on every binding, so a
                        // recycled card never keeps an old blessing.
                        if(null != bless && !bless.isEmpty()){
                            holder.giftBless.setVisibility(View.VISIBLE);
                            holder.giftBless.setText(bless);
                        }else{
                            holder.giftBless.setVisibility(View.GONE);
                        }
                        //布局底部信息
                        String infoLeft = item.giftRet1;
                        String infoRight = item.giftRet2;
                        boolean isShowBottom = false;
                        // The bottom bar needs both giftRet1 and giftRet2 to be non-empty.
                        // isShowBottom then lets a custom bubble recolour those two texts.
                        if(null != infoLeft && !infoLeft.isEmpty() && null != infoRight && !infoRight.isEmpty()){
                            isShowBottom = true;
                            holder.giftBottom.setVisibility(View.VISIBLE);
                            holder.giftInfoLeft.setText(infoLeft);
                            holder.giftInfo.setText(infoRight);
                        }else{
                            holder.giftBottom.setVisibility(View.GONE);
                        }
                        boolean chunkEnable = false;
                        // Same bubble rule as text messages, keyed on label for gifts, with zero
                        // margins instead of a 5 dp top margin.
                        if (null != item.label && !item.label.isEmpty()) {
                            ChatActivity chatActivity = (ChatActivity) holder.context;
                            if (null != chatActivity && chatActivity.otherBubbleBitmap != null &&
                                    chatActivity.otherBubbleChunk != null && chatActivity.otherBubblePadding != null) {
                                chunkEnable = true;
                                // The custom bubble goes on giftView itself. Its plain background
                                // becomes transparent before the nine-patch replaces it.
                                holder.giftView.setBackgroundColor(Color.parseColor("#00000000"));
                                NinePatchDrawable baseDrawable = new NinePatchDrawable(holder.chatItemContentText.getResources(),
                                        chatActivity.otherBubbleBitmap, chatActivity.otherBubbleChunk, chatActivity.otherBubblePadding, null);
                                holder.giftView.setBackground(baseDrawable);

                                LinearLayout.LayoutParams cp = new LinearLayout.LayoutParams(holder.giftView.getLayoutParams());
                                cp.setMargins(0, 0, 0, 0);
                                holder.giftView.setLayoutParams(cp);

                                if(null != chatActivity.otherBubbleColor1 && !chatActivity.otherBubbleColor1.isEmpty()){
                                    holder.giftTitle.setTextColor(Color.parseColor(chatActivity.otherBubbleColor1));
                                }
                                // The bottom texts are recoloured only when the bar is shown and
                                // both colour 2 and colour 3 are set. Colour 2 goes to the left
                                // text and colour 3 to the right.
                                if(isShowBottom){
                                    if(null != chatActivity.otherBubbleColor2 && !chatActivity.otherBubbleColor2.isEmpty()){
                                        if(null != chatActivity.otherBubbleColor3 && !chatActivity.otherBubbleColor3.isEmpty()){
                                            holder.giftInfoLeft.setTextColor(Color.parseColor(chatActivity.otherBubbleColor2));
                                            holder.giftInfo.setTextColor(Color.parseColor(chatActivity.otherBubbleColor3));
                                        }
                                    }

                                }
                            }

                        }
                        if(!chunkEnable){
                            // Without a custom bubble, the gift card gets 7 dp of bottom padding
                            // and none on the other sides.
                            holder.giftView.setPadding(0, 0, 0, CommonUtils.dpToPx(holder.context, 7));
                        }


                        // For gifts, giftId, state and messageId are passed to the listener as
                        // action, type and value.
                        String action = item.giftId;
                        String type = item.state;
                        String value = item.messageId;
                        holder.giftView.setOnClickListener(new LinkActionClickListener(holder, action, type, value));

                    }
                    break;
                    case 7: // room invitation
                        // For invitations, item.label is the avatar Uri, item.text the displayed
                        // name and item.state the id given to the join listener.
                        holder.invitationViewLayout.setVisibility(View.VISIBLE);
                        Uri headerUri = Uri.parse(item.label);
                        holder.chatInvitationHeader.setImageURI(headerUri);
                        holder.chatInvitationName.setText(item.text);
                        String __passId = item.state;
                        holder.chatInvitationJoin.setOnClickListener(new JoinRoomClickListener(holder, __passId));
                        break;
                    case 8: // red packet
                        holder.chatItemLayoutRed.setVisibility(View.VISIBLE);
                        // For red packets, item.text is the packet id handed to the click
                        // listener.
                        String __id = item.text;
                        String isOpen = "";
                        // item.relationType picks the packet label: 0 or 1. Other levels keep whatever
                        // label the recycled row had.
                        if(item.relationType == 0){
                            holder.chatRedType.setText("星空红包");
                        }else if (item.relationType == 1) {
                            holder.chatRedType.setText("口令红包");
                        }
                        // A null label shows the default text "红包".
                        String redType = item.label == null?"红包":item.label;
                        holder.chatRedName.setText(redType);
                        if (item.state != null) {
                            isOpen = item.state;
                        }
                        // item.state is the packet state. "2" shows the opened image, and "1" or
                        // "2" dim the card. Null is treated as "", which means unopened.
                        if (isOpen.equals("2")) {
                            Glide.with(holder.context).load(R.mipmap.red_packet_opened).into(holder.chatRedImage);
                        } else {
                            Glide.with(holder.context).load(R.mipmap.red_packet).into(holder.chatRedImage);
                        }
                        // States "1" and "2" share a dimmed style: image alpha 0.6, name and type
                        // alpha (int)(255*0.4) = 102, and separator alpha (int)(255*0.08) = 20.
                        // The tip reads "已过期" for "1" and "已领取" for "2".
                        if(isOpen.equals("1") || isOpen.equals("2")){
                            holder.chatItemLayoutRed.setBackgroundResource(R.drawable.chat_send_red_selected_bg);
                            holder.chatRedImage.setAlpha(0.6f);
                            holder.chatRedName.setTextColor(Color.argb((int) (255 * 0.4), 255, 255, 255));
                            holder.chatRedTips.setText(isOpen.equals("1")?"已过期":"已领取");
                            holder.chatRedTips.setVisibility(View.VISIBLE);
                            holder.chatRedType.setTextColor(Color.argb((int) (255 * 0.4), 255, 255, 255));
                            holder.chatRedSepa.setBackgroundColor(Color.argb((int) (255 * 0.08),255,255,255));
                        }else{
                            // The normal style sets every field the dimmed one touched, so a
                            // recycled card loses any dim look. Type alpha is (int)(255*0.6) = 153
                            // and separator alpha is (int)(255*0.2) = 51.
                            holder.chatItemLayoutRed.setBackgroundResource(R.drawable.chat_send_red_bg);
                            holder.chatRedImage.setAlpha(1.0f);
                            holder.chatRedName.setTextColor(Color.rgb(255,255,255));
                            holder.chatRedTips.setVisibility(View.GONE);
                            holder.chatRedType.setTextColor(Color.argb((int) (255 * 0.6),255,255,255));
                            holder.chatRedSepa.setBackgroundColor(Color.argb((int) (255 * 0.2),255,255,255));
                        }
                        holder.chatItemLayoutRed.setOnClickListener(new ChatActionClickListener(holder, __id));
                        break;
                    case 10:{ // marriage proposal
                        holder.marriageViewLayout.setVisibility(View.VISIBLE);

                        holder.chatMarriageGift.setVisibility(View.VISIBLE);

                        // item.text is the id shared by both listeners, item.label the nickname
                        // and item.peerAvatar the gift image Uri.
                        String __mId = item.text;
                        String nickName = item.label;
                        holder.chatMarriageName.setText(nickName + "，我们在一起吧~");
                        holder.chatMarriageTips.setText("我购买了" + item.title1 + "，向你求婚");

                        Uri giftUri = Uri.parse(item.peerAvatar);
                        holder.chatMarriageGift.setImageURI(giftUri);
                        holder.marriageViewLayout.setOnClickListener(new ChatLinkClickListener(holder,__mId));
                        holder.chatMarriageButton.setOnClickListener(new ChatTextClickListener(holder,__mId));
                        // Null state counts as "". With title2 set to "24小时", state "3" shows
                        // "超过24小时，已过期". Any state outside "1" to "4" shows "查看详情".
                        String status = item.state == null?"":item.state;
                        String expired = item.title2;
                        if(status.equals("1")){
                            holder.chatMarriageButton.setVisibility(View.VISIBLE);
                            holder.chatMarriageButton.setText("已同意");
                        }else if (status.equals("2")) {
                            holder.chatMarriageButton.setVisibility(View.VISIBLE);
                            holder.chatMarriageButton.setText("已拒绝");
                        }else if (status.equals("3")) {
                            holder.chatMarriageButton.setVisibility(View.VISIBLE);
                            holder.chatMarriageButton.setText("超过" + expired + "，已过期");
                        }else if (status.equals("4")) {
                            holder.chatMarriageButton.setVisibility(View.VISIBLE);
                            holder.chatMarriageButton.setText("已失效");
                        }else{
                            holder.chatMarriageButton.setVisibility(View.VISIBLE);
                            holder.chatMarriageButton.setText("查看详情");
                        }
                        // Final states get the faded button. #99FFFFFF is white at alpha 0x99,
                        // which is 153 of 255.
                        if(status.equals("1") || status.equals("2") || status.equals("3") || status.equals("4")){
                            holder.chatMarriageButton.setBackgroundResource(R.drawable.chat_marriage_pick_bg);
                            holder.chatMarriageButton.setTextColor(Color.parseColor("#99FFFFFF"));
                        }else{
                            holder.chatMarriageButton.setBackgroundResource(R.drawable.chat_marriage_white_bg);
                            holder.chatMarriageButton.setTextColor(Color.parseColor("#FD6FA0"));
                        }

                    }
                    break;
                    case 11:{ // divorce request
                        String mId = item.text;
                        String nickName = item.label;
                        String expired = item.title2;
                        holder.divorceViewLayout.setVisibility(View.VISIBLE);
                        holder.chatDivorceName.setText(nickName + "，我们分手吧~");
                        holder.chatDivorceTips.setText(expired + "没处理，将自动同意");
                        // All three divorce controls receive the same id taken from item.text.
                        holder.chatDivorceAgree.setOnClickListener(new DivorceAgreeListener(holder, mId));
                        holder.chatDivorceRefuse.setOnClickListener(new RejectDivorceClickListener(holder, mId));
                        holder.chatDivorceButton.setOnClickListener(new SyncDivorceClickListener(holder, mId));
                        String status = item.state == null?"":item.state;
                        // An empty state or "0" shows the agree and refuse pair and hides the
                        // single status button.
                        if(status.isEmpty() || status.equals("0")){
                            holder.chatDivorceButton.setVisibility(View.GONE);
                            holder.chatDivorceButtons.setVisibility(View.VISIBLE);
                        }
                        // States "1" to "5" swap to the single button with a fixed label. For "3",
                        // the expired text from title2 is embedded in the label.
                        if(status.equals("1")){
                            holder.chatDivorceButton.setVisibility(View.VISIBLE);
                            holder.chatDivorceButtons.setVisibility(View.GONE);
                            holder.chatDivorceButton.setText("已同意");
                        }else if (status.equals("2")) {
                            holder.chatDivorceButton.setVisibility(View.VISIBLE);
                            holder.chatDivorceButtons.setVisibility(View.GONE);
                            holder.chatDivorceButton.setText("已拒绝");
                        }else if (status.equals("3")) {
                            holder.chatDivorceButton.setVisibility(View.VISIBLE);
                            holder.chatDivorceButtons.setVisibility(View.GONE);
                            holder.chatDivorceButton.setText("超过" + expired + "，已自动离婚");
                        }else if (status.equals("4")) {
                            holder.chatDivorceButton.setVisibility(View.VISIBLE);
                            holder.chatDivorceButtons.setVisibility(View.GONE);
                            holder.chatDivorceButton.setText("已失效");
                        }else if (status.equals("5")) {
                            holder.chatDivorceButton.setVisibility(View.VISIBLE);
                            holder.chatDivorceButtons.setVisibility(View.GONE);
                            holder.chatDivorceButton.setText("已取消");
                        }

                    }
                    break;
                    case 12: { // room message
                        holder.mChatImLayout.setVisibility(View.VISIBLE);

                        String roomId = item.text;
                        // The prefix "我正在 " is four characters long, so the room id always starts
                        // at index 4. For roomId "1234" the link covers indices 4 to 8.
                        String tips = "我正在 " + roomId + " 快来和我一起聊天吧！";
                        SpannableString spannableString = new SpannableString(tips);
                        // JoinRoomSpan and BlueLinkSpan cover the same range. The
                        // LinkMovementMethod set below lets clicks reach them.
                        JoinRoomSpan span = new JoinRoomSpan(holder);
                        spannableString.setSpan(span, 4, 4 + roomId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        BlueLinkSpan clickableSpan = new BlueLinkSpan();
                        spannableString.setSpan(clickableSpan, 4, 4 + roomId.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // Decoded at the resource's own size on every binding.
                        Bitmap bitmap = BitmapFactory.decodeResource(holder.context.getResources(), R.drawable.icon_room);
                        ImageSpan imageSpan = new ImageSpan(holder.context, bitmap);
                        // The room icon covers the single character after the id, which is the
                        // space before "快来". For "1234" that is index 8 to 9.
                        spannableString.setSpan(imageSpan, 4 + roomId.length(), 4 + roomId.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                        holder.chatImText.setText(spannableString);
                        holder.chatImText.setMovementMethod(LinkMovementMethod.getInstance());

                    }
                    break;
                    case 13: // video
                    {
                        holder.videoView.setVisibility(View.VISIBLE);
                        String url = item.text;
                        if(null != url){
                            Uri uri = Uri.parse(url);
                            holder.video.setImageURI(uri);
                            String videoUrl = item.state;
                            //尺寸
                            int _w = Integer.parseInt(item.label);
                            int _h = Integer.parseInt(item.title1);
                            // The longer side becomes 150 dp and the other is scaled with integer
                            // division. 1920 x 1080 gives 150 x 84 (162000 / 1920 = 84.375), 720 x
                            // 1280 gives 84 x 150, and a square takes the portrait branch and
                            // gives 150 x 150.
                            int _SIZE = 150;
                            int imageWidth = (_w>_h)?_SIZE:(_SIZE*_w)/_h;
                            int imageHeight = (_w>_h)?(_SIZE*_h)/_w:_SIZE;

                            // The same params object, resized in dp, is given to the thumbnail,
                            // the play overlay and the duration area, so all three share one size.
                            ViewGroup.LayoutParams layoutParams = holder.video.getLayoutParams();
                            layoutParams.width = CommonUtils.dpToPx(holder.context, imageWidth);
                            layoutParams.height = CommonUtils.dpToPx(holder.context, imageHeight);
                            holder.video.setLayoutParams(layoutParams);
                            holder.videoPlay.setLayoutParams(layoutParams);
                            holder.videoDurationArea.setLayoutParams(layoutParams);
                            
                            //时长
                            String duration = item.tag;
                            // The duration label is hidden when tag is null or empty.
                            if(duration != null && !duration.isEmpty()){
                                holder.videoDuration.setVisibility(View.VISIBLE);
                                // item.tag holds the raw duration, which the holder's
                                // formatDuration turns into the label text.
                                holder.videoDuration.setText(holder.formatDuration(duration));
                            }else{
                                holder.videoDuration.setVisibility(View.GONE);
                            }

                            // The click listener gets item.state as the video URL, while the
                            // thumbnail shown comes from item.text.
                            holder.video.setOnClickListener(new VideoPlayClickListener(holder,videoUrl));

                        }
                    }
                    break;
                    case 14: // hello
                    {
                        holder.helloLayout.setVisibility(View.VISIBLE);
                        // The hello card reuses item.avatar, the same Uri the row header shows,
                        // and item.text as the name.
                        Uri uri = Uri.parse(item.avatar);
                        holder.helloLayoutImage.setImageURI(uri);
                        holder.helloLayoutText.setText("嗨，我是" + item.text + "~");

                    }
                    break;
                    case 15: { // build relation request
                        holder.buildRelationLayout.setVisibility(View.VISIBLE);
                        // For this kind, relationType is the relation type, tag its name, title1
                        // and title2 the two names, peerAvatar the right avatar and text the
                        // request id.
                        int bType = item.relationType;
                        String relationName = item.tag;
                        String rightAvatar = item.peerAvatar;
                        String lname = item.title1;
                        String rname = item.title2;
                        String bid = item.text;
                        // Types 1 to 6 each pick a background and an agree-text colour, with 5 and
                        // 6 sharing #2BACB7. Any other value uses the type 7 background with
                        // #E64965, the same colour as type 3.
                        switch (bType)
                        {
                            case 1:
                            {
                                holder.buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type1);
                                holder.buildRelationAgree.setTextColor(Color.parseColor("#C43284"));
                            }
                            break;
                            case 2:
                            {
                                holder.buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type2);
                                holder.buildRelationAgree.setTextColor(Color.parseColor("#8645DB"));
                            }
                            break;
                            case 3:
                            {
                                holder.buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type3);
                                holder.buildRelationAgree.setTextColor(Color.parseColor("#E64965"));
                            }
                            break;
                            case 4:
                            {
                                holder.buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type4);
                                holder.buildRelationAgree.setTextColor(Color.parseColor("#EB7341"));
                            }
                            break;
                            case 5:
                            {
                                holder.buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type5);
                                holder.buildRelationAgree.setTextColor(Color.parseColor("#2BACB7"));
                            }
                            break;
                            case 6:
                            {
                                holder.buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type6);
                                holder.buildRelationAgree.setTextColor(Color.parseColor("#2BACB7"));
                            }
                            break;
                            default:
                            {
                                holder.buildRelationLayout.setBackgroundResource(R.drawable.chat_build_relate_bg_type7);
                                holder.buildRelationAgree.setTextColor(Color.parseColor("#E64965"));
                            }
                            break;
                        }

                        holder.buildRelationLeftTips.setText(lname);
                        holder.buildRelationRightTips.setText(rname);
                        holder.buildRelationTips.setText("对方邀请你建立 " + relationName + " 关系");

                        // The left avatar reuses the sender's avatar parsed for the row header.
                        // The right one comes from peerAvatar.
                        holder.buildRelationLeftAvator.setImageURI(headUri);
                        Uri rHeader = Uri.parse(rightAvatar);
                        holder.buildRelationRightAvator.setImageURI(rHeader);

                        // The icon path uses the raw type: bType 3 loads
                        // resources/images/relation/b_3.png from assets. Types that fell to the
                        // default background still use their own number here.
                        String bIcon = "resources/images/relation/b_" + bType + ".png";
                        Drawable bIconDrawable = CommonUtils.loadAssetDrawable(holder.context, bIcon);
                        holder.buildRelationIcon.setImageDrawable(bIconDrawable);

                        // All three buttons carry the same request id.
                        holder.buildRelationRefuse.setOnClickListener(new RejectBuildRelationClickListener(holder, bid));
                        holder.buildRelationAgree.setOnClickListener(new AgreeBuildRelationClickListener(holder, bid));
                        holder.buildRelationButton.setOnClickListener(new SyncBuildRelationClickListener(holder, bid));
                        // States "1" to "4" show the single button with a fixed label. Any other
                        // state, including null, shows the agree and refuse pair.
                        String bStatus = item.state == null?"":item.state;
                        if(bStatus.equals("1")){
                            holder.buildRelationButton.setVisibility(View.VISIBLE);
                            holder.buildRelationButtons.setVisibility(View.GONE);
                            holder.buildRelationButton.setText("已同意");
                        }else if (bStatus.equals("2")) {
                            holder.buildRelationButton.setVisibility(View.VISIBLE);
                            holder.buildRelationButtons.setVisibility(View.GONE);
                            holder.buildRelationButton.setText("已拒绝");
                        }else if (bStatus.equals("3")) {
                            holder.buildRelationButton.setVisibility(View.VISIBLE);
                            holder.buildRelationButtons.setVisibility(View.GONE);
                            holder.buildRelationButton.setText("已过期");
                        }else if (bStatus.equals("4")) {
                            holder.buildRelationButton.setVisibility(View.VISIBLE);
                            holder.buildRelationButtons.setVisibility(View.GONE);
                            holder.buildRelationButton.setText("已失效");
                        }else{
                            holder.buildRelationButton.setVisibility(View.GONE);
                            holder.buildRelationButtons.setVisibility(View.VISIBLE);
                        }

                    }
                    break;

                    case 16:{ // break relation request
                        // A break-relation request reuses the divorce card's views, but wires them
                        // to the dissolve-relation listeners.
                        holder.divorceViewLayout.setVisibility(View.VISIBLE);
                        String lname = item.label;
                        String rname = item.title1;
                        String expired = item.title2;
                        String mId = item.text;

                        // With label "A" and title1 "挚友" the line reads "A，我们解除【挚友】关系吧".
                        holder.chatDivorceName.setText(lname + "，我们解除【" + rname + "】关系吧");
                        holder.chatDivorceTips.setText(expired + "没处理，将自动同意");

                        holder.chatDivorceAgree.setOnClickListener(new AgreeDissolveRelationClickListener(holder, mId));
                        holder.chatDivorceRefuse.setOnClickListener(new RejectDissolveRelationClickListener(holder, mId));
                        holder.chatDivorceButton.setOnClickListener(new SyncDissolveRelationClickListener(holder, mId));
                        String status = item.state == null?"":item.state;
                        // Here the holder sets the button states from status and expired, instead
                        // of the inline chain used for kind 11.
                        holder.updateDivorceState(status,expired);
                    }break;
                }

                inner_view = convertView;
                // The weak reference lets refreshVoiceState reach this row later without keeping
                // it alive once the list drops it.
                item.viewRef = new WeakReference<View>(inner_view);
                break;
            case 1: // sent message
                ChatSendViewHolder viewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(
                            R.layout.item_chat_send, null);
                    viewHolder = new ChatSendViewHolder(this.context,
                            convertView, this.handler);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ChatSendViewHolder) convertView.getTag();
                }

                // The sent-side holder does all of the binding. The adapter only inflates, tags
                // and records the reference.
                viewHolder.bindMessage(item);

                inner_view = convertView;
                item.viewRef = new WeakReference<View>(inner_view);
                break;
            case 3: { // profile notice
                ChatProfileViewHolder profileViewHolder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.item_chat_profile, null);
                    // Profile holders get no handler, and their rows never store a viewRef.
                    profileViewHolder = new ChatProfileViewHolder(this.context,
                            convertView);
                    convertView.setTag(profileViewHolder);
                } else {
                    profileViewHolder = (ChatProfileViewHolder) convertView.getTag();
                }

                // Kind 17 shows the relation hint, kind 9 a red packet notice, and any other kind
                // plain profile text. Each branch hides the other two sections.
                if (item.kind == 17) { // relation hint
                    profileViewHolder.chatItemProfile.setVisibility(View.GONE);
                    profileViewHolder.chatItemRedLayout.setVisibility(View.GONE);
                    profileViewHolder.chatRelationHint.setVisibility(View.VISIBLE);
                    String relationId = item.text;
                    String hintLeft = item.state;
                    String hintLink = item.label;
                    int relationType = item.relationType;
                    profileViewHolder.chatRelationHintLeft.setText(hintLeft);
                    profileViewHolder.chatRelationHintUrl.setText(hintLink);
                    // Paint.setFlags replaces the whole flag set, leaving underline as the only
                    // flag on the link text's paint.
                    profileViewHolder.chatRelationHintUrl.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                    profileViewHolder.chatRelationHintUrl.setOnClickListener(
                            new ProfileActionClickListener(profileViewHolder, relationId, relationType));
                } else if (item.kind == 9) { // red packet
                    profileViewHolder.chatItemProfile.setVisibility(View.GONE);
                    profileViewHolder.chatRelationHint.setVisibility(View.GONE);
                    profileViewHolder.chatItemRedLayout.setVisibility(View.VISIBLE);
                    profileViewHolder.redCcontent.setText(item.state);
                    String redId = item.text;
                    // The click listener carries the packet id taken from item.text.
                    profileViewHolder.redPacket.setOnClickListener(new ProfileRedPacketClickListener(profileViewHolder, redId));
                } else {
                    String profileText = item.text;
                    profileViewHolder.chatItemRedLayout.setVisibility(View.GONE);
                    profileViewHolder.chatRelationHint.setVisibility(View.GONE);
                    profileViewHolder.chatItemProfile.setVisibility(View.VISIBLE);
                    profileViewHolder.chatItemProfile.setText(profileText);
                }

                inner_view = convertView;
            }
            break;
            default:
                // Sides without a layout, such as 2, get the incoming convertView returned as it
                // came.
                inner_view = convertView;
                break;
        }

        return inner_view;
    }
}

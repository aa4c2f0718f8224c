/*
 * Runs an eight-cell lottery wheel as a Weex component. The start button checks the diamond
 * balance, then a 40 ms timer drives one of three frame routines (single, ten or hundred draws,
 * chosen by setTimes). These routines move or scatter lit cells until the stop indexes passed to
 * setStopIndex are reached. A cell is dark while its mask FrameLayout is visible and lit while the
 * mask is hidden, and every frame routine reads and writes the shared counters that
 * resetTurnTableStatus zeroes. setStopIndex must arrive after the spin starts, because startToTurn
 * clears earlier targets; stopTurn ends the spin, fires "stop" with the stop type and restarts the
 * start-button pulse.
 */
package com.alibaba.weex.extend.component;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dalrilin.meetinstarry.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

public class WXTurnTableComponent extends WXComponent<LinearLayout> {
    private Context mContext;
    /**
     * Index i in these three lists is cell i of the layout, filled by setupViews from ids suffixed
     * 0 to 7.
     */
    private ArrayList<SimpleDraweeView> mTurnTableImages = new ArrayList<SimpleDraweeView>();
    private ArrayList<TextView> mTurnTableNames = new ArrayList<TextView>();
    private LinearLayout mTurnTableBackground;
    private FrameLayout mStartTurnButton;

    private ArrayList<FrameLayout> mMaskItems = new ArrayList<FrameLayout>();
    private FrameLayout mStartButtonMask;
    private AnimatorSet animatorSet;
    /**
     * Frames drawn since the spin started; its value mod 4 sets the two-on, two-off blink of the
     * lamps and the chosen cells.
     */
    private int frameCount = 0;
    /**
     * Cell currently lit in the single and ten-draw modes, 0 to 7.
     */
    private int curItemIndex = 0;
    /**
     * Frames since the last step; a step happens when it is a multiple of the current
     * frames-per-step value, and each step resets it to 0.
     */
    private int stayCount;
    /**
     * Lap count starting at 1, incremented by turnToNextItem each time the index wraps from 7 back
     * to 0.
     */
    private int round = 1;
    //用来记录最后要停止的位置
    private int mStopIndex = -1;
    //每次抽奖进行多少次
    private int mTimes = 1;
    private Timer mTimer;
    //当前拥有钻石
    private int mCurDiamond = 0;

    private static String EVENT_ON_START = "start";
    private static String EVENT_ON_STOP = "stop";
    private static String EVENT_ON_DIAMOND_NOT_ENOUGH = "diamondNotEnough";

    /**
     * Frames spent flashing at a stop; while it is non-zero no further steps are taken.
     */
    private int endFrameCount;
    /**
     * Extra frames per step in the single-draw mode, grown by one on each step from the third lap
     * on.
     */
    private int lastRoundStep;

    //-----10次抽奖需要用的变量---------
    private ArrayList<Integer> tenStopIndexList;
    /**
     * Total steps taken this spin, and the step count at the last ten-draw stop; their difference
     * keeps stops at least three steps apart.
     */
    private int curStep;
    private int lastStep;
    private int tenStopListIndex = 0;
    //-----100次抽奖需要用到的变量-------------
    private ArrayList<Integer> hundredStopIndexList;
    private int flickTimes = 0;
    //停止类型，0：停到中奖的格子上，1：一直转，没有中奖
    private int stopType = 0;

    public WXTurnTableComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    private void flickChosenItem(){
        // On the first end frame the step has just reset stayCount to 0, so every cell is darkened
        // and its background returned to the plain mask before flashing starts.
        if (stayCount == 0){
            turnAllItemDark();
        }
        int stopCount;
        //增加每次抽奖停留帧数
        if (mTimes == 1){
            stopCount = 10;
        }else {
            stopCount = 5;
        }
        // The chosen cell stays steadily lit for 10 frames in single-draw mode and 5 otherwise,
        // then switches to the effect background and blinks with frameCount, e.g. frames 24 and 25
        // shown, 26 and 27 hidden.
        if (stayCount < stopCount){
            mMaskItems.get(curItemIndex).setVisibility(View.INVISIBLE);
        }else{
            //改变当前停止位置得背景
            mMaskItems.get(curItemIndex).setBackgroundResource(R.drawable.effects_new);
            if (frameCount % 4 == 0 || frameCount %4 == 1){
                //显示当前停止位置
                mMaskItems.get(curItemIndex).setVisibility(View.VISIBLE);
            }else{
                //不显示当前停止位置
                mMaskItems.get(curItemIndex).setVisibility(View.INVISIBLE);
            }
        }

    }

    private void flickBackground(int frameCount){
        //背景图片闪光
        switch (frameCount %4){
            case 0:
            case 1:
                //闪亮背景
                mTurnTableBackground.setBackgroundResource(R.drawable.lamp2);
                break;
            default:
                //暗的背景
                mTurnTableBackground.setBackgroundResource(R.drawable.lamp1);
                break;
        }
    }

    private void setupViews(View view){
        mTurnTableBackground = view.findViewById(R.id.turn_table_background);
        mStartTurnButton = view.findViewById(R.id.turn_table_start);

        mStartTurnButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a spin is running, touches are not consumed and the button gives no
                // feedback.
                if (mTimer != null){
                    return false;
                }
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    mStartButtonMask.setVisibility(View.VISIBLE);
                }else if (action == MotionEvent.ACTION_UP){
                    // A release counts as a press only inside the button; each draw costs 20
                    // diamonds, so ten draws need a balance of at least 200.
                    if (isContain(v,event.getRawX(),event.getRawY())){
                        if (mCurDiamond < mTimes*20){
                            mStartButtonMask.setVisibility(View.INVISIBLE);
                            fireEvent(EVENT_ON_DIAMOND_NOT_ENOUGH);
                        }else {
                            // The idle pulse is halted for the spin and restarted by stopTurn.
                            stopAnimation();
                            startToTurn();
                            fireEvent(EVENT_ON_START);
                        }
                    }else {
                        mStartButtonMask.setVisibility(View.INVISIBLE);
                    }
                }else if (action == MotionEvent.ACTION_MOVE){
                    if (isContain(v,event.getRawX(),event.getRawY())){
                        mStartButtonMask.setVisibility(View.VISIBLE);
                    }else {
                        mStartButtonMask.setVisibility(View.INVISIBLE);
                    }
                }
                return true;
            }
        });

        // The lookups rely on the layout defining mask_item0..7, turn_table_item_image0..7 and
        // turn_table_item_name0..7, found by name through the resources.
        mStartButtonMask = view.findViewById(R.id.mask_item_start);
        for (int i = 0;i<8;i++){
            FrameLayout maskItem = view.findViewById(mContext.getResources().getIdentifier(
                    "mask_item" + i, "id", mContext.getPackageName()));
            mMaskItems.add(maskItem);
            SimpleDraweeView itemImage = view.findViewById(mContext.getResources().getIdentifier(
                    "turn_table_item_image" + i, "id", mContext.getPackageName()));
            mTurnTableImages.add(itemImage);
            TextView itemName = view.findViewById(mContext.getResources().getIdentifier(
                    "turn_table_item_name" + i, "id", mContext.getPackageName()));
            mTurnTableNames.add(itemName);
        }

    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen rectangle, edges
     * included.
     */
    private boolean isContain(View view, float x, float y){
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        //是否在view范围的左右里边
        if ( x>= location[0] && x <= location[0] + view.getWidth()
                //是否在view范围的上下里面
                && y >= location[1] && y <= location[1]+view.getHeight() )
            return true;
        else
            return false;
    }

    /**
     * Clears the per-spin counters and target lists; mTimes and mCurDiamond are kept across spins.
     */
    private void resetTurnTableStatus(){
        curItemIndex = 0;
        mStopIndex = -1;
        round = 1;
        frameCount = 0;
        lastRoundStep = 0;
        endFrameCount = 0;
        stayCount = 0;
        tenStopIndexList = new ArrayList<Integer>();
        hundredStopIndexList = new ArrayList<Integer>();
        curStep = 0;
        lastStep = 0;
        tenStopListIndex = 0;
        flickTimes = 0;
        stopType = 0;
    }

    /**
     * Pulses the start button between full size and 90% on both axes, reversing forever on a 1600
     * ms cycle, until stopAnimation cancels it.
     */
    private void startAnimation(){
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(mStartTurnButton, "scaleX",1,0.9f, 1);
        scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(mStartTurnButton,"scaleY",1,0.9f, 1);
        scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet = new AnimatorSet();
        animatorSet.play(scaleXAnimator).with(scaleYAnimator);
        animatorSet.setDuration(1600);
        animatorSet.start();
    }

    /**
     * animatorSet is first created when bindData runs, so this expects bindData to have run.
     */
    private void stopAnimation(){
        animatorSet.cancel();
    }

    /**
     * Uncovers every cell and the start button, leaving the whole wheel lit while idle.
     */
    private void cleanMasks(){
        for (int i = 0;i<mMaskItems.size();i++){
            mMaskItems.get(i).setVisibility(View.INVISIBLE);
        }
        mStartButtonMask.setVisibility(View.INVISIBLE);
    }

    private void startToTurn(){
        // Darkening comes first so the wheel starts all dark, and any older timer is cancelled so
        // only one timer drives the frames.
        turnAllItemDark();
        resetTurnTableStatus();
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        //每40毫秒刷新一帧
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on a background thread, so each frame is posted to the UI thread
                // before touching views; an mTimes other than 1, 10 or 100 draws nothing.
                getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A frame still queued when the spin ended draws nothing.
                        if (mTimer == null){
                            return;
                        }
                        if (mTimes == 1){///1次抽奖
                            turnOneTime();
                        }else if (mTimes == 10){//10次抽奖
                            turnTenTimes();
                        }else if (mTimes == 100){
                            turnHundredTimes();
                        }
                    }
                });
            }
        },0,40);
    }

    /**
     * stopType is 0 when the wheel stopped on its targets and 1 when no targets arrived in time.
     */
    private void postStopMsg(){
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("stopType",stopType);
        fireEvent(EVENT_ON_STOP,map);
    }

    private void turnAllItemDark(){
        // Shows the start button mask, darkening the button for the whole spin.
        mStartButtonMask.setVisibility(View.VISIBLE);
        for (int i  = 0;i<mMaskItems.size();i++){
            mMaskItems.get(i).setBackgroundResource(R.drawable.boardmask);
            mMaskItems.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shuffles 0 to 7 and uncovers the first four, lighting a random half of the cells.
     */
    private void turnRandomLight(){
        ArrayList<Integer> items = new ArrayList<Integer>();
        for (int i = 0;i<8;i++){
            items.add(i);
        }
        Collections.shuffle(items);
        turnAllItemDark();
        for (int i = 0;i<4;i++){
            int index = items.get(i);
            mMaskItems.get(index).setVisibility(View.INVISIBLE);
        }
    }

    private void turnHundredTimes(){
        flickBackground(frameCount);
        int transType;
        //速度由快到慢
        if (flickTimes <= 4){
            transType = 2;
        }else if (flickTimes <=8){
            transType = 3;
        }else if (flickTimes <= 12){
            transType = 4;
        }else if (flickTimes <= 16){
            transType = 5;
        }else if (flickTimes <= 20){
            transType = 6;
        }else if (flickTimes <= 24){
            transType = 7;
        }else if (flickTimes <= 30){
            transType = 8;
        }else {
            transType = 9;
        }
        if ((stayCount%transType == 0) && (endFrameCount == 0)){

            //随机点亮四个格子
            turnRandomLight();
            flickTimes ++;
            stayCount = 0;
        }
        //到达最终位置
        if (hundredStopIndexList != null && hundredStopIndexList.size() != 0 && flickTimes >= 32){

            endFrameCount ++;
            //闪烁最后几个格子
            flickChosenList();
            if (endFrameCount == 25){
                stopTurn();
                return;
            }
        }
        //没有要停留得格子
        if (flickTimes >= 50 && hundredStopIndexList.size() ==0){
            stopType = 1;
            stopTurn();
            return;
        }
        stayCount ++;
        frameCount ++;
    }

    private void turnOneTime(){
        flickBackground(frameCount);
        int transType;
        // Frames per step are 3 in lap 1, 5 in lap 2, 6 after that, plus lastRoundStep. For
        // example, on entering lap 3 lastRoundStep becomes 1, so the next steps wait 7, 8, then 9
        // frames, slowing the wheel.
        if (round == 1){
            transType = 3;
        }else if (round == 2){
            transType = 5;
        }else {
            transType = 6;
        }
        if (lastRoundStep >= 0){
            transType += lastRoundStep;
        }
        if ((stayCount%transType == 0) && (endFrameCount == 0)){
            //改变当前位置
            turnToNextItem();
            stayCount = 0;
            if (round >= 3){
                lastRoundStep ++;
            }
        }
        // A target of 3 to 7 can be reached from lap 3, while 0 to 2 wait for lap 4; once
        // endFrameCount is non-zero no step runs, so the index stays on the target for the 25
        // flash frames.
        if ((((round >= 3)&&(mStopIndex >=3)) || ((round >=4)&&(mStopIndex >= 0))) && curItemIndex == mStopIndex){
            //到达最终位置
            endFrameCount ++;
            //增加闪烁的帧数
            flickChosenItem();
            if (endFrameCount == 25){
                stopTurn();
                return;
            }
        }
        //没有要停留的格子
        if (round >= 6 && mStopIndex == -1){
            stopType = 1;
            stopTurn();
            return;
        }

        stayCount ++;
        frameCount ++;
    }

    private void turnTenTimes(){
        flickBackground(frameCount);
        // One step every frame, so 40 ms per cell.
        int transType = 1;
        if ((stayCount%transType == 0) && (endFrameCount == 0)){
            //改变当前位置
            turnToNextItem();
            stayCount = 0;
        }
        int stopIndex = -1;
        if (tenStopIndexList != null && tenStopIndexList.size() != 0){
            // Only the current target is read; tenStopListIndex advances after each finished stop.
            stopIndex = tenStopIndexList.get(tenStopListIndex);
        }
        //距离上次停留至少走过三步
        int stepGap = curStep - lastStep;
        if (round >= 2 && stopIndex >= 0 && stepGap > 2 && curItemIndex == stopIndex){
            //到达最终位置
            endFrameCount ++;
            //增加闪烁的帧数
            flickChosenItem();

            // After 15 flash frames the next target takes over, the board is darkened and stepping
            // resumes on the next frame; the tenth finished stop ends the spin.
            if (endFrameCount == 15){
                tenStopListIndex ++;
                endFrameCount = 0;
                turnAllItemDark();
                lastStep = curStep;
                if (tenStopListIndex == 10){
                    stopTurn();
                    return;
                }
            }
        }
        //没有要停留的格子
        if (round >= 20 && tenStopIndexList.size() == 0){

            stopType = 1;
            stopTurn();
            return;
        }
        stayCount ++;
        frameCount ++;
    }

    /**
     * Works like flickChosenItem for all hundred-draw targets at once, with a fixed 10-frame
     * steady phase before blinking.
     */
    private void flickChosenList(){
        if (stayCount == 0){
            turnAllItemDark();
        }
        //发现停留得位置多次闪烁
        if (stayCount <10){
            for (int i = 0;i<hundredStopIndexList.size();i++){
                int index = hundredStopIndexList.get(i);
                mMaskItems.get(index).setVisibility(View.INVISIBLE);
            }
        }else {
            //改变最后停留得位置
            for (int i = 0;i<hundredStopIndexList.size();i++){
                int index = hundredStopIndexList.get(i);
                mMaskItems.get(index).setBackgroundResource(R.drawable.effects_new);
            }
            if (frameCount%4 == 0|| frameCount%4== 1){
                for (int i = 0;i<hundredStopIndexList.size();i++){
                    int index = hundredStopIndexList.get(i);
                    mMaskItems.get(index).setVisibility(View.VISIBLE);
                }
            }else {
                for (int i = 0;i<hundredStopIndexList.size();i++){
                    int index = hundredStopIndexList.get(i);
                    mMaskItems.get(index).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The stop event is fired before resetTurnTableStatus because the reset sets stopType back to
     * 0.
     */
    private void stopTurn(){
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
        startAnimation();
        postStopMsg();
        resetTurnTableStatus();
        cleanMasks();
    }

    //改变当前位置
    private void turnToNextItem(){
        // curStep counts every step across laps, unlike curItemIndex, which wraps.
        curStep ++;
        curItemIndex ++;
        if (curItemIndex == 8){
            curItemIndex = 0;
            round ++;
        }
        //改变上一个选中的和当前选中的item
        if (curItemIndex > 0){
            mMaskItems.get(curItemIndex-1).setVisibility(View.VISIBLE);
        }else if (curItemIndex == 0){
            mMaskItems.get(7).setVisibility(View.VISIBLE);
        }
        mMaskItems.get(curItemIndex).setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        // Starts the idle pulse of the start button once the component is bound.
        startAnimation();
    }

    @Override
    public void destroy() {
        super.destroy();
        // A spin still running ends with the element, so its timer posts no more frames.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }

    @JSMethod
    public void setGiftCardInfo(List<HashMap> turnTableItems,String diamond){
        for (int i = 0;i<turnTableItems.size();i++){
            HashMap item = turnTableItems.get(i);
            final int index = (int) item.get("tableIndex");
            String name = (String) item.get("name");
            mTurnTableNames.get(index).setText(name);

            final String url = (String) item.get("svrUrl");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTurnTableImages.get(index).setImageURI(url);
                        }
                    });
                }
            }).start();
        }
        mCurDiamond = Integer.parseInt(diamond);
    }

    @JSMethod
    public void setStopIndex(List<Integer> stopIndexs){
        if (stopIndexs.size() == 1 && mTimes == 1){
            mStopIndex = stopIndexs.get(0);
        }else if (stopIndexs.size() == 10 && mTimes == 10){
            tenStopIndexList = new ArrayList<Integer>();
            for (int i = 0;i<stopIndexs.size();i++){
                tenStopIndexList.add(stopIndexs.get(i));
            }
        }else if (mTimes == 100){
            hundredStopIndexList = new ArrayList<Integer>();
            for (int i = 0;i<stopIndexs.size();i++){
                hundredStopIndexList.add(stopIndexs.get(i));
            }
        }
        mCurDiamond -= mTimes*20;
    }

    @JSMethod
    public void setTimes(String times){
        mTimes = Integer.parseInt(times);
    }

    @Override
    public LinearLayout initComponentHostView(@NonNull Context context) {
        mContext = context;
        LinearLayout turnTable = new LinearLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.component_turn_table, turnTable);
        setupViews(turnTable);
        return turnTable;
    }
}

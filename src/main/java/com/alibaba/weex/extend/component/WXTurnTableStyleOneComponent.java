/*
 * Plays a tree animation as a Weex component. bindData stacks four SVGA players in a FrameLayout
 * and starts the idle tree and light loops, and setStopIndex stores the target fruits and plays
 * the fertilize animation once. When fertilizing finishes, the bloom animation plays with only the
 * target fruits bursting. When that finishes, the idle tree resumes with those fruits hidden and a
 * "stop" event with stopType 0 fires. Fruits are named guo1 to guo8, so targets are matched
 * against 1 to 8, and resetTreeToNormal brings every fruit back.
 */
package com.alibaba.weex.extend.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.util.HashMap;
import java.util.List;

import org.apache.weex.WXSDKInstance;
import org.apache.weex.annotation.JSMethod;
import org.apache.weex.ui.action.BasicComponentData;
import org.apache.weex.ui.component.WXComponent;
import org.apache.weex.ui.component.WXVContainer;

public class WXTurnTableStyleOneComponent extends WXComponent<ViewGroup> {

    private ViewGroup mContainer;
    private Context mContext;
    private SVGAImageView normalTreePlayer;
    private SVGAImageView boomTreePlayer;
    private SVGAImageView lightPlayer;
    private SVGAImageView fertilizePlayer;
    /**
     * Fruit numbers from setStopIndex, read by both bloom callbacks.
     */
    private List<Integer> stopIndexArr;

    public WXTurnTableStyleOneComponent(WXSDKInstance instance, WXVContainer parent, BasicComponentData basicComponentData) {
        super(instance, parent, basicComponentData);
    }

    private void playTreeBloom() {
        SVGAParser parser = new SVGAParser(mContext);
        // The views change only in onComplete; a failed decode leaves the tree as it was and fires
        // no stop event.
        parser.decodeFromAssets("resources/svga/treeBloom.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                // A target fruit keeps its burst layers and loses its plain sprite, while every
                // other fruit keeps its plain sprite and loses all five burst layers.
                for (int i = 1; i <= 8; i++) {
                    if (stopIndexArr.contains(i)) {
                        drawable.dynamicItem.setHidden(true, "guo" + i);
                    } else {
                        drawable.dynamicItem.setHidden(true, "guo" + i + "boom");
                        drawable.dynamicItem.setHidden(true, "guo" + i + "boom1");
                        drawable.dynamicItem.setHidden(true, "guo" + i + "boom2");
                        drawable.dynamicItem.setHidden(true, "guo" + i + "boom3");
                        drawable.dynamicItem.setHidden(true, "guo" + i + "boom4");
                    }
                }
                boomTreePlayer.setImageDrawable(drawable);
                // The idle tree is hidden so only the bloom tree shows while it plays once.
                normalTreePlayer.setVisibility(View.INVISIBLE);
                boomTreePlayer.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Loads resources/svga/<name>.svga from assets into the given player and starts it with no
     * dynamic changes.
     */
    private void playBundleSvga(String name, final SVGAImageView player) {
        SVGAParser parser = new SVGAParser(mContext);
        parser.decodeFromAssets("resources" + "/svga/" + name + ".svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                player.setImageDrawable(drawable);
                player.startAnimation();
            }

            @Override
            public void onError() {

            }
        });
    }

    private void setTreeView() {
        // Each player fills the container; views added later draw above earlier ones, so the
        // fertilize layer is on top and the idle tree at the bottom.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        normalTreePlayer = new SVGAImageView(mContext);
        normalTreePlayer.setLayoutParams(params);
        mContainer.addView(normalTreePlayer);

        boomTreePlayer = new SVGAImageView(mContext);
        boomTreePlayer.setLayoutParams(params);
        boomTreePlayer.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                // 展示后，将动画清除
                SVGADrawable drawable = (SVGADrawable) normalTreePlayer.getDrawable();
                normalTreePlayer.stopAnimation(normalTreePlayer.clearsAfterStop);
                for (int i = 1; i <= 8; i++) {
                    if (stopIndexArr.contains(i) && drawable != null) {
                        drawable.dynamicItem.setHidden(true, "guo" + i);
                    }
                }
                normalTreePlayer.startAnimation();
                normalTreePlayer.setVisibility(View.VISIBLE);
                onTableStop(0);
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            public void onPause() {

            }
        });
        // One loop only, so onFinished fires and chains to the next step.
        boomTreePlayer.setLoops(1);
        mContainer.addView(boomTreePlayer);

        lightPlayer = new SVGAImageView(mContext);
        lightPlayer.setLayoutParams(params);
        mContainer.addView(lightPlayer);

        fertilizePlayer = new SVGAImageView(mContext);
        fertilizePlayer.setLayoutParams(params);
        fertilizePlayer.setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                playTreeBloom();
            }

            @Override
            public void onRepeat() {

            }

            @Override
            public void onStep(int i, double v) {

            }

            public void onPause() {

            }
        });
        fertilizePlayer.setLoops(1);
        mContainer.addView(fertilizePlayer);

        playBundleSvga("treeNormal", normalTreePlayer);
        playBundleSvga("treeLight", lightPlayer);
    }

    private void startTurn() {
        // fertilizePlayer exists only after bindData has built the players; before that this does
        // nothing.
        if (fertilizePlayer != null) {
            playBundleSvga("fertilize", fertilizePlayer);
        }
    }

    private void onTableStop(int type) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("stopType", type);
        fireEvent("stop", map);
    }


    @JSMethod
    public void resetTreeToNormal() {
        // Clearing every dynamic map of the idle tree's drawable undoes the fruits hidden after a
        // bloom. This expects treeNormal to be loaded, since it casts and reads the current
        // drawable.
        normalTreePlayer.stopAnimation(normalTreePlayer.clearsAfterStop);
        SVGADrawable drawable = (SVGADrawable) normalTreePlayer.getDrawable();
        SVGADynamicEntity dynamicEntity = drawable.dynamicItem;
        // 清除所有动态设置
        dynamicEntity.isTextDirty = true;
        dynamicEntity.dynamicHidden.clear();
        dynamicEntity.dynamicImage.clear();
        dynamicEntity.dynamicText.clear();
        dynamicEntity.dynamicTextPaint.clear();
        dynamicEntity.dynamicStaticLayoutText.clear();
        dynamicEntity.dynamicBoringLayoutText.clear();
        dynamicEntity.dynamicDrawer.clear();
        dynamicEntity.dynamicIClickArea.clear();
        dynamicEntity.mClickMap.clear();
        dynamicEntity.dynamicDrawerSized.clear();
        normalTreePlayer.startAnimation();
    }

    @JSMethod
    public void setStopIndex(List<Integer> stopIndexs) {
        // The list is stored as given and read later by the bloom callbacks.
        stopIndexArr = stopIndexs;
        startTurn();
    }

    @Override
    public ViewGroup initComponentHostView(@NonNull Context context) {
        // The FrameLayout is kept as mContainer so bindData can add the players to it.
        ViewGroup turnTable = new FrameLayout(context);
        this.mContext = context;
        this.mContainer = turnTable;
        return turnTable;
    }

    @Override
    public void bindData(WXComponent component) {
        super.bindData(component);
        setTreeView();
    }
}

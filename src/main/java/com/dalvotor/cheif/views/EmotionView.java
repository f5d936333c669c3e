/*
 * Shows a grid of emoticon drawables and reports which one the user taps. A static block pairs
 * each emoticon name with its drawable id, keeps the ids in display order in emotionDisplayList,
 * and derives the reverse id-to-name map emotionsKeySrc from the name map. Construction inflates
 * the emotion_main layout, binds the grid to a GridViewAdapter over the display list, and
 * registers this view as the grid's click listener. A tap turns the grid position into a drawable
 * id and a name and hands both to the EmotionAdapter callback set through setEmotionAdapter; with
 * no callback set, taps do nothing.
 */
package com.dalvotor.cheif.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalvotor.cheif.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class EmotionView extends LinearLayout implements AdapterView.OnItemClickListener
{

    /**
     * Reverse lookup from drawable id to emoticon name, filled at the end of the static block; its
     * order follows HashMap iteration of emotionsKeyString, not the display order, so grid
     * positions must go through emotionDisplayList.
     */
    public static final LinkedHashMap<Integer, String> emotionsKeySrc = new LinkedHashMap<Integer, String>();
    /**
     * Emoticon name to drawable id; the static block adds each entry here and to
     * emotionDisplayList together, so the two stay in step.
     */
    public static final HashMap<String, Integer> emotionsKeyString = new HashMap<String, Integer>();

    /**
     * Drawable ids in the order the grid shows them, so grid position n maps to element n; this
     * one list object backs every GridViewAdapter that initViews creates.
     */
    private static final ArrayList<Integer> emotionDisplayList = new ArrayList<Integer>();
    /**
     * Each emoticon takes two paired calls, name to id in emotionsKeyString and the id appended to
     * emotionDisplayList; adding only one of them puts the grid and the name lookup out of step.
     */
    static
    {
        emotionsKeyString.put("眨眼", R.drawable.zayan);
        emotionDisplayList.add(R.drawable.zayan);

        emotionsKeyString.put("微笑", R.drawable.weixiao);
        emotionDisplayList.add(R.drawable.weixiao);

        emotionsKeyString.put("大笑", R.drawable.daxiao);
        emotionDisplayList.add(R.drawable.daxiao);

        emotionsKeyString.put("笑脸", R.drawable.xiaolian);
        emotionDisplayList.add(R.drawable.xiaolian);

        emotionsKeyString.put("白眼", R.drawable.baiyan);
        emotionDisplayList.add(R.drawable.baiyan);

        emotionsKeyString.put("发怒", R.drawable.fanu);
        emotionDisplayList.add(R.drawable.fanu);

        emotionsKeyString.put("鼓掌", R.drawable.guzhang);
        emotionDisplayList.add(R.drawable.guzhang);

        emotionsKeyString.put("偷笑", R.drawable.touxiao);
        emotionDisplayList.add(R.drawable.touxiao);

        emotionsKeyString.put("流泪", R.drawable.liulei);
        emotionDisplayList.add(R.drawable.liulei);

        emotionsKeyString.put("可爱", R.drawable.keai);
        emotionDisplayList.add(R.drawable.keai);

        emotionsKeyString.put("晕", R.drawable.yun);
        emotionDisplayList.add(R.drawable.yun);

        emotionsKeyString.put("流汗", R.drawable.liuhan);
        emotionDisplayList.add(R.drawable.liuhan);

        emotionsKeyString.put("发呆", R.drawable.fadai);
        emotionDisplayList.add(R.drawable.fadai);

        emotionsKeyString.put("害羞", R.drawable.haixiu);
        emotionDisplayList.add(R.drawable.haixiu);

        emotionsKeyString.put("惊讶", R.drawable.jingya);
        emotionDisplayList.add(R.drawable.jingya);

        emotionsKeyString.put("哈哈", R.drawable.haha);
        emotionDisplayList.add(R.drawable.haha);

        emotionsKeyString.put("色色", R.drawable.se);
        emotionDisplayList.add(R.drawable.se);

        emotionsKeyString.put("酷", R.drawable.ku);
        emotionDisplayList.add(R.drawable.ku);

        emotionsKeyString.put("骷髅", R.drawable.kulou);
        emotionDisplayList.add(R.drawable.kulou);

        emotionsKeyString.put("哈欠", R.drawable.haqian);
        emotionDisplayList.add(R.drawable.haqian);

        emotionsKeyString.put("睡觉", R.drawable.shuijiao);
        emotionDisplayList.add(R.drawable.shuijiao);

        emotionsKeyString.put("调皮", R.drawable.tiaopi);
        emotionDisplayList.add(R.drawable.tiaopi);

        emotionsKeyString.put("亲亲", R.drawable.qin);
        emotionDisplayList.add(R.drawable.qin);

        emotionsKeyString.put("疑问", R.drawable.yiwen);
        emotionDisplayList.add(R.drawable.yiwen);

        emotionsKeyString.put("闭嘴", R.drawable.bizui);
        emotionDisplayList.add(R.drawable.bizui);

        emotionsKeyString.put("难过", R.drawable.nanguo);
        emotionDisplayList.add(R.drawable.nanguo);

        emotionsKeyString.put("冷汗", R.drawable.lenghan);
        emotionDisplayList.add(R.drawable.lenghan);

        emotionsKeyString.put("奋斗", R.drawable.fendou);
        emotionDisplayList.add(R.drawable.fendou);

        emotionsKeyString.put("鄙视", R.drawable.bishi);
        emotionDisplayList.add(R.drawable.bishi);

        emotionsKeyString.put("猪头", R.drawable.zhu);
        emotionDisplayList.add(R.drawable.zhu);

        emotionsKeyString.put("爱你", R.drawable.love);
        emotionDisplayList.add(R.drawable.love);

        emotionsKeyString.put("抓狂", R.drawable.crazy);
        emotionDisplayList.add(R.drawable.crazy);

        emotionsKeyString.put("再见", R.drawable.zaijian);
        emotionDisplayList.add(R.drawable.zaijian);

        emotionsKeyString.put("蜡烛", R.drawable.candle);
        emotionDisplayList.add(R.drawable.candle);

        emotionsKeyString.put("蛋糕", R.drawable.cake);
        emotionDisplayList.add(R.drawable.cake);

        emotionsKeyString.put("月亮", R.drawable.moon);
        emotionDisplayList.add(R.drawable.moon);

        emotionsKeyString.put("阳光", R.drawable.sunny_thumb);
        emotionDisplayList.add(R.drawable.sunny_thumb);

        emotionsKeyString.put("下雨", R.drawable.rain);
        emotionDisplayList.add(R.drawable.rain);

        emotionsKeyString.put("雨伞", R.drawable.umb_thumb);
        emotionDisplayList.add(R.drawable.umb_thumb);

        emotionsKeyString.put("伤心", R.drawable.unheart);
        emotionDisplayList.add(R.drawable.unheart);

        emotionsKeyString.put("心", R.drawable.heart);
        emotionDisplayList.add(R.drawable.heart);

        emotionsKeyString.put("吻", R.drawable.kiss);
        emotionDisplayList.add(R.drawable.kiss);

        emotionsKeyString.put("玫瑰", R.drawable.flower);
        emotionDisplayList.add(R.drawable.flower);

        emotionsKeyString.put("凋谢", R.drawable.diaoxie);
        emotionDisplayList.add(R.drawable.diaoxie);

        emotionsKeyString.put("咖啡", R.drawable.cafe_thumb);
        emotionDisplayList.add(R.drawable.cafe_thumb);

        emotionsKeyString.put("香茶", R.drawable.kafei);
        emotionDisplayList.add(R.drawable.kafei);

        emotionsKeyString.put("干杯", R.drawable.cheer);
        emotionDisplayList.add(R.drawable.cheer);

        emotionsKeyString.put("吃饭", R.drawable.chifan);
        emotionDisplayList.add(R.drawable.chifan);

        emotionsKeyString.put("音乐", R.drawable.music_thumb);
        emotionDisplayList.add(R.drawable.music_thumb);

        emotionsKeyString.put("拥抱", R.drawable.yongbao);
        emotionDisplayList.add(R.drawable.yongbao);

        emotionsKeyString.put("good", R.drawable.good_thumb);
        emotionDisplayList.add(R.drawable.good_thumb);

        emotionsKeyString.put("弱", R.drawable.sad_thumb);
        emotionDisplayList.add(R.drawable.sad_thumb);

        emotionsKeyString.put("不要", R.drawable.no_thumb);
        emotionDisplayList.add(R.drawable.no_thumb);

        emotionsKeyString.put("钱", R.drawable.money_thumb);
        emotionDisplayList.add(R.drawable.money_thumb);

        emotionsKeyString.put("礼物", R.drawable.liwu);
        emotionDisplayList.add(R.drawable.liwu);

        emotionsKeyString.put("坏笑", R.drawable.huaixiao_thumb);
        emotionDisplayList.add(R.drawable.huaixiao_thumb);

        emotionsKeyString.put("超人", R.drawable.superman);
        emotionDisplayList.add(R.drawable.superman);

        // Builds the reverse map; each drawable id here appears under only one name, so no entry
        // overwrites another, whereas two names sharing an id would leave whichever came later in
        // HashMap iteration.
        for (String key : emotionsKeyString.keySet())
        {
            int id = emotionsKeyString.get(key);
            emotionsKeySrc.put(id, key);
        }
    }

    private GridView mGridView;

    private EmotionAdapter mEmotionAdapter;

    public EmotionAdapter getEmotionAdapter()
    {
        return mEmotionAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (mEmotionAdapter != null)
        {
            // Example: position 0 gives R.drawable.zayan from the display list, and the reverse
            // map then gives the name 眨眼 for it.
            int src = emotionDisplayList.get(position);
            String key = emotionsKeySrc.get(src);
            mEmotionAdapter.doAction(src, key);
        }

    }

    /**
     * Both constructors end in initViews, so the grid exists whether the view is inflated from XML
     * or built in code.
     */
    public EmotionView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    public EmotionView(Context context)
    {
        super(context);
        initViews();
    }

    private void initViews()
    {
        // Inflates with this view as root and attaches the result, so the grid becomes a child
        // here; a second call without removing the children first would add another copy.
        LayoutInflater.from(getContext()).inflate(R.layout.emotion_main, this);
        mGridView = (GridView) findViewById(R.id.emotion_gridView);
        mGridView.setAdapter(new GridViewAdapter(emotionDisplayList));
        mGridView.setOnItemClickListener(this);
    }

    public void reBuildViews()
    {
        // Removes the old inflated children first so initViews does not stack a second grid;
        // requestLayout and invalidate then get the new children measured and drawn.
        removeAllViews();
        initViews();
        requestLayout();
        invalidate();
    }

    public void setEmotionAdapter(EmotionAdapter emotionadapter)
    {
        mEmotionAdapter = emotionadapter;
    }

    /**
     * Grid adapter over a list of drawable ids; each cell is an ImageView showing one id.
     */
    class GridViewAdapter extends BaseAdapter
    {

        List list;

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ImageView imageView = null;
            // The list is raw, so the element comes back as Object and is unboxed from Integer; a
            // non-Integer element would throw ClassCastException here.
            int res = (Integer) getItem(position);
            // Reuses a recycled cell when the grid offers one; new cells are built on the
            // application context rather than the view's own context.
            if (convertView == null)
            {
                Context context = getContext().getApplicationContext();
                imageView = new ImageView(context);
            }
            else
            {
                imageView = (ImageView) convertView;
            }
            imageView.setImageResource(res);
            // Top and bottom padding both equal emotion_item_view_height in pixels, read again on
            // each call; left and right padding stay zero.
            int dimension = getResources().getDimensionPixelSize(R.dimen.emotion_item_view_height);
            imageView.setPadding(0, dimension, 0, dimension);
            return imageView;
        }

        public GridViewAdapter(List list)
        {
            this.list = list;
        }

    }

    /**
     * Callback for emoticon taps: doAction gets the drawable id first and the emoticon name
     * second, as passed by onItemClick.
     */
    public interface EmotionAdapter
    {

        public abstract void doAction(int i, String s);
    }
}

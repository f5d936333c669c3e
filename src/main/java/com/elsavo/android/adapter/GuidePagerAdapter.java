/*
 * Builds the guide's pages on demand for a ViewPager. Each page inflates one layout and fills it
 * from the entries of TITLES and TEXTS at its position. The start button shows only on the final
 * page, where it is wired to the listener given to the constructor.
 */
package com.elsavo.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvotor.cheif.activity.R;

/**
 * The four guide pages. The last one has the button that ends the guide through the listener.
 */
public class GuidePagerAdapter extends PagerAdapter {

    private static final String[] TITLES = { "政策订阅", "四类政策", "搜索筛选", "收藏分享" };
    /**
     * Must keep the same length and order as TITLES. Both arrays are indexed by page position, and
     * the page count comes from TITLES alone.
     */
    private static final String[] TEXTS = { "按层级、部门和关键词订阅，新政策每日提醒",
            "项目资金、政策公文、工作动态、招标采购分类查看", "按关键词、时间和部门找到需要的政策",
            "收藏、评论和分享政策，邀请好友赚取积分" };

    private LayoutInflater inflater;
    private View.OnClickListener listener;

    public GuidePagerAdapter(Context context, View.OnClickListener listener) {
        inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.item_guide_page, container, false);
        ((TextView) page.findViewById(R.id.item_guide_tv_title)).setText(TITLES[position]);
        ((TextView) page.findViewById(R.id.item_guide_tv_text)).setText(TEXTS[position]);
        View startButton = page.findViewById(R.id.item_guide_btn_start);
        // The last page is found from TITLES.length, so adding a page moves the button to the new
        // end.
        if (position == TITLES.length - 1) {
            startButton.setOnClickListener(listener);
        } else {
            startButton.setVisibility(View.GONE);
        }
        // A PagerAdapter must add the page to the container itself. The returned view is the key
        // that isViewFromObject compares and destroyItem removes.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // An identity check is enough, because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
